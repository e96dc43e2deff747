/*
 * Runnable that counts elapsed seconds upward from a start value and posts each tick to a Handler
 * as MSG_PROGRESS, with the text built by formatDuration. run() sleeps between ticks, so it must
 * run on a worker thread. It loops until stop() clears the volatile running flag. While
 * setPaused(true) is in effect, each tick sends an empty MSG_PROGRESS and the count does not move.
 * The loop also ends by itself when the Handler is null.
 */
package app.live;

import android.os.Handler;
import android.os.Message;

/**
 * 计时器
 */
public class CountdownTimer implements Runnable {
    public static final int MSG_PROGRESS = 0x82;
    private volatile boolean running = false;
    private int time;
    private Handler mHandler;
    /**
     * Tick period in milliseconds; each unpaused tick also adds this amount to the elapsed time.
     */
    private long sleepTime = 1000;
    private boolean isframeDropping = false;

    public boolean isrunning() {
        return running;
    }

    public CountdownTimer(int time, Handler handler) {
        this.time = time;
        mHandler = handler;
    }

    public CountdownTimer(int time, Handler handler, long sleepTime) {
        this.time = time;
        mHandler = handler;
        this.sleepTime = sleepTime;
    }

    public void setPaused(boolean paused) {
        isframeDropping = paused;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        int changgedTime;
        running = true;
        // Counting resumes from the given seconds. With time 90 and sleepTime 1000, the first tick
        // posts 00:01:31. With sleepTime 500, each second is posted twice (90500 and 91000 ms both
        // truncate to whole seconds).
        long timeMillis = time * 1000L;
        while (running) {
            // Any exception, including an interrupted sleep, is caught and the loop continues, so
            // stop() is the way to end it.
            try {
                Thread.sleep(sleepTime);
                if (mHandler != null) {
                    if (isframeDropping) {
                        // A paused tick still notifies the receiver, but it carries no text and
                        // leaves the count unchanged.
                        mHandler.sendEmptyMessage(MSG_PROGRESS);
                        continue;
                    }
                    timeMillis += sleepTime;
                    changgedTime = (int) (timeMillis / 1000);
                    time = changgedTime;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_PROGRESS;
                    msg.obj = formatDuration(time);
                    msg.sendToTarget();
                } else {
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every branch returns HH:MM:SS. For example, 3725 gives 01:02:05, 45 gives 00:00:45, and zero
     * or a negative value gives 00:00:00. Hours are not capped, so 360000 gives 100:00:00.
     */
    public static String formatDuration(long duration) {
        long M = 0, H = 0;
        String formatStr = "00:00:";
        long S = 0;
        if (duration > 0) {
            S = duration % 60;
            M = duration / 60;
            if (M > 0) {
                H = M / 60;
                M = M % 60;
                //格式化时长字符串
                formatStr = "";
                if (H < 10) formatStr += "0";
                formatStr += H + ":";
                if (M < 10) formatStr += "0";
                formatStr += M + ":";
                if (S < 10) formatStr += "0";
                formatStr += S;
            } else {
                if (S < 10) formatStr += "0";
                formatStr += S;
            }
        } else {
            formatStr = "00:00:00";
        }
        return formatStr;
    }
}
