/*
 * Tests drive PomeloManager through Wire, a client subclass that records listener registrations
 * and outgoing requests in lists, so a test can hand a push straight to the listener for its
 * route. Whatever the manager posts to the room Handler is collected by running the main looper
 * and copying each message. Setup must install the kept preferences, build the manager, swap in
 * the Wire and only then register listeners, so that every route lands in Wire.listeners. The
 * tests then check how pushes are decoded and filtered, what sending puts on the wire, how answers
 * are judged, how servers are rotated and what a room change keeps.
 */
package app.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.sohu.qfgamebase.pomelo.DataCallBack;
import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;
import com.sohu.qfgamebase.pomelo.PomeloClient;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DynamicDomain;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.UserMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PrefsStore;
import app.util.KeptPrefs;

/** The room chat connection: pushes decoded into room messages, what is sent, answers read, servers rotated. */
@RunWith(RobolectricTestRunner.class)
public class PomeloManagerTest {

    /** Hears the manager's listeners and requests in place of a socket. */
    static class Wire extends PomeloClient {
        /**
         * Keyed by route, so a second on() for the same route replaces the first listener.
         */
        final Map<String, DataListener> listeners = new HashMap<>();
        /**
         * This list and the two below grow together, one entry per request, so index i in each
         * belongs to the same call.
         */
        final List<String> routes = new ArrayList<>();
        final List<JSONObject> bodies = new ArrayList<>();
        final List<DataCallBack> answers = new ArrayList<>();
        /**
         * Returned by isConnected; a test sets it false to check that sending is skipped while
         * disconnected.
         */
        boolean connected = true;

        Wire() {
            // With on, isConnected and request overridden, the manager's traffic stays in the
            // lists above.
            super("localhost", 1);
        }

        @Override
        public void on(String route, DataListener listener) {
            listeners.put(route, listener);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void request(String route, JSONObject msg, DataCallBack callback) {
            routes.add(route);
            bodies.add(msg);
            answers.add(callback);
        }

        void push(String route, String body) throws Exception {
            // The body text is spliced into a wrapper under "body", so it must itself be valid
            // JSON; a route with no registered listener fails with a NullPointerException.
            listeners.get(route).receiveData(new DataEvent(this, new JSONObject("{\"body\":" + body + "}")));
        }
    }

