/*
 * Runs live-room chat over one of two transports, a WebSocketManager or a PomeloManager, chosen at
 * runtime. start or startRoom first fetches recent screen history when the room's initialized flag
 * is false, then requests the chat domain. The isWs value in the domain reply sets useWebSocket
 * and builds the matching client, and onFinish connects whichever client exists. Outgoing room and
 * private messages, reconnects and teardown all branch on useWebSocket. Incoming data from both
 * clients and from the history request goes through the shared LiveSocketHandler messageBus.
 */
package app.live2;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.im.bean.DynamicDomain;
import com.sohu.qianfan.im.bean.MessageHistory;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.websocket.ChatInfo;
import com.sohu.qianfan.im.websocket.WebSocketManager;
import com.sohu.qianfan.live.bean.ChatData;

import app.chat2.PomeloManager;
import app.live.control.LiveSocketHandler;
import app.liveroom.BaseLiveEventListener;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.prefs.PrefsStore;
import app.util.ToastUtils;
import app.widget.DebugLogHelper;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChatManager extends BaseLiveEventListener {

    /**
     * Lazily created and not synchronized. unsubscribe sets it back to null, so the next
     * getInstance starts with no clients and useWebSocket false.
     */
    public static ChatManager instance;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public static final String DOMAIN_URL = "https://live.example/audience/chat/v2/getDomain.android";
    public static final String HISTORY_URL = "https://live.example/audience/chat/v2/getScreenHistory.android";

    /**
     * Set only from the last domain reply and false until one arrives, so sends and reconnects
     * target chatClient before then.
     */
    public boolean useWebSocket;
    public LiveSocketHandler messageBus = LiveSocketHandler.getInstance();

    /**
     * 聊天服务
     */
    public PomeloManager chatClient;

    public WebSocketManager webSocket;

    @Override
    public void onPkStarted(Object data) {
        // A null client means no domain reply has built one yet, or unsubscribe has run, so the
        // message is dropped without error. Data of any type other than ChatData.Send is ignored
        // as well.
        if (useWebSocket) {
            if (webSocket == null) return;
            // 房间聊天
            if (data instanceof ChatData.Send) {
                ChatData.Send send = (ChatData.Send) data;
                webSocket.sendGroupMsg(send.msg, send.tuid, send.tUserName);
            }
        } else {
            if (chatClient == null) return;
            // 房间聊天
            if (data instanceof ChatData.Send) {
                ChatData.Send send = (ChatData.Send) data;
                chatClient.sendChatMessage(send.msg, send.tuid, send.tUserName);
            }
        }
    }

    /**
     * 私聊
     */
    @Override
    public void onLiveStarted(Object data) {
        if (useWebSocket) {
            if (webSocket == null) return;
            if (data instanceof ChatData.Send) {
                ChatData.Send send = (ChatData.Send) data;
                // A null tuid targets the room's anchor, so a private message with no chosen
                // recipient goes to the anchor.
                String targetId = send.tuid == null ? getRoom().getAnchorUid() : send.tuid;
                webSocket.sendPrivateMsg(targetId, getRoom().getDeviceId(), send.tUserName, send.msg);
            }
        } else {
            if (chatClient == null) return;
            if (data instanceof ChatData.Send) {
                ChatData.Send send = (ChatData.Send) data;
                String targetId = send.tuid == null ? getRoom().getAnchorUid() : send.tuid;
                chatClient.sendPrivateMessage(targetId, getRoom().getDeviceId(), send.tUserName, send.msg);
            }
        }
    }

    @Override
    public void unsubscribe() {
        // Both clients are disconnected because a later domain reply can build the other transport
        // while the first one still exists.
        if (webSocket != null) {
            webSocket.disconnect();
        }
        webSocket = null;
        if (chatClient != null) {
            chatClient.disconnect();
        }
        chatClient = null;
        instance = null;
    }

    @Override
    public void onCoinChanged(Object coin) {
        JSONObject o = (JSONObject) coin;
        String result = o.optString("result");
        String reason = o.optString("reason");
        // optString yields an empty string for a missing key, so equals cannot throw. Only a
        // result of "03" shows the server's reason as a toast.
        if (result.equals("03")) {
            ToastUtils.showToastDefault(reason);
        }
    }

    public final void requestScreenHistory(String roomId) {
        // TreeMap keeps the query parameters ordered by key. The request asks for five chat
        // entries and five gift entries.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("chatCount", "5");
        params.put("giftCount", "5");

        HttpRequest.get(HISTORY_URL, params).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                // The local receive time is stamped on the history before it is replayed into
                // messageBus for the current uid2.
                long current = System.currentTimeMillis();
                MessageHistory history = new MessageHistory(s);
                history.historyTime = current;
                history.history(messageBus, getRoom().getUid2());
            }
        });
    }

    public final void requestDomain(final String roomId) {
        // The room's share URL is sent as fRoomId only when it is non-empty.
        String fRoomId = getRoom().getShareUrl();
        DebugLogHelper.log("开始获取房间聊天室Domain roomId=" + roomId);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        if (!TextUtils.isEmpty(fRoomId)) {
            params.put("fRoomId", fRoomId);
        }

        HttpRequest.get(DOMAIN_URL, params).enqueue(new ResponseCallback<DynamicDomain>() {
            @Override
            public void onSuccess(@NonNull DynamicDomain domain) throws Exception {
                DebugLogHelper.log("获取房间聊天室Domain信息成功,rs=" + domain.toString());

                // Any isWs other than 1 selects the Pomelo client. For the websocket, an empty
                // roomId in the reply is replaced with the requested one.
                useWebSocket = domain.isWs == 1;
                if (useWebSocket) {
                    if (TextUtils.isEmpty(domain.roomId)) {
                        domain.roomId = roomId;
                    }
                    openWebSocket(domain);
                } else {
                    openChatClient(domain);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                // Only codes 304 and 305 reach the room: the server message is wrapped in a
                // UserMessage and posted to messageBus as what 71. Other codes get only the
                // default handling.
                if (code == 304 || code == 305) {
                    Message message = messageBus.obtainMessage(71);
                    UserMessage item = new UserMessage(null);
                    item.msg = msg;
                    message.obj = item;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFinish() {
                if (useWebSocket) {
                    if (webSocket != null) {
                        webSocket.connect(false);
                    }
                } else {
                    if (chatClient != null) {
                        chatClient.connectAgain();
                    }
                }
            }
        });
    }

    public final void openChatClient(DynamicDomain o) {
        // An empty roomId in the reply falls back to the room's own id. The token is stored under
        // the user id only when nothing is stored there yet, so an earlier stored token is kept.
        PomeloManager.ConnectInfo connectInfo = new PomeloManager.ConnectInfo(
                getRoom().getUid2(),
                TextUtils.isEmpty(o.roomId) ? getRoom().getRoomId2() : o.roomId,
                getRoom().getShareUrl(),
                o.token,
                o.getIp(),
                getRoom().getReferFrom(),
                getRoom().isInitializedFlag()
        );
        if (PrefsStore.get(connectInfo.userId, null) == null) {
            PrefsStore.put(connectInfo.userId, o.token);
        }
        chatClient = PomeloManager.getInstance(connectInfo, messageBus);
        chatClient.setDynamicDomain(o);
    }

    public final void openWebSocket(DynamicDomain chatInfo) {
        // The ChatInfo is always built, but the manager is replaced only when the reply carries a
        // websocket address; otherwise webSocket keeps its previous value.
        ChatInfo info = new ChatInfo(chatInfo.ws, 0, 1,
                chatInfo.token, chatInfo.getIp(),
                TextUtils.isEmpty(chatInfo.roomId) ? getRoom().getRoomId2() : chatInfo.roomId);
        if (!TextUtils.isEmpty(chatInfo.ws)) {
            webSocket = new WebSocketManager(info, messageBus);
        }
    }

    /**
     * 连接房间聊天室
     */
    public void start() {
        // Unlike startRoom, which uses the caller's id without a check, this returns early when
        // the room has no id yet.
        String roomId = getRoom().getRoomId2();
        if (roomId == null) return;
        if (!getRoom().isInitializedFlag()) {
            requestScreenHistory(roomId);
        }
        requestDomain(roomId);
    }

    public void startRoom(String roomId) {
        if (!getRoom().isInitializedFlag()) {
            requestScreenHistory(roomId);
        }
        requestDomain(roomId);
    }

    public void reconnect() {
        if (useWebSocket) {
            if (webSocket != null) {
                // Passes true, where the first connect after a domain reply passes false.
                webSocket.connect(true);
            }
        } else {
            if (chatClient != null) {
                chatClient.reconnect();
            }
        }
    }

    @Override
    public void onNetworkState(int isWifi) {
        // The isWifi value is ignored, and any network change reconnects the active transport.
        reconnect();
    }

    public final RoomInfoManager getRoom() {
        return RoomInfoManager.getInstance();
    }
}
