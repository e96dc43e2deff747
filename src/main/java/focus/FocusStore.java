/*
 * Keeps the latest follow status taken from dispatched envelopes. After every envelope it
 * receives, it re-broadcasts a StoreState event so that listeners can read isFollowing().
 */
package focus;

import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.Envelope;
import app.event.EventSource;

/**
 * 关注 数据收集
 */
public class FocusStore extends EventSource {
    public static final String TAG = "FocusStore";
    public static final int FOLLOWED = 1;
    public static final int UNFOLLOWED = 0;

    public static FocusStore instance;
    public int followStatus;

    public FocusStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public static FocusStore getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new FocusStore(dispatcher);
        }
        return instance;
    }

    /**
     * Called for each Envelope the bus delivers, not only follow actions. Only
     * UPDATE_FOLLOW_ACTION changes followStatus, but dispatchDefault runs for every envelope.
     */
    @Subscribe
    public void onAction(Envelope action) {
        String key = action.getKey();
        if (TextUtils.equals(key, FocusAction.UPDATE_FOLLOW_ACTION)) {
            // The payload must be an Integer, as FocusActionCreator posts; any other type throws
            // ClassCastException.
            followStatus = (Integer) action.getPayload();
        }
        dispatchDefault();
    }

    public boolean isFollowing() {
        // Only status 1 counts as following. The field starts at 0, so the answer is false until a
        // follow action arrives.
        return followStatus==FOLLOWED;
    }

    @Override
    public Event buildEnvelope() {
        return new StoreState();
    }

    public class StoreState implements Event {

    }

}
