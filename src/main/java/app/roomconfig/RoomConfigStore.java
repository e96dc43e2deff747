/*
 * Holds the latest RoomConfInfo. onAction receives RoomConfigEvent through an EventBus
 * subscription, stores the payload for the success key, then dispatches a new State so listeners
 * re-read getRoomConfig. initInstance must run before getInstance, which otherwise returns null.
 */
package app.roomconfig;

import com.sohu.qianfan.live.bean.RoomConfInfo;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.EventSource;

/**
 * 直播间配置信息
 */
public class RoomConfigStore extends EventSource {
    public static final String TAG = "RoomConfigStore";

    public static RoomConfigStore instance;

    public RoomConfInfo roomConfig;

    public RoomConfigStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public static RoomConfigStore initInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new RoomConfigStore(dispatcher);
        }
        return instance;
    }

    @Subscribe
    public void onAction(RoomConfigEvent event) {
        switch (event.getKey()) {
            case RoomConfigEvent.ROOM_CONFIG_SUCCESS:
                roomConfig = (RoomConfInfo) event.getPayload();
                notifyStateChanged();
                break;
        }
    }

    public static RoomConfigStore getInstance() {
        return instance;
    }

    @Override
    public Event buildEnvelope() {
        return new State();
    }

    /**
     * Resets the config without dispatching State, so listeners are not told.
     */
    public void clear() {
        roomConfig = null;
    }

    public final void notifyStateChanged() {
        dispatch(new State());
    }

    public RoomConfInfo getRoomConfig() {
        return roomConfig;
    }

    /**
     * Empty marker dispatched on each change; listeners must read the config from the store.
     */
    public static class State implements Event {

    }
}
