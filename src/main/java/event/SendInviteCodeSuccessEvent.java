package event;

/**
 * Posted on EventBus once the team's invite code was sent to the room's chat.
 */
public class SendInviteCodeSuccessEvent {
}
