/*
 * Runs every 30 s: adds 30000 to elapsedMs, sends the play-count message on each multiple of
 * 120000, and sends a count update every tick.
 */
package app.live.controller;

import java.util.TimerTask;

class PlayCountTask extends TimerTask {
    final PlayerLayoutManager layout;

    PlayCountTask(PlayerLayoutManager layout) {

        this.layout = layout;
    }

    @Override
    public void run() {
        layout.elapsedMs += 30000;
        if (layout.elapsedMs % 120000 == 0) {
            layout.sendPlayCountMessage();
        }
        layout.sendCountUpdate();
    }
}
