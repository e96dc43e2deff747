/*
 * Thread that runs an Android Looper and hands it to other threads: run publishes the looper under
 * the thread's monitor, and getLooper waits for it.
 */
package app.telemetry;

import android.os.Looper;

public abstract class LooperThread extends Thread {

    public Looper looper;

    public LooperThread(String name) {
        super(name);
    }

    public Looper getLooper() {
        // Returns null before start or after the thread has ended, instead of waiting forever.
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return looper;
    }

    @Override
    public void run() {
        android.os.Process.myTid();
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        android.os.Process.setThreadPriority(0);
        try {
            // Runs until the looper quits. A throwable thrown out of the loop is printed and
            // passed to onLooperError.
            Looper.loop();
        } catch (Throwable t) {
            t.printStackTrace();
            onLooperError(t);
        }
    }

    /**
     * 线程loop失败回调
     */
    public abstract void onLooperError(Throwable throwable);
}
