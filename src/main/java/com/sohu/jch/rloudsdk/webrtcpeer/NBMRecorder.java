/*
 * Records the WebRTC video and audio it receives into a media file through an encode worker, and
 * saves still images of the latest video frame. renderFrame copies each YUV frame into a shared
 * NBMTempFrame, and audioData stores the audio format. startRecoder waits on a polling thread
 * until width, height and sample rate are known, then starts the worker and an
 * NBMRecorderFrameTask on the named executor. That task calls doRecorder every framePeriod ms to
 * encode the stored frame, while audio is encoded directly in audioData. Both streams take
 * timestamps from one TimestampUtil clock, and the stopped flag is written by the caller's
 * threads, the executor and the encoder callbacks.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

import android.support.annotation.NonNull;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.player.SohuEncodeListener;
import com.sohu.player.SohuEncoderHelper;
import com.sohu.player.SohuScrotHelper;
import com.sohu.player.SohuScrotListener;

import java.nio.ByteBuffer;

import org.webrtc.AudioDataPipe;
import org.webrtc.VideoRenderer;

public class  NBMRecorder implements NBMRecorderFrameTask.NBMRecorderfRameTaskEvent ,Comparable<NBMRecorder>,
        AudioDataPipe.Callbacks, VideoRenderer.Callbacks{
    /**
     * Milliseconds between video encodes, used as both the timer delay and the period; 66 ms gives
     * about 15 frames per second (1000 / 66 ≈ 15.2).
     */
    private int framePeriod = 66;
    private Object frameLock = new Object();

    private SohuScrotHelper.ScrotEvent event;
    /**
     * True while idle. The polling thread and onEncoderStart set it false; stop, encoder error,
     * encoder stop and a start timeout set it true, and startRecoder refuses to start while it is
     * false.
     */
    private boolean stopped = true;
    private Object lock = new Object();

    private SohuEncoderHelper.EncodeWorker worker;
    /**
     * Set while a snapshot is waiting for its result, so a second snapshotInternal call in that
     * time returns without doing anything.
     */
    private boolean snapshotFlag = false;
    private String name;
    /**
     * Size of the last YUV frame seen by renderFrame; both stay 0 until the first such frame, and
     * startRecoder waits for them.
     */
    private int width, height;
    /**
     * Channel count, sample rate and samples per frame of the last non-empty audio frame;
     * sample_rate stays 0 until one arrives, and startRecoder waits for it.
     */
    private int channels = 0;
    private int sample_rate = 0;
    private int samples = 0;
    private int audioBufLength = 0;

    private NBMRecorderFrameTask recorderTask;
    private TimestampUtil timestampUtil = new TimestampUtil();
    private NBMTempFrame tempFrame = new NBMTempFrame();
    private NBMMediaRecorderListener recorderListener;
    private NamedExecutor executor;

    /**
     * Shared millisecond clock for audio and video timestamps: after reset, the first getPst call
     * returns 0 and records the start time, and every later call returns the time elapsed since
     * then.
     */
    static class TimestampUtil {
        private boolean initStart = true;
        private long startTime;
        private long pst;

        public void reset() {
            initStart = true;
            pst = 0;
        }

        public long getPst() {
            if (initStart) {
                startTime = System.currentTimeMillis();
                pst = 0;
                initStart = false;
            } else {
                pst = System.currentTimeMillis() - startTime;
            }
            return pst;
        }
    }

    private boolean checkSize(int targetWidth, int targetHeight) {
        if (this.width == targetWidth && this.height == targetHeight) {
            return true;
        } else {
            return false;
        }
    }

    public interface ErrorCallBack {
        public void Result(boolean isError, String errMessage);
    }

    public interface NBMSnapShotListener {
        void onSnapshotSuccess(String filePath);

        void onSnapshotFailed(String message);
    }

    public interface NBMMediaRecorderListener {
        public void onRecorderStart();

        public void onRecorderStop(String filePath);

        public void onRecorderError(int nErr);
    }

    public NBMRecorder(NBMMediaRecorderListener listner) {
        recorderListener = listner;
        executor = new NamedExecutor(getClass().getName());
        executor.start();
    }

    /**
     * Returns at once; the callback is called only on refusal, on interruption or on timeout.
     * timeOut is a count of 100 ms waits, not milliseconds. On success, the recorder listener's
     * onRecorderStart follows through the encoder callback.
     */
    public void startRecoder(String output, int timeOut, ErrorCallBack cb) {
        if (!stopped) {
            NBMLogCat.debug("recorder task is running");
            cb.Result(true, "recorder task is running");
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                stopped = false;
                int timeCount = 0;

                // Loops while timeCount <= timeOut, so with timeOut 30 the thread sleeps up to 31
                // times (about 3.1 s) before giving up.
                do {
                    if (NBMRecorder.this.width == 0 || NBMRecorder.this.height == 0 || NBMRecorder.this.sample_rate == 0) {
                        // wait for video capture
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            cb.Result(true, e.getMessage());
                            stopped = true;
                            return;
                        }
                        ++timeCount;
                    } else {
                        // Setup runs on the executor, so a later stopRecorderInternal, which is
                        // queued on the same executor, runs after it.
                        executor.execute(() -> {
                            recorderTask = new NBMRecorderFrameTask();

                            recorderTask.setEvent(NBMRecorder.this);

                            timestampUtil.reset();
                            // The encoder listener field reports start, stop and error; doRecorder
                            // and audioData encode only while the returned worker is non-null.
                            worker = SohuEncoderHelper.getInstance().startMediaRecord(width, height,
                                    channels, sample_rate, output, null, listener);
                            // Length of one audio frame in ms; for example 480 samples at 48000 Hz
                            // gives 480 * 1000 / 48000 = 10. sample_rate is non-zero here because
                            // the loop checked it.
                            int duration = samples * 1000 / sample_rate;
                            NBMLogCat.debug(" start recorder .");
                            recorderTask.start(framePeriod, framePeriod, duration);
                        });
                        return;
                    }
                } while (timeCount <= timeOut);

                String errMsg = "can't recorder for frame width : " + NBMRecorder.this.width + " height : " + NBMRecorder.this.height;
                NBMLogCat.info(errMsg);
                cb.Result(true, errMsg);
                stopped = true;
            }
        }).start();
    }

    public void stopRecorder() {
        stopRecorderInternal(true);
    }

    /**
     * Queued on the executor so it is ordered after any pending start. callStop true asks the
     * encoder helper to stop the worker, whose onEncoderStop then reports the file path. The
     * encoder callbacks pass false because the encoder has already ended.
     */
    private synchronized void stopRecorderInternal(boolean callStop) {
        executor.execute(()-> {
            if (recorderTask != null) {
                recorderTask.stop();
                recorderTask = null;

                if (callStop) {
                    NBMLogCat.debug("before stop MediaRecorder");
                    SohuEncoderHelper.getInstance().stopMediaRecord(worker);
                    NBMLogCat.debug("after stop MediaRecorder");
                }
            }
            stopped = true;
        });
    }

    /**
     * Polls every 100 ms for a first copied frame and always sleeps at least once. After 21 failed
     * polls (about 2.1 s) it reports a timeout. An interrupt is only logged and still counts as a
     * poll.
     */
    public void snapshot(String path, NBMSnapShotListener listener) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                NBMLogCat.debug("NBMRecorder.run: start snapshot thread.");
                int timeCount = 0;

                do {
                    if (timeCount > 20) {
                        NBMLogCat.info("NBMRecorder.run: snapshot timeOut");
                        listener.onSnapshotFailed("snapshot timeout.");
                        return;
                    }

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timeCount++;
                } while (tempFrame == null || !tempFrame.isFrameFreshed());

                NBMLogCat.debug("NBMRecorder.run: start snapshot");
                snapshotInternal(path, listener);
            }
        })).start();
    }

    /**
     * Only one snapshot runs at a time: the flag is set here and cleared by either scrot callback,
     * or at once when there is no frame buffer.
     */
    private void snapshotInternal(String path, NBMSnapShotListener listener) {
        if (!this.snapshotFlag) {
            this.snapshotFlag = true;

            NBMLogCat.debug("NBMRecorder.snapshotInternal: init ScrotEvent");
            NBMRecorder.this.event = new SohuScrotHelper.ScrotEvent(path, new com.sohu.player.SohuScrotListener() {
                @Override
                public void ScrotSuccessed(String path) {
                    NBMLogCat.debug("NBMRecorder.ScrotSuccessed: " + path);
                    snapshotFlag = false;
                    if (listener != null) {
                        listener.onSnapshotSuccess(path);
                    }

                }

                @Override
                public void ScrotFailed() {
                    NBMLogCat.debug("NBMRecorder.ScrotFailed: ");
                    snapshotFlag = false;
                    if (listener != null) {
                        listener.onSnapshotFailed("snapshot failed.");
                    }
                }
            });
            // The buffer is the one the frame holder refills; the scrot call is given the width
            // and height last recorded by renderFrame.
            ByteBuffer buffer = tempFrame.getVideoBuffer();
            if (buffer != null) {
                NBMLogCat.debug("NBMRecorder.snapshotInternal: ScrotEvent.scrot ");
                NBMRecorder.this.event.scrot(buffer, width, height);
            } else {
                listener.onSnapshotFailed("frame buffer is null.");
                snapshotFlag = false;
            }
        }
    }


    @Override
    public void doRecorder() {
        // The logging call also reads the clock, so on the first tick after reset it is the call
        // that starts it, and the encode call below gets the elapsed time.
        NBMLogCat.debug("video encoder pts : " + timestampUtil.getPst() + this);

        if (worker != null) {
            ByteBuffer videoBuffer = tempFrame.getVideoBuffer();
            if (videoBuffer != null) {
                worker.encodeYuv420p(videoBuffer, width, height, timestampUtil.getPst());
            }
        }
    }

    /**
     * Encoder callbacks that forward events to the recorder listener and keep stopped, worker and
     * the frame task in step with the encoder state.
     */
    private SohuEncodeListener listener = new SohuEncodeListener() {

        @Override
        public void onEncoderStart() {
            if (null != recorderListener) {
                NBMLogCat.info("onEncoderStart ");
                recorderListener.onRecorderStart();
                // stopped is set false here only when a recorder listener exists; the polling
                // thread has already set it false before starting the worker.
                stopped = false;
            }
        }

        @Override
        public void onEncoderError(int nErr) {
            NBMLogCat.error("onEncoderError ");
            // Cancels the frame timer first so doRecorder stops using the worker, then the worker
            // reference is dropped.
            stopRecorderInternal(false);
            if (null != recorderListener) {
                recorderListener.onRecorderError(nErr);
            }
            if (null != worker) {
                worker = null;
            }
            stopped = true;
        }

        @Override
        public void onEncoderStop(String filePath) {
            NBMLogCat.debug("onEncoderStop");
            stopRecorderInternal(false);
            worker = null;
            if (null != recorderListener) {
                recorderListener.onRecorderStop(filePath);
            }
            stopped = true;
        }
    };


    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        // Only CPU YUV frames are copied; width and height change under the same lock so they stay
        // matched with the stored frame size.
        synchronized (frameLock) {
            if (frame.yuvFrame) {
                this.width = frame.width;
                this.height = frame.height;
                tempFrame.setFrame(frame);
            }
        }
        // Called for every frame, copied or not, to hand the frame back to the renderer pipeline.
        VideoRenderer.renderFrameDone(frame);
    }

    @Override
    public void audioData(AudioDataPipe.AudioFrame frame) {
        // Frames with any zero format value are skipped, so sample_rate never returns to 0 once
        // set; the start wait and the duration division rely on this.
        if (frame.number_of_channels == 0 || frame.sample_rate == 0 || frame.number_of_frames == 0) {
            return;
        }

        channels = frame.number_of_channels;
        sample_rate = frame.sample_rate;
        samples = frame.number_of_frames;

        audioBufLength = frame.data.capacity();

        // Audio is encoded only while a frame task exists, that is, between the executor's start
        // and stop steps.
        if (recorderTask != null) {
            if (worker != null && worker != null) {
                worker.encodePcm(frame.data, timestampUtil.getPst());
            }
        }


        AudioDataPipe.copyAudioDataDone(frame);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Drops the stored frame buffer and shuts down the executor that start and stop steps run on.
     */
    public void close() {
        if (tempFrame!=null){
            tempFrame.clear();
        }
        executor.shutdown();

    }

    @Override
    public int compareTo(@NonNull NBMRecorder o) {
        return 1;
    }
}
