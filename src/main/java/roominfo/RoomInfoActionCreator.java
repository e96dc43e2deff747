/*
 * Fetches live-room data over the network and turns the results into RoomInfoEvent messages for
 * the room store, or into a chat notice when the room needs shielding. The enterRoom callback
 * dispatches ROOM_INFO_SUCCESS, or dispatches ROOM_INFO_ERROR with a Status, or re-sends the
 * request on network failure using the instance's retryCount. One instance is kept in the static
 * instance field, created by the first getInstance call.
 */
package roominfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomInfo2Bean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;

import app.event.Dispatcher;
import app.event.Status;
import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import com.sohu.qianfan.utils.LiveApi;
import app.widget.DebugLogHelper;
import net.rentarex.RequestBuilder;
import app.preload.LinkStateReporter;
import org.greenrobot.eventbus.EventBus;

import java.util.TreeMap;

/**
 * *****************************************************************
 * <p>
 * 直播间基础属性
 * <p>
 * *****************************************************************
 */
public class RoomInfoActionCreator {

    public static final String TAG = "RoomInfoActionCreator";
    public static RoomInfoActionCreator instance;
    public Dispatcher dispatcher;     // 事件通信

    public RoomInfoActionCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static RoomInfoActionCreator getInstance(Dispatcher dispatcher) {
        // Only the first call's dispatcher is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new RoomInfoActionCreator(dispatcher);
        }
        return instance;
    }

    /**
     * 进入房间，获取房间信息，网络失败时重试
     * roomId: 进入的房间ID
     */
    public void enterRoom(final String roomId) {
        // An empty room id sends no request and dispatches nothing.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", roomId);
        LiveApi.enterRoom(map, new ResponseCallback<ShowMessageBean>() {

            @Override
            public void onSuccess(@NonNull ShowMessageBean bean) throws Exception {
                super.onSuccess(bean);
                // A response whose anchor room id differs from the room RoomInfoManager holds now
                // is not dispatched, so the store only receives data for the current room. The
                // mismatch is reported as a statistic pair instead.
                if (TextUtils.equals(RoomInfoManager.getInstance().getRoomId2(), bean.getAnchor().getRoomId())) {
                    dispatchEvent(RoomInfoEvent.ROOM_INFO_SUCCESS, bean);
                } else {
                    LiveStatisticManager.getInstance().reportEventPair("error", "18");
                }
                retryCount = 0;
            }

            @Override
            public void onError(int errCode, @NonNull String message) throws Exception {
                super.onError(errCode, message);
                // Server-side errors are not retried; the code and message go to the store wrapped
                // in a Status.
                Status status = new Status();
                status.message = message;
                status.code = errCode;
                dispatchEvent(RoomInfoEvent.ROOM_INFO_ERROR, status);
                retryCount = 0;
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                // retryCount belongs to this instance, not to one call; it is reset when a room
                // entry succeeds, errors or gives up, so MAX_RETRY 3 allows at most 3 re-sends per
                // room entry; with count 0, one room entry can make 4 requests.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                    // Each retry is a fresh enterRoom call with a new callback, and all of these
                    // callbacks share retryCount through this instance.
                    enterRoom(roomId);
                } else {
                    ToastUtils.showToastRes(R.string.net_error);
                    RequestBuilder.reportLog(t.toString() + " retry : " + retryCount);
                    retryCount = 0;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LiveStatisticManager.getInstance().reportIn();
                LinkStateReporter.report(true, roomId, null);

            }

            @Override
            public void onResponse(@NonNull Response<ShowMessageBean> response) throws Exception {
                super.onResponse(response);
                Logger.debug("xxxx", "enterRoom onResponse = " + response.getMessage());
                DebugLogHelper.log("enterRoom->  " + response.getMessage());
            }
        });
    }

    /**
     * 获取房间信息，需要屏蔽时通知聊天区
     * roomId: 房间ID
     */
    public void sendShieldAction(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", roomId);
        LiveApi.fetchRoomInfo(map, new ResponseCallback<RoomInfo2Bean>() {

            @Override
            public void onSuccess(@NonNull RoomInfo2Bean bean) throws Exception {
                super.onSuccess(bean);
                // Only a needShield value of 1 notifies the chat area, posting the anchor id and
                // that value. Any other value, and every error or failure, ends with no notice.
                if (bean.getRoom().getNeedShield() == 1) {//需要开启屏蔽
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new CommonChatFragment.TextCount(bean.getRoom().getAnchorId(), bean.getRoom().getNeedShield()));
                }
            }

            @Override
            public void onError(int errCode, @NonNull String message) throws Exception {
                super.onError(errCode, message);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
            }
        });
    }

    /**
     * 分发事件给store
     */
    public final void dispatchEvent(String type, Object payload) {
        // Every event goes through the dispatcher given at construction, and
        // RoomInfoStore.onAction reads the two type keys used here.
        RoomInfoEvent event = new RoomInfoEvent<Object>(type, payload);
        dispatcher.postEnvelope(event);
    }


    /**
     * 获取房间信息失败重试次数
     */
    public int retryCount = 0;
    public final int MAX_RETRY = 3;

}
