/*
 * Records camera frames plus either live microphone audio or a music file into one video file
 * through SohuMediaMuxer, at a chosen speed. startRecord picks the path: with a valid music file
 * the muxer starts at once, otherwise AudioEncoder2 is started and the muxer starts later in
 * onAudioRecordStart. While encoderStarted is true, drainYUV and onPcmData forward frames, and
 * drainYUV drops or repeats frames to keep pace with the time since startTime. stopRecord stops
 * the muxer, onMuxCallback turns the output into a VideoSegment, and every result reaches the
 * EncoderListener through EncoderHandler on the main looper. Expected order: setListener,
 * startRecord, frames, stopRecord, then release.
 */
package com.sohu.qianliyanlib.encoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.transcoder.SohuMediaMuxer;
import com.sohu.transcoder.SohuMediaMuxerListener;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.videoedit.utils.FileLog;
import com.sohu.videoedit.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 该类用于视频的变速录制, 处理流程 1 通过{@link #startRecord(RecordParams
 * )}传送参数给{@link SohuMediaMuxer#startMux} 2
 * 停止录制时，调用{@link #stopRecord()}停止编码,等待混流器编码结束的返回，
 * 混流器编码结束调{@link #onMuxCallback(boolean, int)}返回 3. 通过{@link
 * EncoderListener#onComplete}获取{@link VideoSegment}
 */
public class SohuEncoder implements AudioEncoder2.AudioEncoderListener,
        SohuMediaMuxerListener {
    public static final String TAG = "SohuEncoder";
    /**
     * Assigned only when the encoder is supported, and read later by onAudioRecordStart, drainYUV,
     * onMuxCallback and onMuxError.
     */
    private RecordParams params;
    private SohuMediaMuxer muxer;
    /**
     * 标识是否开启编码器
     */
    private volatile boolean encoderStarted = false;
    /**
     * Created only on the path without music; stays null when a music file is mixed.
     */
    private AudioEncoder2 frameEncoder;
    /**
     * 已送入混流器的帧数
     */
    private long frameIndex = 0;
    /**
     * Seconds of output per captured frame, scaled by speed. It only feeds the pts value logged in
     * getRecordedDuration.
     */
    private float frameTimeInterval = 0;
    /**
     * A SoftReference, so the caller must keep its own strong reference or callbacks may stop
     * arriving under memory pressure.
     */
    private SoftReference<EncoderListener> listenerRef;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread the
     * muxer or audio encoder reports from.
     */
    private EncoderHandler handler;
    /**
     * Multiplier derived from params.speed: 3, 2, 1, 0.5 or 0.33.
     */
    private float speed = 1;
    private FileLog logFile;
    /**
     * 格式化日期
     */
    private SimpleDateFormat dateFormat;
    /**
     * Wall-clock time in ms when the muxer was started; -1 until then. drainYUV and
     * getRecordedDuration measure from it.
     */
    private long startTime = -1;
    /**
     * Set in stopRecord and used by onMuxCallback for the elapse and timeLag values.
     */
    private long stopTime = -1;
    private long muxEndTime = -1;

    public SohuEncoder() {
        frameIndex = 0;
        frameTimeInterval = 0;
        encoderStarted = false;
        handler = new EncoderHandler(Looper.getMainLooper());
        handler.setEncoder(this);
    }

    /**
     * These constants are passed to startMux unchanged; the multiplier in the speed field is
     * derived from them in startRecord.
     */
    public static final int SPEED_3X = 0;
    public static final int SPEED_2X = 1;
    public static final int SPEED_NORMAL = 2;
    public static final int SPEED_HALF = 3;
    public static final int SPEED_THIRD = 4;

    /**
     * Kept only in source and lists no allowed values itself; it marks int parameters that take
     * the SPEED_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Speed {

    }

    /**
     * 获取视频参数
     */
    public static class RecordParams {

        public final int width;
        public final int height;
        public final int frameRate;
        /**
         * 码率
         */
        public final int bitRate;
        /**
         * Output file; onMuxCallback and onMuxError delete it when the result fails or is too
         * short.
         */
        public final String savePath;
        /**
         * 背景音乐地址
         */
        public final String musicPath;
        @Speed
        public final int speed;

        public final boolean mirror;

        /**
         * Trim start of the music; the muxer receives musicDuration minus this value as the trim
         * length, e.g. start 2 and duration 17 give 15.
         */
        public final float musicStartTime;

        /**
         * Passed to startMux unchanged on the music path; the live-audio path passes 0.
         */
        public final float musicResumeTime;

        public final float musicDuration;

        /**
         * Private constructor. Call
         * {@link RecordParamsBuilder}
         * to construct an instance of this class.
         *
         * @param width           在采集视频时需要指定帧宽
         * @param height          在采集视频时需要指定帧高
         * @param cameraFps       视频编码帧率
         * @param bitRate         视频编码码率
         * @param muxPath         保存的路径
         * @param musicPath       混入的音乐地址
         * @param musicStartTime  音乐裁剪起始点
         * @param musicDuration   音乐结束点
         */
        private RecordParams(int width, int height, int cameraFps,
                             int bitRate, String muxPath, String musicPath, float musicStartTime,
                             float musicResumeTime, float musicDuration, @Speed int speed,
                             boolean mirror) {
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = cameraFps;
            this.savePath = muxPath;
            this.musicPath = musicPath;

            this.musicStartTime = musicStartTime;
            this.musicResumeTime = musicResumeTime;
            this.musicDuration = musicDuration;

            this.speed = speed;
            this.mirror = mirror;
        }


        @Override
        public String toString() {
            // Used for the startRecord log lines.
            return " width  " + width + " height  " + height
                    + " cameraFPS  " + frameRate + " bitRate  " + bitRate
                    + " savePath  " + savePath + " musicPath  " + musicPath
                    + " musicStartTime  " + musicStartTime
                    + " musicResumeTime  " + musicResumeTime
                    + " musicDuration  " + musicDuration
                    + " speed  " + speed
                    + " mirror  " + mirror;
        }

        /**
         * Builder of {@link RecordParams}
         */
        public static class RecordParamsBuilder {
            private int width;
            private int height;
            private int frameRate;
            private int bitRate;
            private String savePath;
            private String musicPath;
            private float musicStartTime;
            private float musicResumeTime;
            /**
             * Not assigned in the constructor, so it stays 0 unless setMusicDuration is called.
             */
            public float musicDuration;
            private int speed;
            private boolean mirror;

            /**
             * Defaults: no music, SPEED_NORMAL, zero music times and no mirroring.
             */
            public RecordParamsBuilder(int width, int height, int frameRate,
                                       int bitRate, String savePath) {
                this.width = width;
                this.height = height;
                this.frameRate = frameRate;
                this.bitRate = bitRate;
                this.savePath = savePath;

                this.musicPath = null;
                this.speed = SPEED_NORMAL;
                this.musicStartTime = 0;
                this.musicResumeTime = 0;
                this.mirror = false;
            }

            /**
             * 设置拍慢拍快
             *
             * @param speed SPEED_3X or SPEED_2X, SPEED_NORMAL,
             *              SPEED_HALF SPEED_THIRD
             */
            public RecordParamsBuilder setSpeed(@Speed int speed) {
                this.speed = speed;
                return this;
            }

            /**
             * 设置混音
             */
            public RecordParamsBuilder setMusicPath(String musicPath) {
                this.musicPath = musicPath;
                return this;
            }

            /**
             * 设置音频开始时间
             */
            public RecordParamsBuilder setMusicStartTime(float musicStart) {
                this.musicStartTime = musicStart;
                return this;
            }

            public RecordParamsBuilder setMusicResumeTime(float musicResumeTime) {
                this.musicResumeTime = musicResumeTime;
                return this;
            }

            /**
             * 设置音频结束点，混流时减去开始时间作为裁剪长度
             */
            public RecordParamsBuilder setMusicDuration(float musicDuration) {
                this.musicDuration = musicDuration;
                return this;
            }


            /**
             * 设置镜像
             */
            public RecordParamsBuilder setMirror(boolean mirror) {
                this.mirror = mirror;
                return this;
            }

            /**
             * Copies the current values, so later setter calls on the builder do not change an
             * instance already built.
             */
            public RecordParams build() {
                return new RecordParams(width, height, frameRate, bitRate,
                        savePath, musicPath, musicStartTime, musicResumeTime,
                        musicDuration, speed, mirror);
            }

        }

    }

    /**
     * 开始录制，调用{@link SohuMediaMuxer#startMux}
     */
    public void startRecord(RecordParams params) {
        // Runs before the null check, so even a null params closes the previous log and opens a
        // new one.
        createLogFile();
        if (params == null) {
            return;
        }
        Log.i(TAG, "startRecord: " + params.toString());
        writeLog("startRecord: " + params.toString());
        // When unsupported, params and speed keep their previous values and only MSG_UNSUPPORTED
        // is posted.
        boolean supported = AppEnvironment.isEncoderSupported();
        if (supported) {
            this.params = params;
            // For example 30 fps gives 1/30 ≈ 0.0333 s; SPEED_2X doubles it to about 0.0667 s.
            frameTimeInterval = 1f / (float) this.params.frameRate;
            // speed keeps its previous value for unknown constants, because only the listed
            // cases assign it.
            switch (params.speed) {
                case SPEED_NORMAL:
                    speed = 1;
                    break;

                case SPEED_3X:
                    frameTimeInterval = frameTimeInterval * 3;
                    speed = 3;
                    break;
                case SPEED_2X:
                    frameTimeInterval = frameTimeInterval * 2;
                    speed = 2;
                    break;
                case SPEED_HALF:
                    speed = 0.5f;
                    frameTimeInterval = frameTimeInterval / 2;
                    break;
                case SPEED_THIRD:
                    speed = 0.33f;
                    frameTimeInterval = frameTimeInterval * 0.33f;
                    break;
                default:
                    break;
            }
            // Per-recording counters are reset, so one instance can record again after stopRecord.
            frameIndex = 0;
            encoderStarted = false;
            muxer = SohuMediaMuxer.getInstance();
            // With music, the muxer starts at once and mixes the file instead of live audio.
            // Without music, AudioEncoder2 captures sound, and the muxer starts only in
            // onAudioRecordStart.
            if (!TextUtils.isEmpty(params.musicPath)) {
                // On an invalid music file the muxer is never started, so encoderStarted stays
                // false and drainYUV/onPcmData discard all data.
                if (!FileUtils.isValid(params.musicPath)) {
                    Log.i(TAG, "FileUtils.isValid(parameter.musicPath): "
                            + params.musicPath);
                    writeLog("FileUtils.isValid(parameter.musicPath): "
                            + params.musicPath);
                    // Reaches the listener as onInvalidMusic.
                    handler.obtainMessage(EncoderHandler.MSG_INVALID_MUSIC)
                            .sendToTarget();
                } else {
                    muxer.setmMuxListener(this);
                    muxer.setMuxMirror(this.params.mirror ? 1 : 0);
                    muxer.setMuxFrameRate(params.frameRate);
                    // Bit rate goes to the muxer divided by 1024 with integer division, e.g.
                    // 4000000 becomes 3906.
                    muxer.setMuxBitRate(this.params.bitRate / 1024);
                    // The SPEED_ constant, not the multiplier, is passed as the speed argument.
                    muxer.startMux(params.savePath, params.width, params.height,
                            params.musicPath, params.speed,
                            this.params.musicStartTime,
                            this.params.musicResumeTime,
                            (this.params.musicDuration - this.params.musicStartTime));
                    // startTime is taken after startMux returns, and drainYUV paces frames from
                    // this moment.
                    startTime = System.currentTimeMillis();
                    encoderStarted = true;
                    Log.i(TAG, "sohuMediaMuxer.startMux "
                            + params.musicPath + " start:"
                            + (int) this.params.musicStartTime);
                    writeLog("sohuMediaMuxer.startMux "
                            + params.musicPath + " start:"
                            + (int) this.params.musicStartTime);
                    handler.obtainMessage(EncoderHandler.MSG_START)
                            .sendToTarget();
                }
            } else {
                // This object receives onAudioRecordStart, onPcmData and the stop and error
                // callbacks from AudioEncoder2.
                frameEncoder = new AudioEncoder2();
                frameEncoder.setListener(this);
                frameEncoder.start();
            }
        } else {

            handler.obtainMessage(EncoderHandler.MSG_UNSUPPORTED)
                    .sendToTarget();
        }
    }

    public float getSpeed() {
        return this.speed;
    }

    /**
     * 停止录制，并停止{@link SohuMediaMuxer#stopMux()} 用于停止编码
     *
     */
    public void stopRecord() {
        Log.i(TAG, "stopRecord: mEncoderStarted " + encoderStarted);
        writeLog("stopRecord: mEncoderStarted " + encoderStarted);
        // Audio capture is stopped first, so no further PCM reaches the muxer after stopMux.
        if (null != frameEncoder) {
            frameEncoder.stop();
        }
        // onMuxCallback is awaited only when the muxer really started; otherwise MSG_NOT_STARTED
        // gives the listener an end signal at once.
        if (null != muxer && encoderStarted) {
            muxer.stopMux();
        } else {
            handler.sendEmptyMessage(EncoderHandler.MSG_NOT_STARTED);
        }
        stopTime = System.currentTimeMillis();
        long elapse = stopTime - startTime;
        Log.i(TAG, "stopRecord: elapse " + elapse + " frameIndex "
                + frameIndex + " " + getRecordedDuration());
        Log.i(TAG, "stopRecord: frameTimeInterval " + frameTimeInterval);
        writeLog("stopRecord: elapse " + elapse + " frameIndex "
                + frameIndex + " " + getRecordedDuration());
        writeLog("stopRecord: frameTimeInterval " + frameTimeInterval);
    }

    /**
     * 混流器通知停止编码{@link SohuMediaMuxer#stopMux()}，编码结束的回调
     *
     * @param success  编码结束 true 编码成功 失败情况
     * @param duration 编码真实的duration
     */
    @Override
    public void onMuxCallback(boolean success, int duration) {
        // elapse is the time from stopRecord to the end of muxing and reaches the listener as
        // usedMilSec.
        muxEndTime = System.currentTimeMillis();
        long elapse = muxEndTime - stopTime;
        Log.i(TAG, "onMuxCallback: success " + success);
        writeLog("onMuxCallback: success " + success);
        Log.i(TAG, "onMuxCallback: elapse " + elapse + "  real duration "
                + duration);
        writeLog("onMuxCallback: elapse " + elapse + "  real duration "
                + duration);
        if (success) {
            VideoSegment vs = getVideoSegment();
            // A missing segment or one whose getDuration is at most 1000000 counts as too short:
            // the file is deleted and onComplete gets null.
            if (null == vs || vs.getDuration() <= 1000000l) {
                if (!TextUtils.isEmpty(params.savePath)) {
                    File file = new File(params.savePath);
                    if (null != file && file.exists()) file.delete();
                }
                // Message.obtain leaves arg1 and arg2 at 0, so the listener sees onComplete(null,
                // 0, 0).
                handler.obtainMessage(EncoderHandler.MSG_COMPLETE, null)
                        .sendToTarget();
            } else {
                // Stores the inverse of the recording multiplier, e.g. SPEED_2X gives 0.5 and
                // SPEED_HALF gives 2.
                vs.setSpeed(1.0f / speed);
                VideoInfo info = vs.getVideoEntity().getVideoInfo();
                Log.i(TAG, " VideoSegment result video :" + info.getVideoDuration() + " audio: " + info.getAudioDuration());
                writeLog(" VideoSegment result video :" + info.getVideoDuration() + " audio: " + info.getAudioDuration());
                // Expected length is wall time times speed, minus the video duration divided by
                // 1000. Example: 10000 ms at speed 2 gives 20000; a duration of 19500000 gives
                // 19500, so diff is 500.
                int diff = (int) ((int) ((stopTime - startTime) * speed) - info.getVideoDuration() / 1000);
                handler.obtainMessage(EncoderHandler.MSG_COMPLETE, diff,
                        (int) elapse, vs).sendToTarget();
            }
        } else {
            // Failed muxing also ends in onComplete(null, 0, 0), after the partial file is
            // removed.
            if (FileUtils.isValid(params.savePath)) {
                File vf = new File(params.savePath);
                vf.delete();
            }
            handler.obtainMessage(EncoderHandler.MSG_COMPLETE, null)
                    .sendToTarget();
        }

    }

    /**
     * 混流器报错
     */
    @Override
    public void onMuxError(int error) {
        // Only deletes the output file; it posts no message, so the listener learns nothing from
        // this callback.
        Log.i(TAG, "onMuxError: " + error);
        if (FileUtils.isValid(params.savePath)) {
            File vf = new File(params.savePath);
            vf.delete();
        }
    }

    @Override
    public void onCutVideoCallback(boolean compelete) {

    }

    /**
     * 通过{@link VideoDecoder#createVideoSegment(String)}
     */
    private VideoSegment getVideoSegment() {
        // Reads the finished file at savePath, so it is only meaningful after muxing has ended.
        VideoSegment vs = VideoDecoder.createVideoSegment(params.savePath);
        return vs;
    }

    /**
     * 根据录制时间计算yuv帧是丢弃还是补帧
     *
     * @param angle         必须是摄像头旋转的角度
     */
    public boolean drainYUV(ByteBuffer yuvBuffer, int camera_width,
                            int camera_height, int angle) {
        // Returns true whenever the muxer has started, even when this frame is dropped; false
        // means the frame was ignored.
        boolean result = false;
        if (null != muxer && encoderStarted) {
            // The muxer gets the complement of the camera angle, e.g. 90 becomes 270 and 0 becomes
            // 360.
            int angleR = 360 - angle;
            long frameTrueIndex;
            long timeInterval = (System.currentTimeMillis() - startTime);
            // Frames that should exist by now, e.g. 1000 ms at 30 fps gives 30.
            frameTrueIndex = timeInterval * params.frameRate / 1000;
            // A positive length means the output is already ahead, so the frame is dropped.
            // frameIndex 30 with 30 expected gives 1 and drops; 29 with 30 expected gives 0 and
            // sends.
            int length = (int) (frameIndex + 1 - frameTrueIndex);
            if (length <= 0) {
                muxer.onYUVFrame(yuvBuffer, camera_width, camera_height, angleR);
                frameIndex++;
                Log.i(TAG, "drainYUV: expectFrameIndex " + frameTrueIndex
                        + " frameIndex " + frameIndex + " " + timeInterval);
                // If still behind after sending, the same buffer is sent again to fill the gap.
                // frameIndex 25 with 30 expected sends one frame, reaching 26, then 4 copies to
                // reach 30.
                int dindex = (int) (frameTrueIndex - frameIndex);
                if (dindex > 0) {
                    for (int i = 0; i < dindex; i++) {
                        muxer.onYUVFrame(yuvBuffer, camera_width,
                                camera_height, angleR);
                        frameIndex++;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 传送声音回调
     */
    @Override
    public boolean onPcmData(ByteBuffer buffer, int filledSize) {
        // Returns false and ignores the buffer until the muxer has started.
        boolean result = false;
        if (null != muxer && encoderStarted) {
            Log.i(TAG, "drainPCM: ");
            muxer.onPCMFrame(buffer, filledSize);
            result = true;
        }
        return result;
    }

    @Override
    public void onAudioRecordStart() {
        // Runs once capture begins and needs the params and muxer set in startRecord. The setup
        // matches the music path, but with no music file and zero music times.
        muxer.setmMuxListener(this);
        muxer.setMuxMirror(this.params.mirror ? 1 : 0);
        muxer.setMuxFrameRate(params.frameRate);
        muxer.setMuxBitRate(this.params.bitRate / 1024);
        muxer.startMux(params.savePath, params.width, params.height, null,
                params.speed, 0, 0, 0);
        // Set after startTime, so the first drainYUV computes against the current startTime.
        startTime = System.currentTimeMillis();
        encoderStarted = true;
        handler.obtainMessage(EncoderHandler.MSG_START).sendToTarget();
    }

    @Override
    public void onAudioRecordRequestStop() {
        // After the muxer has started, a stop request from the audio side is reported as onFailed;
        // before that, as onNotStarted.
        if (encoderStarted) handler.obtainMessage(EncoderHandler.MSG_FAILED)
                .sendToTarget();
        else handler.sendEmptyMessage(EncoderHandler.MSG_NOT_STARTED);
    }

    @Override
    public void onAudioRecordError(Exception ex) {
        // The exception itself is not forwarded; the listener only gets onFailed or onNotStarted.
        if (encoderStarted) handler.obtainMessage(EncoderHandler.MSG_FAILED)
                .sendToTarget();
        else handler.sendEmptyMessage(EncoderHandler.MSG_NOT_STARTED);
    }

    /**
     * Holds the encoder only through a WeakReference, so queued messages do not keep it reachable;
     * if it has been collected, messages are logged and dropped.
     */
    public static class EncoderHandler extends Handler {

        public static final int MSG_COMPLETE = 1;

        public static final int MSG_FAILED = 2;

        public static final int MSG_ERROR = 3;

        public static final int MSG_START = 7;

        public static final int MSG_INVALID_MUSIC = 8;

        public static final int MSG_NOT_STARTED = 9;

        public static final int MSG_UNSUPPORTED = 10;

        private WeakReference<SohuEncoder> encoderRef;

        public void setEncoder(SohuEncoder encoder) {
            encoderRef = new WeakReference<>(encoder);
            LogUtil.log(TAG, "MainHandler()");
        }

        public EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            SohuEncoder encoder = encoderRef.get();
            if (encoder == null) {
                LogUtil.log(TAG,
                        "VideoEncoderHandler.handleMessage: encoder is null");
                return;
            }
            Log.i(TAG, " handleMessage "
                    + inputMessage.what);
            // Each case checks both a null listenerRef and a cleared SoftReference before calling
            // the listener.
            switch (what) {
                case MSG_START:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null) {
                        encoder.listenerRef.get().onStart();
                    }
                    break;
                case MSG_COMPLETE:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null) {
                        // arg1 carries the timeLag diff and arg2 the ms from stopRecord to the mux
                        // callback, as posted by onMuxCallback.
                        if (inputMessage.obj != null
                                && inputMessage.obj instanceof VideoSegment) {
                            encoder.listenerRef
                                    .get()
                                    .onComplete(
                                            (VideoSegment) inputMessage.obj,
                                            inputMessage.arg1,
                                            inputMessage.arg2);
                        } else {
                            encoder.listenerRef.get().onComplete(null,
                                    inputMessage.arg1, inputMessage.arg2);
                        }
                    }
                    break;
                case MSG_ERROR:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null) {
                        if (inputMessage.obj != null
                                && inputMessage.obj instanceof Exception) {
                            // Only the exception message reaches the listener; a missing or
                            // non-Exception obj gives onError(null).
                            String msg = ((Exception) inputMessage.obj)
                                    .getMessage();
                            encoder.listenerRef.get().onError(msg);
                        } else {
                            encoder.listenerRef.get().onError(null);
                        }
                    }
                    break;
                case MSG_FAILED:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null)
                        encoder.listenerRef.get().onFailed();
                    break;
                case MSG_INVALID_MUSIC:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null)
                        encoder.listenerRef.get().onInvalidMusic();
                    break;
                case MSG_NOT_STARTED:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null)
                        encoder.listenerRef.get().onNotStarted();
                    break;
                case MSG_UNSUPPORTED:
                    if (encoder.listenerRef != null
                            && encoder.listenerRef.get() != null)
                        encoder.listenerRef.get().onUnsupported();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 该监听器提供{@link EncoderHandler#MSG_ERROR}、{@link EncoderHandler#MSG_FAILED}
     * {@link EncoderHandler#MSG_COMPLETE}等消息的回调处理
     */
    public interface EncoderListener {
        void onStart();

        /**
         * vs is null when the output is missing, too short or failed to mux; in those cases both
         * ints are 0.
         */
        void onComplete(VideoSegment vs, int timeLag, int usedMilSec);

        void onError(String errorMsg);

        void onFailed();

        void onInvalidMusic();

        void onNotStarted();

        void onUnsupported();
    }

    /**
     * 用于实时获取编码时长
     */
    public long getRecordedDuration() {
        // Returns 0 before the muxer starts. Still nonzero when stopRecord logs it, because
        // encoderStarted is not cleared there.
        if (null != muxer && encoderStarted) {
            long pts = (long) (frameIndex * frameTimeInterval * 1000000f);
            long elapseTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "pts :" + pts + " frameIndex :"
                    + frameIndex + " frameTimeInterval "
                    + frameTimeInterval + " elapseTime " + elapseTime);
            writeLog(" pts :" + pts + " frameIndex :"
                    + frameIndex + " frameTimeInterval "
                    + frameTimeInterval + " elapseTime " + elapseTime);
            // Result is wall time times speed times 1000, e.g. 5000 ms at speed 0.5 gives 2500000;
            // the pts above is only logged.
            return (long) (elapseTime * speed * 1000);
        }
        return 0;
    }


    /**
     * 释放编码器、混流器监听和日志文件等资源
     */
    public void release() {
        // Calls no stopMux. It detaches this object from the muxer and removes queued messages, so
        // no late callbacks reach the listener.
        releaseFrameEncoder();
        if (muxer != null) {
            muxer.setmMuxListener(null);
            muxer = null;
        }
        handler.removeCallbacksAndMessages(null);
        listenerRef = null;
        closeLogFile();
    }

    private void releaseFrameEncoder() {
        if (frameEncoder != null) {
            // If release throws IllegalStateException, frameEncoder is not set to null, so a later
            // call tries again.
            try {
                frameEncoder.setListener(null);
                frameEncoder.release();
                frameEncoder = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置监听
     */

    public void setListener(EncoderListener listener) {
        // A null listener clears the reference, and the handler then skips all callbacks.
        if (listener != null) {
            listenerRef = new SoftReference<>(listener);
        } else {
            listenerRef = null;
        }
    }

    /**
     * Does nothing when no log file could be opened; the date format is created on first use and
     * reused.
     */
    private void writeLog(String content) {
        if (logFile != null) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault());
            }
            String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
            logFile.writeLog(dateString + ": " + content);
        }
    }

    private void createLogFile() {
        // The previous log is closed first, and each recording writes a new randomly named file.
        String fileName = FileUtils.generateRandomFileName() + ".txt";
        closeLogFile();
        try {
            // On IOException, logFile stays null.
            logFile = new FileLog(AppEnvironment.getLogDir(), fileName, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeLogFile() {
        if (logFile != null) {
            logFile.closeFile();
            logFile = null;
        }
    }
}