    private final List<Message> posted = new ArrayList<>();
    /**
     * Each message is copied with Message.obtain because the looper recycles the original once
     * handleMessage returns.
     */
    private final Handler room = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            posted.add(Message.obtain(msg));
        }
    };
    private Wire wire;
    private PomeloManager manager;

    @Before
    public void connect() throws Exception {
        KeptPrefs.install();
        manager = new PomeloManager(new PomeloManager.ConnectInfo("me", "r1", "share", "tok", "1.2.3.4", null, false), room);
        wire = new Wire();
        // The client is replaced before registerEventListeners, otherwise the listeners would be
        // registered on the manager's own client.
        manager.client = wire;
        manager.registerEventListeners();
    }

    private List<Message> drain() {
        // Running the looper to idle delivers everything queued; the copy-then-clear means each
        // drain returns only what arrived since the last one.
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> out = new ArrayList<>(posted);
        posted.clear();
        return out;
    }

    @Test
    public void pushesBecomeRoomMessagesOfTheirKind() throws Exception {
        // Seven pushes yield five messages: the user-log push with no userName and the private
        // chat from "me" (the connecting user's own id) post nothing.
        wire.push("onChat", "{\"userId\":\"u2\",\"userName\":\"Bo\",\"msg\":\"hi &amp; bye\"}");
        wire.push("onGift", "{\"userId\":\"u2\",\"giftId\":\"7\",\"amount\":\"3\"}");
        wire.push("onUserLog", "{\"userId\":\"u3\",\"userName\":\"Cy\",\"referFrom\":11}");
        wire.push("onUserLog", "{\"userId\":\"u4\"}");
        wire.push("onPvchat", "{\"userId\":\"me\",\"msg\":\"my own\"}");
        wire.push("onPvchat", "{\"userId\":\"u2\",\"msg\":\"to me\"}");
        wire.push("ComRc", "{\"acType\":\"26\",\"msgId\":\"41\"}");

        List<Message> got = drain();
        assertEquals(5, got.size());
        assertEquals(64, got.get(0).what);
        // The HTML entity in the chat text is decoded before the line is posted.
        assertEquals("hi & bye", ((UserMessage) got.get(0).obj).msg);
        assertEquals(69, got.get(1).what);
        GiftMessage gift = (GiftMessage) got.get(1).obj;
        assertEquals(4, gift.type);
        assertEquals(3, gift.amount);
        assertEquals(65, got.get(2).what);
        assertEquals(3, ((UserMessage) got.get(2).obj).type);
        assertEquals("通过个人空间 来了", ((UserMessage) got.get(2).obj).msg);
        assertEquals(67, got.get(3).what);
        assertEquals("to me", ((UserMessage) got.get(3).obj).msg);
        assertEquals(88, got.get(4).what);
        CustomRoomBroadcastMessage rc = (CustomRoomBroadcastMessage) got.get(4).obj;
        assertEquals(26, rc.acType);
        // The broadcast's socket message id is also carried in arg1.
        assertEquals(rc.socketMsgId, got.get(4).arg1);
    }

    @Test
    public void moderatorNoticesBecomeChatLinesUnlessTheyKickMe() throws Exception {
        // Notices of types 1 and 2 about another user become chat lines whose sender is the admin
        // id; the type 4 notice aimed at "me" posts kind 71 instead of a chat line.
        wire.push("onFbMsg", "{\"type\":\"1\",\"auserId\":\"a1\",\"tuserId\":\"u2\"}");
        wire.push("onFbMsg", "{\"type\":\"2\",\"auserId\":\"a1\",\"tuserId\":\"u2\"}");
        wire.push("onFbMsg", "{\"type\":\"4\",\"auserId\":\"a1\",\"tuserId\":\"me\"}");

        List<Message> got = drain();
        assertEquals(3, got.size());
        assertEquals(72, got.get(0).what);
        assertEquals("管理员", ((UserMessage) got.get(0).obj).userName);
        assertEquals("a1", ((UserMessage) got.get(0).obj).uid);
        assertEquals(72, got.get(1).what);
        assertEquals(71, got.get(2).what);
    }

    @Test
    public void filteredPushesAreLeftOutOrTrimmed() throws Exception {
        // Headline 50000 passes and 49999 is dropped; the anchor tip without a type is dropped
        // while the typed one carries 3 in arg2; the warning keeps only the text after the colon.
        wire.push("onHeadLine", "{\"type\":2,\"price\":\"50000\"}");
        wire.push("onHeadLine", "{\"type\":2,\"price\":\"49999\"}");
        wire.push("onAnchorTip", "{\"data\":\"no type\"}");
        wire.push("onAnchorTip", "{\"data\":\"tip\",\"type\":\"3\"}");
        wire.push("onWarnchat", "{\"msg\":\"0123456789:warning\"}");

        List<Message> got = drain();
        assertEquals(3, got.size());
        assertEquals(85, got.get(0).what);
        assertEquals(99, got.get(1).what);
        assertEquals(3, got.get(1).arg2);
        assertEquals("tip", got.get(1).obj);
        assertEquals(98, got.get(2).what);
        assertEquals("warning", got.get(2).obj);
    }

    @Test
    public void chatIsPublicUnlessBothTargetPartsAreGivenAndNeedsTextAndAConnection() throws Exception {
        // Empty text sends nothing; a target id with no name still sends publicly (action "100")
        // but keeps tuserId; id and name together make action "1"; the last call is skipped
        // because the Wire reports disconnected.
        manager.sendChatMessage("", "u2", "Bo");
        manager.sendChatMessage("hello all", "u2", null);
        manager.sendChatMessage("hello Bo", "u2", "Bo");
        wire.connected = false;
        manager.sendChatMessage("lost", null, null);

        assertEquals(List.of("chat.chatHandler.send", "chat.chatHandler.send"), wire.routes);
        JSONObject pub = wire.bodies.get(0);
        assertEquals("100", pub.getString("action"));
        assertEquals("r1", pub.getString("roomId"));
        assertEquals("u2", pub.getString("tuserId"));
        JSONObject to = wire.bodies.get(1);
        assertEquals("1", to.getString("action"));
        assertEquals("Bo", to.getString("tuserName"));
    }

    @Test
    public void answersFailOnACodeOrAResultOtherThan00() throws Exception {
        JSONObject refused = new JSONObject("{\"result\":\"03\",\"reason\":\"muted\"}");
        // Only result "00" passes; a refused result posts kind 16 carrying the reply itself, and a
        // reply with a code posts kind 16 with a null obj.
        assertTrue(manager.checkResponse(new JSONObject("{\"result\":\"00\"}")));
        assertFalse(manager.checkResponse(refused));
        assertFalse(manager.checkResponse(new JSONObject("{\"code\":500}")));
        List<Message> got = drain();
        assertEquals(2, got.size());
        assertEquals(16, got.get(0).what);
        assertSame(refused, got.get(0).obj);
        assertEquals(16, got.get(1).what);
        assertNull(got.get(1).obj);

        // Once the private message's answer reads "00", the manager posts the sender's own line as
        // kind 67, with the target id as uid.
        manager.sendPrivateMessage("u2", "Bo", "me", "psst");
        wire.answers.get(0).responseData(new JSONObject("{\"result\":\"00\"}"));
        got = drain();
        assertEquals(1, got.size());
        assertEquals(67, got.get(0).what);
        UserMessage own = (UserMessage) got.get(0).obj;
        assertEquals("psst", own.msg);
        assertEquals("u2", own.uid);
    }

    @Test
    public void reconnectsWalkTheServerListThenStartOver() {
        // The second server entry has an empty host, which the trace below shows keeps the
        // previous host and takes only the new port.
        DynamicDomain domain = new Gson().fromJson(
                "{\"domain\":[{\"host\":\"a.chat\",\"port\":81},{\"host\":\"\",\"port\":82}]}", DynamicDomain.class);
        manager.setDynamicDomain(domain);
        manager.connectInfo.token = "";
        PrefsStore.put("me", "kept-token");

        // A first resolve returns false, picks entry 0 and fills the blank token from the value
        // PrefsStore keeps under the user id.
        assertFalse(manager.resolveDynamicDomain(false));
        assertEquals("a.chat:81", manager.host + ":" + manager.port);
        assertEquals("kept-token", manager.connectInfo.token);
        // A retry while not entered stays on entry 0; once entered is set, each retry advances:
        // entry 1 (a.chat:82), then a fixed fallback address, then back to index 0; a non-retry
        // resolve returns to entry 0.
        manager.resolveDynamicDomain(true);
        assertEquals("a.chat:81", manager.host + ":" + manager.port);
        manager.entered = true;
        assertTrue(manager.resolveDynamicDomain(true));
        assertEquals("a.chat:82", manager.host + ":" + manager.port);
        manager.resolveDynamicDomain(true);
        assertEquals("sio.connector.chat.qf.56.com:4021", manager.host + ":" + manager.port);
        manager.resolveDynamicDomain(true);
        assertEquals(0, manager.domainIndex);
        manager.resolveDynamicDomain(false);
        assertEquals("a.chat:81", manager.host + ":" + manager.port);
    }

    @Test
    public void anotherRoomKeepsTheSameUsersTokenAndEntersAfresh() {
        // Refreshing with the same user and room keeps entered and the token; a different room
        // adopts the new info, copies the old token and ip into it, clears useAq and resets
        // entered; an empty user id gets no token.
        manager.entered = true;
        PomeloManager.ConnectInfo same = new PomeloManager.ConnectInfo("me", "r1", null, null, null, null, false);
        manager.refreshRoomInfo(same, room);
        assertTrue(manager.entered);
        assertEquals("tok", manager.connectInfo.token);

        PomeloManager.ConnectInfo next = new PomeloManager.ConnectInfo("me", "r2", null, null, null, null, true);
        manager.refreshRoomInfo(next, room);
        assertSame(next, manager.connectInfo);
        assertEquals("tok", next.token);
        assertEquals("1.2.3.4", next.ip);
        assertFalse(next.useAq);
        assertFalse(manager.entered);

        PomeloManager.ConnectInfo guest = new PomeloManager.ConnectInfo("", "r3", null, null, null, null, false);
        manager.refreshRoomInfo(guest, room);
        assertNull(guest.token);
    }
}
