/*
 * Wraps one MediaMuxer that writes an MP4 file shared by an audio and a video encoder, and runs
 * every sample write on its own looper thread. The constructor opens the file and starts
 * WriteThread. Each encoder calls addTrack and then start, and the muxer really starts only when
 * the second start arrives. writeSampleData copies each sample and posts the write to the thread.
 * The last stop call quits the looper, then stops and releases the muxer while holding stopLock,
 * so the muxer is never stopped in the middle of a write.
 */
package com.sohu.qianliyanlib.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.sohu.qianliyanlib.constant.FuConstant;
import com.sohu.qianliyanlib.util.L;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 *此类封装MediaMuxer，用于数据混合成MP4
 */
public class MediaMuxerWrapper
{
    private static final String  TAG = "MediaMuxerWrapper";
    private static final boolean VERBOSE = true;

    /**
     * Assigned on WriteThread once that thread runs, so it may still be null just after
     * construction. Samples posted while it is null, or after stop clears it, are dropped.
     */
    private Handler mWriterHandler;


    /**
     * Number of start calls needed before the MediaMuxer starts: one from audio and one from
     * video.
     */
    private int mEncoderCount;

    /**
     * start increments it and stop decrements it. writeSampleData accepts samples only while it is
     * above zero.
     */
    private int mStatredCount;

    private final MediaMuxer       mMediaMuxer;// API >= 18
    private       boolean          mIsStarted;

    private boolean mIsWriteError;

