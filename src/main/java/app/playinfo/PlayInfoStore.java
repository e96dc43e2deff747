/*
 * Keeps the most recent PreLoadInfo delivered by PlayAction events. When new info arrives, it
 * clears all sticky EventBus events and posts a sticky RoomKey for the info's room.
 * PRELOAD_INFO_NOT_READY clears the stored info, and every key is logged. The instance is a lazy
 * singleton bound to the first dispatcher passed in.
 */
package app.playinfo;

import com.sohu.qianfan.bean.PreLoadInfo;

import app.event.Dispatcher;
import app.event.EventSource;
import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 存放表演内容
 */

public class PlayInfoStore extends EventSource {
    public static final String TAG = "PlayInfoStore";

    public PlayInfoStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public static PlayInfoStore instance;

    public static PlayInfoStore getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new PlayInfoStore(dispatcher);
        }
        return instance;
    }

    /*
     * Store对需要声明监听的Action进行声明，事件用Subscribe注解，参数是对应的Envelope的子类
     * 这里可针对某一Action处理相关内容，发出事件
     * */

    // ------------------------------预加载信息-------------------------------

    public PreLoadInfo preloadInfo;

    @Override
    public Event buildEnvelope() {
        return null;
    }

    public void clearPreloadInfo() {
        preloadInfo = null;
    }

    public PreLoadInfo getPreloadInfo() {
        return preloadInfo;
    }

    /**
     * Sticky events are cleared before the RoomKey is posted, and this order is kept.
     */
    public final void loadRoom(String room) {
        // Clearing first means a subscriber that registers later gets only this room's RoomKey,
        // not sticky events left from an earlier room.
        EventBus.getDefault().removeAllStickyEvents();
        dispatchSticky(new RoomKey(room));
    }

    @Subscribe
    public void onAction(PlayAction action) {
        switch (action.getKey()) {
            case PlayAction.PRELOAD_INFO_SUCCESS:
                // The payload is cast unchecked, so a success action must carry a PreLoadInfo.
                preloadInfo = (PreLoadInfo) action.getPayload();
                loadRoom(preloadInfo.getRoomId());// 加载新房间后，刷新数据
                break;
            case PlayAction.PRELOAD_INFO_NOT_READY:
                preloadInfo = null;
                break;
            default:
                break;
        }
        // Runs for every action, including keys the switch ignores.
        Logger.log(TAG, action.getKey() + "");
    }

    public static PlayInfoStore peekInstance() {
        return instance;
    }


    /**
     * Sticky event that carries only the id of the room just loaded.
     */
    public class RoomKey implements Event {
        public String roomId;

        public RoomKey(String roomId) {
            this.roomId = roomId;
        }
    }
}
