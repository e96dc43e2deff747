package event;

/**
 * Posted on EventBus once the player has left the team.
 */
public class GroupQuitSuccessEvent {
}
