package event;

/**
 * An EventBus message: an int type that subscribers switch on (also read as "what"), with an
 * optional payload.
 */
public class EventMessage {

    private final int type;
    private final Object data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getWhat() {
        return type;
    }
}
