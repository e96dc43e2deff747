package variety;

/**
 * An event of the variety tab on EventBus. The type says what happened: 3 the live info failed,
 * 4 it loaded, 5 it was empty, 6 the user's card must reload, 7 the tab's visibility changed
 * (data: Boolean), 8 a programme's reminder changed, 9 a card's wish info loaded (data: the wish
 * info), 10 a card's cover was tapped after a video error (data: the card's position).
 */
public class StateEvent {

    private final int type;
    private final Object data;

    public StateEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
