package com.sohu.qianfan.live.module.shoot;

/**
 * The shooting game's events, posted on the EventBus for the shooter dialog.
 */
public class ShootEvent {

    /**
     * A player picked in the player list, by position.
     */
    public static class PlayerSelectEvent {
        public final int playerIndex;

        public PlayerSelectEvent(int playerIndex) {
            this.playerIndex = playerIndex;
        }
    }

    /**
     * The kick animation has ended.
     */
    public static class ShootAnimEndEvent {
    }

    /**
     * A shot that failed, with the text to show.
     */
    public static class ShootFailedEvent {
        public final String message;

        public ShootFailedEvent(String message) {
            this.message = message;
        }
    }
}
