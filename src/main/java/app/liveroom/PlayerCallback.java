/*
 * Callback contract for player start, stop and ready events, plus three state constants.
 */
package app.liveroom;

public interface PlayerCallback {

    int STATE_IDLE = 1;
    int STATE_BUSY = 2;
    int STATE_DONE = 3;

    void onStart();

    void onStop();

    void onReady();

}
