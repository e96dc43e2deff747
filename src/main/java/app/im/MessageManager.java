/*
 * Runs the in-process messaging connection. A SocketClient owns the websocket, a MessageWorkThread
 * moves packets between it and the app, and listeners receive the results. Socket events reach
 * ConnectionHandler as strings or packets: "connect" starts or rewires the work thread and queues
 * the authority packet built from the stored user id and token, while "disconnect" and "error"
 * schedule a reconnect. The work thread reports back through DispatchHandler, which drops
 * incomplete beans and passes the rest to every registered listener. init creates the single
 * instance and release clears it, so init can then build a new one.
 */
package app.im;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sohu.qianfan.im2.controller.bean.AuthorityPacket;
import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;

import app.im2.MessageWorkThread;
import app.util.UserPrefs;

import java.util.ArrayList;

public class MessageManager implements MessageSender {
    public static final String TAG = "InstanceMessageManager";

    /**
     * Field initializers run before this body, so connectionHandler already exists when the
     * SocketClient is created. Both Handlers use the no-argument constructor, which binds them to
     * the calling thread's Looper, so construction must happen on a thread that has one. The user
     * id comes from preferences until login replaces it; the token stays null until login.
     */
    public MessageManager(MessageHandler handler) {
        this.listenerHolder = handler;
        handler.setCallback(this);
        userId = UserPrefs.getUserId();
        socketClient = new SocketClient(connectionHandler);
        startConnection();
    }

    private MessageWorkThread connection;

    private static MessageManager instance;

    private Handler messageHandler;
    private Handler connectionHandler = new ConnectionHandler();
    private SocketClient socketClient;

    private MessageHandler listenerHolder;

    /**
     * A call while an instance exists is ignored, even one with a different handler.
     */
    public static void init(MessageHandler listenerHolder) {
        if (instance != null) {
            return;
        }
        instance = new MessageManager(listenerHolder);
    }

    /**
     * Dispatch iterates over a copy of this list, so a listener may add or remove listeners from
     * inside a callback.
     */
    private ArrayList<MessageListener> listeners = new ArrayList<>();

    private String userId;
    private String token;

