/*
 * Trims a source video to a time range, re-encodes its video track as H.264 through a GPU
 * renderer, and writes it with a separately processed audio track into an MP4 at the destination
 * path. The constructor copies the edit parameters and opens a log file named after the output.
 * start() runs extractDecodeEditEncodeMux, which builds the extractor, muxer, encoder input
 * surface, renderer and decoder, starts an AudioEncodeRunnable thread that shares the same muxer,
 * and then drives doEditEncodeMux. The video and audio sides share a MuxerState monitor to add
 * their tracks and decide which side starts the muxer. Decoded frames are handed to the renderer
 * as byte buffers and drawn with a color filter, plus a subtitle bitmap overlay when subtitles are
 * configured, onto the encoder's surface, while progress goes to a weakly held listener.
 */
package com.sohu.videoedit.edittool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.sohu.videoedit.edittool.entities.AudioEditParameter;
import com.sohu.videoedit.edittool.entities.SubTitleEntity;
import com.sohu.videoedit.edittool.entities.SubTitleInfo;
import com.sohu.videoedit.edittool.entities.VideoEditParameter;
import com.sohu.videoedit.edittool.task.AudioEncodeRunnable;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilterGroup;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageRGBFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageRendererV3;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageSourceOverBlendFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageTwoInputFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.uv.CGPUImageRGBUVFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.uv.CGPUImageSourceOverBlendUVFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.uv.CGPUImageTwoInputUVFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.uv.CGPUImageUVFilter;
import com.sohu.videoedit.gpuimage.InputSurface;
import jp.co.cyberagent.android.gpuimage.Rotation;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.YuvUtils;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces.IVideoEncoder;
import com.sohu.videoedit.utils.BitmapUtils;
import com.sohu.videoedit.utils.FileLog;
import com.sohu.videoedit.utils.FileUtils;
import com.sohu.videoedit.utils.StorageEngine;
import com.sohu.videoedit.utils.TimeUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Edit video:decode video packet and then draw with OpenGLES filter ,and then encode processed data,
 * and mux v. and a. track
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoEditToolV4 implements AudioEncodeRunnable.OnAudioProgress, IVideoEncoder {
    private final static String TAG = VideoEditToolV4.class.getSimpleName();
    private static final boolean VERBOSE = true;
    /**
     * Color filter drawn on frames that have no subtitle overlay. It starts null and is set by
     * updateDefaultFilter, which picks the UV variant for planar decoder output and the plain
     * variant for semi-planar output.
     */
    private CGPUImageFilter defaultImageFilter;

    // parameters for the encoder
    private static final String DEFAULT_OUTPUT_VIDEO_MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    /**
     * 2 * 1024 * 1024 = 2,097,152 bits per second. It is the starting value of videoBitrate, the
     * floor that a bitrate read from the source must exceed to be used, and the fallback for a
     * negative bitrate.
     */
    private static final int DEFAULT_OUTPUT_VIDEO_BIT_RATE = 2 * 1024 * 1024;
    /**
     * Used only when videoEditParameter.fps is not positive.
     */
    private static final int DEFAULT_OUTPUT_VIDEO_FRAME_RATE = 30;                    // 30fps
    /**
     * MediaFormat.KEY_I_FRAME_INTERVAL is measured in seconds.
     */
    private static final int DEFAULT_OUTPUT_VIDEO_I_FRAME_INTERVAL = 1;              // 1 seconds between I-frames
    private static final int OUTPUT_VIDEO_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

    // parameters for the decoder
    private static final int TIMEOUT_USEC = 10000;

    // size of a frame, in pixels
    private int frameWidth;
    /**
     * Both dimensions are first read from the source track format, then replaced by the decoder's
     * output format once it is reported. They size the subtitle bitmap and tell the renderer how
     * much of each decoded buffer is picture.
     */
    private int frameHeight;
    // crop rectangle offset
    private int cropLeft;
    /**
     * Only crop-left and crop-right are read from the decoder format. Together they set frameWidth
     * to cropRight + 1 - cropLeft.
     */
    private int cropRight;
    private int cropTop;
    private int cropBottom;

    // width/height保持原始速率的情况下合理的输出值（必须能被16整除）
    private int mTargetWidth = -1;
    /**
     * These hold the requested output size in display orientation. They are -1 until setSize
     * copies the caller's values in the constructor.
     */
    private int mTargetHeight = -1;

    //根据视频旋转角度以及用户指定的输出尺寸,实际编码的宽高，
    // 例如视频旋转90或者270，输出视频宽高需要调换
    private int mEncodeWidth = -1;
    /**
     * Set in extractDecodeEditEncodeMux from the target size, swapped when mTargetRotation is 90
     * or 270 and then rounded down to a multiple of 16. This is the size given to the encoder
     * format and to the renderer's onSurfaceChanged.
     */
    private int mEncodeHeight = -1;

    /**
     * Written into the MP4 by setOrientationHint. It is also used to swap the encode width and
     * height, to compute the renderer rotation, and to rotate subtitle bitmaps.
     */
    private int mTargetRotation = -1;//输出视频角度

    private String srcFilePath; // input video
    private String desFilePath;

    /**
     * startTime and endTime are compared with MediaExtractor sample times in microseconds. A value
     * of -1 is replaced when the video track is selected: 0 for the start, duration minus one for
     * the end.
     */
    private long startTime;
    private long endTime;
    private Context context;
    /**
     * True only when the edit parameters carry a SubTitleInfo. It enables the per-frame subtitle
     * filter selection in doEditEncodeMux.
     */
    private boolean hasSubTitle = false;
    private SubTitleInfo subTitleInfo;
    /**
     * The subtitle set currently applied to the renderer. Each frame's set is compared to it with
     * equals, so the filter group is rebuilt only when the visible subtitles change.
     */
    private List<SubTitleEntity> subTitleEntities;
    /**
     * Stays null if the log file could not be opened, so every write is guarded by a null check.
     * start() closes it and sets it back to null when the edit ends.
     */
    private FileLog fileLog;
    /**
     * Holds the start timestamp from System.nanoTime during the run and the elapsed nanoseconds
     * afterwards.
     */
    private long timeCost = 0;

    /**
     * stride, slice_height and colorFormat stay -1 until a track or decoder format supplies them.
     * They describe the decoded YUV buffer layout passed to the renderer.
     */
    private int stride = -1;
    private int slice_height = -1;
    private int colorFormat = -1;

    /**
     * Recomputed from colorFormat each time the decoder reports a new output format. It chooses
     * between the UV filter classes (planar) and the plain ones (semi-planar).
     */
    private boolean isSemiPlanar = true;
    /**
     * The final encoder bitrate, settled in getAndSelectVideoTrackIndex from the caller's bitRate
     * or from the source's own bitrate.
     */
    private int videoBitrate = DEFAULT_OUTPUT_VIDEO_BIT_RATE;

    /**
     * Track duration in microseconds, read from "durationUs". It is passed as the total with every
     * progress update.
     */
    private long videoDuration;
    /**
     * Draws subtitle marker bitmaps into the overlay bitmap with bitmap filtering and
     * anti-aliasing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rotation parsed from the source file. It stays 0 if the parsed text is not an integer.
     */
    private int videoRotation = 0;//视频原始旋转角度

    private final VideoEditParameter videoEditParameter;// 输入参数

    /**
     * Created only on the re-encode path. The finally block of extractDecodeEditEncodeMux releases
     * it.
     */
    CGPUImageRendererV3 imageRendererDecoder = null;

    /**
     * The reference object itself is never null. Only its referent can be, so callers check get()
     * before every call.
     */
    private WeakReference<VideoEncoderFactory.OnProgressListener> listenerWeakReference;


    /**
     * Set once the end-of-stream buffer has been queued into the decoder. It is reset before the
     * video loop starts, and it stops the decoder feeding loop.
     */
    boolean hasSignalEnd;

    /**
     * Copies the edit parameters into fields, sets up the subtitle flag and the listener
     * reference, prepares the overlay paint, and opens the log file. Heavy work is deferred to
     * start().
     */
    public VideoEditToolV4(Context context, VideoEditParameter editParameter,
                           VideoEncoderFactory.OnProgressListener listener) {
        this.context = context;
        videoEditParameter = editParameter;
        srcFilePath = videoEditParameter.srcFilePath;

        desFilePath = videoEditParameter.desFilePath;

        startTime = videoEditParameter.startTime;
        endTime = videoEditParameter.endTime;
        setSize(videoEditParameter.targetWidth, videoEditParameter.targetHeight);
        mTargetRotation = videoEditParameter.targetRotation;

        subTitleInfo = videoEditParameter.getSubTitleInfo();
        if (subTitleInfo != null) {
            hasSubTitle = true;
        }
        // A null listener is still wrapped so that later code only has to test the referent.
        if (listener != null) {
            listenerWeakReference = new WeakReference<>(listener);
        } else {
            listenerWeakReference = new WeakReference<VideoEncoderFactory.OnProgressListener>(null);
        }

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // A scale of 1 for red, green, blue and alpha is an identity matrix, so this paint filter
        // leaves subtitle pixel colors unchanged.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(1f, 1f, 1f, 1f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        // Left null so that updateDefaultFilter can choose the filter once the decoder's color
        // format is known.
        defaultImageFilter = null;
        paint.setColorFilter(filter);


        String logDir = StorageEngine.getLogDir();

        try {
            // The log file takes the name that FileUtils.parseFileName returns for desFilePath,
            // with ".mp4" replaced by ".txt", inside the storage log directory.
            String fileName = FileUtils.parseFileName(desFilePath).replace(".mp4", ".txt");
            fileLog = new FileLog(logDir, fileName, false);
            fileLog.writeLog("srcFilePath " + srcFilePath);
        } catch (IOException e) {
            // On failure fileLog stays null and the edit proceeds without file logging.
            e.printStackTrace();
        }

    }

    /**
     * Runs the whole edit synchronously on the calling thread and logs its duration. Any exception
     * is printed, not propagated, and the log file is closed in every case.
     */
    @Override
    public void start() {
        try {
            timeCost = System.nanoTime();
            extractDecodeEditEncodeMux();
            timeCost = System.nanoTime() - timeCost;
            // Nanoseconds are divided by 1,000,000 to get milliseconds. For example, 2,500,000,000
            // ns becomes 2500 ms before formatting.
            String timeCostStr = " timeCost " + TimeUtil.getFormatTime(timeCost / (1000 * 1000));
            Log.i(TAG, timeCostStr);

            if (fileLog != null) {
                fileLog.writeLog(timeCostStr);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileLog != null) {
                fileLog.closeFile();
                fileLog = null;
            }

        }
    }

    /**
     * Callback from the AudioEncodeRunnable (this object is passed to it), forwarded to the
     * listener's onAudioProgress when the listener is still reachable.
     */
    @Override
    public void onProgress(int progressMs, float progressPercent) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().onAudioProgress(progressMs, progressPercent);
        }
    }

    /**
     * Forwards the audio start event to the listener's onAudioStart.
     */
    @Override
    public void onStart() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().onAudioStart();
        }
    }

    /**
     * Forwards audio completion to the listener's onAudioComplete.
     */
    @Override
    public void onComplete() {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().onAudioComplete();
        }
    }

    /**
     * Sets the desired frame size.
     */
    private void setSize(int width, int height) {
        // Only a warning: the size is stored unchanged here. Rounding to a multiple of 16 is
        // applied later to the encode size by align.
        if ((width % 16) != 0 || (height % 16) != 0) {
            if (fileLog != null) {
                fileLog.writeLog("WARNING: width or height not multiple of 16");
            }
            Log.w(TAG, "WARNING: width or height not multiple of 16");

        }
        mTargetWidth = width;
        mTargetHeight = height;
    }

    /**
     * edit video and mux video and audio
     * Extracts video frame,decode,draw with gpu filter and encode ,and mux a. and v.
     *
     * @throws Exception
     */
    private void extractDecodeEditEncodeMux() throws Exception {
        MediaExtractor videoExtractor = null;
        MediaMuxer muxer = null;
        MediaCodec videoDecoder = null;
        MediaCodec videoEncoder = null;
        InputSurface inputSurface = null;
        // needVideoReEncode returns true, so the decode, filter and re-encode branch below is the
        // one taken.
        boolean isNeedVideoReEncode = needVideoReEncode();
        // Throwable that may have occurred during the work, and thus should be thrown.
        Throwable exception = null;

        // Shared by the video loop and the audio thread as both a monitor and a flag holder for
        // track and start state.
        MuxerState muxerState = null;

        // If no encoder is found for video/avc, the method returns before any extractor, muxer or
        // audio thread is created.
        MediaCodecInfo videoCodecInfo = CodecUtil.selectEncoder(DEFAULT_OUTPUT_VIDEO_MIME_TYPE);
        if (videoCodecInfo == null) {
            Log.e(TAG, "Unable to find an appropriate codec for " + DEFAULT_OUTPUT_VIDEO_MIME_TYPE);
            if (fileLog != null) {
                fileLog.writeLog("Unable to find an appropriate codec for " + DEFAULT_OUTPUT_VIDEO_MIME_TYPE);
            }
            return;
        }
        Log.i(TAG, "video found codec: " + videoCodecInfo.getName());
        if (fileLog != null) {
            fileLog.writeLog("video found codec: " + videoCodecInfo.getName());

        }

        try {
            // Create extractor,muxer,decoder,encoder
            videoExtractor = createExtractor();
            // Selecting the track also fills frame size, color layout, rotation, bitrate and the
            // default start and end times used below.
            int videoTrackIndex = getAndSelectVideoTrackIndex(videoExtractor);
            MediaFormat inputVideoFormat = videoExtractor.getTrackFormat(videoTrackIndex);

            muxer = createMuxer();

            Log.i(TAG, "extractDecodeEditEncodeMux:setOrientationHint " + mTargetRotation);
            // MediaMuxer only accepts the orientation hint before start(), so it is set right
            // after creation. The hint only marks rotation in the file and does not turn the
            // pixels.
            muxer.setOrientationHint(mTargetRotation);

            muxerState = new MuxerState();
            // Example: a 1280x720 target with mTargetRotation 90 encodes at 720x1280, and the
            // player's orientation hint turns it back.
            mEncodeWidth = mTargetWidth;
            mEncodeHeight = mTargetHeight;
            if (mTargetRotation == 90 || mTargetRotation == 270) {
                mEncodeWidth = mTargetHeight;
                mEncodeHeight = mTargetWidth;
            }

            // Example: a height of 1080 becomes 1080 / 16 * 16 = 1072, while 720 stays 720.
            mEncodeHeight = align(mEncodeHeight, 16);
            mEncodeWidth = align(mEncodeWidth, 16);

            // Create encode output format
            if (isNeedVideoReEncode) {
                // COLOR_FormatSurface means the encoder takes frames from its input Surface, not
                // from byte buffers.
                MediaFormat outputVideoFormat =
                        MediaFormat.createVideoFormat(DEFAULT_OUTPUT_VIDEO_MIME_TYPE, mEncodeWidth, mEncodeHeight);

                // Set some properties.  Failing to specify some of these can cause the MediaCodec
                // configure() call to throw an unhelpful exception.
                outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                // videoBitrate was settled while the video track was selected.
                outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
                Log.i(TAG, "extractDecodeEditEncodeMux: videoBitrate " + videoBitrate);
                if (videoEditParameter.fps > 0) {
                    outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoEditParameter.fps);
                } else {
                    outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                            DEFAULT_OUTPUT_VIDEO_FRAME_RATE);
                }

                outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, DEFAULT_OUTPUT_VIDEO_I_FRAME_INTERVAL);

                Log.i(TAG, "video format: " + outputVideoFormat);
                if (fileLog != null) {
                    fileLog.writeLog("output video format " + outputVideoFormat);
                }

                // Create a MediaCodec for the desired codec, then configure it as an encoder with
                // our desired properties.  Request a Surface to use for input.
                AtomicReference<Surface> inputSurfaceReference = new AtomicReference<Surface>();
                // The helper configures and starts the encoder and puts the encoder's input
                // Surface into the reference.
                videoEncoder = createVideoEncoder(videoCodecInfo, outputVideoFormat, inputSurfaceReference);
                // The EGL surface wrapping the encoder input is made current before the renderer
                // is created, so the renderer's GL setup and every later drawFrame target the
                // encoder.
                inputSurface = new InputSurface(inputSurfaceReference.get());
                inputSurface.makeCurrent();

                imageRendererDecoder = new CGPUImageRendererV3(null);

                // The rotation is the source rotation minus the target rotation, normalized into 0
                // to 359. Example: source 0 and target 270 gives (-270 % 360 + 360) % 360 = 90.
                imageRendererDecoder.setRotation(Rotation.fromInt(((videoRotation - mTargetRotation) % 360 + 360) % 360), false, false);

                imageRendererDecoder.surfaceCreated();
                // Create a MediaCodec for the decoder, based on the extractor's format.
                videoDecoder = createVideoDecoder(inputVideoFormat, null);

                // Encode and mux the audio track on a separate thread.
                AudioEditParameter.Builder audioParaBuilder = new AudioEditParameter.Builder();
                // The audio side gets the same source, time range and sound settings as the video,
                // so both tracks cover the same span.
                audioParaBuilder.setSrcFilePath(srcFilePath).setSampleRate(videoEditParameter.sampleRate).
                        setChannelCount(videoEditParameter.channelCount).setStartTime(startTime).setEndTime(endTime)
                        .setOriginalAudioSilence(videoEditParameter.originalAudioSilence).
                        setSoundInfo(videoEditParameter.getSoundInfo());
                AudioEditParameter audioEditParameter = audioParaBuilder.build();

                // The audio runnable shares this muxer and muxerState with the video loop, and it
                // reports progress back through this object's OnAudioProgress methods.
                AudioEncodeRunnable audioEncodeRunnable = new AudioEncodeRunnable(audioEditParameter, muxer, muxerState, this);
                Thread audioThread = new Thread(audioEncodeRunnable);
                audioThread.start();
                // Reset just before the video loop, which uses it to send end-of-stream to the
                // decoder only once.
                hasSignalEnd = false;


                boolean videoDone = false;
                // If the video loop throws, the audio thread is interrupted. Either way it is
                // joined, so the muxer is not stopped and released while audio may still be
                // writing.
                try {
                    doEditEncodeMux(videoExtractor, videoDecoder, videoEncoder, muxer, inputSurface, imageRendererDecoder, muxerState);
                    videoDone = true;
                } finally {
                    if (!videoDone) {
                        audioThread.interrupt();
                    }
                    audioThread.join();
                }


            } else {

                // Path where video samples are copied unchanged. Audio still runs on its own
                // thread against the shared muxer.
                AudioEditParameter.Builder audioParaBuilder = new AudioEditParameter.Builder();
                audioParaBuilder.setSrcFilePath(srcFilePath).setSampleRate(videoEditParameter.sampleRate).
                        setChannelCount(videoEditParameter.channelCount).setStartTime(startTime).setEndTime(endTime)
                        .setOriginalAudioSilence(videoEditParameter.originalAudioSilence)
                        .setSoundInfo(videoEditParameter.getSoundInfo());
                AudioEditParameter audioEditParameter = audioParaBuilder.build();

                AudioEncodeRunnable audioEncodeRunnable = new AudioEncodeRunnable(audioEditParameter, muxer, muxerState, this);
                Thread audioThread = new Thread(audioEncodeRunnable);
                audioThread.start();
                hasSignalEnd = false;

                //extract mux video only
                doExtractMux(videoExtractor, inputVideoFormat, muxer, muxerState);
                // Waits for audio before the finally block stops the muxer.
                audioThread.join();
            }


        } catch (Throwable e) {

            // The failure is kept, not thrown, so every resource below is still released. It is
            // rethrown at the end ahead of any release error.
            exception = e;

        } finally {
            Log.i(TAG, "releasing extractor, decoder, encoder, and muxer");
            // Try to release everything we acquired, even if one of the releases fails. The first
            // exception from the releases is saved and re-thrown at the end, unless the work itself
            // already failed, in which case that failure is thrown instead. All other exceptions
            // appear in the logs.
            Exception releaseException = null;
            try {
                if (videoExtractor != null) {
                    videoExtractor.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoExtractor", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }

            // Each codec is stopped before it is released, each inside its own try block, so a
            // failure in one release does not skip the rest.
            try {
                if (videoDecoder != null) {
                    videoDecoder.stop();
                    videoDecoder.release();

                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoDecoder", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }

            try {
                if (imageRendererDecoder != null) {
                    imageRendererDecoder.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoEncoder", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }

            try {
                if (videoEncoder != null) {
                    videoEncoder.stop();
                    videoEncoder.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoEncoder", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }
            // release runs even if stop throws, and the stop failure is still recorded through the
            // outer catch.
            try {
                if (muxer != null) {
                    try {
                        muxer.stop();
                    } finally {
                        muxer.release();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing muxer", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }

            try {
                if (inputSurface != null) {
                    inputSurface.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing inputSurface", e);
                if (releaseException == null) {
                    releaseException = e;
                }
            }
            if (fileLog != null && releaseException != null) {
                fileLog.writeLog(releaseException.getMessage());
            }
            // An Error is rethrown as it is. Any other stored failure is cast to Exception to fit
            // the method's throws clause.
            if (exception instanceof Error) {
                throw (Error) exception;
            }
            if (exception != null) {
                throw (Exception) exception;
            }
            if (releaseException != null) {
                throw releaseException;
            }
        }
    }


    /**
     * Creates an extractor that reads its frames from the specified file.
     */
    private MediaExtractor createExtractor() throws IOException {
        // setDataSource opens srcFilePath and throws IOException if it cannot be read.
        MediaExtractor extractor = new MediaExtractor();

        extractor.setDataSource(srcFilePath);

        return extractor;
    }

    /**
     * Creates a decoder for the given format, which outputs to the given surface.
     *
     * @param inputFormat the format of the stream to decode
     * @param surface     into which to decode the frames
     */
    private MediaCodec createVideoDecoder(MediaFormat inputFormat, Surface surface) {
        // The decoder type comes from the track's MIME string. Creation failures are rethrown
        // unchecked, and the codec is configured for the given surface and started before it is
        // returned.
        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(getMimeTypeFor(inputFormat));
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        String logStr = "createVideoDecoder: Process.myTid " + android.os.Process.myTid() + " " + decoder.getName()
                + " " + decoder.getCodecInfo().getName();
        Log.i(TAG, logStr);

        if (fileLog != null) {
            fileLog.writeLog(logStr);
        }
        // Flags of 0 configure the codec as a decoder, and the null crypto argument means clear
        // content.
        decoder.configure(inputFormat, surface, null, 0);
        String logStr2 = "createVideoDecoder: configure success Process.myTid " + android.os.Process.myTid();
        Log.i(TAG, logStr2);
        if (fileLog != null) {
            fileLog.writeLog(logStr2);
        }


        decoder.start();
        return decoder;
    }

    /**
     * Creates an encoder for the given format using the specified codec, taking input from a
     * surface.
     * <p/>
     * <p> The surface to use as input is stored in the given reference.
     *
     * @param codecInfo     of the codec to use
     * @param format        of the stream to be produced
     * @param surfaceReface to store the surface to use as input
     */
    private MediaCodec createVideoEncoder(MediaCodecInfo codecInfo, MediaFormat format,
                                          AtomicReference<Surface> surfaceReface) {
        // The encoder is created by the exact name of the selected codec, not by type. It is
        // configured with CONFIGURE_FLAG_ENCODE and started before it is returned.
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }

        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // Must be called before start() is.
        surfaceReface.set(encoder.createInputSurface());


        // After start the encoder consumes whatever is swapped onto the input surface.
        encoder.start();
        return encoder;
    }

    /**
     * Writes an MPEG-4 container to desFilePath. Tracks are added later by the video loop and the
     * audio thread.
     */
    private MediaMuxer createMuxer() throws IOException {
        return new MediaMuxer(desFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Determines the video track to use from the source file and selects it.
     */
    private int getAndSelectVideoTrackIndex(MediaExtractor extractor) {

        // Tracks are scanned in order and the first one whose MIME type starts with "video/" is
        // used. Its format fills the frame and layout fields and settles times and bitrate before
        // the track is selected. If no track matches, the result is -1.
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            Log.i(TAG, "format for track " + index + " is "
                    + getMimeTypeFor(extractor.getTrackFormat(index)));
            if (fileLog != null) {
                fileLog.writeLog("format for track " + index + " is "
                        + getMimeTypeFor(extractor.getTrackFormat(index)));
            }
            MediaFormat format = extractor.getTrackFormat(index);
            if (isVideoFormat(format)) {
                // A frame size that is already known is kept. Only an unset (non-positive) value
                // is taken from the track.
                if (frameWidth <= 0 && format.containsKey("width")) {
                    frameWidth = format.getInteger("width");
                }
                if (frameHeight <= 0 && format.containsKey("height")) {
                    frameHeight = format.getInteger("height");
                }

                if (format.containsKey("slice-height")) {
                    slice_height = format.getInteger("slice-height");
                }

                if (format.containsKey("stride")) {
                    stride = format.getInteger("stride");
                }
                if (format.containsKey("color-format")) {
                    colorFormat = format.getInteger("color-format");
                }

                videoDuration = format.getLong("durationUs");
                // Example: a duration of 10,000,000 us with endTime -1 yields endTime 9,999,999,
                // so the whole track is kept.
                if (startTime == -1) {
                    startTime = 0;
                }
                if (endTime == -1) {
                    endTime = videoDuration - 1;
                }

                try {
                    // The parsed rotation is needed both for the renderer rotation and for the
                    // subtitle bitmap orientation.
                    videoRotation = Integer.parseInt(VideoDecoder.parseRotation(srcFilePath));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //自定义码率
                if (videoEditParameter.bitRate > 0) {

                    videoBitrate = videoEditParameter.bitRate;
                    if (videoBitrate < 0) {
                        videoBitrate = DEFAULT_OUTPUT_VIDEO_BIT_RATE;//默认按照2M 码率编码
                    }
                } else {
                    try {
                        // The source bitrate is only adopted when it exceeds the 2,097,152
                        // default. For example, a 4,000,000 source keeps 4,000,000, while a
                        // 1,500,000 source is encoded at the default.
                        int videoDataRate = Integer.parseInt(VideoDecoder.parseBitrate(srcFilePath));
                        if (videoDataRate > DEFAULT_OUTPUT_VIDEO_BIT_RATE) {
                            videoBitrate = videoDataRate;
                            Log.i(TAG, "videoBitrate " + videoBitrate);
                            if (fileLog != null) {
                                fileLog.writeLog("videoBitrate " + videoBitrate);
                            }
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (videoBitrate < 0) {
                        videoBitrate = DEFAULT_OUTPUT_VIDEO_BIT_RATE;//默认按照2M 码率编码
                    }
                }


                // Only this track is read from the extractor, so the loops below see video samples
                // only.
                extractor.selectTrack(index);

                if (fileLog != null) {
                    fileLog.writeLog("videoFormat is " + format.toString());
                    fileLog.writeLog("videoRotation is " + videoRotation);
                    if (colorFormat > 0) {
                        boolean semiPlanarYUV = YuvUtils.isSemiPlanarYUV(colorFormat);
                        fileLog.writeLog("isSemiPlanar " + semiPlanarYUV);
                    }
                }
                String videoByIngo = String.format("MediaExtractor\u3000frameWidth :%d, frameHeight :%d, stride: %d, sliceheight :%d",
                        frameWidth, frameHeight, stride, slice_height);
                if (fileLog != null) {
                    Log.i(TAG, videoByIngo);

                    fileLog.writeLog(videoByIngo);
                }

                return index;
            }
        }
        return -1;
    }


    /**
     * Copies compressed video samples straight from the extractor to the muxer between startTime
     * and endTime. Timestamps are shifted to start at zero, and key frame flags are kept.
     */
    private void doExtractMux(MediaExtractor videoExtractor, MediaFormat inputVideoFormat,
                              MediaMuxer muxer, MuxerState muxerState) {
        // A single reusable 4 MiB buffer holds one compressed sample at a time.
        ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024 * 4);
        boolean isEncodeDone = false;
        boolean isSeek = false;
        int videoAddTrackIndex = -1;
        long videoLastPresentationTime = -1;
        MediaCodec.BufferInfo outputBufferInfo = new MediaCodec.BufferInfo();
        long presentationTimeOffSet = -1;
        while (!isEncodeDone) {
            if (!isSeek) {
                // The seek happens once, on the first pass, to the sync sample nearest startTime,
                // so the copy starts on a decodable frame.
                videoExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                isSeek = true;
            }
            inputBuffer.clear();
            // Read the next video sample from the file.
            int bufferSize = videoExtractor.readSampleData(inputBuffer, 0);
            long presentationTimeUs = videoExtractor.getSampleTime();

            if (bufferSize > 0) {
                // The offset is taken from the first sample actually read. Example: samples at
                // 3,000,000 and 3,033,333 us are written at 0 and 33,333.
                if (presentationTimeOffSet < 0) {
                    presentationTimeOffSet = presentationTimeUs;
                }
            }
            long writePresentationTimeUs = presentationTimeUs - presentationTimeOffSet;

            outputBufferInfo.presentationTimeUs = writePresentationTimeUs;
            outputBufferInfo.size = bufferSize;
            outputBufferInfo.offset = 0;
            //是否关键帧
            if ((videoExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                outputBufferInfo.set(0, outputBufferInfo.size, outputBufferInfo.presentationTimeUs,
                        MediaCodec.BUFFER_FLAG_KEY_FRAME);

            } else {
                outputBufferInfo.set(0, outputBufferInfo.size, outputBufferInfo.presentationTimeUs,
                        0);
            }
            // Add the video track and start the muxer once the audio track is ready
            if (videoAddTrackIndex < 0) {

                if (muxerState != null) {
                    synchronized (muxerState) {
                        videoAddTrackIndex = muxer.addTrack(inputVideoFormat);
                        muxerState.setVideoAdded();
                        if (muxerState.isAudioAdded()) {
                            muxer.start();
                            muxerState.setStarted();
                            muxerState.notifyAll();
                        } else {
                            try {
                                muxerState.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (!muxerState.isStarted()) {
                                muxer.start();
                                muxerState.setStarted();
                            }
                        }

                    }
                } else {
                    // Without shared state nothing else adds tracks, so the muxer starts right
                    // away.
                    videoAddTrackIndex = muxer.addTrack(inputVideoFormat);
                    muxer.start();
                }
            }

            // Write video sample to muxer
            if (videoAddTrackIndex >= 0 && bufferSize >= 0 && presentationTimeUs <= endTime) {

                // Timestamps are forced to be non-decreasing. Example: a sample at 100,000 us
                // after one written at 133,333 us is written at 133,333.
                if (videoLastPresentationTime < 0) {
                    videoLastPresentationTime = outputBufferInfo.presentationTimeUs;
                }

                //保证时间戳单调递增
                if (videoLastPresentationTime > outputBufferInfo.presentationTimeUs) {
                    outputBufferInfo.presentationTimeUs = videoLastPresentationTime;
                } else {
                    videoLastPresentationTime = outputBufferInfo.presentationTimeUs;
                }
                if (listenerWeakReference.get() != null) {
                    listenerWeakReference.get().onProgressUpdate(desFilePath, outputBufferInfo.presentationTimeUs,
                            videoDuration);
                }
                muxer.writeSampleData(videoAddTrackIndex, inputBuffer, outputBufferInfo);
            }
            // The copy ends when the extractor runs out or the last handled sample reached
            // endTime.
            isEncodeDone = !videoExtractor.advance() || presentationTimeUs >= endTime;
        }
    }


    /**
     * Feeds extracted video samples to the decoder, renders the decoded frames through the GPU
     * filters onto the encoder's input surface, and writes the encoded output to the muxer.
     */
    private void doEditEncodeMux(MediaExtractor videoExtractor, MediaCodec videoDecoder,
                                 MediaCodec videoEncoder, MediaMuxer muxer, InputSurface inputSurface,
                                 CGPUImageRendererV3 imageRenderer, MuxerState muxerState) {
        // Legacy buffer arrays are indexed by the values the dequeue calls return. The output
        // arrays are fetched again on INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] videoDecoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();

        ByteBuffer[] videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
        MediaCodec.BufferInfo decoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderOutputBufferInfo = new MediaCodec.BufferInfo();

        // Null until the encoder reports its output format. Together with videoAddTrackIndex it
        // gates every stage of the loop.
        MediaFormat encoderOutputVideoFormat = null;

        // Loop iterations to wait for the encoder once the decoder is done
        int videoInputBufferEndAttemptCount = 10;
        // Time of the first extracted sample, subtracted from every queued sample so decoder,
        // encoder and muxer timestamps start near zero.
        long presentationTimeOffSet = -1;
        boolean isEncodeDone = false;
        boolean isExtractorEOS = false;
        int inputBufferEndCount = 0;
        boolean isSeek = false;
        boolean isDecoderDone = false;
        int allFrameCount = 0;
        int editedDecodeFrameCount = 0;
        int editedEncodeFrameCount = 0;


        int videoAddTrackIndex = -1;

        // Each iteration feeds the decoder, drains one decoder output into the renderer, drains
        // one encoder output into the muxer, and finally adds the video track once the encoder
        // format is known.
        while (!isEncodeDone) {
            String loopStr = String.format("loop: {extracted:%d(done:%b) decoded:%d(done:%b) encoded:%d(done:%b) " +
                            "mTargetWidth:%d mTargetHeight:%d frameWidth:%d frameHeight:%d} ", allFrameCount, isExtractorEOS,
                    editedDecodeFrameCount, isDecoderDone, editedEncodeFrameCount, isEncodeDone, mTargetWidth, mTargetHeight, frameWidth, frameHeight);

            Log.i(TAG, loopStr);
            if (fileLog != null) {
                fileLog.writeLog(loopStr);
            }
            // Upstream side
            if (isDecoderDone && ((editedDecodeFrameCount - editedEncodeFrameCount) <= 2)) {

                // Stop after waiting a limited number of iterations for the remaining frames
                inputBufferEndCount++;
                if (inputBufferEndCount > videoInputBufferEndAttemptCount) {
                    isEncodeDone = true;
                }
            }
            // Feeding stops in only one state: the encoder format is known but the track is not
            // added yet. This keeps anything from being written with track index -1. The loop also
            // runs until the decoder's end-of-stream has been queued.
            while ((!isExtractorEOS || !hasSignalEnd) && (encoderOutputVideoFormat == null || videoAddTrackIndex != -1)) {
                int inputBufferIndex = videoDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                // The decoder has no free input buffer, so control moves on to drain the outputs.
                if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // Decoder is full,let the downstream handles data first
                    break;
                }

                ByteBuffer inputBuffer = videoDecoderInputBuffers[inputBufferIndex];

                if (!isExtractorEOS) {

                    int bufferSize;

                    // The seek is done once, before the first read, to the sync sample nearest
                    // startTime.
                    if (!isSeek) {
                        videoExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        isSeek = true;
                    }
                    bufferSize = videoExtractor.readSampleData(inputBuffer, 0);

                    long presentationTimeUs = videoExtractor.getSampleTime();
                    int flags = videoExtractor.getSampleFlags();
                    Log.i(TAG, "video extractor: returned buffer of size " + bufferSize);

                    String videoExtractorInfo = "video extractor: returned buffer for time " + presentationTimeUs + " size " + bufferSize + "  flag " + flags;
                    Log.i(TAG, videoExtractorInfo);

                    if (fileLog != null) {
                        fileLog.writeLog(videoExtractorInfo);
                    }
                    // The offset is fixed from the first sample read.
                    if (presentationTimeOffSet < 0) {
                        presentationTimeOffSet = presentationTimeUs;
                    }


                    if (bufferSize >= 0) {
                        // The extractor's sample flags are passed through as codec flags. The
                        // timestamp is relative, for example 3,033,333 - 3,000,000 = 33,333 us.
                        videoDecoder.queueInputBuffer(inputBufferIndex, 0, bufferSize, presentationTimeUs - presentationTimeOffSet, flags);

                    }


                    // Extraction counts as finished at the end of the file or at the first sample
                    // at or past endTime. That sample itself is still queued.
                    isExtractorEOS = !videoExtractor.advance() || presentationTimeUs >= endTime;
                    ++allFrameCount;
                } else if (!hasSignalEnd) {
                    //告诉decoder EOS
                    Log.i(TAG, "video extractor: EOS");
                    if (fileLog != null) {
                        fileLog.writeLog("video extractor: EOS");
                    }

                    // An empty buffer with BUFFER_FLAG_END_OF_STREAM is queued exactly once.
                    // Setting hasSignalEnd then ends the feeding loop.
                    videoDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    hasSignalEnd = true;

                }
            }


            // Drain decoder output and render it to the encoder surface
            if (!isDecoderDone && (encoderOutputVideoFormat == null || videoAddTrackIndex != -1)) {
                // One decoder output per iteration, waiting at most TIMEOUT_USEC microseconds.
                int decoderOutputBufferIndex =
                        videoDecoder.dequeueOutputBuffer(decoderOutputBufferInfo, TIMEOUT_USEC);

                if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();
                } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // The decoder's own format describes the real buffer layout, so the frame
                    // size, stride, slice height and color format from the track are replaced
                    // here.
                    MediaFormat newFormat = videoDecoder.getOutputFormat();
                    Log.i(TAG, "video decoder: output format changed: " + newFormat);

                    if (fileLog != null) {
                        fileLog.writeLog("video decoder: output format " + newFormat);
                    }
                    frameWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                        cropLeft = newFormat.getInteger("crop-left");
                        cropRight = newFormat.getInteger("crop-right");
                        // Example: crop-left 0 and crop-right 1919 give a frameWidth of 1920, even
                        // if KEY_WIDTH reports a padded width.
                        frameWidth = cropRight + 1 - cropLeft;

                    }
                    // Height is taken from KEY_HEIGHT only. The crop-top and crop-bottom keys are
                    // not read.
                    frameHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    if (newFormat.containsKey("slice-height")) {
                        slice_height = newFormat.getInteger("slice-height");
                    }

                    if (newFormat.containsKey("stride")) {
                        stride = newFormat.getInteger("stride");
                    }
                    if (newFormat.containsKey("color-format")) {
                        colorFormat = newFormat.getInteger("color-format");

                    }
                    if (colorFormat >= 0) {
                        isSemiPlanar = YuvUtils.isSemiPlanarYUV(colorFormat);
                        Log.i(TAG, "isSemiPlanar " + isSemiPlanar + " colorformat " + colorFormat);
                        if (fileLog != null) {
                            fileLog.writeLog("colorFormat " + colorFormat);
                            fileLog.writeLog("isSemiPlaner " + isSemiPlanar);
                        }
                    }

                    // Pick the default filter for the decoder's yuv format
                    updateDefaultFilter();
                    imageRenderer.setFilter(defaultImageFilter);

                    String videoExInfo = String.format("frameWidth :%d, frameHeight :%d, stride: %d, sliceheight :%d",
                            frameWidth, frameHeight, stride, slice_height);

                    Log.i(TAG, videoExInfo);

                    if (fileLog != null) {
                        fileLog.writeLog(videoExInfo);

                    }

                    // Render to the encode size
                    imageRenderer.onSurfaceChanged(mEncodeWidth, mEncodeHeight);
                } else {
                    Log.i(TAG, "video decoder: returned output buffer: " + decoderOutputBufferIndex);
                    Log.i(TAG, "video decoder: returned buffer of size " + decoderOutputBufferInfo.size);

                    // Codec config buffers carry no picture and are released without drawing.
                    if ((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.i(TAG, "video decoder: codec config buffer");
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {

                        String decoderMsg = "video decoder: returned buffer for time " + decoderOutputBufferInfo.presentationTimeUs;
                        Log.i(TAG, decoderMsg);
                        if (fileLog != null) {
                            fileLog.writeLog(decoderMsg);
                        }

                        // Empty buffers, such as an end-of-stream-only buffer, are not drawn but
                        // are still released below.
                        boolean doRender = (decoderOutputBufferInfo.size > 0);
                        if (doRender) {
                            String renderMsg = "render for time " + decoderOutputBufferInfo.presentationTimeUs + " flag " + decoderOutputBufferInfo.flags;
                            Log.i(TAG, renderMsg);
                            if (fileLog != null) {
                                fileLog.writeLog(renderMsg);
                            }

                            ByteBuffer byteBuffer = videoDecoderOutputBuffers[decoderOutputBufferIndex];
                            Log.i(TAG, "doEditEncodeMux: frameSize " + decoderOutputBufferInfo.size
                                    + " stride " + stride + " slice_height " + slice_height
                                    + " frameWidth " + frameWidth + " frameHeight " + frameHeight);
                            //if not set position zero may cause the gpu filter get error data
                            byteBuffer.position(0);
                            // The raw YUV bytes are uploaded together with their layout, so the
                            // renderer can skip stride padding and pick the plane arrangement.
                            imageRenderer.onByteAvailable(byteBuffer, stride, slice_height, frameWidth, frameHeight, colorFormat);

                            if (hasSubTitle) {
                                // Case one: a new non-null subtitle set that differs from the
                                // current one gets a rebuilt filter group. Case two: subtitles
                                // that have just ended switch back to the default filter. Case
                                // three: no subtitles yet and no default filter yet creates the
                                // default.
                                List<SubTitleEntity> presentationTimeChanged = subTitleInfo.getMarkerByTime(decoderOutputBufferInfo.presentationTimeUs);
                                if (presentationTimeChanged != null && !presentationTimeChanged.equals(subTitleEntities)) {
                                    subTitleEntities = presentationTimeChanged;
                                    imageRenderer.setFilter(createGpuImageFilter(subTitleEntities));
                                } else if (presentationTimeChanged == null && subTitleEntities != null) {
                                    subTitleEntities = presentationTimeChanged;
                                    if (!isSemiPlanar && !(defaultImageFilter instanceof CGPUImageUVFilter)) {
                                        defaultImageFilter = new CGPUImageRGBUVFilter(0.96f, 0.95f, 0.98f);
                                    }
                                    imageRenderer.setFilter(defaultImageFilter);
                                } else if (presentationTimeChanged == null && subTitleEntities == null && defaultImageFilter == null) {
                                    if (!isSemiPlanar) {
                                        defaultImageFilter = new CGPUImageRGBUVFilter(0.96f, 0.95f, 0.98f);
                                    } else {
                                        defaultImageFilter = new CGPUImageRGBFilter(0.96f, 0.95f, 0.98f);
                                    }
                                    imageRenderer.setFilter(defaultImageFilter);
                                }
                            }
                            // The frame is drawn into the current EGL surface, which is the
                            // encoder input. setPresentationTime takes nanoseconds, for example
                            // 33,333 us becomes 33,333,000 ns. swapBuffers then submits the frame
                            // to the encoder.
                            imageRenderer.drawFrame();
                            inputSurface.setPresentationTime(decoderOutputBufferInfo.presentationTimeUs * 1000);
                            inputSurface.swapBuffers();
                            if (listenerWeakReference.get() != null) {
                                listenerWeakReference.get().onProgressUpdate(desFilePath, decoderOutputBufferInfo.presentationTimeUs,
                                        videoDuration);
                            }
                        }

                        // Release decoder
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);

                        // The decoder's end-of-stream is passed on to the surface-fed encoder with
                        // signalEndOfInputStream, since no input buffers are queued to it.
                        if ((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i(TAG, "video decoder: EOS");

                            videoEncoder.signalEndOfInputStream();
                            isDecoderDone = true;
                        }
                        // Counts every non-config decoder output, including empty ones, for the
                        // end-wait check above.
                        editedDecodeFrameCount++;
                    }
                }
            }

            // Drain encoder output and write it to the muxer
            if (!isEncodeDone && (encoderOutputVideoFormat == null || videoAddTrackIndex != -1)) {
                int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(
                        encoderOutputBufferInfo, TIMEOUT_USEC);
                if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // Only recorded here. The track is added at the end of this iteration, and
                    // until then the gate stops further feeding and draining.
                    encoderOutputVideoFormat = videoEncoder.getOutputFormat();
                } else {
                    ByteBuffer encodeOutputBuffer = videoEncoderOutputBuffers[encoderOutputBufferIndex];


                    // Config data reaches the muxer through encoderOutputVideoFormat, so the
                    // config buffer itself is released unwritten.
                    if ((encoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                        videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                    } else {
                        //write video stream to muxer
                        String encoderOuterMsg = "video encoder: returned buffer for time " + encoderOutputBufferInfo.presentationTimeUs + " flag " + encoderOutputBufferInfo.flags;
                        Log.i(TAG, encoderOuterMsg);

                        if (fileLog != null) {
                            fileLog.writeLog(encoderOuterMsg);
                        }
                        // Zero-size buffers, such as a bare end-of-stream buffer, are not written
                        // to the muxer.
                        if (encoderOutputBufferInfo.size != 0) {
                            String msgMSkWriteSample = "Muxer writeSample flag " + encoderOutputBufferInfo.flags + " time" + encoderOutputBufferInfo.presentationTimeUs;
                            Log.i(TAG, msgMSkWriteSample);
                            if (fileLog != null) {
                                fileLog.writeLog(msgMSkWriteSample);
                            }
                            muxer.writeSampleData(videoAddTrackIndex, encodeOutputBuffer,
                                    encoderOutputBufferInfo);
                        }


                        // Encoder end-of-stream ends the outer loop after this iteration.
                        if ((encoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i(TAG, "video encoder: EOS");

                            isEncodeDone = true;
                        }

                        videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        // Compared with editedDecodeFrameCount to decide when the encoder has
                        // caught up.
                        editedEncodeFrameCount++;
                    }
                }
            }

            // Runs once, when the encoder format has arrived and no track has been added yet.
            final boolean muxerNotConfigured = (videoAddTrackIndex == -1);
            if (muxerNotConfigured && encoderOutputVideoFormat != null) {
                if (muxerState != null) {
                    Log.i(TAG, "doEditEncodeMux: muxerState try to lock" );
                    synchronized (muxerState) {
                        Log.i(TAG, "doEditEncodeMux: muxerState locked" );
                        // Audio is already added, so this side adds the video track, starts the
                        // muxer and wakes the audio thread waiting on muxerState.
                        if (muxerState.isAudioAdded()) {
                            Log.i(TAG, "doEditEncodeMux: muxerState addTrack " );
                            videoAddTrackIndex = muxer.addTrack(encoderOutputVideoFormat);
                            muxerState.setVideoAdded();
                            muxer.start();
                            muxerState.setStarted();
                            Log.i(TAG, "doEditEncodeMux: muxerState setStarted " );
                            muxerState.notifyAll();
                        } else {
                            // Audio is not ready, so the video track is added first and this
                            // thread waits for the audio side's notify. The muxer is started here
                            // only if the audio side has not started it.
                            videoAddTrackIndex = muxer.addTrack(encoderOutputVideoFormat);
                            muxerState.setVideoAdded();
                            try {
                                Log.i(TAG, "doEditEncodeMux: muxerState waitting " );
                                muxerState.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (!muxerState.isStarted()) {
                                muxer.start();
                                muxerState.setStarted();
                                Log.i(TAG, "doEditEncodeMux: muxerState setStarted " );
                            }
                        }
                    }
                } else {
                    // Without shared state, the video track is the only one, so the muxer starts
                    // right away.
                    videoAddTrackIndex = muxer.addTrack(encoderOutputVideoFormat);
                    muxer.start();
                }
            }
        }
    }


    /**
     * True for any MIME type that starts with "video/".
     */
    private static boolean isVideoFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("video/");
    }

    /**
     * True for any MIME type that starts with "audio/".
     */
    private static boolean isAudioFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("audio/");
    }

    /**
     * Reads the KEY_MIME string of the format.
     */
    private static String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    // Rounds v down to a multiple of align when v is larger than align
    private int align(int v, int align) {
        // Example: align(1080, 16) returns 67 * 16 = 1072. Values not larger than align come back
        // as they are, so align(8, 16) returns 8.
        if (align > 1 && v > align) {
            return v / align * align;
        }
        return v;
    }

    /**
     * Returns true, which always selects the full decode, filter and re-encode path.
     */
    private boolean needVideoReEncode() {
        return true;
    }


    /**
     * 更新默认filter，根据视频颜色格式选择滤镜
     */

    private void updateDefaultFilter() {
        // Creates the filter on first use: the UV variant for planar output, the plain variant for
        // semi-planar. An existing filter is replaced only when its class does not match the
        // current layout, so the same instance is kept otherwise.
        if (defaultImageFilter == null) {
            if (!isSemiPlanar) {
                defaultImageFilter = new CGPUImageRGBUVFilter(0.96f, 0.95f, 0.98f);
            } else {
                defaultImageFilter = new CGPUImageRGBFilter(0.96f, 0.95f, 0.98f);
            }
        } else {
            if (!isSemiPlanar && !(defaultImageFilter instanceof CGPUImageUVFilter)) {
                defaultImageFilter = new CGPUImageRGBUVFilter(0.96f, 0.95f, 0.98f);
            }
            if (isSemiPlanar && defaultImageFilter instanceof CGPUImageUVFilter) {
                defaultImageFilter = new CGPUImageRGBFilter(0.96f, 0.95f, 0.98f);
            }
        }
    }


    /**
     * 创建GPUFilter
     *
     * @param subTitleEntities subtitles to draw over the frame, or null for the default filter only
     * @return the filter group, or null if creating the subtitle filter failed
     */
    public CGPUImageFilter createGpuImageFilter(List<SubTitleEntity> subTitleEntities) {
        // The group always starts with the default filter. A null subtitle list returns a group
        // with only that filter. Otherwise a source-over blend filter carrying the rendered
        // subtitle bitmap is appended, with the UV blend class chosen for planar output.
        List<CGPUImageFilter> filters = new LinkedList<>();
        updateDefaultFilter();
        filters.add(defaultImageFilter);
        if (subTitleEntities == null) {
            return new CGPUImageFilterGroup(filters);
        }
        Bitmap bitmap = null;
        try {
            if (isSemiPlanar) {
                CGPUImageTwoInputFilter bitmapWatermarkFilter = new CGPUImageSourceOverBlendFilter();
                // A source rotated by 90 or 270 has its picture axes swapped, so the overlay uses
                // a swapped size. Example: a 1920x1080 frame with rotation 90 gets a 1080x1920
                // bitmap.
                if (videoRotation == 90 || videoRotation == 270) {
                    bitmap = createBitmap(subTitleEntities, frameHeight, frameWidth);
                } else {
                    bitmap = createBitmap(subTitleEntities, frameWidth, frameHeight);
                }


                // The overlay is turned by the negative target rotation, so it lines up with the
                // frame after the renderer's rotation and the file's orientation hint.
                if (mTargetRotation == 90 || mTargetRotation == 270) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, -mTargetRotation);
                }
                bitmapWatermarkFilter.setBitmap(bitmap);
                filters.add(bitmapWatermarkFilter);
            } else {

                // Planar decoder output needs the UV blend filter class, matching the UV default
                // filter added first.
                CGPUImageTwoInputUVFilter BitmapUVWatermarkFilter = new CGPUImageSourceOverBlendUVFilter();
                if (videoRotation == 90 || videoRotation == 270) {
                    bitmap = createBitmap(subTitleEntities, frameHeight, frameWidth);
                } else {
                    bitmap = createBitmap(subTitleEntities, frameWidth, frameHeight);
                }

                if (mTargetRotation == 90 || mTargetRotation == 270) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, -mTargetRotation);
                }
                BitmapUVWatermarkFilter.setBitmap(bitmap);

                filters.add(BitmapUVWatermarkFilter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the overlay returns null, not a partial group.
            return null;
        }


        return new CGPUImageFilterGroup(filters);
    }

    /**
     * Returns null for a null or empty list. Otherwise each non-recycled marker bitmap is drawn
     * onto a transparent w by h ARGB canvas. Its normalized location is scaled to pixels, for
     * example left 0.1, top 0.8, width 0.5 and height 0.1 on 1280x720 gives the rectangle 128,
     * 576, 768, 648.
     */
    private Bitmap createBitmap(List<SubTitleEntity> subTitleEntities, int w, int h) {
        if (subTitleEntities == null || subTitleEntities.size() == 0) {
            return null;
        }

        Bitmap tmpBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        RectF dstRectF = new RectF();
        for (int i = 0, pos = subTitleEntities.size(); i < pos; i++) {
            final SubTitleEntity subTitleEntity = subTitleEntities.get(i);
            Bitmap bitmap = subTitleEntity.getMarker();
            // Recycled markers can no longer be drawn, so they are skipped rather than failing the
            // whole overlay.
            if (bitmap.isRecycled()) {
                continue;
            }
            RectF location = subTitleEntity.getLocation();
            dstRectF.left = location.left * w;
            dstRectF.top = location.top * h;
            dstRectF.right = dstRectF.left + location.width() * w;
            dstRectF.bottom = dstRectF.top + location.height() * h;
            canvas.drawBitmap(bitmap, null, dstRectF, paint);
        }
        return tmpBitmap;
    }

}
