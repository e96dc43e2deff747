/*
 * Shows a preview of edited video segments, which are spans of a source file laid end to end on
 * one timeline, on a TextureView's Surface, with matching audio and subtitles. The public controls
 * (seekTo, play, pause, setVideoSegments) only change playState and post messages to a
 * PlayerHandler on a worker HandlerThread, so parsing and decoding happen off the UI thread. For a
 * seek, one frame is decoded with a raw MediaCodec. Playback instead uses a MediaCodecWrapper fed
 * by a TimeAnimator that maps each segment's source timestamps onto the combined timeline. Results
 * return to the main thread through Runnables that call the PlaybackPositionListener and refresh
 * the parent SubtitlePreView.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.sohu.videoedit.common.audioplayer.AudioPlayer;
import com.sohu.videoedit.common.media.MediaCodecWrapper;
import com.sohu.videoedit.data.entities.SegmentsWrapper;
import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑预览控件：拖动时解码并显示目标帧，播放时由TimeAnimator驱动分段解码渲染。
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoEditPreView extends TextureView implements
        TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoEditPreView";
    private static final String PLAYBACK_TAG = "VideoPlayBack";
    /**
     * Equals Integer.MAX_VALUE.
     */
    public static final int UNSET_VALUE = 0x7fffffff;
    public static final int PUBLIC_FLAG = 1;

    /**
     * playState starts at STATE_SEEKING. pause moves PLAYING or SEEKING to PAUSED. The animator
     * sets ENDED when input and output run out, and MSG_ERROR sets ERROR.
     */
    private static final int STATE_ERROR = 0;
    private static final int STATE_SEEKING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_ENDED = 4;

    /**
     * Shared by seek decoding and playback. It is opened on one file in parseVideo, and every
     * segment is read through it by seeking.
     */
    private MediaExtractor extractor;
    /**
     * Used only for seek previews. It is created lazily by decodeFrame or decodeTargetFrame and
     * released by startPlayBack, releaseFrameDecoder and release.
     */
    private MediaCodec decoder;
    /**
     * Used only during playback. It is created in startPlayBack and released by stopPlayBack, at
     * end of stream, or when decodeFrame creates a seek decoder.
     */
    private MediaCodecWrapper frameWriter;

    private Surface surface;
    private int colorFormat;
    private int surfaceWidth;

    private int surfaceHeight;
    /**
     * Stays -1 until parseVideo finds a video track.
     */
    private int videoTrackIndex = -1;

    /**
     * Sizes are given in display orientation: parseVideo swaps the format's width and height when
     * rotation-degrees is 90 or 270.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Comes from VideoDecoder.parseRotation. It is applied to the view with setRotation only when
     * the format has no rotation-degrees.
     */
    private int videoRotation;

    private int audioTrackIndex = -1;
    private boolean hasAudio = false;

    /**
     * Handler on the worker thread. Every parse, seek, play and pause runs through it one message
     * at a time.
     */
    PlayerHandler playerHandler;
    private HandlerThread handlerThread;
    private Handler mainHandler;
    /**
     * Stays -1 until MSG_ERROR sets it to MediaPlayer.MEDIA_ERROR_UNKNOWN.
     */
    private int errorCode = -1;
    private String errorMessage = null;

    private int rotationDegrees = 0;
    private TimeAnimator timeAnimator = new TimeAnimator();
    /**
     * Written from the UI thread by the public controls, from the worker thread on error, and from
     * the animator callback when playback ends.
     */
    private int playState = STATE_SEEKING;

    /**
     * Position on the combined segment timeline. It is set by seek messages and by each output
     * frame the animator renders, and it is read by the main-thread reporting tasks.
     */
    private long currentPlayPosition_ns = 0;
    /**
     * Where the current playback run began. Frames decoded before it are popped without rendering.
     */
    private long startPlayPosition_ns = 0;
    /**
     * Timeline position of the first nonzero sample read after playback starts, or 0 until one is
     * seen. It is subtracted from each output timestamp so frame pacing counts from the start of
     * this run.
     */
    private long savedFirstTimeOnSeek = 0;
    /**
     * Playback range on the timeline. setVideoSegments sets it to the whole duration and
     * setPlayRange sets it from fractions. play() restarts at the start value after ENDED, and
     * input ends once a sample maps past the stop value.
     */
    private long startPlayRange_ns = 0;
    private long stopPlayRange_ns = 0;

    /**
     * Position that seekTask seeks to one second after prepare. seekToSegment also sets it.
     */
    private long firstSeekPosition_ns = 0;
    private boolean isPrepared = false;
    /**
     * While true, decodeTargetFrame skips decoder.flush(). It is set initially, by setFirstSeek
     * and on detach, and cleared after every target decode.
     */
    private boolean needsFlush = true;
    /**
     * Source-file position the extractor was last sought to, derived from a timeline position and
     * the segment's source start.
     */
    private long extractedPlayPosition_ns = 0;
    /**
     * Segment whose samples are being fed to frameWriter. Null after the last segment, which marks
     * input as finished.
     */
    private SegmentsWrapper.SegmentAndIndex currentSegment = null;
    /**
     * Set when signalEndOfStream returns false. Later ticks retry it until it succeeds.
     */
    private boolean endOfStreamPending = false;
    /**
     * Last position reported to the listener. updatePositionTask drops any report that goes
     * backward.
     */
    private long lastPosition = 0;

    private VideoEditPreView.PlaybackPositionListener listener;

    /**
     * Set by releaseFrameDecoder so decodeTargetFrame returns at once. Cleared by initSeekState.
     */
    private volatile boolean releasing = false;
    /**
     * True once a frame at or past a seek target has been rendered. While it is false, decodeFrame
     * hands work to the precise decodeTargetFrame search.
     */
    private volatile boolean hasGetKeyFrame = false;
    /**
     * Written by the SurfaceTexture callbacks on the UI thread and read on the worker thread.
     * volatile makes the change visible there.
     */
    private volatile boolean isSurfaceReady = false;

    // 视频数据源
    private SegmentsWrapper segments;
    private String videoFilePath;

    /**
     * Created in parseVideo only when an audio track exists. It is kept in step with video through
     * onSyncWithTime on each rendered frame.
     */
    AudioPlayer audioPlayer;

    public boolean isPrepared() {
        return this.isPrepared;
    }

    /**
     * True once a seek has rendered its target frame.
     */
    public boolean isGetFirstFrame() {
        return hasGetKeyFrame;
    }

    public void setOnPlayBackPositionListener(VideoEditPreView.PlaybackPositionListener listener) {
        // A null argument is ignored, so a listener once set cannot be cleared here.
        if (listener == null) return;
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int viewHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        Log.i(TAG, "onMeasure: mVideoWidth " + videoWidth + " mVideoHeight " + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            Log.i(TAG, "onMeasure: widthSpecMode " + widthSpecMode + " heightSpecMode " + heightSpecMode);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                Log.i(TAG, "onMeasure: width " + widthSpecSize + " height " + heightSpecSize);
                // Reads the View's own rotation property, which MSG_PREPARE may set from the video
                // rotation. This local shadows the field of the same name.
                int videoRotation = (int) getRotation();
                if (videoRotation == 90 || videoRotation == 270) {
                    if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                        viewWidth = videoWidth * heightSpecSize / videoHeight;
                        viewHeight = heightSpecSize;
                    } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                        viewWidth = widthSpecSize;
                        viewHeight = videoHeight * widthSpecSize / videoWidth;
                    } else {
                        viewWidth = widthSpecSize;
                        viewHeight = heightSpecSize;
                    }

                    // For a view rotated a quarter turn, its width becomes on-screen height, so
                    // width is capped by the available height. Example: 1280x720 in 1920x1080
                    // gives 1920x1080 at first; 1920 > 1080, so width becomes 1080 and height
                    // 720*1080/1280 = 607.
                    if (viewWidth > heightSpecSize) {
                        viewWidth = heightSpecSize;
                        viewHeight = videoHeight * heightSpecSize / videoWidth;
                    }
                } else {
                    if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                        viewWidth = videoWidth * heightSpecSize / videoHeight;
                        viewHeight = heightSpecSize;
                    } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                        viewWidth = widthSpecSize;
                        viewHeight = videoHeight * widthSpecSize / videoWidth;
                    } else {
                        viewWidth = widthSpecSize;
                        viewHeight = heightSpecSize;
                    }
                }
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
        Log.i(TAG, "onMeasure: measured width " + viewWidth + " height " + viewHeight);
    }

    public VideoEditPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Makes the next decodeTargetFrame skip its decoder flush.
     */
    public void setFirstSeek() {
        needsFlush = true;
    }

    public VideoEditPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    public VideoEditPreView(Context paramContext) {
        this(paramContext, null);
    }

    /**
     * Creates the worker thread and both handlers once per view. release() quits the thread and
     * does not recreate it.
     */
    private void initVideoView() {
        Log.i(TAG, "initVideoView: start");
        hasGetKeyFrame = false;
        videoWidth = 0;
        videoHeight = 0;
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        playerHandler = new PlayerHandler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        Log.i(TAG, "initVideoView: end");
    }

    /**
     * Opens only the file of segment 0 and posts MSG_PREPARE for it; an empty path leaves the view
     * unprepared. The play range is reset to the whole combined duration.
     */
    public void setVideoSegments(List<VideoSegment> segmentList) {
        this.segments = new SegmentsWrapper(segmentList);

        //根据start_time 解析出对应的视频路径
        String filePath = segments.getFilePath(0);
        if (!TextUtils.isEmpty(filePath))
            setVideoPath(filePath);
        startPlayRange_ns = 0;
        stopPlayRange_ns = segments.getDuration();
    }

    /**
     * Same as the list version, for a single segment.
     */
    public void setVideoSegments(VideoSegment videoSegment) {
        this.segments = new SegmentsWrapper(videoSegment);
        //根据start_time 解析出对应的视频路径
        String filePath = segments.getFilePath(0);
        if (!TextUtils.isEmpty(filePath))
            setVideoPath(filePath);
        startPlayRange_ns = 0;
        stopPlayRange_ns = segments.getDuration();
    }

    /**
     * Recorded for parseVideo, which reads it on the worker thread when MSG_PREPARE is handled.
     */
    private void setVideoPath(String path) {
        // 切换视频源也要更新
        this.videoFilePath = path;
        playerHandler.obtainMessage(PlayerHandler.MSG_PREPARE).sendToTarget();
    }

    public void setFirstSeekValue(long firstSeekTime_ns) {
        firstSeekPosition_ns = firstSeekTime_ns;
    }

    public long getSegmentsDuration() {
        return segments.getDuration();
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition_ns;
    }

    /**
     * Returns the segment's start as a fraction of the total. Example: duration 20000 and segment
     * 1 starting at 4000 gives 0.2. Clearing hasGetKeyFrame makes the seek use the precise target
     * search. With no segments or zero duration it returns 0 and does not seek.
     */
    public double seekToSegment(int segmentIndex) {
        double progress = 0;
        if (this.segments != null && this.segments.getDuration() > 0) {
            long seekTime_ns = this.segments.getStartTime(segmentIndex);
            progress = seekTime_ns * 1.0 / this.segments.getDuration();
            hasGetKeyFrame = false;
            setFirstSeekValue(seekTime_ns);
            seekTo(seekTime_ns);
        }

        return progress;
    }

    /**
     * Runs on the worker thread. It reopens the extractor, records the video and audio track
     * formats (when there are several, the last of each kind wins) and recreates the AudioPlayer.
     * An IOException becomes an IllegalArgumentException, which MSG_PREPARE turns into MSG_ERROR.
     */
    private void parseVideo() {
        Log.i(TAG, "parseVideo: ");
        if (this.extractor != null) {
            this.extractor.release();
            this.extractor = null;
        }

        this.extractor = new MediaExtractor();
        try {
            this.extractor.setDataSource(videoFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("setDataSource failed :videoFilePath " + videoFilePath);
        }
        int numTracks = this.extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = this.extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                videoTrackIndex = i;
                videoFormat = format;
                // Swaps the size so a 1920x1080 stream with rotation-degrees 90 is stored as
                // 1080x1920.
                if (format.containsKey("rotation-degrees")) {
                    Log.i(TAG, "parseVideo: rotation-degrees " + videoRotation);
                    this.rotationDegrees = format.getInteger("rotation-degrees");
                } else {
                    this.rotationDegrees = 0;
                }
                if (this.rotationDegrees == 0 || this.rotationDegrees == 180) {
                    videoWidth = format.getInteger("width");
                    videoHeight = format.getInteger("height");
                } else {
                    videoWidth = format.getInteger("height");
                    videoHeight = format.getInteger("width");
                }
                String rotation = VideoDecoder.parseRotation(videoFilePath);
                if (!TextUtils.isEmpty(rotation)) {
                    videoRotation = Integer.parseInt(rotation);
                }
            } else if (mime.startsWith("audio/")) {
                hasAudio = true;
                this.audioTrackIndex = i;
                this.audioFormat = format;
            }
        }

        // The previous AudioPlayer is released before a new one is made, so at most one exists
        // after each prepare.
        if (this.audioPlayer != null) {
            this.audioPlayer.releaseResource();
            this.audioPlayer = null;
        }

        if (hasAudio) {
            this.audioPlayer = new AudioPlayer();
            // The audio player is opened on the segment list, not on the single file path.
            this.audioPlayer.openAudio(this.segments);
            this.audioPlayer.prepare();
        }

        Log.i(TAG, "parseVideo: video size " + videoWidth + "x" + videoHeight);
        // The listener callback is queued on the main thread; isPrepared is set right after on
        // this worker thread.
        mainHandler.post(preparedTask);
        isPrepared = true;
    }

    //Control runnable
    private Runnable updatePositionTask = new Runnable() {
        public void run() {
            if (listener != null) {
                if (STATE_ENDED == playState) {
                    listener.onPlayPositionChanged(
                            segments.getDuration(), segments.getDuration());
                } else if (currentPlayPosition_ns < lastPosition) {
                    Log.i(TAG, "run: currentPlayPosition_ns " + currentPlayPosition_ns + " lastPosition  " + lastPosition);
                } else {
                    listener.onPlayPositionChanged(currentPlayPosition_ns,
                            segments.getDuration() - 1);
                    lastPosition = currentPlayPosition_ns;
                }
            }
        }
    };

    private Runnable completeTask = new Runnable() {
        public void run() {
            if (listener != null) {
                listener.onPlaybackCompleted();
            }
        }
    };

    private Runnable preparedTask = new Runnable() {
        public void run() {
            if (listener != null) {
                listener.onVideoPrepared();
            }
        }
    };

    private int currentSegmentIndex = -1;

    /**
     * Reports a segment index only when it differs from the last one reported. startPlayBack
     * resets that index to -1, so the first frame of each run always reports.
     */
    private Runnable segmentChangeTask = new Runnable() {
        public void run() {
            if (listener != null && segments != null) {
                SegmentsWrapper.SegmentAndIndex candidateSegmentAndIndex
                        = segments.getSegmentByTime(currentPlayPosition_ns);
                if (candidateSegmentAndIndex != null && currentSegmentIndex != candidateSegmentAndIndex.index) {
                    currentSegmentIndex = candidateSegmentAndIndex.index;
                    listener.onSegmentChanged(currentSegmentIndex);
                }
            }
        }
    };

    private Runnable pauseTask = new Runnable() {
        public void run() {
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }
    };

    private SubtitlePreView subtitleView;
    private List<SubtitleData> subtitles;

    /**
     * Runs on the subtitle view's thread. It keeps the subtitles of the current segment whose span
     * contains the offset into that segment. One list is reused and sent even when empty, so stale
     * subtitles are cleared.
     */
    private Runnable subtitleTask = new Runnable() {
        public void run() {
            if (segments != null) {
                SegmentsWrapper.SegmentAndIndex candidateSegmentAndIndex
                        = segments.getSegmentByTime(currentPlayPosition_ns);

                if (null == subtitles) {
                    subtitles = new ArrayList<>();
                }

                subtitles.clear();

                if (null != candidateSegmentAndIndex) {
                    List<SubtitleData> subtitleDatas = candidateSegmentAndIndex.segment.getSubTitleEntities();

                    if (null != subtitleDatas) {
                        // Subtitle times are in source time, so both sides become offsets from the
                        // segment start. Example: segment at timeline 10000 with source start
                        // 30000 and position 12000 gives offset 2000; a subtitle from 31000 to
                        // 33000 spans 1000..3000, so it is shown.
                        long currentTime = currentPlayPosition_ns - segments.getStartTime(candidateSegmentAndIndex.index);
                        long segmentStartTime = candidateSegmentAndIndex.segment.getStartTime_ns();
                        for (int index = 0, length = subtitleDatas.size(); index < length; index++) {
                            SubtitleData data = subtitleDatas.get(index);

                            if (data.getStart() - segmentStartTime <= currentTime
                                    && data.getEnd() - segmentStartTime >= currentTime) {
                                subtitles.add(data);
                            }
                        }
                    }
                }

                Log.i(TAG, "run: updateSubtitleData " + subtitles.size());
                subtitleView.setSubtitleDataList(subtitles);
            }
        }
    };

    /**
     * Makes later decodeFrame calls skip the precise target search.
     */
    public void setHasGetTargetFrame() {
        hasGetKeyFrame = true;
    }

    /**
     * Posted by initSeekState one second after prepare and removed by releaseFrameDecoder.
     */
    private Runnable seekTask = new Runnable() {
        public void run() {
            seekTo(firstSeekPosition_ns);
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(TAG, "onSurfaceTextureAvailable: ");
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surface);
        isSurfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i(TAG, "onSurfaceTextureSizeChanged: ");
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i(TAG, "onSurfaceTextureDestroyed: ");
        isSurfaceReady = false;
        return false;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * Any state but SEEKING first calls pause, which acts only from PLAYING; its MSG_PAUSE is
     * queued ahead of the seek so playback stops first. Removing older seek messages means rapid
     * dragging decodes only the newest position.
     */
    public void seekTo(long seekPosition_ns) {
        Log.i(TAG, "seek: " + seekPosition_ns + "  mCurrentState " + playState);

        if (playState != STATE_SEEKING) {
            pause();
            playState = STATE_SEEKING;
        }

        if (playerHandler != null) {
            Log.i(TAG, "seek: threadHandler != null");
            playerHandler.removeMessages(PlayerHandler.MSG_SEEK);
            Message message = playerHandler.obtainMessage(PlayerHandler.MSG_SEEK);
            message.obj = seekPosition_ns;
            playerHandler.sendMessage(message);
        }

        Log.i(TAG, "seek: " + seekPosition_ns);
    }

    /**
     * Does nothing while already playing. From ENDED it restarts at the range start. Pending seek
     * and pause messages are dropped so MSG_PLAY starts from currentPlayPosition_ns.
     */
    public void play() {
        Log.i(TAG, "play");
        if (playState != STATE_PLAYING) {
            if (playState == STATE_ENDED) {
                currentPlayPosition_ns = startPlayRange_ns;
            }

            playState = STATE_PLAYING;

            if (playerHandler != null) {
                playerHandler.removeMessages(PlayerHandler.MSG_SEEK);
                playerHandler.removeMessages(PlayerHandler.MSG_PAUSE);

                Message message = playerHandler.obtainMessage(PlayerHandler.MSG_PLAY);
                playerHandler.sendMessage(message);
            }
        }
    }

    /**
     * Acts only from PLAYING or SEEKING. Queued seeks and plays are dropped, MSG_PAUSE stops the
     * animator and writer on the worker thread, and the listener is told on the main thread.
     */
    public void pause() {
        Log.i(TAG, "pause");
        if (playState == STATE_PLAYING || playState == STATE_SEEKING) {
            playState = STATE_PAUSED;
            if (playerHandler != null) {
                playerHandler.removeMessages(PlayerHandler.MSG_SEEK);
                playerHandler.removeMessages(PlayerHandler.MSG_PLAY);
                playerHandler.removeCallbacks(updatePositionTask);

                Message message = playerHandler.obtainMessage(PlayerHandler.MSG_PAUSE);
                playerHandler.sendMessage(message);
            }
            mainHandler.post(pauseTask);
        }
    }

    /**
     * Runs on the worker thread. The extractor is left with only the video track selected, the
     * seek decoder is released for a new frameWriter, and the animator is started here, so its
     * ticks arrive on this thread's Looper. Every tick feeds at most one sample and renders at
     * most one frame.
     */
    private synchronized void startPlayBack() {
        Log.i(TAG, "startPlayBack");
        try {
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                extractor.unselectTrack(i);
            }
            if (frameWriter == null) {
                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }

                frameWriter = MediaCodecWrapper.fromVideoFormat(videoFormat
                        , surface);
            }
            extractor.selectTrack(videoTrackIndex);

            if (null == timeAnimator) {
                Log.i(TAG, "startPlayBack: mTimeAnimator == null");
                timeAnimator = new TimeAnimator();
            }

            // Resets totalTime so the pacing below counts from the start of this run.
            timeAnimator.setCurrentPlayTime(0);
            endOfStreamPending = false;
            timeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
                @Override
                public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                    // Ticks while paused or without a surface do nothing, but the animator keeps
                    // ticking.
                    if (playState != STATE_PLAYING || !isSurfaceReady) {
                        return;
                    }

                    boolean isEos = false;
                    if (null != currentSegment) {
                        int flags = extractor.getSampleFlags();
                        long time = extractor.getSampleTime();
                        Log.i(TAG, "onTimeUpdate: sampleTime " + time);
                        // Maps source time to the timeline: segment timeline start + (sample time
                        // − segment source start). Example: segment 1 at timeline 4000 with source
                        // start 20000 and sample 20500 gives 4500.
                        if (0 == savedFirstTimeOnSeek && 0 != time) {
                            savedFirstTimeOnSeek = segments.getStartTime(currentSegment.index) + time - currentSegment.segment.getStartTime_ns();
                        }

                        boolean isEndOfStream = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        // A sample past the segment's end, or end of stream, moves input to the
                        // next segment. The extractor seeks to that segment's source start with
                        // SEEK_TO_NEXT_SYNC, so it resumes at a sync frame at or after it. Past
                        // the last segment, end of stream is signalled.
                        if (time > currentSegment.segment.getEndTime_ns() || isEndOfStream) {
                            // seek extractor to the start of the next segment
                            currentSegment = segments.getSegmentByIndex(currentSegment.index + 1);
                            if (null == currentSegment) {
                                if (!frameWriter.signalEndOfStream(getSegmentsDuration())) {
                                    endOfStreamPending = true;
                                }

                                isEos = true;
                            } else {
                                extractedPlayPosition_ns = currentSegment.segment.getStartTime_ns();
                                extractor.seekTo(extractedPlayPosition_ns, MediaExtractor.SEEK_TO_NEXT_SYNC);
                                flags = extractor.getSampleFlags();
                                isEndOfStream = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                if (!isEndOfStream) {
                                    time = extractor.getSampleTime();
                                    // This local shadows the field: only output frames update the
                                    // reported position, and this value only stamps the input
                                    // sample.
                                    long currentPlayPosition_ns = segments.getStartTime(currentSegment.index) + time - currentSegment.segment.getStartTime_ns();
                                    if (currentPlayPosition_ns > stopPlayRange_ns) {
                                        if (!frameWriter.signalEndOfStream(getSegmentsDuration())) {
                                            endOfStreamPending = true;
                                        }
                                        isEos = true;
                                    } else {
                                        // The extractor advances only when writeSample accepts the
                                        // sample. Otherwise the same sample is offered again on
                                        // the next tick.
                                        if (frameWriter.writeSample(extractor, false, currentPlayPosition_ns, extractor.getSampleFlags())) {
                                            extractor.advance();
                                        }
                                        isEos = false;
                                    }
                                }
                            }
                        } else {
                            long currentPlayPosition_ns = segments.getStartTime(currentSegment.index) + time - currentSegment.segment.getStartTime_ns();
                            if (currentPlayPosition_ns > stopPlayRange_ns) {
                                if (!frameWriter.signalEndOfStream(getSegmentsDuration())) {
                                    endOfStreamPending = true;
                                }
                                isEos = true;
                            } else {
                                if (frameWriter.writeSample(extractor, false, currentPlayPosition_ns, flags)) {
                                    extractor.advance();
                                }
                                isEos = false;
                            }
                        }
                    } else {
                        // Input is finished, so only a pending end-of-stream signal is retried
                        // while the remaining output drains.
                        if (endOfStreamPending) {
                            if (frameWriter.signalEndOfStream(getSegmentsDuration())) {
                                endOfStreamPending = false;
                            }
                        }
                        isEos = true;
                    }

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    frameWriter.peekSample(bufferInfo);
                    Log.i(PLAYBACK_TAG, "peekSample out_bufferInfo.presentTimeUs  " + bufferInfo.presentationTimeUs);

                    // Playback ends only when no output is waiting and input is finished. The
                    // writer is released, the state becomes ENDED and the final position,
                    // completion and segment are reported.
                    if (bufferInfo.size <= 0 && isEos) {
                        Log.i(TAG, "onTimeUpdate: isEos");
                        timeAnimator.setTimeListener(null);
                        timeAnimator.end();
                        // Stop everything
                        frameWriter.stopAndRelease();
                        frameWriter = null;

                        playState = STATE_ENDED;
                        currentPlayPosition_ns = segments.getDuration() - 1;
                        mainHandler.post(updatePositionTask);
                        mainHandler.post(completeTask);
                        mainHandler.post(segmentChangeTask);

                        if (null == subtitleView) {
                            // The parent view is used as the subtitle view and cached after the
                            // first lookup.
                            subtitleView = (SubtitlePreView) getParent();
                        }

                        if (null != subtitleView) {
                            subtitleView.post(subtitleTask);
                        }
                    } else {
                        Log.i(PLAYBACK_TAG, "out_bufferInfo.presentationTimeUs: " + bufferInfo.presentationTimeUs);
                        Log.i(PLAYBACK_TAG, "savedFirstTimeOnSeek: " + savedFirstTimeOnSeek);
                        // Output timestamps are microseconds and totalTime is milliseconds, hence
                        // the factor 1000. Example: first sample at 4500000 and output at 4533000
                        // gives 33000; at totalTime 40 (40000) it is due, but at 20 (20000) it
                        // waits for a later tick without being popped.
                        long elapseTime = bufferInfo.presentationTimeUs - savedFirstTimeOnSeek;
                        long elapsedTimeOnPlay = 1000 * totalTime;
                        Log.i(PLAYBACK_TAG, "elapseTime " + elapseTime + "  totalTime " + elapsedTimeOnPlay);
                        if (elapseTime <= elapsedTimeOnPlay) {
                            // Frames timed before the first saved sample are discarded without
                            // rendering.
                            if (elapseTime >= 0) {
                                currentPlayPosition_ns = bufferInfo.presentationTimeUs;
                                Log.i(PLAYBACK_TAG, "currentPlayPosition_ns " + currentPlayPosition_ns);
                                // SEEK_TO_CLOSEST_SYNC can start decoding before the requested
                                // position, so earlier frames are popped unrendered and visible
                                // playback starts at the requested position.
                                if (currentPlayPosition_ns >= startPlayPosition_ns) {
                                    Log.i(TAG, "onTimeUpdate: rend " + currentPlayPosition_ns);
                                    if (audioPlayer != null) {
                                        audioPlayer.onSyncWithTime(currentPlayPosition_ns);
                                    }
                                    frameWriter.popSample(true);
                                    mainHandler.post(updatePositionTask);
                                    mainHandler.post(segmentChangeTask);

                                    if (null != subtitleView) {
                                        subtitleView.post(subtitleTask);
                                    }
                                } else {
                                    frameWriter.popSample(false);
                                }
                            } else {
                                Log.i(PLAYBACK_TAG, "elapseTime < 0");
                                frameWriter.popSample(false);
                            }
                        }
                    }
                }
            });

            //Check if the time is at the end
            startPlayPosition_ns = currentPlayPosition_ns;
            currentSegment = this.segments.getSegmentByTime(startPlayPosition_ns);
            if (currentSegment == null || currentSegment.segment == null
                    || currentPlayPosition_ns >= segments.getDuration() - 1) {
                //Seek to start
                currentPlayPosition_ns = 0;
                startPlayPosition_ns = currentPlayPosition_ns;
                currentSegment = this.segments.getSegmentByTime(startPlayPosition_ns);
                if (currentSegment != null && currentSegment.segment != null) {
                    // Source position = segment source start + (timeline position − segment
                    // timeline start). Example: segment 1 at timeline 4000 with source start
                    // 20000, starting at 5000, gives 21000.
                    extractedPlayPosition_ns = currentSegment.segment.getStartTime_ns()
                            + startPlayPosition_ns - segments.getStartTime(currentSegment.index);
                    Log.i(PLAYBACK_TAG, "startPlayBack: startPlayPosition_ns " + startPlayPosition_ns);
                    Log.i(PLAYBACK_TAG, "startPlayBack: extractPosition_ns " + extractedPlayPosition_ns);
                    // Per-run state is reset before the animator starts: the first sample is taken
                    // again and the first segment is always reported.
                    savedFirstTimeOnSeek = 0;
                    currentSegmentIndex = -1;
                    lastPosition = currentPlayPosition_ns;
                    extractor.seekTo(extractedPlayPosition_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    timeAnimator.start();
                } else {
                    // Even position 0 maps to no segment, so playback ends at once with the usual
                    // end reports.
                    timeAnimator.setTimeListener(null);
                    timeAnimator.end();
                    // Stop everything
                    frameWriter.stopAndRelease();
                    frameWriter = null;
                    playState = STATE_ENDED;
                    currentPlayPosition_ns = segments.getDuration()
                            - 1;
                    mainHandler.post(updatePositionTask);
                    mainHandler.post(completeTask);
                    mainHandler.post(segmentChangeTask);

                    if (null == subtitleView) {
                        subtitleView = (SubtitlePreView) getParent();
                    }

                    if (null != subtitleView) {
                        subtitleView.post(subtitleTask);
                    }
                }
            } else {
                extractedPlayPosition_ns = currentSegment.segment.getStartTime_ns() + startPlayPosition_ns
                        - this.segments.getStartTime(currentSegment.index);
                Log.i(PLAYBACK_TAG, "startPlayBack: startPlayPosition_ns " + startPlayPosition_ns);
                Log.i(PLAYBACK_TAG, "startPlayBack: extractPosition_ns " + extractedPlayPosition_ns);
                savedFirstTimeOnSeek = 0;
                currentSegmentIndex = -1;
                lastPosition = currentPlayPosition_ns;
                extractor.seekTo(extractedPlayPosition_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                timeAnimator.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            playerHandler.obtainMessage(PlayerHandler.MSG_ERROR).sendToTarget();
        }
    }

    /**
     * The listener is detached first so no later tick uses the writer being released. The animator
     * is dropped, and startPlayBack creates a new one.
     */
    private synchronized void stopPlayBack() {
        if (timeAnimator != null) {
            timeAnimator.setTimeListener(null);
            timeAnimator.end();
            timeAnimator.cancel();
            timeAnimator = null;
        }
        if (frameWriter != null) {
            frameWriter.stopAndRelease();
            frameWriter = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow: ");
        needsFlush = true;
    }

    /**
     * Fractions of the total duration. Example: duration 20000 with 0.25 and 0.75 gives
     * 5000..15000 and moves the position to 5000; no seek is posted, so the next play starts
     * there.
     */
    public void setPlayRange(double playRangeStart, double playRangeEnd) {
        startPlayRange_ns = (long) (segments.getDuration() * playRangeStart);
        stopPlayRange_ns = (long) (segments.getDuration() * playRangeEnd);
        currentPlayPosition_ns = startPlayRange_ns;
    }

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    /**
     * Drops pending seeks and the delayed first seek, releases the seek decoder, and blocks
     * decodeTargetFrame until initSeekState. Being synchronized, it waits for a decode already
     * running on the worker thread.
     */
    public synchronized void releaseFrameDecoder() {
        Log.i(TAG, "releaseFrameDecoder: ");
        hasGetKeyFrame = false;
        releasing = true;
        if (null != playerHandler) {
            playerHandler.removeMessages(PlayerHandler.MSG_SEEK);
        }
        removeCallbacks(seekTask);

        if (null != decoder) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Seek preview after a target frame has been found. It returns early with no surface or at
     * exactly the full duration, and it defers to decodeTargetFrame while no target frame exists.
     * A new decoder replaces any playback writer, and it renders every frame it gets from the sync
     * frame at or before the position.
     */
    private synchronized void decodeFrame(long seekTime_ns) {
        Log.i(TAG, "decodeFrame: time_ns " + seekTime_ns + " " + getSegmentsDuration());
        // Has not prepared
        if (!isSurfaceReady) {
            return;
        }

        if (!hasGetKeyFrame) {
            decodeTargetFrame(seekTime_ns);
            return;
        }

        if (seekTime_ns == getSegmentsDuration()) {
            return;
        }

        if (null == decoder) {
            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            try {
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                Log.i(TAG, "decodeFrame: IOException " + e.getMessage());
                e.printStackTrace();
                return;
            }
            if (null != frameWriter) {
                frameWriter.stopAndRelease();
                frameWriter = null;
            }

            decoder.configure(videoFormat, surface, null, 0);
            try {
                decoder.start();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                playerHandler.obtainMessage(PlayerHandler.MSG_ERROR).sendToTarget();
                return;
            }
        }

        // The segments wrapper converts the timeline position into the position the extractor
        // seeks to.
        long timeTranslated = segments.translateTime(seekTime_ns);

        // With the audio track unselected, readSampleData returns only video samples.
        if (hasAudio && audioTrackIndex >= 0) {
            extractor.unselectTrack(audioTrackIndex);
        }
        extractor.selectTrack(videoTrackIndex);

        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        extractor.seekTo(timeTranslated, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        int numInputs;

        // Once a target frame has been rendered, one input with a 20 ms wait is enough; otherwise
        // five inputs and 500 ms waits are used. MediaCodec timeouts are in microseconds.
        if (hasGetKeyFrame) {
            numInputs = 1;
        } else {
            numInputs = 5;
        }

        long timeout = hasGetKeyFrame ? 20000 : 500000;

        // offer the input buffers
        for (int i = 0; i < numInputs; ++i) {
            int inputBufIndex = decoder.dequeueInputBuffer(timeout);
            if (inputBufIndex >= 0) {
                ByteBuffer dstBuf = decoderInputBuffers[inputBufIndex];
                int sampleSize = extractor.readSampleData(dstBuf, 0);
                if (sampleSize < 0) {
                    // We shouldn't stop the playback at this point, just
                    // pass the EOS
                    // flag to decoder, we will get it again from the
                    // dequeueOutputBuffer
                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, 0, 0);
            }
        }

        boolean done = false;
        // Drains until a dequeue times out, rendering each decoded buffer to the surface in turn.
        while (!done) {
            int result = decoder.dequeueOutputBuffer(bufferInfo, timeout);
            switch (result) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Log.i(TAG, "decodeFrame dequeueOutputBuffer timed out!");
                    done = true;
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Log.i(TAG, "decodeFrame INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat newFormat = decoder.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                        colorFormat = newFormat
                                .getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    }
                    Log.i(TAG, "decodeFrame New format " + newFormat);
                    break;
                default:
                    Log.i(TAG, "decodeFrame releaseOutputBuffer " + result);
                    decoder.releaseOutputBuffer(result, true);
                    break;
            }
        }
    }

    /**
     * Precise seek. From the sync frame at or before the target, it queues one sample and dequeues
     * one output per pass. It renders only an output dequeued in the pass that queued a sample at
     * or past the target, and it releases earlier outputs unrendered. The releasing and surface
     * flags are checked again between steps because other threads change them.
     */
    private synchronized void decodeTargetFrame(long seekTime_ns) {
        Log.i(TAG, "decodeTargetFrame: time_ns " + seekTime_ns);
        if (releasing) {
            return;
        }

        // Has not prepared
        if (!isSurfaceReady) {
            return;
        }

        if (null == decoder) {
            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            try {
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                Log.i(TAG, "decodeTargetFrame: IOException " + e.getMessage());
                e.printStackTrace();
                return;
            }

            if (null == decoder && !isSurfaceReady) {
                return;
            }

            decoder.configure(videoFormat, surface, null, 0);
            try {
                decoder.start();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                playerHandler.obtainMessage(PlayerHandler.MSG_ERROR).sendToTarget();
                return;
            }
        }

        long timeTranslated = segments.translateTime(seekTime_ns);

        Log.i(TAG, "decodeTargetFrame: timeTranslated" + timeTranslated);

        if (hasAudio && audioTrackIndex >= 0) {
            extractor.unselectTrack(audioTrackIndex);
        }
        extractor.selectTrack(videoTrackIndex);

        if (!isSurfaceReady) {
            return;
        }

        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        extractor.seekTo(timeTranslated, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        if (!isSurfaceReady) {
            return;
        }

        // Flushing discards samples and frames left from a previous seek. It is skipped while
        // needsFlush is set, and the flag is then cleared for next time.
        if (!needsFlush) {
            decoder.flush();
        }
        needsFlush = false;

        // 反复送入数据并取出输出，直到渲染出目标时间的帧或多次超时
        int inputBufIndex;
        // Stops once a target frame is rendered, the surface goes away, or output has timed out 41
        // times (waventimes 0 through 40). At 50 ms each, that is about 2.05 s of output waits.
        long timeout = 50000;
        int waventimes = 0;
        while (!hasGetKeyFrame && isSurfaceReady && waventimes <= 40) {
            boolean isKeyFrame = false;
            inputBufIndex = decoder.dequeueInputBuffer(timeout);
            if (inputBufIndex >= 0) {
                ByteBuffer dstBuf = decoderInputBuffers[inputBufIndex];

                int sampleSize = extractor.readSampleData(dstBuf, 0);
                if (sampleSize < 0) {
                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // With no more samples, end of stream is queued and the search returns with no
                    // target frame rendered.
                    return;
                }
                long sampleTime = extractor.getSampleTime();

                Log.i(TAG, "decodeTargetFrame: sampleTime " + sampleTime);

                // The sample time is read before advance so it belongs to the sample just read.
                if (sampleTime >= timeTranslated) {
                    isKeyFrame = true;
                }
                extractor.advance();
                decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, 0, 0);
            }
            int result = decoder.dequeueOutputBuffer(bufferInfo, 50000);
            switch (result) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    waventimes++;
                    Log.i(TAG, "decodeTargetFrame dequeueOutputBuffer timed out!");
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    decoderInputBuffers = decoder.getInputBuffers();
                    Log.i(TAG, "decodeTargetFrame INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat newFormat = decoder.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                        colorFormat = newFormat
                                .getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    }
                    Log.i(TAG, "decodeTargetFrame New format " + newFormat);
                    break;
                default:
                    Log.i(TAG, "decodeTargetFrame releaseOutputBuffer " + result);
                    // Only this buffer reaches the surface, and setting the flag ends the loop.
                    if (isKeyFrame) {
                        decoder.releaseOutputBuffer(result, true);
                        hasGetKeyFrame = true;
                    } else {
                        decoder.releaseOutputBuffer(result, false);
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks for playback progress. onError is called on the worker thread from MSG_ERROR,
     * while the other callbacks are posted to the main thread.
     */
    public interface PlaybackPositionListener {
        void onSegmentChanged(int segmentIndex);

        void onVideoPrepared();

        void onPlayPositionChanged(long playedTime_ns, long totalTime_ns);

        void onPlaybackCompleted();

        void onPlaybackPaused();

        void onError(int errorCode, String errorMsg);
    }

    private class PlayerHandler extends Handler {
        /**
         * Message codes handled one at a time on the worker thread, in the order they were sent.
         */
        private static final int MSG_SEEK = 229;
        private static final int MSG_PLAY = 230;
        private static final int MSG_PAUSE = 231;
        private static final int MSG_ERROR = 232;
        private static final int MSG_PREPARE = 233;

        public PlayerHandler(Looper paramLooper) {
            super(paramLooper);
        }

        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case MSG_SEEK:
                    // The stored position is clamped to duration − 1, but the raw time goes to
                    // decodeFrame. Example: duration 20000 and seek 20000 stores 19999, and once a
                    // target frame exists no frame is decoded.
                    long seekTime_ns = (Long) paramMessage.obj;
                    currentPlayPosition_ns = seekTime_ns;

                    if (currentPlayPosition_ns > getSegmentsDuration() - 1) {
                        currentPlayPosition_ns = getSegmentsDuration() - 1;
                    }

                    decodeFrame(seekTime_ns);
                    if (null == subtitleView) {
                        subtitleView = (SubtitlePreView) getParent();
                    }

                    if (null != subtitleView) {
                        subtitleView.post(subtitleTask);
                    }
                    break;
                case MSG_PLAY:
                    startPlayBack();
                    break;
                case MSG_PAUSE:
                    stopPlayBack();
                    break;
                case MSG_ERROR:
                    playState = STATE_ERROR;
                    errorCode = MediaPlayer.MEDIA_ERROR_UNKNOWN;
                    if (null != listener) {
                        listener.onError(errorCode, errorMessage);
                    }
                    break;
                // A parse failure becomes MSG_ERROR. On success the main thread applies the file
                // rotation only when the format had no rotation-degrees (otherwise the size was
                // already swapped), relays out so onMeasure sees the new size, and schedules the
                // first seek.
                case MSG_PREPARE:
                    try {
                        parseVideo();
                    } catch (IllegalArgumentException e) {
                        errorMessage = e.getMessage();
                        obtainMessage(MSG_ERROR).sendToTarget();
                        break;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rotationDegrees == 0) {
                                setRotation(videoRotation);
                            }
                            //需要调用requestLayout来刷新，保证高宽正确
                            requestLayout();
                            invalidate();
                            initSeekState();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears releasing and, after 1000 ms on the view's own UI-thread queue, seeks to
     * firstSeekPosition_ns.
     */
    public void initSeekState() {
        releasing = false;
        Log.i(TAG, "initSeekState: ");
        postDelayed(seekTask, 1000);
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Quits the worker thread and clears both message queues before releasing playback, the
     * decoder, the surface, the extractor and the audio player. The worker thread is not recreated
     * afterwards.
     */
    public synchronized void release() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
            playerHandler = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        stopPlayBack();

        // decoder
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        // extractor
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        // audio player
        if (audioPlayer != null) {
            audioPlayer.releaseResource();
        }
    }

    /**
     * Color format reported by the seek decoder's last output format change, or 0 if none was
     * seen.
     */
    public int getColorformat() {
        return this.colorFormat;
    }
}
