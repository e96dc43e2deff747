/*
 * Builds and controls the local media of a WebRTC peer: it fills constraint sets for the peer
 * connection, SDP offers, camera capture and audio processing, creates a local stream from the
 * shared PeerConnectionFactory, and adds a camera video track and an audio track to it. Callers
 * must run createMediaConstraints and createLocalMediaStream before the track builders, which add
 * straight into that stream. The start, stop, enable, attach and camera-switch methods post their
 * work to the NamedExecutor, and they share the videoSourceStopped, renderVideo and
 * currentCameraPosition fields. Errors from renderer attachment or a missing capturer go to the
 * one registered MediaResourceListener.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

import android.content.Context;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloudsdk.roomclient.bean.RLAecOptionType;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.GPUImage.NBMImgFaceUnityFilterEvents;
import org.webrtc.GPUImage.NBMImgFaceunitFilter;
import org.webrtc.GPUImage.RloudVideoCapture;
import org.webrtc.GPUImage.VideoCapturerKSY;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.jch.NBMVideoTrack;

/**
 * Implements the filter events interface so that callers can reach the capturer's filter through
 * this manager; of its methods, only enableFaceUnity has an effect here, storing a flag that
 * initKSYCapture applies later.
 */
final class MediaResourceManager implements NBMImgFaceUnityFilterEvents {
    private static final String TAG = "MediaResourceManager";
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String MIN_VIDEO_WIDTH_CONSTRAINT = "minWidth";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MIN_VIDEO_HEIGHT_CONSTRAINT = "minHeight";
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";
    private static final String MIN_VIDEO_FPS_CONSTRAINT = "minFrameRate";
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";


    // 音频相关参数配置
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";           //软AEC
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";           //自适应增益控制
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";             //消除带通滤波噪音
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";          //噪音抑制
    private static final String AUDIO_DA_ECHO_CANCELLATION_CONSTRAINT = "googDAEchoCancellation";     //双阶段变化检测回音抵消

    /**
     * Fixed ids given to the factory for the local video and audio tracks; the stream itself is
     * labelled ARDAMS in createLocalMediaStream.
     */
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";

    /**
     * The HD size is a fallback, used only when no size is configured and hardware VP8 encoding is
     * available; the MAX values cap configured sizes and frame rates in
     * createLocalVideoConstraints.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int MAX_VIDEO_WIDTH = 1920;
    private static final int MAX_VIDEO_HEIGHT = 1080;
    private static final int MAX_VIDEO_FPS = 30;


    private VideoSource videoSource;
    private RloudVideoCapture videoCapturer;
    private AudioTrack audioTrack;
    private AudioSource audioSource;
    /**
     * One flag serves both the source-level and the track-level start and stop methods, so either
     * stop call lets both start calls act and makes the other stop call do nothing; it starts as
     * the inverse of renderVideo when the track is built.
     */
    private boolean videoSourceStopped;
    private MediaConstraints videoConstraints;
    /**
     * Setup blobs handed to VideoCapturerKSY.create; they must be set through setFuSetupData
     * before createLocalVideoTrack, and null values are only logged, not rejected.
     */
    private byte[] setupData;
    private byte[] setupBeautyData;
    public void setFuSetupData(byte[] setupData, byte[] setupBeautyData){
        this.setupData = setupData;
        this.setupBeautyData = setupBeautyData;
    }
    /**
     * Filter switch stored by enableFaceUnity and read inside the filter-ready callback registered
     * by initKSYCapture, so the value held when that callback fires is the one applied.
     */
    private boolean enableFU;

    /**
     * echoType is the echo-cancellation key the next audio source will enable; cancelEchoType
     * remembers the key used last time, so the no-processing branch turns off that one. Both start
     * as the soft AEC key.
     */
    private String echoType;
    private String cancelEchoType;

    /**
     * Camera count taken from Camera1Enumerator in createLocalVideoConstraints; camera switching
     * needs at least two, and the count stays 0 until a video track has been requested.
     */
    private int numberOfCameras;
    /**
     * Position the manager records as active; it starts as BACK unless there is more than one
     * camera and a front camera exists, and both switch methods update it before the queued switch
     * has run.
     */
    private NBMMediaConfiguration.NBMCameraPosition currentCameraPosition;

