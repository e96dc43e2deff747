package pomelo;

import android.os.Handler;

import app.chat2.PomeloManager;

/**
 * The older room cover's hold on the room's chat connection: it opens app.chat2.PomeloManager with
 * the room's session, enters at once when the show is live (else when the anchor's info arrives),
 * and sends the cover's public and private lines through it. Messages arrive on the given handler.
 */
public class PomeloManager2 {

    /**
     * Who enters which room: the viewer, the room, the room's session key, the viewer's token and
     * address, and whether the show is live now.
     */
    public static class PomeloConfig {
        public final String userId, roomId, roomKey, token, host;
        public final boolean live;

        public PomeloConfig(String userId, String roomId, String roomKey, String token, String host, boolean live) {
            this.userId = userId;
            this.roomId = roomId;
            this.roomKey = roomKey;
            this.token = token;
            this.host = host;
            this.live = live;
        }
    }

    private final PomeloManager client;
    private final Handler handler;

    private PomeloManager2(PomeloManager client, Handler handler) {
        this.client = client;
        this.handler = handler;
    }

    public static PomeloManager2 create(PomeloConfig config, Handler handler) {
        PomeloManager client = PomeloManager.getInstance(new PomeloManager.ConnectInfo(config.userId, config.roomId,
                config.roomKey, config.token, config.host, null, false), handler);
        PomeloManager2 manager = new PomeloManager2(client, handler);
        if (config.live) {
            client.initConnect(handler, false);
        }
        return manager;
    }

    /**
     * The anchor's info came: the session key is the room's now, and the room is entered if it is not.
     */
    public void joinAnchorRoom(String roomKey) {
        if (client.connectInfo != null) {
            client.connectInfo.sessionKey = roomKey;
        }
        if (!client.isConnected()) {
            client.initConnect(handler, false);
        }
    }

    public void reconnect() {
        client.reconnect();
    }

    public void release() {
        PomeloManager.destroyInstance();
    }

    /**
     * A public line; toUserId/toUserName name the viewer it answers, or are null.
     */
    public void sendGroupMsg(String content, String toUserId, String toUserName) {
        client.sendChatMessage(content, toUserId, toUserName);
    }

    /**
     * A private line to toUserId, sent as fromUserId (the session's user).
     */
    public void sendPChatMsg(String toUserId, String fromUserId, String toUserName, String content) {
        client.sendPrivateMessage(toUserId, toUserName, fromUserId, content);
    }
}
