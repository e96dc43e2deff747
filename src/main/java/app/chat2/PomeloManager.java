/*
 * Keeps one socket chat connection to a live room through a Pomelo client and turns each server
 * push event into an Android Message, identified by a numeric what code, that it posts to the
 * supplied Handler. The constructor or setConnectInfo stores the connection details,
 * setDynamicDomain optionally supplies candidate hosts, and initConnect then picks host and port,
 * replaces the client, registers every listener and sends the enter request. Outgoing public and
 * private chat use request routes whose replies pass through checkResponse, which posts code 16 on
 * failure. The reconnect paths copy ConnectInfo, disconnect and call initConnect again with the
 * reconnect flag. connectInfo, entered, tokenChecked, verifiedToken, domainIndex and retryCount
 * are shared by all of these paths, and a static instance holds one shared manager.
 */
package app.chat2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DynamicDomain;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.LinkAudioAuMessage;
import com.sohu.qianfan.im.bean.LinkAudioMessage;
import com.sohu.qianfan.im.bean.LinkVideoAuMessage;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.im.bean.UserGuardMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.bean.WelcomeMessage;
import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qianfansdk.live.light.data.LightMessageBean;

import app.log.qf.Logger;
import app.widget.DebugLogHelper;
import app.stat.StatReporter;
import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.prefs.PrefsStore;
import com.sohu.qfgamebase.pomelo.DataListener;
import com.sohu.qfgamebase.pomelo.PomeloClient;
import com.sohu.qfgamebase.pomelo.DataCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloManager {
    /**
     * Constant names for JSON fields and server events: the strings ending in Event are passed to
     * client.on as listener names, and the strings ending in Route are passed to client.request.
     */
    public static final String fRoomIdKey = "fRoomId";
    public static final String aqKey = "aq";
    public static final String userIdKey = "userId";
    public static final String tokenKey = "token";
    public static final String userNameKey = "userName";
    public static final String levelKey = "level";
    public static final String msgKey = "msg";
    public static final String timeStampKey = "timeStamp";
    public static final String giftIdKey = "giftId";
    public static final String amountKey = "amount";
    public static final String giftNameKey = "giftName";
    public static final String tuserIdKey = "tuserId";
    public static final String tuserNameKey = "tuserName";
    public static final String resultKey = "result";
    public static final String reasonKey = "reason";
    public static final String beanKey = "bean";
    public static final String coinKey = "coin";
    public static final String coin7dayKey = "coin7day";
    public static final String lightEvent = "onRl";
    public static final String uaKey = "ua";
    public static final String ufEvent = "uf";
    /**
     * Shared manager created by getInstance and dropped by destroyInstance after it disconnects.
     */
    public static PomeloManager instance;
    /**
     * Request routes: enterRoute is used by enterRoom, sendRoute by sendChatMessage and
     * privateSendRoute by sendPrivateMessage.
     */
    public static final String enterRoute = "connector-sio.entryHandler.enter";
    public static final String sendRoute = "chat.chatHandler.send";
    public static final String privateSendRoute = "chat.chatHandler.privateSend";
    public static final String userLogEvent = "onUserLog";
    public static final String chatEvent = "onChat";
    public static final String privateChatEvent = "onPvchat";
    public static final String broadcastEvent = "onBc";
    public static final String customBroadcastEvent = "ComBc";
    public static final String fansClubEvent = "onFc";
    public static final String giftEvent = "onGift";
    public static final String fbMsgEvent = "onFbMsg";
    public static final String forbidAnchorEvent = "forbidAnchor";
    public static final String forbidAllEvent = "forbidAnchorToAll";
    public static final String warnChatEvent = "onWarnchat";
    public static final String anchorTipEvent = "onAnchorTip";
    public static final String guardEvent = "onAG";
    public static final String customRoomBroadcastEvent = "ComRc";
    public static final String customPersonBroadcastEvent = "ComDc";
    public static final String headLineEvent = "onHeadLine";
    public static final String linkShowEvent = "LinkShowEvent";
    public static final String linkShowAuEvent = "LinkShowAuEvent";
    public static final String linkShowUserEvent = "LinkShowUserEvent";
    public static final String linkShowAnchorUserEvent = "LinkShowAnchorUserEvent";
    public static final String pkEvent = "PKEvent";
    public static final String eggEvent = "onEgg";
    public static final String bubbleHitEvent = "onBubbleHit";
    public static final String welcomeEvent = "onwelcome";
    public static final String changeStreamEvent = "onChangeStream";
    public static final String roomIdKey = "roomId";
    /**
     * Candidate hosts for resolveDynamicDomain; while null, host and port keep their current
     * values on every connect.
     */
    public DynamicDomain domain;
    /**
     * Target of every posted message; initConnect and setConnectInfo replace it.
     */
    public Handler handler;
    /**
     * Current connection, null until the first initConnect; the send methods return without
     * sending while it is null.
     */
    public PomeloClient client;
    public ConnectInfo connectInfo;
    /**
     * Set true by a successful enter response and false by a failed one or by refreshRoomInfo;
     * disconnect leaves it unchanged, so resolveDynamicDomain can still see a previous success
     * when a reconnect follows a drop.
     */
    public boolean entered;
    /**
     * Last non-empty token given to verifyUserToken; enterRoom sends it when connectInfo.token is
     * empty.
     */
    public String verifiedToken;
    // set once entering the room succeeded for a logged-in user
    public boolean tokenChecked;
    /**
     * Default endpoint; setDynamicDomain registers it with the domain list, and
     * resolveDynamicDomain overwrites it with the chosen entry's non-empty host and non-zero port.
     */
    public int port = 4021;
    public String host = "sio.connector.chat.qf.56.com";
    /**
     * Position in the domain priority list, read before it is advanced, so each reconnecting
     * resolve uses the current entry and moves on to the next for the following attempt.
     */
    public int domainIndex = 0;
    public static final int maxRetryCount = 10;
    /**
     * Counts enter requests made with the reconnect flag since the last successful enter; it is
     * reported as "cnt" and reset to 0 on success.
     */
    public int retryCount = 0;

    /**
     * Only stores the connection details and handler; nothing connects until initConnect is
     * called.
     */
    public PomeloManager(ConnectInfo connectInfo, Handler handler) {
        Logger.log("xx", "pomelo -- PomeloManager");
        setConnectInfo(connectInfo, handler);
    }

    /**
     * disconnect also clears the shared ConnectInfo in place, so the next getInstance call builds
     * a new manager from the ConnectInfo it is given.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.disconnect();
            instance = null;
        }
    }

    /**
     * With an existing manager the arguments go to refreshRoomInfo, which returns early for the
     * same user and room, so in that case the handler passed here is not stored either.
     */
    public static PomeloManager getInstance(
            ConnectInfo connectInfo, Handler handler) {
        if (instance == null) {
            instance = new PomeloManager(connectInfo, handler);
        } else {
            instance.refreshRoomInfo(connectInfo, handler);
        }
        return instance;
    }

    public void sendPublicMessage(String content) {
        sendChatMessage(content, null, null); // 发送公聊
    }

    /**
     * Sends a chat line on sendRoute. The action is "100" unless both target fields are non-empty,
     * in which case it is "1". For example, tuserId "5" with an empty tuserName gives "100", yet
     * tuserId is still added, because each target field is added on its own check. A failed reply
     * posts code 16 through checkResponse; a successful reply is not passed on.
     */
    public void sendChatMessage(String content, String tuserId, String tuserName) {
        if (client == null || TextUtils.isEmpty(content)) {
            return;
        }

        try {
            String action;
            if (TextUtils.isEmpty(tuserId) || TextUtils.isEmpty(tuserName)) {
                action = "100";
            } else {
                action = "1";
            }

            JSONObject data = new JSONObject();
            data.put(roomIdKey, connectInfo.roomId);
            data.put(msgKey, content);
            data.put("action", action);
            if (!TextUtils.isEmpty(tuserId)) {
                data.put(tuserIdKey, tuserId);
            }
            if (!TextUtils.isEmpty(tuserName)) {
                data.put(tuserNameKey, tuserName);
            }

            // Nothing is queued: while the client is not connected, the message is dropped without
            // notice.
            if (client.isConnected()) {
                client.request(sendRoute, data,
                        new DataCallBack() {
                            @Override
                            public void responseData(JSONObject msg) {
                                try {
                                    checkResponse(msg);
                                } catch (JSONException e) {
                                }
                            }
                        });
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sends a private message. On a successful reply it posts a locally built UserMessage with
     * code 67, the same code used for incoming private chat, so the sender's own line reaches the
     * same handler path. uid becomes the target id, and userName becomes the userId argument. That
     * argument is not sent to the server. The parameters are final because the reply callback
     * captures them.
     */
    public void sendPrivateMessage(final String tuserId, final String tuserName,
                                   final String userId, final String content) {
        if (client == null || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(tuserIdKey, tuserId);
            data.put(tuserNameKey, tuserName);
            data.put(msgKey, content);

            if (client.isConnected()) {
                client.request(privateSendRoute,
                        data, new DataCallBack() {
                            @Override
                            public void responseData(JSONObject msg) {
                                try {
                                    if (checkResponse(msg)) {
                                        Message addMsg = handler
                                                .obtainMessage(67);
                                        UserMessage userMsg = new UserMessage(null);
                                        userMsg.uid = tuserId;
                                        userMsg.userName = userId;
                                        userMsg.msg = content;
                                        userMsg.type = 1;
                                        addMsg.obj = userMsg;
                                        addMsg.sendToTarget();
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
            }
        } catch (JSONException e) {
        }
    }


    /**
     * initConnect calls this for each new client, so the client field must already point at that
     * client. Most listeners read the optional "body" object, drop the event when the message or
     * body is null, wrap the body and post it with a fixed code.
     */
    public final void registerEventListeners() {
        // A client error posts code 145 after a 3000 ms delay with arg2 left at 0. enterRoom uses
        // the same code, with arg2 2 or 5, when entering fails.
        client.on("onError", new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                Logger.log("xx", "onError");
                Message msg = handler.obtainMessage(145);
                handler.sendMessageDelayed(msg, 3000);
                LiveStatisticManager.getInstance().reportCount(111159, 111);
            }
        });
        // Join notices go through handleUserLogEvent with type 65, which builds the welcome text.
        client.on(userLogEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                handleUserLogEvent(65,
                        data);
            }
        });
        client.on(chatEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(64);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "onChat---->" + obj.toString());
                        UserMessage userMessage = new UserMessage(obj);
                        msg.obj = userMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });
        // Private chat whose uid equals the current user is skipped; sendPrivateMessage's success
        // callback posts the sender's own lines with the same code 67.
        client.on(privateChatEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(67);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        UserMessage userMessage = new UserMessage(obj);
                        if (!TextUtils.equals(userMessage.uid, connectInfo.userId)) {
                            msg.obj = userMessage;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });

        // Room broadcasts become BroadcastMessage objects posted with code 68.
        client.on(broadcastEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                Logger.log("xx", "onBc");
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(68);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        BroadcastMessage userMessage = new BroadcastMessage(obj);
                        msg.obj = userMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Fan club events are wrapped as plain UserMessage objects and posted with code 70.
        client.on(fansClubEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(70);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        UserMessage userMessage = new UserMessage(obj);
                        msg.obj = userMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Management notices: uid is taken from "auserId" and the "type" field selects the result.
        // "1" or "3" gives type 7 posted with code 72. "5" gives type 9 posted with code 72. Any
        // other value drops the event.
        client.on(fbMsgEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(72);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "onFbMsg ::" + obj.toString());
                        UserMessage userMessage = new UserMessage(obj);
                        userMessage.uid = obj.optString("auserId");
                        String type = obj.optString("type");
                        if ((TextUtils.equals(type, "1") ||
                                TextUtils.equals(type, "3"))) {
                            userMessage.type = 7;
                        } else if ((TextUtils.equals(type, "2") ||
                                TextUtils.equals(type, "4"))) {
                            userMessage.type = 7;
                            if (TextUtils.equals(connectInfo.userId, userMessage.tUserId)) {
                                msg.what = 71;
                                msg.obj = userMessage;
                                msg.sendToTarget();
                            }
                        } else if (TextUtils.equals(type, "5")) {
                            userMessage.type = 9;
                        } else {
                            return;
                        }
                        // Every posted management notice shows a fixed administrator label in
                        // place of the sender name.
                        userMessage.userName = "管理员";
                        if (msg.what == 72) {
                            msg.obj = userMessage;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });

        // A room-wide anchor ban posts code 112 with no payload and does not read the event body.
        client.on(forbidAllEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                handler.obtainMessage(112).sendToTarget();
            }
        });

        client.on(warnChatEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(98);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        msg.obj = obj.optString(msgKey).substring(11); // skip the fixed 11-character prefix
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Anchor bans post the raw msg string with code 97; optString yields an empty string when
        // the field is missing.
        client.on(forbidAnchorEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(97);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        msg.obj = obj.optString(msgKey);
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Anchor tips carry "type" as an integer in arg2 and "data" as the object; an empty type
        // drops the tip. For example, type "3" gives arg2 3.
        client.on(anchorTipEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(99);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        String ann = obj.optString("data");
                        String type = obj.optString("type");
                        if (!TextUtils.isEmpty(type)) {
                            msg.arg2 = Integer.parseInt(type);
                            msg.obj = ann;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });

        // Guard events use UserGuardMessage, forced to type 11 and posted with code 100.
        client.on(guardEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler
                            .obtainMessage(100);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        UserMessage userMessage = new UserGuardMessage(obj);
                        userMessage.type = 11;
                        msg.obj = userMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Gifts use GiftMessage, forced to type 4 and posted with code 69.
        client.on(giftEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(69);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "onGift---->" + obj.toString());
                        UserMessage userMessage = new GiftMessage(obj);
                        userMessage.type = 4;
                        msg.obj = userMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });

        // The "num" count is posted as a String with code 81, or as an empty string when it is
        // absent.
        client.on("onHot", new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(81);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        String hot = obj.optString("num");
                        msg.obj = hot;
                        msg.sendToTarget();
                    }
                }
            }
        });


        // Same shape as the listener above, but posted with code 82.
        client.on(ufEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(82);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        String egg = obj.optString("num");
                        msg.obj = egg;
                        msg.sendToTarget();
                    }
                }
            }
        });


        // The body is reparsed by Gson into LightMessageBean and posted with code 86.
        client.on(lightEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(86);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        LightMessageBean lightMessageBean = new Gson().fromJson(obj.toString(), LightMessageBean.class);
                        msg.obj = lightMessageBean;
                        msg.sendToTarget();
                    }
                }
            }
        });
        // Custom broadcasts become CustomBroadcastMessage objects posted with code 87.
        client.on(customBroadcastEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(87);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "ComBc---->" + obj.toString());
                        CustomBroadcastMessage customBroadcastMessage = new CustomBroadcastMessage(obj);
                        msg.obj = customBroadcastMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });
        // Room custom broadcasts get socketTag 10 and expose their socketMsgId in arg1, so the
        // handler can read the id without casting obj; they are posted with code 88.
        client.on(customRoomBroadcastEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(88);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "ComRc---->" + obj.toString());
                        CustomRoomBroadcastMessage customRoomBroadcastMessage = new CustomRoomBroadcastMessage(obj);
                        customRoomBroadcastMessage.socketTag = 10;
                        msg.arg1 = customRoomBroadcastMessage.socketMsgId;
                        msg.obj = customRoomBroadcastMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });
        // Person-targeted custom broadcasts are posted as CustomPersonBroadcastMessage objects
        // with code 89.
        client.on(customPersonBroadcastEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(89);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        CustomPersonBroadcastMessage customPersonBroadcastMessage = new CustomPersonBroadcastMessage(obj);
                        msg.obj = customPersonBroadcastMessage;
                        msg.sendToTarget();
                    }
                }
            }
        });
        client.on(headLineEvent, new DataListener() {

            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    Message msg = handler.obtainMessage(85);
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", "onHeadLine---->" + obj.toString());
                        HeadLineMessage headLineMessage = new HeadLineMessage(obj);
                        // Headlines with hlType 2 and a price of 50000 or more are suppressed. For
                        // example, hlType 2 at 50000 is dropped, hlType 2 at 49999 is posted, and
                        // hlType 1 is posted at any price, each with code 85.
                        if (!(headLineMessage.hlType == 2 && headLineMessage.price >= 50000)) {
                            msg.obj = headLineMessage;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });
        // The four link-show listeners share one pattern: Gson maps the body to a type chosen by
        // the event and posts it with codes 106 to 109 in listener order.
        client.on(linkShowEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(106);
                        msg.obj = new Gson().fromJson(obj.toString(), LinkVideoMessage.class);
                        msg.sendToTarget();
                    }
                }
            }
        });
        client.on(linkShowAuEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xxxx", "LinkShowAuEvent = " + obj.toString());
                        Message msg = handler.obtainMessage(107);
                        msg.obj = new Gson().fromJson(obj.toString(), LinkVideoAuMessage.class);
                        msg.sendToTarget();
                    }
                }
            }
        });

        client.on(linkShowUserEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(108);
                        msg.obj = new Gson().fromJson(obj.toString(), LinkAudioMessage.class);
                        msg.sendToTarget();
                    }
                }
            }
        });

        client.on(linkShowAnchorUserEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(109);
                        msg.obj = new Gson().fromJson(obj.toString(), LinkAudioAuMessage.class);
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Stream changes post only the raw roomId value from opt, which may be a String, a Number
        // or null, with code 110.
        client.on(changeStreamEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(110);
                        msg.obj = obj.opt(roomIdKey);
                        msg.sendToTarget();
                    }
                }
            }
        });

        // PK events pass the whole body JSONObject with code 104; the egg listener below does the
        // same with code 128.
        client.on(pkEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(104);
                        msg.obj = obj;
                        msg.sendToTarget();
                    }
                }
            }
        });

        client.on(eggEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(128);
                        msg.obj = obj;
                        msg.sendToTarget();
                    }
                }
            }
        });

        // Bubble hits post hitCount as a boxed Integer with code 105; optInt gives 0 when the
        // field is missing.
        client.on(bubbleHitEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj == null) {
                        return;
                    }
                    int hitCount = obj.optInt("hitCount");
                    Logger.log("xx", obj.toString());
                    Message msg = handler.obtainMessage(105);
                    msg.obj = hitCount;
                    msg.sendToTarget();
                }
            }
        });

        // Welcome events are reparsed by Gson into WelcomeMessage and posted with code 129.
        client.on(welcomeEvent, new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (data.getMessage() != null) {
                    JSONObject obj = data.getMessage().optJSONObject("body");
                    if (obj != null) {
                        Logger.log("xx", obj.toString());
                        Message msg = handler.obtainMessage(129);
                        WelcomeMessage result = new Gson().fromJson(obj.toString(), WelcomeMessage.class);
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Adds the current default host and port to the domain list, so they are among the candidates
     * resolveDynamicDomain can pick. It reads connectInfo.roomId, so connectInfo must be set
     * first, and it has to run before initConnect to affect the first connect.
     */
    public void setDynamicDomain(@NonNull DynamicDomain domain) {
        DebugLogHelper.log("配置聊天室域名Domain数据 roomId=" + connectInfo.roomId);
        this.domain = domain;
        domain.addDefaultHost(host, port);
    }

    /**
     * Any non-empty token is kept for enterRoom's fallback. A reconnect happens only when that
     * token is non-empty, connectInfo has no token, a user id is present and an enter has already
     * succeeded for that user. For example, with userId "42", an empty token and tokenChecked
     * true, the token "abc" is stored under "42" when nothing is saved there yet, and then the
     * connection is rebuilt.
     */
    public void verifyUserToken(String newToken) {
        Logger.log("xx", "do verify user token=" + newToken);
        if (!TextUtils.isEmpty(newToken)) {
            verifiedToken = newToken;
        }
        if (!TextUtils.isEmpty(newToken) && TextUtils.isEmpty(connectInfo.token) && !TextUtils.isEmpty(connectInfo.userId) && tokenChecked) {
            connectInfo.token = newToken;
            String userToken = PrefsStore.get(connectInfo.userId, null);
            if (userToken == null) {
                PrefsStore.put(connectInfo.userId, newToken);
            }
            rebuildConnectInfo();
            Logger.log("xx", "verify user token error,reconnect");
        }
    }

    //仅重置基本参数,当前client不变
    public final void resetConnectState() {
        // clear empties the shared ConnectInfo in place, except sessionKey, so every holder of
        // that object sees empty user and room ids afterwards.
        connectInfo.clear();
        tokenChecked = false;
    }

    /**
     * The copy must be taken before disconnect, because disconnect clears this same ConnectInfo
     * object; the copy is then installed and reconnected with the reconnect flag.
     */
    public final void rebuildConnectInfo() {
        ConnectInfo next = new ConnectInfo(connectInfo.userId, connectInfo.roomId, connectInfo.sessionKey, connectInfo.token, connectInfo.ip, connectInfo.referFrom, connectInfo.useAq);
        disconnect();
        connectInfo = next;
        initConnect(handler, true);
    }

    /**
     * Clears connectInfo and tokenChecked whether or not a client exists, but leaves entered and
     * the handler as they are.
     */
    public void disconnect() {
        Logger.log("xx", "pomelo disconnect");
        if (client != null) {
            client.disconnect();
        }
        resetConnectState();
    }

    /**
     * Builds and sends the enter request on the current client without checking the connection
     * first. An empty token falls back to verifiedToken, referFrom defaults to "0", and "recet" is
     * included only for reconnects. Success sets entered, sets tokenChecked for logged-in users,
     * reports the retry count and resets it. A rejected reply posts code 145 with arg2 2, and a
     * reply without "result" posts code 145 with arg2 5.
     */
    public final void enterRoom(boolean reconnect) {
        if (reconnect) {
            retryCount++;
        }
        JSONObject enterData = new JSONObject();
        try {
            enterData.put(userIdKey, connectInfo.userId);
            enterData.put(roomIdKey, connectInfo.roomId);
            String aqStr = connectInfo.useAq ? "1" : "0";
            enterData.put(aqKey, aqStr);
            String token = connectInfo.token;
            if (TextUtils.isEmpty(connectInfo.token)) {
                token = verifiedToken;
            }
            enterData.put(tokenKey, token);
            enterData.put("ip", connectInfo.ip);
            enterData.put("apType", "1");
            enterData.put("plat", "1");
            if (reconnect) {
                enterData.put("recet", "1");
            }
            JSONObject params = new JSONObject();
            String referFrom = "0";
            if (!TextUtils.isEmpty(connectInfo.referFrom)) {
                referFrom = connectInfo.referFrom;
            }
            params.put("referFrom", referFrom);
            enterData.put("params", params);
            Logger.log("xx", "enter req=" + enterData.toString());
            client.request(enterRoute, enterData, new DataCallBack() {
                @Override
                public void responseData(JSONObject msg) {
                    DebugLogHelper.log("pomelo enter response : " + msg);
                    Logger.log("xx", "pomelo enter response");
                    try {
                        if (checkResponse(msg)) {
                            Logger.log("xx", "enter success");
                            entered = true;
                            if (!TextUtils.isEmpty(connectInfo.userId)) {
                                tokenChecked = true;
                            }
                            String paramsJson = StatReporter.ParamBuilder.obtain().put("cnt", retryCount).toJsonAndRecycle();
                            LiveStatisticManager.getInstance().reportCustom(111158, 111, paramsJson);
                            retryCount = 0;
                        } else {
                            entered = false;
                            Message message = handler.obtainMessage(145);
                            message.arg2 = 2;
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        Message message = handler.obtainMessage(145);
                        message.arg2 = 5;
                        message.sendToTarget();
                    }
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Only types 65 and 66 are handled; registerEventListeners passes 65. Type 65 builds welcome
     * text and 66 uses a fixed leave-room text, both with type 3. A message without a userName is
     * dropped.
     */
    public final void handleUserLogEvent(int type, DataEvent data) {
        if ((type == 65 || type == 66)
                && data.getMessage() != null) {
            Message msg = handler.obtainMessage(type);
            JSONObject obj = data.getMessage().optJSONObject("body");
            if (obj != null) {
                UserMessage userMessage = new UserMessage(obj);
                if (type == 65) {
                    userMessage.msg = userMessage.buildWelcomeMsg();
                    userMessage.type = 3;
                } else {
                    userMessage.msg = "离开房间";
                    userMessage.type = 3;
                }
                if (!TextUtils.isEmpty(userMessage.userName)) {
                    msg.obj = userMessage;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Replaces only the two references; the current client and its listeners are left as they are.
     */
    public final void setConnectInfo(ConnectInfo connectInfo, Handler handler) {
        this.connectInfo = connectInfo;
        this.handler = handler;
    }

    /**
     * synchronized so that two overlapping connects cannot both build clients. The domain is
     * resolved first so that the new client uses the chosen host and port. The field is nulled
     * before the old client disconnects, so the send methods see no client in between. Listeners
     * are registered after init, and the enter request follows with the flag from
     * resolveDynamicDomain.
     */
    public final synchronized void initConnect(
            Handler handler, boolean reconnect) {
        Logger.log("xx", "do initConnect recet=" + reconnect);
        this.handler = handler;
        reconnect = resolveDynamicDomain(reconnect);
        if (client != null) {
            PomeloClient old = client;
            client = null;
            old.disconnect();
        }
        client = new PomeloClient(host, port);
        // Reads body.acType, defaulting to 0, and lets the room configuration's limitBc decide. A
        // null room configuration, or any exception such as a missing body in getJSONObject, ends
        // with false.
        client.setBroadcastFilter(new PomeloClient.BroadcastFilter() {
            @Override
            public boolean shouldFilter(String event, JSONObject json) {
                try {
                    int acType = 0;
                    if (json != null) {
                        acType = json.getJSONObject("body").optInt("acType", 0);
                    }
                    if (RoomInfoManager.getInstance().getRoomConfInfo() != null) {
                        return RoomInfoManager.getInstance().getRoomConfInfo().limitBc(event, acType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        client.init();
        registerEventListeners();
        enterRoom(reconnect);
    }

    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    /**
     * @return 返回重新连接的标志
     */
    public final boolean resolveDynamicDomain(boolean reconnect) {
        if (domain == null) {
            return reconnect;
        }
        DynamicDomain.Domain item = domain.getPriorityDomain(domainIndex);
        if (reconnect) {
            domainIndex++;
        }
        if (item != null) {
            host = TextUtils.isEmpty(item.host) ? host : item.host;
            port = item.port == 0 ? port : item.port;
            if (TextUtils.isEmpty(connectInfo.token)) {
                connectInfo.token = PrefsStore.get(connectInfo.userId, "");
            }
            Logger.log("xx", "dynamic domain token=" + connectInfo.token + " host=" + host + " port=" + port);
            return reconnect && entered;
        } else {
            domainIndex = 0;
            return reconnect;
        }
    }

    /**
     * Clears the fields without disconnecting and without resetting tokenChecked.
     */
    public void releaseConnectInfo() {
        if (connectInfo != null) {
            connectInfo.clear();
        }
    }

    /**
     * A reply that has "code" is treated as an error and posts a null payload. Otherwise "result"
     * must equal "00". For example, {"result":"00"} returns true, {"result":"01"} posts that JSON
     * and returns false, and a reply with neither field throws JSONException from getString for
     * the caller to handle.
     */
    public final boolean checkResponse(JSONObject msg) throws JSONException {
        if (!msg.has("code")) {
            String result = msg.getString(resultKey);
            if (!TextUtils.equals(result, "00")) {
                postErrorMsg(msg);
            } else {
                return true;
            }
        } else {
            postErrorMsg(null);
        }
        return false;
    }

    /**
     * Posts code 16 with the error JSON, or null when there is none; nothing is posted while the
     * handler is null.
     */
    public final void postErrorMsg(JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 16;
            msg.obj = jsonObject;
            msg.sendToTarget();
            Logger.log("xx", "postErrorMsg-->" + (jsonObject == null ? "" : jsonObject.toString()));
        }
    }

    /**
     * Reconnects with the existing ConnectInfo object and the reconnect flag off, so domainIndex
     * and retryCount stay the same and no "recet" is sent.
     */
    public void connectAgain() {
        initConnect(handler, false);
    }

    /**
     * Acts only when a client exists and reports itself disconnected; otherwise it does nothing.
     */
    public void reconnect() {
        if (client != null) {
            Logger.log("xx", "pomelo reconnect");
            if (!client.isConnected()) {
                rebuildConnectInfo();
            }
        }
    }

    /**
     * Switches to a different room or user without connecting; the caller must run initConnect
     * afterwards. For the same user, token, ip and useAq are copied from the current info before
     * disconnect or resetConnectState clears it in place. An unchanged user and room returns
     * before anything is replaced.
     */
    public final void refreshRoomInfo(ConnectInfo newConnInfo, Handler handler) {
        if (newConnInfo.isSameRoom(connectInfo)) {
            return;
        }
        if (TextUtils.equals(newConnInfo.userId, connectInfo.userId)) {
            newConnInfo.token = connectInfo.token;
            newConnInfo.ip = connectInfo.ip;
            newConnInfo.userId = connectInfo.userId;
            newConnInfo.useAq = connectInfo.useAq;
        }
        if (isConnected()) {
            disconnect();
        } else {
            resetConnectState();
        }
        entered = false;
        Logger.log("xx", "pomelo -- refreshRoomInfo");
        setConnectInfo(newConnInfo, handler);
    }

    /**
     * Mutable connection details shared by reference; clear and the manager change its fields in
     * place.
     */
    public static class ConnectInfo {
        public String userId, roomId, sessionKey, token, ip, referFrom;
        public boolean useAq;

        public ConnectInfo(String userId, String roomId, String sessionKey,
                           String token, String ip, String referFrom, boolean useAq) {
            this.userId = userId;
            this.roomId = roomId;
            this.sessionKey = sessionKey;
            this.token = token;
            this.ip = ip;
            this.referFrom = referFrom;
            this.useAq = useAq;
        }

        /**
         * sessionKey is left as it is, referFrom becomes null and the other strings become empty.
         */
        public void clear() {
            userId = "";
            roomId = "";
            token = "";
            ip = "";
            referFrom = null;
            useAq = false;
        }

        /**
         * Compares only userId and roomId with null-safe equality, so two null ids count as equal.
         */
        public boolean isSameRoom(ConnectInfo newConn) {
            return TextUtils.equals(newConn.userId, userId) && TextUtils.equals(newConn.roomId, roomId);
        }
    }
}
