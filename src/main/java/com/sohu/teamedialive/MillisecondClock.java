/*
 * Supplies a cheap millisecond timestamp. The single CLOCK instance starts a background thread at
 * class load that refreshes a volatile field about every 10 ms, and now() just reads that field,
 * so values can lag real time by roughly that interval.
 */
package com.sohu.teamedialive;

import android.util.Log;

public class MillisecondClock {
    long rate = 0;
    volatile long now = 0;
    public static final MillisecondClock CLOCK = new MillisecondClock(10);
    private MillisecondClock(long rate) {
        this.rate = rate;
        this.now = System.currentTimeMillis();
        start();
    }

    private void start(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(rate);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    now = System.currentTimeMillis();
                    Log.e("MillisecondClock", "now:" + now);
                }
            }
        }).start();
    }

    public long now() {
        return now;
    }
}
