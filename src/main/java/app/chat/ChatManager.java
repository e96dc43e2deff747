/*
 * Keeps one chat-room connection for the app. A singleton holds the current session, requests a
 * DynamicDomain for the room over HTTP, opens a socket client, enters the room and routes pushed
 * events and request replies to an Android Handler. getInstance either builds the manager or
 * compares the new session with the current one, reconnecting only when the user or room changes.
 * Reconnects walk a prioritised domain list by index, and renewSession carries the session, domain
 * index and token flag across disconnect, which otherwise clears them. Listener and callback
 * classes reach back into package-private fields and handleResponse, which reports failures as
 * handler message 16.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.prefs.PreferenceBridge;

import com.sohu.qianfan.im.bean.DynamicDomain;
import com.sohu.qianfan.im.bean.MessageHistory;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {


    private static ChatManager instance;
    /**
     * Defaults, each overwritten by a dynamic domain entry whose host is non-empty or port
     * non-zero. resetState leaves them alone, so the last applied values carry into later
     * sessions.
     */
    private int port = 4021;
    private String host = "socket.example";
    /**
     * Index into the domain priority list; a reconnect advances it by one, and it falls back to 0
     * when the index runs past the list.
     */
    private int domainIndex = 0;
    /**
     * Consulted by applyDynamicDomain; while null, host and port keep their current values.
     */
    DynamicDomain domain;

    com.sohu.qfgamebase.pomelo.PomeloClient connection;
    /**
     * Holds the client being closed when connectSocket replaces it.
     */
    private com.sohu.qfgamebase.pomelo.PomeloClient previousConnection;

    ChatSession session;

    Handler handler;

    /**
     * The last several messages are loaded from the server upon entering the chat room.
     */
    private static final String URL_GET_SCREEN_HISTORY = "http://api.example/audience/chat/getScreenHistory.android";
    /**
     * Recent messages and the time of the latest request for them, filled by HistoryCallback only
     * when the reply matches the current room.
     */
    MessageHistory history;
    long historyRequestTime;

    /**
     * Starts at 3 and resetState restores 3; handleResponse sets it to 0 on a result other than
     * "00".
     */
    int retryCount = 3;

    /**
     * connected gates reconnect and is cleared by disconnect and resetState; tokenVerified gates
     * verifyUserToken and whether an entry is sent as a reconnect.
     */
    boolean connected, tokenVerified;

    /**
     * Public JSON key names; of these, KEY_ROOM_ID, KEY_USER_ID and KEY_RESULT are the ones used
     * here.
     */
    public static final String KEY_ROOM_ID = "roomId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TIME_STAMP = "timeStamp";
    public static final String KEY_GIFT_ID = "giftId";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_GIFT_NAME = "giftName";
    public static final String KEY_TUSER_ID = "tuserId";
    public static final String KEY_TUSER_NAME = "tuserName";
    public static final String KEY_RESULT = "result";
    public static final String KEY_REASON = "reason";
    public static final String KEY_BEAN = "bean";
    public static final String KEY_COIN = "coin";

    // request route and response result from server
    private static final String URL_GET_DOMAIN = "http://api.example/audience/chat/getDomain.android";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_FUSER_ID = "fuserId";
    /**
     * Request routes on the socket: entering the room, then sending room, private and
     * not-logged-in messages.
     */
    private static final String ROUTE_ENTER = "connector-sio.entryHandler.enter";
    private static final String ROUTE_SEND = "chat.chatHandler.send";
    private static final String ROUTE_PRIVATE_SEND = "chat.chatHandler.privateSend";
    private static final String ROUTE_NO_LOGIN_SEND = "chat.chatHandler.noLoginSend";

    // events pushed in from server, such as the chat message and user login message
    private static final String EVENT_USER_LOG = "onUserLog";
    private static final String EVENT_USER_EXIT = "OnUserExit";
    private static final String EVENT_CHAT = "onChat";
    private static final String EVENT_PVCHAT = "onPvchat";
    private static final String EVENT_FC = "onFc";
    private static final String EVENT_GIFT = "onGift";
    private static final String EVENT_BC = "onBc";
    private static final String EVENT_FB_MSG = "onFbMsg";
    private static final String EVENT_KICK = "onKick";
    private static final String EVENT_AG = "onAG";
    private static final String EVENT_UA = "ua";
    private static final String EVENT_UF = "uf";
    private static final String EVENT_VI_LOG = "onViLog";
    private static final String EVENT_COM_BC = "ComBc";
    private static final String EVENT_HEAD_LINE = "onHeadLine";
    private static final String EVENT_RL = "onRl";
    private static final String EVENT_COM_RC = "ComRc";
    private static final String EVENT_COM_DC = "ComDc";
    private static final String EVENT_WARN_CHAT = "onWarnchat";
    private static final String EVENT_FORBID_ANCHOR = "forbidAnchor";
    private static final String EVENT_ANCHOR_TIP = "onAnchorTip";
    /**
     * Holds the same string as EVENT_AG, so registerListeners attaches two listeners to one event
     * name.
     */
    private static final String EVENT_AG_SECOND = "onAG";

    private static final String EVENT_NL_CHAT = "onNLChat";

    /**
     * Used as the request key for the session's isAq flag in enterRoom, not as a listened event
     * name.
     */
    private static final String EVENT_AQ = "aq";

    /**
     * Identity and credentials for one room visit; fields start as empty strings, so comparisons
     * and JSON puts see "" unless a caller passes null.
     */
    public static class ChatSession {
        String userId = "";
        String roomId = "";
        String token = "";
        private String ip = "";
        public boolean isAq;

        public ChatSession(String userId, String roomId, String token, String ip, boolean isAq) {
            this.userId = userId;
            this.roomId = roomId;
            this.token = token;
            this.ip = ip;
            this.isAq = isAq;
        }

        /**
         * Clears in place, so every holder of this object, including the manager, sees the empty
         * values.
         */
        public void clear() {
            userId = "";
            roomId = "";
            token = "";
            ip = "";
            isAq = false;
        }

        /**
         * compares 2 chat session by user id and room id.
         */
        public boolean isSameUser(ChatSession other) {
            // Only userId and roomId count; a differing token or ip still counts as the same user.
            // A null other throws.
            boolean ret = TextUtils.equals(other.userId, this.userId)
                    && TextUtils.equals(other.roomId, this.roomId);
            return ret;
        }
    }


    private ChatManager(ChatSession session, Handler handler) {
        initSession(session, handler, false);
    }

    /**
     * The session must be stored first, because connect reads it and HistoryCallback compares its
     * roomId.
     */
    private void initSession(ChatSession session, Handler handler, boolean isReconnect) {
        this.session = session;
        this.handler = handler;
        loadScreenHistory(session.roomId);
        connect(isReconnect);
    }

    /**
     * A change of user or room triggers a reconnect. With the same user and room only the new
     * handler is stored.
     */
    private void onSessionChanged(ChatSession session, Handler handler) {
        if (!session.isSameUser(this.session)) {
            // Same user in another room: the new session inherits the current token, ip and isAq,
            // so connect(true) can skip the domain request. The copy must come before disconnect
            // or resetState clears the old session in place.
            if (TextUtils.equals(session.userId, this.session.userId)) {
                // use the last token and the IP for current session.
                session.token = this.session.token;
                session.ip = this.session.ip;
                session.userId = this.session.userId;
                session.isAq = this.session.isAq;
            }

            // Disconnect if still connected, otherwise reset the session data.
            if (isConnected()) {
                disconnect();
            } else {
                resetState();
            }

            // With an inherited token, this goes straight to connectSocket on the host and port
            // left from before.
            initSession(session, handler, true);
        } else {
            // Same user and room: the connection is kept and only later messages go to the new
            // handler.
            this.handler = handler;
        }
    }

    /**
     * resets the connection state and clears the session.
     */
    private void resetState() {
        domainIndex = 0;
        session.clear();
        connected = tokenVerified = false;
        retryCount = 3;
    }

    private void loadScreenHistory(String roomId) {
        // The request time is recorded before the call so HistoryCallback can stamp it onto the
        // result; the request asks for the last 5 chat and 5 gift messages.
        historyRequestTime = System.currentTimeMillis();

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(KEY_ROOM_ID, roomId);
        params.put("chatCount", "5");
        params.put("giftCount", "5");

        // The callback carries roomId, so a reply arriving after a room change is dropped.
        ApiRequest.getString(URL_GET_SCREEN_HISTORY, params,
                new HistoryCallback(this, roomId)).execute();
    }

    /**
     * The first call builds the manager and connects; later calls pass through onSessionChanged,
     * so the same instance is always returned.
     */
    public static ChatManager getInstance(ChatSession session, Handler handler) {
        if (instance == null) {
            instance = new ChatManager(session, handler);
        } else {
            instance.onSessionChanged(session, handler);
        }

        return instance;
    }

    public void connect(boolean isReconnect) {
        // A first connect or a session without a token requests the room's DynamicDomain and
        // leaves the next step to DynamicDomainCallback. A reconnect with a token opens the socket
        // at once, passing false so the domain index is not advanced.
        if (!isReconnect || TextUtils.isEmpty(session.token)) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put(KEY_ROOM_ID, session.roomId);
            ApiRequest.get(DynamicDomain.class, URL_GET_DOMAIN, params,
                    new DynamicDomainCallback(this)).execute();
        } else {
            connectSocket(handler, false);
        }
    }

    public void connectSocket(Handler handler, boolean isReconnect) {
        this.handler = handler;
        // Runs before the client is built so the new client uses the chosen host and port; the
        // returned flag decides whether the entry is marked as a reconnect.
        isReconnect = applyDynamicDomain(isReconnect);
        if (connection != null) {
            // The old client is moved aside and closed before a new one is created; then init
            // precedes the enter request, and listeners are attached after it.
            previousConnection = connection;
            connection = null;
            // close the previous client.
            previousConnection.disconnect();
        }

        connection = new com.sohu.qfgamebase.pomelo.PomeloClient(host, port);
        connection.init();
        enterRoom(isReconnect);
        registerListeners();
    }

    /**
     * clears the current chat session.
     */
    public void clearSession() {
        // Only empties the session fields; the connection is left open.
        if (session != null) {
            session.clear();
        }
    }

    /**
     * Example: with domainIndex 0 and isReconnect true, the index becomes 1 and entry 1 is tried.
     * If it exists, host and port switch to it, and true is returned only when tokenVerified is
     * set. If it does not, the index returns to 0, host and port keep their values and true is
     * returned unchanged. With domain null, nothing changes.
     */
    private boolean applyDynamicDomain(boolean isReconnect) {
        if (domain != null) {
            if (isReconnect) {
                domainIndex++;
            }

            DynamicDomain.Domain d = domain.getPriorityDomain(domainIndex);
            if (d != null) {
                host = TextUtils.isEmpty(d.host) ? host : d.host;
                port = (d.port == 0 ? port : d.port);

                if (TextUtils.isEmpty(session.token)) {
                    // An empty token is filled from preferences stored under the userId,
                    // defaulting to "".
                    session.token = PreferenceBridge.getDefault(session.userId, "");
                }

                AppLogger.e("xx", "dynamic domain host=" + host + " port=" + port);

                isReconnect = isReconnect && tokenVerified;
            } else {
                domainIndex = 0;
            }
        }
        return isReconnect;
    }

    /**
     * The client is closed but the field keeps it; resetState then wipes the session and zeroes
     * domainIndex and tokenVerified.
     */
    public void disconnect() {
        AppLogger.e("xx", "pomelo disconnect");
        if (connection != null) {
            connection.disconnect();
        }

        connected = false;
        resetState();
    }

    /**
     * reconnects the current chat room if the client is neither connected nor connecting.
     */
    public void reconnect() {
        if (connection != null) {
            if (connected) {
                AppLogger.e("xx", "pomelo reconnect");
                // Acts only when the connected flag is set and the client reports neither
                // connected nor connecting.
                if (!connection.isConnected() && !connection.isConnecting()) {
                    renewSession();
                }
            }
        }
    }

    public boolean isConnected() {
        // False when no client has been created yet.
        return connection != null ? connection.isConnected() : false;
    }

    public void verifyUserToken(String token) {
        AppLogger.i("xx", "do verify user token");

        // All four must hold: a non-empty token, tokenVerified true, no token in the session yet,
        // and a known userId.
        if (!TextUtils.isEmpty(token) && tokenVerified
                && TextUtils.isEmpty(session.token)
                && !TextUtils.isEmpty(session.userId)) {
            session.token = token;
            // Saved only when no value is stored for the user, so an existing saved token is kept.
            if (PreferenceBridge.getDefault(session.userId, null) == null) {
                PreferenceBridge.putDefault(session.userId, (Object) token);
            }
            // re-acquires the session and reconnect to the chat room.
            renewSession();
            AppLogger.e("xx", "verify user token error,reconnect");
        }
    }

    private void renewSession() {
        // disconnect clears the session object in place and zeroes domainIndex and tokenVerified,
        // so they are copied first and restored afterwards. Example: domainIndex 2 and
        // tokenVerified true lead connectSocket(true) to try entry 3 as a reconnect.
        ChatSession newSession = new ChatSession(session.userId, session.roomId, session.token,
                session.ip, session.isAq);
        int lastDomainIndex = domainIndex;
        boolean lastTokenVerified = tokenVerified;
        disconnect();
        session = newSession;
        domainIndex = lastDomainIndex;
        tokenVerified = lastTokenVerified;
        connectSocket(handler, true);
    }

    private void enterRoom(boolean isReconnect) {
        JSONObject req = new JSONObject();
        try {
            req.put(KEY_USER_ID, session.userId);
            req.put(KEY_ROOM_ID, session.roomId);
            req.put(KEY_TOKEN, session.token);
            req.put(EVENT_AQ, session.isAq ? "1" : "0");
            req.put("ip", session.ip);
            req.put("apType", "1");

            // "recet" is added only on a reconnect; when a domain list is loaded, that also
            // requires tokenVerified.
            if (isReconnect) {
                req.put("recet", "1");
            }

            AppLogger.e("xx", "enter roomId=" + session.roomId);
            connection.request(ROUTE_ENTER, req, new PomeloEnterCallback(this));
        } catch (JSONException e) {
            // A JSONException is only printed, and no enter request is sent.
            e.printStackTrace();
        }
    }

    public void sendPrivateMessage(String uid, String userName, String tUserId, String msg) {
        // Nothing is sent and no error is reported when there is no client, the message is empty
        // or the client is not connected.
        if (connection != null && !TextUtils.isEmpty(msg)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("tuserId", uid);
                obj.put("tuserName", userName);
                obj.put("msg", msg);
                if (connection.isConnected()) {
                    connection.request(ROUTE_PRIVATE_SEND,
                            obj,
                            new PrivateSendCallback(this, uid, tUserId, msg));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessage(String msg) {
        sendChatMessage(msg, null, null);
    }

    /**
     * send message in chat room.
     */
    public void sendChatMessage(String msg, String uid, String userName) {
        if (connection != null && !TextUtils.isEmpty(msg)) {
            try {
                JSONObject obj = new JSONObject();
                // Example: sendMessage("hi") passes nulls, so action is "100" and neither tuserId
                // nor tuserName is added; both non-empty gives "1".
                String action = (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(userName)) ?
                        "1" : "100";
                obj.put("roomId", session.roomId);
                obj.put("msg", msg);
                obj.put("action", action);
                if (!TextUtils.isEmpty(uid)) {
                    obj.put("tuserId", uid);
                }
                if (!TextUtils.isEmpty(userName)) {
                    obj.put("tuserName", userName);
                }

                if (connection.isConnected()) {
                    connection.request(ROUTE_SEND,
                            obj,
                            new SendCallback(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guest send message before log-in
     */
    public void sendGuestMessage(String uid, String userName, String tuserId, String msg) {
        // Same silent-drop rules as the other send methods; replies go through GuestChatCallback
        // and handleResponse.
        if (connection != null && !TextUtils.isEmpty(msg)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("tuserId", tuserId);
                obj.put("userName", userName);
                obj.put("userId", uid);
                obj.put("msg", msg);

                if (connection.isConnected()) {
                    connection.request(ROUTE_NO_LOGIN_SEND,
                            obj,
                            new GuestChatCallback(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void registerListeners() {
        // Called for each new client from connectSocket, so every client gets its own full set of
        // listeners, each holding this manager.
        connection.on("onError", new ErrorListener(this));
        connection.on(EVENT_USER_LOG, new UserLogListener(this));
        connection.on(EVENT_USER_EXIT, new UserExitListener(this));
        connection.on(EVENT_CHAT, new ChatMessageListener(this));
        connection.on(EVENT_PVCHAT, new PvChatListener(this));
        connection.on(EVENT_BC, new BroadcastListener(this));
        connection.on(EVENT_FC, new FansClubListener(this));
        connection.on(EVENT_FB_MSG, new FeedbackListener(this));
        connection.on(EVENT_KICK, new KickListener(this));
        connection.on(EVENT_WARN_CHAT, new AnchorWarnListener(this));
        connection.on(EVENT_FORBID_ANCHOR, new ForbidAnchorListener(this));
        connection.on(EVENT_ANCHOR_TIP, new AnchorTipListener(this));
        connection.on(EVENT_AG, new AgTipListener(this));
        connection.on(EVENT_AG_SECOND, new AgListener(this));
        connection.on(EVENT_GIFT, new GiftListener(this));
        connection.on(EVENT_UA, new UserCountListener(this));
        connection.on(EVENT_UF, new UserFansListener(this));
        connection.on(EVENT_VI_LOG, new NamedUserListener(this));
        connection.on(EVENT_RL, new LightMessageListener(this));
        connection.on(EVENT_COM_BC, new CustomBroadcastListener(this));
        connection.on(EVENT_COM_RC, new CustomRoomBroadcastListener(this));
        connection.on(EVENT_COM_DC, new CustomRoomDcListener(this));
        connection.on(EVENT_HEAD_LINE, new HeadLineListener(this));
        connection.on(EVENT_NL_CHAT, new NlChatListener(this));
    }

    /**
     * dispatches user enter room / leave room message to the handler.
     */
    void dispatchUserLog(int type, com.sohu.qfgamebase.pomelo.DataEvent p) {
        // Only types 65 and 66 are handled, and both give item type 3, differing only in the text.
        // A body without a userName is dropped, and the obtained Message is never sent.
        switch (type) {
            case 65:
            case 66:
                if (p.getMessage() != null) {
                    Message msg = handler.obtainMessage(type);
                    JSONObject obj = p.getMessage().optJSONObject("body");
                    if (obj != null) {
                        UserMessage item = new UserMessage(obj);
                        if (type == 65) {
                            item.msg = "进入房间";
                            item.type = 3;
                        } else {
                            item.msg = "离开房间";
                            item.type = 3;
                        }

                        if (!TextUtils.isEmpty(item.userName)) {
                            msg.obj = item;
                            msg.sendToTarget();
                        }
                    }
                }
                break;
        }
    }


    boolean handleResponse(JSONObject obj) throws JSONException {
        boolean ret = true;
        // A reply containing "code" fails and posts an error with no payload. Otherwise "result"
        // must be "00"; any other value zeroes retryCount and posts the reply itself. A reply with
        // neither key makes getString throw to the caller.
        if (obj.has("code")) {
            ret = false;
            sendErrorMessage(null);
        } else {
            String result = obj.getString(KEY_RESULT);
            if (!TextUtils.equals(result, "00")) {
                ret = false;
                retryCount = 0;
                sendErrorMessage(obj);
            }
        }
        return ret;
    }

    private void sendErrorMessage(JSONObject obj) {
        // Posts message 16 carrying the reply or null; does nothing when no handler is set.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 16;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    public com.sohu.qfgamebase.pomelo.PomeloClient getConnection() {
        return connection;
    }

    public void setConnection(com.sohu.qfgamebase.pomelo.PomeloClient connection) {
        this.connection = connection;
    }
}
