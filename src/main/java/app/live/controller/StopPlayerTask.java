package app.live.controller;

/**
 * Wraps stopPlay in a Runnable so it can be posted or scheduled.
 */
class StopPlayerTask implements Runnable {
    final PlayerLayoutManager owner;

    StopPlayerTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.stopPlay();
    }
}
