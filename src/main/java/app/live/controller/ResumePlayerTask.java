package app.live.controller;

/**
 * Tells the room its anchor rests (onRoomClosed), as a Runnable so it can be posted or scheduled.
 */
class ResumePlayerTask implements Runnable {
    final PlayerLayoutManager owner;

    ResumePlayerTask(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.player.onRoomClosed();
    }
}
