/*
 * Drives one recording into the muxer. startRecord sets frame timing and speed. With a music file
 * it starts the muxer at once; without one it starts an AudioEncoder2, and that encoder's
 * onAudioRecordStart callback starts the muxer with no music. Camera frames arrive through
 * drainYUV and PCM through onPcmData, and both are refused until mEncoderStarted is set.
 * stopRecord stops audio and the muxer, and the muxer's later onMuxCallback loads the saved file
 * as a VideoSegment. Each outcome reaches the EncoderListener through a handler on the main
 * looper, and release drops the listener, any pending messages and the log file.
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

public class EncoderWrapper implements AudioEncoder2.AudioEncoderListener, SohuMediaMuxerListener {
    public static final String logTag = EncoderWrapper.class.getSimpleName();

    /**
     * Source-only marker for the SPEED_* constants. It lists no allowed values, so nothing checks
     * that a field marked with it holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Speed {
    }

    /**
     * Values for RecordParameter.speed, which is also passed to startMux. startRecord maps each
     * value to a speed factor, and SPEED_1X or any unknown value gets factor 1.
     */
    public static final int SPEED_3X = 0;
    public static final int SPEED_2X = 1;
    public static final int SPEED_1X = 2;
    public static final int SPEED_HALF = 3;
    public static final int SPEED_THIRD = 4;
    /**
     * Set once the muxer has started. It is volatile so that drainYUV and onPcmData see the change
     * from whatever thread calls them; both return false until it is set.
     */
    private volatile boolean mEncoderStarted = false;
    private MainHandler mHandler;
    /**
     * Count of video frames handed to the muxer, repeats included; startRecord resets it.
     */
    private long frameIndex = 0;
    /**
     * Seconds of output per camera frame after speed scaling. It is used only for the logs and for
     * the frame-based figure that getPts logs.
     */
    private float frameTimeInterval = 0;
    private RecordParameter params;
    private SohuMediaMuxer sohuMediaMuxer;
    private AudioEncoder2 audioEncoder;
    private float speedFactor = 1.0f;//速度系数

    /**
     * Set by stopRecord and cleared by startRecord.
     */
    private boolean stopped = false;

    //统一使用系统时间
    private long startTime = -1;
    /**
     * stopTime minus startTime is the recorded wall-clock span used in onMuxCallback.
     * muxFinishTime minus stopTime is the muxing delay sent to the listener.
     */
    private long stopTime = -1;
    private long muxFinishTime = -1;

    private FileLog fileLog;
    private SimpleDateFormat simpleDateFormat;

    public EncoderWrapper() {
        frameIndex = 0;
        frameTimeInterval = 0;
        mEncoderStarted = false;
        // Events are delivered on the main looper whatever thread raises them, and the handler
        // holds this wrapper only weakly.
        mHandler = new MainHandler(Looper.getMainLooper());
        mHandler.bindEncoder(this);
    }

    public void startRecord(final RecordParameter params) {
        // A fresh log file is opened before the null check, so even a rejected call leaves a new
        // log behind.
        createLogFile();
        Log.i(logTag, "startRecord: " + params);
        writeLog("startRecord: " + params);
        // A null parameter returns silently and posts no message, so the listener hears nothing.
        if (params == null) {
            return;
        }

        if (AppEnvironment.isSupported()) {
            this.params = params;

            // Example: at 30 fps the interval is 1/30 s. SPEED_3X makes it 0.1 s and SPEED_HALF
            // about 0.0167 s.
            frameTimeInterval = 1 / (float) this.params.cameraFps;

            switch (params.speed) {
                case SPEED_3X:
                    frameTimeInterval *= 3;
                    speedFactor = 3.0f;
                    break;
                case SPEED_2X:
                    frameTimeInterval *= 2;
                    speedFactor = 2.0f;
                    break;
                case SPEED_HALF:
                    frameTimeInterval = 0.5f * frameTimeInterval;
                    speedFactor = 0.5f;
                    break;
                case SPEED_THIRD:
                    frameTimeInterval = 0.33f * frameTimeInterval;
                    speedFactor = 0.33f;
                    break;
                default:
                    speedFactor = 1.0f;
                    break;
            }

            // Counters and flags are reset here so the same wrapper can record another take after
            // stopRecord.
            frameIndex = 0;
            mEncoderStarted = false;
            stopped = false;

            sohuMediaMuxer = SohuMediaMuxer.getInstance();

            if (!TextUtils.isEmpty(params.musicPath)) {
                // An unusable music file ends the start here. MSG_MUSIC_INVALID is posted and the
                // muxer never starts, so later frames and PCM are refused.
                if (!FileUtils.isValid(params.musicPath)) {
                    Log.i(logTag, "FileUtils.isValid(parameter.musicPath): " + params.musicPath);
                    writeLog("FileUtils.isValid(parameter.musicPath): " + params.musicPath);
                    mHandler.obtainMessage(MainHandler.MSG_MUSIC_INVALID).sendToTarget();
                } else {
                    sohuMediaMuxer.setmMuxListener(this);
                    SohuMediaMuxer.setMuxMirror(this.params.mirror ? 1 : 0);
                    SohuMediaMuxer.setMuxFrameRate(params.cameraFps);
                    // Integer division: for example, 2097152 becomes 2048.
                    SohuMediaMuxer.setMuxBitRate(this.params.bitRate / 1024);
                    // The last argument is the music left after the start offset; for example,
                    // duration 30 and start 5 give 25. musicDuration is 0 unless set on the
                    // builder, which makes this value -musicStartTime.
                    SohuMediaMuxer.startMux(params.savePath, params.width, params.height, params.musicPath, params.speed, this.params.musicStartTime, this.params.musicResumeTime, this.params.musicDuration - this.params.musicStartTime);
                    // startTime is taken right after startMux, so drainYUV and getPts measure
                    // elapsed time from the moment muxing began.
                    startTime = System.currentTimeMillis();
                    mEncoderStarted = true;
                    Log.i(logTag, "sohuMediaMuxer.startMux " + params.musicPath + " start:" + (int) this.params.musicStartTime);
                    writeLog("sohuMediaMuxer.startMux " + params.musicPath + " start:" + (int) this.params.musicStartTime);
                    mHandler.obtainMessage(MainHandler.MSG_STARTED).sendToTarget();

                }
            } else {

                // Without music the muxer is not started yet. onAudioRecordStart starts it once
                // the audio encoder reports that recording has begun.
                audioEncoder = new AudioEncoder2();
                audioEncoder.setListener(this);
                audioEncoder.start();
            }
        } else {
            mHandler.obtainMessage(MainHandler.MSG_UNSUPPORTED).sendToTarget();
        }
    }


    public VirtualVideoSegment stopRecord() {

        // Output length in microseconds from the frames sent. For example, 90 frames at 30 fps
        // with SPEED_2X give 90*2*1000000/30 = 6000000, so the segment ends at 5999999 and its
        // speed is 1/2 = 0.5.
        long pts = (long) (frameIndex * speedFactor * 1000000f / params.cameraFps);
        VirtualVideoSegment virtualVideoSegment = new VirtualVideoSegment(0, pts - 1, params.savePath, false, 1.0f / speedFactor);
        // A repeat call after stopping returns a new segment built from the current counters and
        // stops nothing again.
        if (stopped) {
            return virtualVideoSegment;
        } else {
            VirtualVideoSegment encoderResult = null;
            Log.i(logTag, "stopRecord: mEncoderStarted " + mEncoderStarted);
            writeLog("stopRecord: mEncoderStarted " + mEncoderStarted);
            // The audio encoder exists only on the no-music path, so with music this step is
            // skipped.
            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder = null;
            }
            if (sohuMediaMuxer != null && mEncoderStarted) {
                Log.i(logTag, "sohuMediaMuxer stopRecord: " + frameIndex);
                SohuMediaMuxer.stopMux();
                encoderResult = virtualVideoSegment;
            } else {
                mHandler.sendEmptyMessage(MainHandler.MSG_START_FAILED);
            }
            stopped = true;
            stopTime = System.currentTimeMillis();
            long elapse = stopTime - startTime;
            Log.i(logTag, "stopRecord: elapse " + elapse + " frameIndex " + frameIndex + " " + getPts());
            Log.i(logTag, "stopRecord: frameTimeInterval " + frameTimeInterval);
            writeLog("stopRecord: elapse " + elapse + " frameIndex " + frameIndex + " " + getPts());
            writeLog("stopRecord: frameTimeInterval " + frameTimeInterval);
            return encoderResult;
        }
    }


    @Override
    public void onMuxCallback(final boolean ret, int duration) {
        // Runs when the muxer finishes after stopMux; elapse is the time spent muxing since
        // stopRecord.
        muxFinishTime = System.currentTimeMillis();
        final long elapse = muxFinishTime - stopTime;
        Log.i(logTag, "onMuxCallback: success " + ret);
        writeLog("onMuxCallback: success " + ret);
        Log.i(logTag, "onMuxCallback: elapse " + elapse + "  real duration " + duration);
        writeLog("onMuxCallback: elapse " + elapse + "  real duration " + duration);
        if (ret) {
            // A segment that is missing, or that lasts 1000000 or less, counts as failed: the file
            // is deleted and MSG_RESULT carries null with both args 0.
            VideoSegment result = loadOutputSegment();
                /*
              设置倍速
             */
            if (result == null || result.getDuration() <= 1000000) {
                if (FileUtils.isValid(params.savePath)) {
                    new File(params.savePath).delete();
                }
                mHandler.obtainMessage(MainHandler.MSG_RESULT, null).sendToTarget();
            } else {
                // The segment is marked to play at 1/speedFactor, for example 0.5 for SPEED_2X.
                result.setSpeed(1 / speedFactor);
                VideoInfo resultInfo = result.getVideoEntity().getVideoInfo();
                Log.i(logTag, " VideoSegment result video :" + resultInfo.getVideoDuration() + " audio: " + resultInfo.getAudioDuration());
                writeLog(" VideoSegment result video :" + resultInfo.getVideoDuration() + " audio: " + resultInfo.getAudioDuration());
                Log.i(logTag, " VideoSegment encodeFrameCount " + frameIndex + " " + getPts());
                // Takes the wall-clock recording time in ms scaled by speed, minus the video
                // duration divided by 1000. For example, 3000 ms at 2x gives 6000, and a video
                // duration of 5900000 leaves a difference of 100.
                int videoAudioDuratoinDiff = (int) ((int) ((stopTime - startTime) * speedFactor) - resultInfo.getVideoDuration() / 1000);


                // arg1 carries that difference and arg2 the muxing time; they reach onResult as
                // durationDiff and realDuration.
                mHandler.obtainMessage(MainHandler.MSG_RESULT, videoAudioDuratoinDiff, (int) elapse, result).sendToTarget();
            }

        } else {
            // A failed mux also deletes any partial file and reports a null result.
            if (FileUtils.isValid(params.savePath)) {
                new File(params.savePath).delete();
            }
            mHandler.obtainMessage(MainHandler.MSG_RESULT, null).sendToTarget();
        }
    }

    @Override
    public void onCutVideoCallback(boolean success) {

    }

    @Override
    public void onMuxError(int errorCode) {
        // Only logs and deletes the output file; nothing is posted to the listener from here.
        Log.i(logTag, "onMuxError: " + errorCode);
        if (FileUtils.isValid(params.savePath)) {
            new File(params.savePath).delete();
        }
    }

    private VideoSegment loadOutputSegment() {
        return VideoDecoder.createVideoSegment(params.savePath);
    }


    public boolean drainYUV(ByteBuffer buffer, int width, int height, int rotation) {
        if (sohuMediaMuxer != null && mEncoderStarted) {
            // The rotation is inverted before it is passed on: 90 becomes 270, and 0 becomes 360.
            rotation = 360 - rotation;
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Number of frames that should exist by now at the camera rate; for example, 1000 ms
            // at 30 fps gives 30.
            long expectFrameIndex = (elapsedTime * params.cameraFps) / 1000;
            int yuvFrameCount = (int) (frameIndex + 1 - expectFrameIndex);
            // A frame is used only if it would not run ahead of that figure. With frameIndex
            // already 30 and 30 expected, the frame is dropped but true is still returned.
            if (yuvFrameCount <= 0) {
                SohuMediaMuxer.onYUVFrame(buffer, width, height, rotation);

                frameIndex++;
                Log.i(logTag, "drainYUV: expectFrameIndex " + expectFrameIndex + " frameIndex " + frameIndex + " " + elapsedTime);
                // When frames arrive late, the same buffer is sent again to catch up. For example,
                // frameIndex 25 with 30 expected sends one frame and then repeats it 4 times,
                // ending at 30.
                int repeatCount = (int) (expectFrameIndex - frameIndex);
                if (repeatCount > 0) {
                    for (int i = 0; i < repeatCount; i++) {
                        SohuMediaMuxer.onYUVFrame(buffer, width, height, rotation);
                        frameIndex++;
                    }
                }
            }
            // true means the muxer is running, not that this particular frame was used.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPcmData(ByteBuffer buffer, int length) {
        // PCM is forwarded only while muxing; before the start or after release the data is
        // refused with false.
        if (sohuMediaMuxer != null && mEncoderStarted) {
            SohuMediaMuxer.onPCMFrame(buffer, length);
            return true;
        }
        return false;
    }

    public float getSpeedFactor() {
        return speedFactor;
    }

    /**
     * Returns the elapsed wall-clock time since startTime in microseconds, scaled by speed; for
     * example, 2000 ms at SPEED_2X gives 4000000. The frame-based value is computed only for the
     * logs, and the result is 0 until the muxer has started.
     */
    public long getPts() {
        if (sohuMediaMuxer != null && mEncoderStarted) {
            long pts = (long) (frameIndex * frameTimeInterval * 1000000);
            long elaseTime = System.currentTimeMillis() - startTime;
            Log.i(logTag, "pts :" + pts + " frameIndex :" + frameIndex + " frameTimeInterval " + frameTimeInterval + " elapseTime " + elaseTime);
            writeLog(" pts :" + pts + " frameIndex :" + frameIndex + " frameTimeInterval " + frameTimeInterval + " elapseTime " + elaseTime);
            pts = (long) (elaseTime * speedFactor * 1000);
            return pts;
        }
        return 0;
    }

    @Override
    public void onAudioRecordStart() {
        // Same muxer setup as the music path, but with no music and zero offsets; startTime is
        // taken here, so timing starts with the audio.
        sohuMediaMuxer.setmMuxListener(this);
        SohuMediaMuxer.setMuxMirror(params.mirror ? 1 : 0);
        SohuMediaMuxer.setMuxFrameRate(params.cameraFps);
        SohuMediaMuxer.setMuxBitRate(params.bitRate / 1024);
        SohuMediaMuxer.startMux(params.savePath, params.width, params.height, null, params.speed, 0, 0, 0);
        Log.i(logTag, "sohuMediaMuxer.startMux ");
        startTime = System.currentTimeMillis();
        mEncoderStarted = true;
        mHandler.obtainMessage(MainHandler.MSG_STARTED).sendToTarget();
    }

    @Override
    public void onAudioRecordRequestStop() {
        // A stop request after muxing began is reported as a stop; one before that means the start
        // failed.
        if (mEncoderStarted) {
            Log.i(logTag, "onAudioRecordRequestStop: ");
            mHandler.obtainMessage(MainHandler.MSG_RECORD_STOPPED).sendToTarget();
        } else {
            mHandler.obtainMessage(MainHandler.MSG_START_FAILED).sendToTarget();
        }
    }

    @Override
    public void onAudioRecordError(Exception e) {
        // An error is reported the same way as a stop request. The exception is not passed on, and
        // MSG_ERROR is not posted from here.
        if (mEncoderStarted) {
            Log.i(logTag, "onAudioRecordError: ");
            mHandler.obtainMessage(MainHandler.MSG_RECORD_STOPPED).sendToTarget();
        } else {
            mHandler.obtainMessage(MainHandler.MSG_START_FAILED).sendToTarget();
        }
    }


    /**
     * Call this when finished. Queued messages and the listener are dropped, so nothing more
     * reaches the listener, and the muxer's listener is detached.
     */
    public void release() {
        stopAudioEncoder();
        if (sohuMediaMuxer != null) {
            sohuMediaMuxer.setmMuxListener(null);
            sohuMediaMuxer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        listenerRef = null;
        closeLog();
    }

    public void stopAudioEncoder() {

        if (audioEncoder != null) {
            try {
                // If release throws IllegalStateException the field stays set, because it is
                // cleared only after a successful release.
                audioEncoder.release();
                audioEncoder = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Soft reference, so the wrapper alone does not keep the listener alive; once the listener is
     * collected, every event is skipped silently.
     */
    private SoftReference<EncoderListener> listenerRef;

    /**
     * Passing null clears the listener.
     */
    public void setListener(EncoderListener l) {
        if (l != null) {
            listenerRef = new SoftReference<>(l);
        } else {
            listenerRef = null;
        }
    }


    /**
     * Immutable settings for one recording, built through its Builder. The music offsets and
     * duration go to the muxer as given, and a null or empty musicPath selects the microphone
     * path.
     */
    public static class RecordParameter {
        public final int width;
        public final int height;
        public final int bitRate;
        public final int cameraFps; //摄像头FPS
        public final String savePath;
        public final String musicPath;
        public final float musicStartTime; //音乐开始截取
        public final float musicResumeTime;//音乐暂停位置，用于继续录制
        public final float musicDuration;
        @Speed
        public final int speed;
        public final boolean mirror;


        private RecordParameter(int width, int height, int FPS, int bitRate, String savePath, String musicPath, float musicStartTime, float musicResumeTime, float musicDuration, @Speed int speed, boolean mirror) {
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            cameraFps = FPS;
            this.savePath = savePath;
            this.musicPath = musicPath;
            this.musicStartTime = musicStartTime;
            this.musicResumeTime = musicResumeTime;
            this.musicDuration = musicDuration;
            this.speed = speed;
            this.mirror = mirror;
        }

        @Override
        public String toString() {
            String out = " width " + " " + width + " height " + " " + height + " cameraFPS " + " " +
                    cameraFps + " bitRate " + " " + bitRate + " savePath " + " " + savePath + " musicPath " + " " + musicPath + " musicStartTime " + " " + musicStartTime + " musicResumeTime " + " " + musicResumeTime + " musicDuration " + " " + musicDuration + " speed " + " " + speed + " mirror " + " " + mirror;
            return out;
        }

        public static class Builder {
            private int width, height, cameraFps, bitRate;
            private String savePath;
            private String musicPath;
            public float musicDuration;
            private float musicStartTime;
            private float musicResumeTime;
            private int speed;
            private boolean mirror;

            /**
             * Defaults are no music, SPEED_1X, zero offsets and no mirror; musicDuration keeps the
             * float default 0.
             */
            public Builder(int width, int height, int cameraFps, int bitRate, String savePath) {
                this.width = width;
                this.height = height;
                this.cameraFps = cameraFps;
                this.bitRate = bitRate;
                this.savePath = savePath;
                musicPath = null;
                speed = SPEED_1X;
                musicStartTime = 0;
                musicResumeTime = 0;
                mirror = false;
            }

            public Builder setSpeed(int speed) {
                this.speed = speed;
                return this;
            }

            public Builder setMusicPath(String musicPath) {
                this.musicPath = musicPath;
                return this;
            }

            public Builder setMusicStartTime(float startTime) {
                this.musicStartTime = startTime;
                return this;
            }

            public Builder setMusicResumeTime(float resumeTime) {
                this.musicResumeTime = resumeTime;
                return this;
            }

            public Builder setMusicDuration(float duration) {
                musicDuration = duration;
                return this;
            }

            public Builder setMirror(boolean mirror) {
                this.mirror = mirror;
                return this;
            }

            public RecordParameter build() {
                return new RecordParameter(width, height, cameraFps, bitRate, savePath, musicPath, musicStartTime, musicResumeTime, musicDuration, speed, mirror);
            }
        }
    }

    /**
     * Dispatches encoder events to the listener on the main thread.
     */
    public static class MainHandler extends Handler {
        public static final int MSG_RESULT = 1;
        public static final int MSG_RECORD_STOPPED = 2;
        public static final int MSG_ERROR = 3;
        public static final int MSG_STARTED = 7;
        public static final int MSG_MUSIC_INVALID = 8;
        public static final int MSG_START_FAILED = 9;
        public static final int MSG_UNSUPPORTED = 10;
        private WeakReference<EncoderWrapper> encoderRef;

        public void bindEncoder(EncoderWrapper encoder) {
            encoderRef = new WeakReference<>(encoder);
            LogUtil.log(logTag, "MainHandler()");
        }

        public MainHandler(Looper targetLooper) {
            super(targetLooper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            // The wrapper may already have been collected, in which case the message is dropped.
            EncoderWrapper encoderWrapper = encoderRef.get();
            if (encoderWrapper == null) {
                LogUtil.log(logTag, "VideoEncoderHandler.handleMessage: encoder is null");
                return;
            }
            Log.i(logTag, " handleMessage " + inputMessage.what);
            switch (what) {
                case MSG_RESULT:
                    // Every case looks up the soft listener and skips the event when it is gone.
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        // Anything that is not a VideoSegment, including the null obj of failed
                        // results, is passed on as a null segment.
                        if (inputMessage.obj != null && inputMessage.obj instanceof VideoSegment) {
                            encoderWrapper.listenerRef.get().onResult((VideoSegment) inputMessage.obj, inputMessage.arg1, inputMessage.arg2);
                        } else {
                            encoderWrapper.listenerRef.get().onResult(null, inputMessage.arg1, inputMessage.arg2);
                        }
                    }
                    break;
                case MSG_RECORD_STOPPED:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        encoderWrapper.listenerRef.get().onStopped();
                    }
                    break;
                case MSG_ERROR:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        // Only an Exception object yields message text; anything else gives
                        // onError(null).
                        if (inputMessage.obj != null && inputMessage.obj instanceof Exception) {
                            String errorMsg = ((Exception) inputMessage.obj).getMessage();
                            encoderWrapper.listenerRef.get().onError(errorMsg);
                        } else {
                            encoderWrapper.listenerRef.get().onError(null);
                        }
                    }
                    break;
                case MSG_STARTED:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        encoderWrapper.listenerRef.get().onStarted();
                    }
                    break;

                case MSG_MUSIC_INVALID:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        encoderWrapper.listenerRef.get().onMusicInvalid();
                    }
                    break;
                case MSG_START_FAILED:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        encoderWrapper.listenerRef.get().onStartFailed();
                    }
                    break;
                case MSG_UNSUPPORTED:
                    if (encoderWrapper.listenerRef != null && encoderWrapper.listenerRef.get() != null) {
                        encoderWrapper.listenerRef.get().onUnsupported();
                    }
                    break;
            }
        }
    }

    public interface EncoderListener {
        void onResult(VideoSegment segment, int durationDiff, int realDuration);

        void onError(String errorMessage);

        void onStarted();

        void onStopped();

        void onStartFailed();

        void onUnsupported();

        void onMusicInvalid();
    }

    /**
     * Does nothing while no log file is open, for example when creating it failed. The date format
     * is built once, on first use.
     */
    private void writeLog(String log) {
        if (fileLog != null) {
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault());
            }
            String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            fileLog.writeLog(date + ": " + log);
        }
    }

    /**
     * Closes any previous log and opens a new one with a random name in the app's log directory.
     * On IOException fileLog stays null, so file logging is off for this take.
     */
    private void createLogFile() {
        closeLog();
        String fileName = FileUtils.generateRandomFileName() + ".txt";
        try {
            fileLog = new FileLog(AppEnvironment.getLogDir(), fileName, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void closeLog() {
        if (fileLog != null) {
            fileLog.closeFile();
            fileLog = null;
        }
    }
}
