/*
 * Holds the latest room info and error taken from RoomInfoEvent messages and tells listeners
 * through dispatched events. A success stores the ShowMessageBean and sends a RefreshAction; an
 * error stores the Status and sends an ErrorAction carrying it. createInstance must run before
 * getInstance, which otherwise returns null.
 */
package roominfo;

import com.sohu.qianfan.bean.ShowMessageBean;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.EventSource;
import app.event.Status;

/**
 * *****************************************************************
 * <p>
 * 直播间基础信息数据
 * <p>
 * *****************************************************************
 */
public class RoomInfoStore extends EventSource {

    public static final String TAG = "RoomInfoStore";
    public static RoomInfoStore instance;
    public Status error;               // 错误事件
    public ShowMessageBean roomInfo;       // 房间基础信息

    public RoomInfoStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public class RefreshAction implements Event {
        public RefreshAction() {
        }
    }

    public class ErrorAction implements Event {
        public Status error;

        public ErrorAction(Status error) {
            this.error = error;
        }
    }

    public static RoomInfoStore createInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new RoomInfoStore(dispatcher);
        }
        return instance;
    }

    public void clear() {
        this.error = null;
        // A success does not reset error and an error does not reset roomInfo, so this is the only
        // place where both are dropped.
        this.roomInfo = null;
    }

    @Subscribe
    public void onAction(RoomInfoEvent action) {
        String type = action.getKey();
        // Any other key is ignored, and the stored state stays unchanged.
        switch (type) {
            case RoomInfoEvent.ROOM_INFO_SUCCESS: {// 【成功】
                this.roomInfo = (ShowMessageBean) action.getPayload();
                notifyListeners();
                break;
            }
            case RoomInfoEvent.ROOM_INFO_ERROR: {// 【失败】
                this.error = (Status) action.getPayload();
                dispatch(new ErrorAction(error));
                break;
            }
        }
    }

    public static RoomInfoStore getInstance() {
        return instance;
    }


    @Override
    public Event buildEnvelope() {
        // Builds the same event type that notifyListeners sends.
        return new RefreshAction();
    }

    /**
     * 通知UI层数据改变
     */
    public final void notifyListeners() {
        dispatch(new RefreshAction());
    }

    public Status getError() {
        return error;
    }

    public ShowMessageBean getRoomInfo() {
        return roomInfo;
    }
}
