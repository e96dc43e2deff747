package app.live.controller;

/**
 * Tells the room its playback failed (onRoomError), as a Runnable so it can be posted or scheduled.
 */
class StopPublisherTask implements Runnable {
    final PlayerLayoutManager owner;

    StopPublisherTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.onRoomError();
    }
}
