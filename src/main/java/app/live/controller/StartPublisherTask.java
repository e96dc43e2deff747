package app.live.controller;

/**
 * Tells the room its playback started (onRoomLoaded), as a Runnable so it can be posted or scheduled.
 */
class StartPublisherTask implements Runnable {
    final PlayerLayoutManager owner;

    StartPublisherTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.onRoomLoaded();
    }
}