    private Context context;
    private MediaStream localMediaStream;
    private MediaConstraints pcConstraints;
    private MediaConstraints sdpMediaConstraints;
    private NBMVideoTrack localVideoTrack;
    private NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters;
    private NamedExecutor executor;
    private PeerConnectionFactory factory;
    private MediaResourceListener listener;
    /**
     * Wanted enabled state of the local video track; setVideoEnabled writes it only once the track
     * exists, and createCapturerVideoTrack reads it when the track is built.
     */
    private boolean renderVideo = true;

    /**
     * Leaves context null; only the deprecated constructor sets it. Both constructors make the
     * soft AEC key the starting echo key.
     */
    public MediaResourceManager(NamedExecutor executor, PeerConnectionFactory factory, NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters) {
        this.executor = executor;
        this.factory = factory;
        this.peerConnectionParameters = peerConnectionParameters;
        this.echoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
        this.cancelEchoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
    }

    @Deprecated
    MediaResourceManager(NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters, NamedExecutor executor, PeerConnectionFactory factory, Context context) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.executor = executor;
        this.factory = factory;
        this.context = context;
        this.echoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
        this.cancelEchoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
    }

    /**
     * Must run before getPcConstraints or getSdpMediaConstraints, which return or reuse these
     * fields. DTLS-SRTP key agreement is turned off only for loopback calls; the SDP set always
     * asks for it, plus SCTP data channels and RTP mux, as optional entries that the offer flags
     * are later added beside.
     */
    void createMediaConstraints() {
        this.pcConstraints = new MediaConstraints();
        if (this.peerConnectionParameters.loopback) {
            this.pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
        } else {
            this.pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        }

        this.pcConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "true"));
        this.sdpMediaConstraints = new MediaConstraints();
        this.sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        this.sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "true"));
        this.sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("kUseRtpMux", "googUseRtpMUX"));
    }

    /**
     * Counts cameras and builds exact-size video constraints. If either configured side is 0 and
     * hardware VP8 encoding is both requested and supported, 1280x720 is used; otherwise a 0 side
     * means no size entries are added. Each side is capped on its own and written as both min and
     * max, e.g. 2560x1440 becomes 1920x1080 while 1280x720 stays as is. A frame rate of 60 is
     * capped to 30 and fixed as min and max, while 0 or less adds none. With no camera it returns
     * false and leaves videoConstraints as it was.
     */
    private boolean createLocalVideoConstraints() {
        this.numberOfCameras = (new Camera1Enumerator()).getDeviceNames().length;
        if (this.numberOfCameras == 0) {
            NBMLogCat.warn("MediaResourceManager : No camera on device. Switch to audio only call.");
            return false;
        } else {
            this.videoConstraints = new MediaConstraints();
            int videoWidth = this.peerConnectionParameters.videoWidth;
            int videoHeight = this.peerConnectionParameters.videoHeight;
            if (videoWidth == 0 || videoHeight == 0) {
                if (this.peerConnectionParameters.videoCodecHwAcceleration && MediaCodecVideoEncoder.isVp8HwSupported()) {
                    videoWidth = HD_VIDEO_WIDTH;
                    videoHeight = HD_VIDEO_HEIGHT;
                }
            }

            if (videoWidth > 0 && videoHeight > 0) {
                int minVideoSize = Math.min(videoWidth, MAX_VIDEO_WIDTH);
                int minVideoHeight = Math.min(videoHeight, MAX_VIDEO_HEIGHT);
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", Integer.toString(minVideoSize)));
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", Integer.toString(minVideoSize)));
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", Integer.toString(minVideoHeight)));
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", Integer.toString(minVideoHeight)));
            }

            int videoFps = this.peerConnectionParameters.videoFps;
            if (videoFps > 0) {
                videoFps = Math.min(videoFps, MAX_VIDEO_FPS);
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minFrameRate", Integer.toString(videoFps)));
                this.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", Integer.toString(videoFps)));
            }

            NBMLogCat.debug("add video Constraints mandatory : " + this.videoConstraints.toString());
            return true;
        }
    }

    /**
     * Opens a camera and adds its track to localMediaStream, so createLocalMediaStream must have
     * run. With one camera, or with no front-facing device name, it takes the first enumerated
     * device and records BACK; otherwise it opens the configured position by name. The capturer
     * gets the configured size and rotation directly, not the capped values from the constraints.
     */
    public void createLocalVideoTrack() {

        this.createLocalVideoConstraints();

        CameraVideoCapturer.CameraEventsHandler cameraEventsHandler =
                new CameraVideoCapturer.CameraEventsHandler() {
                    @Override
                    public void onCameraError(String error) {

                    }
                    @Override
                    public void onCameraOpening(int cameraId) {
                    }
                    @Override
                    public void onCameraClosed() {
                    }
                    @Override
                    public void onCameraFreezed(String errorDescription) {
                    }
                    @Override
                    public void onFirstFrameAvailable() {
                    }
                };

        Camera1Enumerator enumerator = new Camera1Enumerator();
        String[] deviceNames = enumerator.getDeviceNames();
        // A second enumeration guards the opening itself; with no devices the method returns
        // before any capturer is made, so the stream gets no video track.
        if (deviceNames.length == 0) {
            NBMLogCat.error("MediaResourceManager.createLocalVideoTrack: no check camere");
            return;
        }
        String camName = deviceNames[0];
        this.currentCameraPosition = NBMMediaConfiguration.NBMCameraPosition.BACK;
        String frontName = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        if (this.numberOfCameras > 1 && frontName != null) {
            this.currentCameraPosition = this.peerConnectionParameters.cameraPosition;
            camName = getCamerName(this.currentCameraPosition);
        }
        NBMLogCat.debug("MediaResourceManager : Opening camera: " + camName);
        if (setupData == null || setupBeautyData == null) {
            NBMLogCat.debug("MediaResourceManagerFU init data is null while opening camera");
        }
        videoCapturer = VideoCapturerKSY.create(camName, setupData, setupBeautyData, peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight, peerConnectionParameters.cameraRotation);
        // instanceof is false for null, so this runs only for a real VideoCapturerKSY and is safe
        // ahead of the null check below.
        if (videoCapturer instanceof VideoCapturerKSY) {
            initKSYCapture((VideoCapturerKSY)videoCapturer);
        }
        if (videoCapturer == null) {
            NBMLogCat.debug("MediaResourceManager : Error while opening camera");
        } else {
            VideoTrack videoTrack = this.createCapturerVideoTrack(videoCapturer);
            this.localMediaStream.addTrack(videoTrack);
        }
    }

    /**
     * The field is read when the callback fires rather than when it is registered, so an
     * enableFaceUnity call made in between decides the state applied.
     */
    private void initKSYCapture(final VideoCapturerKSY videoCapturer) {
        videoCapturer.setFUfilteCreateEvents( new VideoCapturerKSY.FUfilterCreateEvents(){
            @Override
            public void onFUFilterInited() {
                videoCapturer.enableFaceUnity(enableFU);
            }
        });
    }
    /**
     * Maps a position to a device name; ANY and any other value fall back to the back-facing
     * camera. The result can be null when no camera faces that way, as hasCameraPosition also
     * allows.
     */
    private String getCamerName(NBMMediaConfiguration.NBMCameraPosition currentCameraPosition) {

        switch (currentCameraPosition) {
            case FRONT:
                return CameraEnumerationAndroid.getNameOfFrontFacingDevice();
            case BACK:
                return CameraEnumerationAndroid.getNameOfBackFacingDevice();
            default:
                return CameraEnumerationAndroid.getNameOfBackFacingDevice();
        }
    }

    /**
     * Wraps the factory track in NBMVideoTrack and applies renderVideo; videoSourceStopped is set
     * to its inverse, so a track created disabled counts as stopped for startVideoSource and
     * startVideoTrack. Uses the videoConstraints built by createLocalVideoConstraints.
     */
    private VideoTrack createCapturerVideoTrack(CameraVideoCapturer capturer) {
        NBMLogCat.debug("factory create video Source : " + this.videoConstraints.toString());
        this.videoSource = this.factory.createVideoSource(capturer, this.videoConstraints);
        NBMLogCat.debug("factory create video track ");
        this.localVideoTrack = new NBMVideoTrack(this.factory.createVideoTrack(VIDEO_TRACK_ID, this.videoSource));
        this.localVideoTrack.setEnabled(renderVideo);
        this.videoSourceStopped = !renderVideo;
        return this.localVideoTrack.getVideoTrack();
    }

    /**
     * With noAudioProcessing it turns off the previous echo key and the gain, high-pass and noise
     * filters; in every case the current echoType is then required true. Example: after
     * setEchoType(SOFT_AECM_DA), a build with processing disabled adds googEchoCancellation=false
     * and googDAEchoCancellation=true, then records the DA key as cancelEchoType.
     */
    private MediaConstraints createLocalAudioCanstraints() {
        MediaConstraints audioConstraints = new MediaConstraints();
        if (this.peerConnectionParameters.noAudioProcessing) {
            NBMLogCat.debug("MediaResourceManager : Disabling audio processing");
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(this.cancelEchoType, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
        }
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(this.echoType, "true"));
        // Recording the key here makes the next no-processing build disable the key enabled now.
        this.cancelEchoType = this.echoType;
        return audioConstraints;
    }

    /**
     * Creates the audio source from freshly built constraints and adds the track under
     * AUDIO_TRACK_ID to localMediaStream, which must already exist; setEchoType has to be called
     * first for its key to apply.
     */
    public void createLocalAudioTrack() {
        NBMLogCat.debug("factory create audio source .");
        this.audioSource = this.factory.createAudioSource(this.createLocalAudioCanstraints());
        NBMLogCat.debug("factory create audio track .");
        this.audioTrack = this.factory.createAudioTrack(AUDIO_TRACK_ID, this.audioSource);
        this.localMediaStream.addTrack(this.audioTrack);
    }

    /**
     * Only one listener is kept, and a new call replaces the old. It must be set before any attach
     * failure or a capturer-less isFrontCamera call, which use it without a null check.
     */
    public void addListener(MediaResourceListener listener) {
        this.listener = listener;
    }

    MediaConstraints getPcConstraints() {
        return this.pcConstraints;
    }

    /**
     * Reuses one shared object: its mandatory list is cleared and refilled on each call, so a
     * result from an earlier call changes too. With disableReceive both offers are false whatever
     * video and audio say; otherwise video=true, audio=false gives OfferToReceiveVideo=true and
     * OfferToReceiveAudio=false. The optional entries from createMediaConstraints remain.
     */
    MediaConstraints getSdpMediaConstraints(boolean disableReceive, boolean video, boolean audio) {
        this.sdpMediaConstraints.mandatory.clear();
        if (disableReceive) {
            this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
            this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        } else {
            this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair( "OfferToReceiveVideo", String.valueOf(video)));
            this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio",  String.valueOf(audio)));
        }

        return this.sdpMediaConstraints;
    }

    NBMVideoTrack getLocalVideoTrack() {
        return this.localVideoTrack;
    }

    MediaStream getLocalMediaStream() {
        return this.localMediaStream;
    }

    /**
     * Stops capture at the source on the executor thread; the flag check makes a repeated stop, or
     * a stop before any source exists, do nothing.
     */
    void stopVideoSource() {
        this.executor.execute(new Runnable() {
            public void run() {
                if (MediaResourceManager.this.videoSource != null && !MediaResourceManager.this.videoSourceStopped) {
                    NBMLogCat.debug("MediaResourceManager : Stop video source.");
                    MediaResourceManager.this.videoSource.stop();
                    MediaResourceManager.this.videoSourceStopped = true;
                }

            }
        });
    }

    /**
     * Restarts only if the shared flag says stopped, which also holds after stopVideoTrack or when
     * the track was created disabled.
     */
    void startVideoSource() {
        this.executor.execute(new Runnable() {
            public void run() {
                if (MediaResourceManager.this.videoSource != null && MediaResourceManager.this.videoSourceStopped) {
                    NBMLogCat.debug("MediaResourceManager : Restart video source.");
                    MediaResourceManager.this.videoSource.restart();
                    MediaResourceManager.this.videoSourceStopped = false;
                }

            }
        });
    }

    /**
     * Track-level stop: disables the track without stopping the source, using the same flag as
     * stopVideoSource.
     */
    void stopVideoTrack() {
        this.executor.execute(new Runnable() {
            public void run() {
                if (MediaResourceManager.this.videoSource != null && !MediaResourceManager.this.videoSourceStopped) {
                    NBMLogCat.debug("MediaResourceManager : Stop video source.");
                    MediaResourceManager.this.localVideoTrack.setEnabled(false);
                    MediaResourceManager.this.videoSourceStopped = true;
                }

            }
        });
    }

    /**
     * Re-enables the track when the shared flag says stopped; it does not restart a source that
     * stopVideoSource stopped.
     */
    void startVideoTrack() {
        this.executor.execute(new Runnable() {
            public void run() {
                if (MediaResourceManager.this.videoSource != null && MediaResourceManager.this.videoSourceStopped) {
                    NBMLogCat.debug("MediaResourceManager : Restart video source.");
                    MediaResourceManager.this.localVideoTrack.setEnabled(true);
                    MediaResourceManager.this.videoSourceStopped = false;
                }

            }
        });
    }

    /**
     * Enables the kept audio track on the executor; nothing happens before createLocalAudioTrack
     * has run.
     */
    public void startAudioTrack() {
        this.executor.execute(() -> {
            if (MediaResourceManager.this.audioTrack != null) {
                MediaResourceManager.this.audioTrack.setEnabled(true);
            }

        });
    }

    /**
     * Mirror of startAudioTrack, disabling the same track.
     */
    public void stopAudioTrack() {
        this.executor.execute(() -> {
            if (MediaResourceManager.this.audioTrack != null) {
                MediaResourceManager.this.audioTrack.setEnabled(false);
            }

        });
    }

    /**
     * Adds the renderer to the local track once, with contains keeping duplicates out; nothing
     * happens before the track exists. A failure reaches the listener as the exception message.
     */
    public void attachLocalRender(final VideoRenderer.Callbacks renderer) {
        this.executor.execute(new Runnable() {
            public void run() {
                try {
                    if (MediaResourceManager.this.localVideoTrack != null && !MediaResourceManager.this.localVideoTrack.contains(renderer)) {
                        MediaResourceManager.this.localVideoTrack.addRenderer(renderer);// 添加本地视频到webrtc
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MediaResourceManager.this.listener.onResourceError(e.getMessage());
                }

            }
        });
    }

    /**
     * Same duplicate check for any track, such as a remote one; a null videoTrack throws inside
     * the try, so it too ends up at the listener.
     */
    public void attachRender(final NBMVideoTrack videoTrack, final VideoRenderer.Callbacks renderer) {
        this.executor.execute( new Runnable() {
            public void run() {
                try {
                    if (!videoTrack.contains(renderer)) {
                        videoTrack.addRenderer(renderer); // 设置webrtc的远端视频流显示
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MediaResourceManager.this.listener.onResourceError(e.getMessage());
                }

            }
        });
    }

    /**
     * Creates the stream labelled ARDAMS that both track builders add to; with no factory it only
     * logs and the stream stays null.
     */
    void createLocalMediaStream() {
        if (this.factory == null) {
            NBMLogCat.error("MediaResourceManager : Peerconnection factory is not created");
        } else {
            this.localMediaStream = this.factory.createLocalMediaStream("ARDAMS");
            NBMLogCat.debug("MediaResourceManager.createLocalMediaStream: after");
        }
    }

    /**
     * Asks the capturer which way it faces; without a capturer it logs, reports to the listener
     * and answers true.
     */
    public boolean isFrontCamera() {
        if (this.videoCapturer != null) {
            return this.videoCapturer.isFrontCamera();
        } else {
            NBMLogCat.error(MediaResourceManager.class.getName() + ": videoCapture is null");
            this.listener.onResourceError(MediaResourceManager.class.getName() + ": videoCapture is null");
            return true;
        }
    }

    /**
     * Passes the flag straight to the capturer on the caller's thread; without a capturer it only
     * logs.
     */
    public void disableBeauty(boolean disabled){
        if (this.videoCapturer != null) {
            this.videoCapturer.diableBeauty(disabled);
        } else {
            NBMLogCat.error(MediaResourceManager.class.getName() + ": videoCapture is null");
        }
    }

    public NBMMediaConfiguration.NBMCameraPosition getCurrentCameraPosition() {
        return this.currentCameraPosition;
    }

    /**
     * Acts only when the requested position differs from the recorded one. The switch runs later
     * on the executor with no completion callback, while currentCameraPosition is set at once on
     * the caller's thread, whether or not the queued task then finds two cameras.
     */
    void selectCameraPosition(NBMMediaConfiguration.NBMCameraPosition cameraPosition) {
        if (cameraPosition != this.currentCameraPosition) {
            this.executor.execute(new Runnable() {
                public void run() {
                    if (MediaResourceManager.this.numberOfCameras >= 2 && MediaResourceManager.this.videoCapturer != null) {
                        NBMLogCat.debug("MediaResourceManager : Switch camera");
                        MediaResourceManager.this.videoCapturer.switchCamera(null);
                    } else {
                        NBMLogCat.error("MediaResourceManager : Failed to switch camera. . . Number of cameras: " + MediaResourceManager.this.numberOfCameras);
                    }

                }
            });
            this.currentCameraPosition = cameraPosition;
        }
    }

    /**
     * Toggles between cameras. The recorded position flips at once on the caller's thread, so
     * FRONT becomes BACK and BACK or ANY becomes FRONT; when the switch completes, the callback
     * overwrites it with the side the capturer reports.
     */
    void selectCameraPosition() {
        this.executor.execute( new Runnable() {
            @Override
            public void run() {
                if (MediaResourceManager.this.numberOfCameras >= 2 && MediaResourceManager.this.videoCapturer != null) {
                    NBMLogCat.debug("MediaResourceManager : Switch camera");
                    CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler =
                            new CameraVideoCapturer.CameraSwitchHandler() {
                                @Override
                                public void onCameraSwitchDone(boolean isFrontCamera) {

                                    currentCameraPosition =
                                            (isFrontCamera ? NBMMediaConfiguration.NBMCameraPosition.FRONT :
                                                    NBMMediaConfiguration.NBMCameraPosition.BACK);
                                }
                                @Override
                                public void onCameraSwitchError(String errorDescription) {
                                    NBMLogCat.warn("switch camera failed");
                                }
                            };
                    MediaResourceManager.this.videoCapturer.switchCamera(cameraSwitchHandler);
                } else {
                    NBMLogCat.error("MediaResourceManager : Failed to switch camera. . . Number of cameras: " + MediaResourceManager.this.numberOfCameras);
                }
            }
        } );
        currentCameraPosition = (currentCameraPosition == NBMMediaConfiguration.NBMCameraPosition.FRONT
                ? NBMMediaConfiguration.NBMCameraPosition.BACK : NBMMediaConfiguration.NBMCameraPosition.FRONT);
    }

    /**
     * Stores the wanted state and applies it on the executor, but only once a track exists; a call
     * made earlier changes nothing, not even renderVideo.
     */
    void setVideoEnabled(final boolean enabled) {
        this.executor.execute( new Runnable() {
            public void run() {
                if (localVideoTrack != null) {
                    renderVideo = enabled;
                    if (localVideoTrack != null) {
                        localVideoTrack.setEnabled(renderVideo);
                    }
                }

            }
        });
    }

    /**
     * Reads the track's state directly on the caller's thread, so it can lag behind a
     * setVideoEnabled still queued; it answers false without a track.
     */
    boolean getVideoEnabled() {
        return localVideoTrack != null ? localVideoTrack.getEnabled() : false;
    }
    /**
     * Acts on the stream's first audio track, which is the one createLocalAudioTrack added; does
     * nothing while the stream is missing or has no audio tracks.
     */
    void setAudioEnabled(final boolean enabled) {
        this.executor.execute(() -> {
            if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                localMediaStream.audioTracks.get(0).setEnabled(enabled);
            }
        });
    }
    /**
     * Reads on the caller's thread and answers false when there is no stream or no audio track.
     */
    boolean isAudioEnable() {
        return localMediaStream != null && localMediaStream.audioTracks.size() > 0 ? localMediaStream.audioTracks.get(0).enabled() : false;
    }




    /**
     * ANY is satisfied by either camera; BACK and FRONT each need a device name for that side.
     */
    boolean hasCameraPosition(NBMMediaConfiguration.NBMCameraPosition cameraPosition) {
        String backCamera = CameraEnumerationAndroid.getNameOfBackFacingDevice();
        String frontCamera = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        return cameraPosition == NBMMediaConfiguration.NBMCameraPosition.ANY && (backCamera != null || frontCamera != null) || cameraPosition == NBMMediaConfiguration.NBMCameraPosition.BACK && backCamera != null || cameraPosition == NBMMediaConfiguration.NBMCameraPosition.FRONT && frontCamera != null;
    }

    /**
     * Disposes the stream first, then each source, nulling each field so that a second close does
     * nothing. The capturer reference is only dropped here, with no call made on it.
     */
    void close() {
        if (this.localMediaStream != null) {
            NBMLogCat.debug("MediaResourceManager.close: localMediaStream.dispose()");
            this.localMediaStream.dispose();
            NBMLogCat.debug("MediaResourceManager.close: localMediaStream.dispose() end");
            this.localMediaStream = null;
        }

        if (this.videoSource != null) {
            NBMLogCat.debug("MediaResourceManager.close: videoSource.dispose()");
            this.videoSource.dispose();
            this.videoSource = null;
        }

        if (this.audioSource != null) {
            NBMLogCat.debug("MediaResourceManager.close: audioSource.dispose()");
            this.audioSource.dispose();
            this.audioSource = null;
        }

        if (this.videoCapturer != null) {
            this.videoCapturer = null;
        }
        NBMLogCat.debug("MediaResourceManager.close: end");
    }

    /**
     * Only stores the flag for the callback registered in initKSYCapture; the capturer is not
     * touched here.
     */
    @Override
    public void enableFaceUnity(boolean enabled) {
        enableFU = enabled;
        if (this.videoCapturer != null)
        {
        }
    }

    @Override
    public void setFaceUnityPropData(byte[] propData) {
        if(this.videoCapturer != null)
        {
        }
    }

    @Override
    public void setFaceUnityGesterData(byte[] gesterData) {
        if(this.videoCapturer != null)
        {
        }
    }

    @Override
    public void setFaceBeautyType(String beautyType) {
        if(this.videoCapturer != null)
        {
        }
    }

    @Override
    public NBMImgFaceunitFilter getImgFaceunityFilter() {
        if(this.videoCapturer != null)
        {
        }
        return null;
    }

    /**
     * Forwards the rotation in degrees to the capturer on the caller's thread; ignored without a
     * capturer.
     */
    public void changeCameraOrientation(int degrees){
        if (videoCapturer!=null){
            videoCapturer.changeCameraOrientation(degrees);
        }
    }

    /**
     * Receives either an exception message or a text naming this class when a capturer is missing.
     */
    public interface MediaResourceListener {
        void onResourceError(String message);
    }

    /**
     * Chooses the echo key for the next createLocalAudioTrack: SOFT_AECM_DA selects the two-stage
     * key, and SOFT_AECM or any other value the soft AEC key. An audio source that already exists
     * is not changed.
     */
    public void setEchoType(RLAecOptionType aecType) {
        switch (aecType) {
            case SOFT_AECM:
                echoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
                break;
            case SOFT_AECM_DA:
                echoType = AUDIO_DA_ECHO_CANCELLATION_CONSTRAINT;
                break;
            default:
                echoType = AUDIO_ECHO_CANCELLATION_CONSTRAINT;
        }
    }

}
