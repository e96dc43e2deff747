/*
 * TimerTask that, once started, calls the event's doRecorder on its own Timer thread every period
 * ms after the delay. stop cancels and drops the timer. A TimerTask can be scheduled only once, so
 * NBMRecorder creates a new task for each recording.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

import java.util.Timer;
import java.util.TimerTask;

public class NBMRecorderFrameTask extends TimerTask {
    private boolean start = false;
    private Timer videoTimer = new Timer();
    private NBMRecorderfRameTaskEvent event;

    public interface NBMRecorderfRameTaskEvent {

        void doRecorder();
    }

    public void setEvent(NBMRecorderfRameTaskEvent event) {
        this.event = event;
    }

    public synchronized void start(int delay, int period, int time) {
        start = true;
        videoTimer.schedule(this, delay, period);
    }


    public synchronized boolean isStart() {
        return start;
    }

    /**
     * After cancel the timer thread ends and the task is not scheduled again.
     */
    public synchronized void stop() {
        start = false;
        videoTimer.cancel();
        videoTimer = null;
    }

    @Override
    public void run() {
        if (event != null) {
            event.doRecorder();
        }
    }
}
