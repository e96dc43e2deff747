package app.live.controller;

/**
 * Tells the room its playback failed (onRoomError), as a Runnable so it can be posted or scheduled.
 */
class StopPlayerTask implements Runnable {
    final PlayerLayoutManager owner;

    StopPlayerTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.onRoomError();
    }
}
