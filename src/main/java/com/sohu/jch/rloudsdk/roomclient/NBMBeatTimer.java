/*
 * Sends a periodic heartbeat. A java.util.Timer runs a BeatMethod task, and each run wraps the
 * current beat session in a JSON object under "sessionId" and passes it to the BeatMessage
 * callback. setBeatMessage must be called before a beat starts, because the task calls the
 * callback directly. startBeat replaces any running timer, and cancelBeat stops it and can also
 * forget the session. closeFlage is the shared switch that the task reads before each send.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.google.gson.JsonObject;
import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.Timer;
import java.util.TimerTask;

public class NBMBeatTimer {

    private Timer timer;
    /**
     * Starts true, so no beat is sent until startIimerInteral clears it.
     */
    private boolean closeFlage = true;
    private BeatMessage beatMessage;
    private int period;
    private String beatSession;

    public NBMBeatTimer(int sec) {
        period = sec;
    }


    public boolean isCloseFlage() {
        return closeFlage;
    }

    public void setBeatMessage(BeatMessage beatMessage) {
        this.beatMessage = beatMessage;
    }

    public void startBeat(String session) {
        beatSession = session;

        startIimerInteral();
    }

    /**
     * Only fills an empty session, so it never overrides one given to startBeat(session); after
     * cancelBeat(true) a new session can be set here.
     */
    public synchronized void setSession(String session) {
        if (beatSession == null) {
            beatSession = session;
        }
    }

    public String getBeatSession() {
        return beatSession;
    }

    public void startBeat() {
        NBMLogCat.debug("NBMBeatTimer.startBeat: ");
        startIimerInteral();
    }

    private void startIimerInteral() {

        if (null != timer) {
            // Stops the old timer but passes false, so a restart keeps beating with the same
            // session id.
            cancelBeat(false);
        }

        closeFlage = false;
        BeatMethod beat = new BeatMethod();
        timer = new Timer(this.getClass().getName());
        // The first beat runs at once, then repeats every period, which Timer reads as
        // milliseconds; a period of zero or less makes schedule throw IllegalArgumentException.
        timer.schedule(beat, 0, period);
    }

    public synchronized void cancelBeat(boolean clearSession) {
        NBMLogCat.debug("NBMBeatTimer.cancelBeat: [clearSession]-" + clearSession);
        // The flag is set before the timer is cancelled, so a task that is already due sees it
        // closed and sends nothing.
        closeFlage = true;
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (clearSession) {
            beatSession = null;
        }
    }


    class BeatMethod extends TimerTask {

        @Override
        public void run() {
            if (!closeFlage) {
                JsonObject message = new JsonObject();
                message.addProperty("sessionId", beatSession);
                beatMessage.beat(message);
            }
        }
    }

    public interface BeatMessage {
        void beat(JsonObject message);
    }
}