    public boolean isWriteError() {
        return mIsWriteError;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public MediaMuxerWrapper(String fileNameWithExtension) throws IOException {
        mEncoderCount = 2; // 需要audio和video
        mStatredCount = 0;
        mIsStarted = false;
        mIsWriteError = false;
        mMediaMuxer = new MediaMuxer(fileNameWithExtension, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        stopLock = new Object();
        WriteThread writerThread = new WriteThread();
        writerThread.start();

    }


    /**
     * Written on the writer thread when each write begins and read on encoder threads, hence
     * volatile; -1 while no write is in progress.
     */
    private volatile long lastNotFinishWritingTime = -1;

    /**
     * Held around each MediaMuxer write and around stop/release, so teardown waits for a write
     * that is already running.
     */
    private Object stopLock;


    /**
     * Returns true only once the count reaches 2. For example, audio calls first and gets false;
     * video's call raises the count to 2, starts the MediaMuxer and returns true. Any later call
     * leaves the muxer running.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized boolean start() {
        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper start");
        mStatredCount++;
        if ((mEncoderCount > 0) && (mStatredCount == mEncoderCount)) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
            Log.v(TAG, "MediaMuxer started:");
        }
        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper started");
        return mIsStarted;
    }

    /**
     * Each call lowers the count, and the call that takes it to zero or below tears everything
     * down. Queued writes are discarded. A quit is posted so the looper ends after any write
     * already running. The handler is cleared so later samples are dropped.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized void stop()  {
        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper stop");
        Log.v(TAG, "stop:mStatredCount=" + mStatredCount);
        mStatredCount--;
        if ((mEncoderCount > 0) && (mStatredCount <= 0)) {

            if (mWriterHandler != null) {
                mWriterHandler.removeCallbacksAndMessages(null);

                mWriterHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on WriteThread, so myLooper returns that thread's looper.
                        Looper looper = Looper.myLooper();
                        looper.quit();
                    }
                });

                mWriterHandler = null;
            }


            L.i(TextureMovieEncoder.TAG, "stop() before synchronized (stopLock)");
            // Blocks until any write in progress on WriteThread leaves its own synchronized block.
            // The finally ensures release runs even if stop throws.
            synchronized (stopLock) {
                L.i(TextureMovieEncoder.TAG, "before MediaMuxer stop");
                try {
                    mMediaMuxer.stop();
                } finally {
                    mMediaMuxer.release();
                }
                L.i(TextureMovieEncoder.TAG, "after MediaMuxer release");

                mIsStarted = false;

            }

        }

        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper stoped");

    }

    /**
     * assign encoder to this calss. this is called from encoder.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized int addTrack(MediaFormat trackFormat) {
        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper addtrack");

        if (mIsStarted)
            throw new IllegalStateException("muxer already started");
        final int trackIx = mMediaMuxer.addTrack(trackFormat);
        Log.i(TAG, "addTrack:trackNum=" + mEncoderCount + ",trackIx=" + trackIx +
                ",format=" + trackFormat);
        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper addtracked");
        return trackIx;
    }


    /**
     * 复制数据后投递到写线程，由写线程写入muxer
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {

        L.i(TextureMovieEncoder.TAG, "begin MediaMuxerWrapper writeSamepleData mStatredCount ？" + mStatredCount+bufferInfo.presentationTimeUs);


        if (mStatredCount > 0) {

            // lastNotFinishWritingTime is -1 between writes, so this fires only while one write
            // has been running for over 5000 ms. For example, a write that began at t and is still
            // running at t+5001 makes this call fail.
            if (lastNotFinishWritingTime > 0 && (System.currentTimeMillis() - lastNotFinishWritingTime)
                    > FuConstant.MAX_WAIT_WRITE_SAMLE_TIME_MILIIS) {

                L.i(TextureMovieEncoder.TAG, "lastNotFinishWritingTime? " + lastNotFinishWritingTime);
                L.i(TextureMovieEncoder.TAG, "(System.currentTimeMillis() - lastNotFinishWritingTime)? " + (System.currentTimeMillis() -
                        lastNotFinishWritingTime));

                // The flag stays set after the throw, and every write still queued is discarded.
                mIsWriteError = true;

                if (mWriterHandler != null) {
                    mWriterHandler.removeCallbacksAndMessages(null);
                }

                //上次muxer.writeSampleData调用至今已超过5秒仍未结束，认为muxer状态异常，直接抛出异常
                throw new RuntimeException("lastNotFinishWritingTime > FuConstant.MAX_WAIT_WRITE_SAMLE_TIME_MILIIS lastNotFinishWritingTime ? " + lastNotFinishWritingTime);

            }


            // The copy is sized to bufferInfo.size. put copies from byteBuf's position to its
            // limit, so a larger remaining range would throw BufferOverflowException.
            final ByteBuffer finalData = ByteBuffer.allocateDirect(bufferInfo.size);

            finalData.put(byteBuf);
            final MediaCodec.BufferInfo finalBufferInfo = new MediaCodec.BufferInfo();
            // The offset is 0 because the copy begins at the start of finalData. The caller's
            // buffer and BufferInfo are no longer needed once this method returns.
            finalBufferInfo.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);

            if (mWriterHandler != null) {
                mWriterHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        L.i(TextureMovieEncoder.TAG, "before mMediaMuxer writeSameple" + finalBufferInfo.presentationTimeUs);

                        // Marks the start of this write for the stall check in writeSampleData.
                        lastNotFinishWritingTime = System.currentTimeMillis();
                        try {
                            L.i(TextureMovieEncoder.TAG, "writeSampleData() before synchronized (stopLock)");

                            synchronized (stopLock) {
                                mMediaMuxer.writeSampleData(trackIndex, finalData, finalBufferInfo);
                            }

                            finalData.clear();
                        } catch (Exception e) {
                            L.i("MediaMuxerWrapper", "e" + e.toString());
                            L.i("MediaMuxerWrapper", "e" + e);
                        }
                        // Reset whether the write succeeded or threw, so the stall check measures
                        // only the write in progress.
                        lastNotFinishWritingTime = -1;


                        L.i(TextureMovieEncoder.TAG, "after mMediaMuxer writeSameple" + finalBufferInfo.presentationTimeUs);
                    }
                });
            }

        }

        L.i(TextureMovieEncoder.TAG, "MediaMuxerWrapper writeSamepleData End" + bufferInfo.presentationTimeUs);

    }

    /**
     * 检查是否录制中
     */
    synchronized boolean isStarted() {
        return mIsStarted;
    }


    private class WriteThread extends Thread {

        /**
         * Thread entry point.
         * <p>
         * Prepares the Looper and Handler, then runs the loop.
         */
        @Override
        public void run() {

            L.d(TAG, "Encoder thread run");

            // The handler binds to this thread's looper, and loop blocks until stop posts quit.
            Looper.prepare();
            mWriterHandler = new Handler();
            Looper.loop();

        }
    }

}
