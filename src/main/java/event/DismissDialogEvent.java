package event;

/**
 * Posted on EventBus when the open team dialog should close.
 */
public class DismissDialogEvent {
}