    public void addListener(MessageListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Credentials are stored before connecting because the authority packet is built from these
     * fields only when the socket reports it is open.
     */
    public void login(String url, String port, String userId, String token) {
        this.userId = userId;
        this.token = token;

        disconnect();
        socketClient.connect(url, port);
    }

    public void disconnect() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    private void sendAuthority(String userId, String token) {
        AuthorityPacket body = new AuthorityPacket(userId, token);
        // Authority goes out as command 1 through the work thread's heartbeat queue. With no work
        // thread it is dropped and is not retried until the next connect.
        MessagePacket packet = new MessagePacket(1, body);
        if (null != connection) {
            connection.enqueueHeartbeat(packet);
        }
    }

    private void startConnection() {
        // The first call creates the dispatch handler and the work thread. Later calls, one per
        // successful connect, only hand the socket client to the existing thread.
        if (null == connection) {
            messageHandler = new DispatchHandler();
            connection = new MessageWorkThread(socketClient, messageHandler, listenerHolder);
            connection.start();
        } else {
            connection.setSender(socketClient);
        }
    }

    private void stopConnection() {
        if (null != connection) {
            connection.stopLoop();
            // Clearing the reference lets a later startConnection build a new thread instead of
            // rewiring a stopped one.
            connection = null;
        }
    }

    private void dispatchCommand(int command, MessagePacket packet) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onNotice(command, packet);
        }
    }

    private void dispatchNewMessage(final String conversationId, MessageBean bean) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onAttach(conversationId, bean);
        }
    }

    private void dispatchMessageEdited(final String conversationId, MessageBean bean) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onFailed(conversationId, bean);
        }
    }

    private void dispatchMessageRead(final String conversationId, MessageBean bean) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onReceive(conversationId, bean);
        }
    }

    private void dispatchMessageRecalled(final String conversationId, MessageBean bean) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(conversationId, bean);
        }
    }

    public class ConnectionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            // SocketClient's callbacks post these strings and packets, so they are handled on this
            // handler's thread rather than on the socket thread.
            if (msg.obj instanceof String) {
                String o = (String) msg.obj;
                if (TextUtils.equals(o, "connect")) {
                    startConnection();
                    sendAuthority(userId, token);
                }
                // An error followed by a close can schedule twice, but scheduleReconnect replaces
                // any pending timer, so only one reconnect remains. After release, socketClient is
                // null and nothing is scheduled.
                if (TextUtils.equals((String) msg.obj, "disconnect") || TextUtils.equals((String) msg.obj, "error")) {
                    if (socketClient != null) {
                        socketClient.scheduleReconnect();
                    }
                }
            } else if (msg.obj instanceof MessagePacket) {
                MessagePacket p = (MessagePacket) msg.obj;
                if (connection != null) {
                    // Incoming packets are handed to the work thread; while there is no thread
                    // they are dropped.
                    connection.enqueueOutgoing(p);
                }
            }
        }
    }

    public class DispatchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof MessageHandleBean) {
                MessageHandleBean bean = (MessageHandleBean) msg.obj;
                int what = msg.what;
                // what 1 to 4 need both a bean and a conversation id, and 6 needs a packet; the
                // switch below relies on these checks to avoid null dereferences.
                if ((what == 1 || what == 2 || what == 3 || what == 4)
                        && (bean.bean == null || bean.conversationId == null)) {
                    // 检查是否有消息bean ，没有不进行下一步的分发
                    return;
                }
                if (what == 6) {
                    // 检查是否有packet ，没有不进行下一步的分发
                    if (bean.packet == null) {
                        return;
                    }
                }
                switch (msg.what) {
                    case 6:
                        dispatchCommand(bean.packet.cmd, bean.packet);
                        break;
                    case 1:
                        dispatchNewMessage(bean.conversationId, bean.bean);
                        break;
                    case 4:
                        dispatchMessageEdited(bean.conversationId, bean.bean);
                        break;
                    case 3:
                        dispatchMessageRead(bean.conversationId, bean.bean);
                        break;
                    case 2:
                        dispatchMessageRecalled(bean.conversationId, bean.bean);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public void release() {
        // Disconnecting first also cancels any pending reconnect timer. Removing queued handler
        // messages afterward stops a stale "connect" from restarting the thread, and clearing
        // instance lets init run again.
        disconnect();
        socketClient = null;
        stopConnection();
        if (connectionHandler != null) {
            connectionHandler.removeCallbacksAndMessages(null);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        instance = null;
    }

    /**
     * Reports whether release has not yet run, not whether the socket is currently open.
     */
    public boolean isConnected() {
        return socketClient != null;
    }

    @Override
    public void sendImageMessage(int command, String conversationId, String receiverId, String image) {
        // An empty receiver or image is dropped without notice. The packet uses content type 2
        // with the current user id as sender, and the handle bean carries no message bean, only
        // the packet and conversation id.
        if (TextUtils.isEmpty(receiverId)) {
            return;
        }
        if (TextUtils.isEmpty(image)) {
            return;
        }
        MessageContent content = new MessageContent.ImageMessage(image);
        ContentPacket contentPacket = new ContentPacket(2, userId, receiverId, content.toString());
        MessagePacket packet = new MessagePacket(command, contentPacket);
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = packet;
        bean.conversationId = conversationId;
        if (connection != null) {
            connection.enqueueBean(bean);
        }
    }

    @Override
    public void sendMessage(int command, final String conversation, MessageBean bean) {
        if (bean == null) {
            return;
        }
        // Unlike the text and image paths, this packet gets a seq JSON and the handle bean keeps
        // the original bean.
        final MessagePacket packet = MessageHelper.buildPacket(command, conversation, bean);
        MessageHandleBean handleBean = new MessageHandleBean();
        handleBean.bean = bean;
        handleBean.packet = packet;
        handleBean.conversationId = conversation;
        if (connection != null) {
            connection.enqueueBean(handleBean);
        }
    }

    @Override
    public void sendTextMessage(int command, String conversationId, String receiverId, String content) {
        if (TextUtils.isEmpty(receiverId)) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Content type 1 with the current user as sender; an empty receiver or text has already
        // returned.
        ContentPacket contentPacket = new ContentPacket(1, userId, receiverId, content);
        MessagePacket packet = new MessagePacket(command, contentPacket);
        MessageHandleBean bean = new MessageHandleBean();
        bean.packet = packet;
        bean.conversationId = conversationId;
        if (connection != null) {
            connection.enqueueBean(bean);
        }
    }

    @Nullable
    public static MessageManager getInstance() {
        return instance;
    }
}
