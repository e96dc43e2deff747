package app.live.controller;

/**
 * Wraps stopPlay in a Runnable so it can be posted or scheduled.
 */
class StopPublisherTask implements Runnable {
    final PlayerLayoutManager owner;

    StopPublisherTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.stopPlay();
    }
}
