/*
 * Timer task that calls reconnectPlayer on each reconnect timer tick, on the timer's own thread.
 */
package app.live.controller;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
    final PlayerLayoutManager layout;

    ReconnectTask(PlayerLayoutManager layout) {

        this.layout = layout;
    }

    @Override
    public void run() {
        layout.reconnectPlayer();
    }
}
