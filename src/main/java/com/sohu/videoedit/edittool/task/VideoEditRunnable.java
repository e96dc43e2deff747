/*
 * Runs one encode job on a worker thread. It waits for a shared start signal if one was set,
 * builds an encoder through VideoEncoderFactory, reports start, runs the encoder and reports
 * completion, then counts down a shared end signal. setCountDownLatch must be called before run
 * for the latches to take part.
 */
package com.sohu.videoedit.edittool.task;

import android.content.Context;

import com.sohu.videoedit.edittool.VideoEncoderFactory;
import com.sohu.videoedit.edittool.entities.VideoEditParameter;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces.IVideoEncoder;

import java.util.concurrent.CountDownLatch;

public class VideoEditRunnable implements Runnable {
    private Context mContext;
    private static final String TAG = "VideoEditRunnable";
    private VideoEncoderFactory.OnProgressListener onProgressListener;
    private VideoEditParameter videoEditParameter;
    private CountDownLatch startGate, endGate;
    public VideoEditRunnable(Context context, VideoEditParameter parameter, VideoEncoderFactory.OnProgressListener listener) {
        mContext = context;
        videoEditParameter = parameter;
        onProgressListener = listener;
    }

    public void setCountDownLatch(CountDownLatch startGate, CountDownLatch endGate) {
        this.startGate = startGate;
        this.endGate = endGate;
    }

    @Override
    public void run() {
        try {
            if (startGate != null) {
                try {
                    // An interrupt during the wait is only printed, and the job then goes ahead
                    // without the start signal.
                    startGate.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            IVideoEncoder videoEncoder = VideoEncoderFactory.getVideoEncoder(mContext, videoEditParameter, onProgressListener);
            onProgressListener.onProgressStart(videoEditParameter.desFilePath);
            videoEncoder.start();
            onProgressListener.onProgressComplete(videoEditParameter.desFilePath);
            onProgressListener = null;
        } finally {
            // Counting down in finally means the end latch still moves when building or running
            // the encoder throws, so a thread waiting on it is not left blocked.
            if (endGate != null) {
                endGate.countDown();
            }
        }
    }
}
