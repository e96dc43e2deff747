package util.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Countdown driven by Handler messages. The Handler is created with the timer, so onTick and
 * onFinish run on the looper of the constructing thread.
 */
public abstract class CountDownTimer2 {

    /**
     * Total duration of the countdown in millis.
     */
    public final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    public final long countDownInterval;

    /**
     * Absolute end time in elapsedRealtime millis, so wall-clock changes do not affect it. It is
     * set only by start().
     */
    public long finishTime;
    public boolean cancelled = false;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the
     *                       countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive callbacks from,
     *                          represented in millis.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // Removing the queued MSG stops the loop. The flag also stops a message that is already
        // being handled.
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer2 start() {
        // Cleared so a cancelled timer can be restarted. A zero or negative duration calls
        // onFinish at once on the caller's thread and sends no message.
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();



    public static final int MSG = 1;


    // handles counting down
    public Handler handler = new TickHandler(this);

    /**
     * Holds the timer only weakly, so a pending message does not keep it alive. Once it is
     * collected, messages are dropped.
     */
    public static class TickHandler extends Handler {

        public final WeakReference<CountDownTimer2> ref;

        public TickHandler(CountDownTimer2 ownser) {
            ref = new WeakReference<>(ownser);
        }

        public final CountDownTimer2 getOwner() {
            return ref != null ? ref.get() : null;
        }

        @Override
        public void handleMessage(Message msg) {

            CountDownTimer2 owner = getOwner();
            if (owner == null) {
                return;
            }
            synchronized (ref) {

                if (isCancelled(owner)) {
                    return;
                }

                final long millisLeft = getFinishTime(owner) - SystemClock.elapsedRealtime();

                // With interval 1000 and 350 ms left, onTick is skipped. One message is sent after
                // 350 ms, and it then finishes.
                if (millisLeft <= 0) {
                    owner.onFinish();
                } else if (millisLeft < getCountDownInterval(owner)) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // If onTick takes 2300 ms with interval 1000, delay is -1300, which is raised
                    // to 700. The next tick lands 3000 ms after this one and the missed ticks are
                    // not replayed.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    owner.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + getCountDownInterval(owner) - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += getCountDownInterval(owner);

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }

    public static boolean isCancelled(CountDownTimer2 owner) {
        return owner.cancelled;
    }

    public static long getCountDownInterval(CountDownTimer2 owner) {
        return owner.countDownInterval;
    }

    public static long getFinishTime(CountDownTimer2 owner) {
        return owner.finishTime;
    }


    /**
     * Negative once the end has passed, and meaningless before start().
     */
    public long millisUntilFinished() {
        return finishTime - SystemClock.elapsedRealtime();
    }

}
