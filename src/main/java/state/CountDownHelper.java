package state;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Counts a span of milliseconds down once a second, telling the listener the time left as
 * HH:mm:ss and then that it ran out. Starting again cancels the running count.
 */
public class CountDownHelper {

    public interface TickListener {
        void onTick(String msg);

        void onFinish();
    }

    private TickListener tickListener;
    private CountDownTimer timer;

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void start(long millis) {
        cancel();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    tickListener.onTick(format(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (tickListener != null) {
                    tickListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** 3725000 ms give "01:02:05". */
    static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
