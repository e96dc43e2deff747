/*
 * Drives one "boom" game session over a GameSocketClient and relays every outcome to a single
 * Android Handler. Each public command builds a JSON request (join, tickets, start, send, rejoin,
 * force exit) and sends it with its own result callback. That callback runs the raw reply through
 * parseResponse, which posts failures itself under the callback's message code and returns only
 * status-200 responses, so the callback then posts the success under the same code. Server pushes
 * arrive separately through onCommand and are posted as message 6. The handler and uid are fixed
 * at construction, and reset swaps in a new socket client.
 */
package app.elvetia;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

import app.boom.BoomData;
import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

public class BombClient implements GameSocketClient.CommandListener {

    private GameSocketClient client;
    private String uid;
    private String roomId;
    private String boomId;
    Handler handler;

    /**
     * Connects at once; roomId is handed to GameSocketClient as its auth token, so an empty room
     * id stops the connection there.
     */
    public BombClient(Handler handler, String roomId, String uid, String boomId) {
        this.uid = uid;
        this.roomId = roomId;
        this.boomId = boomId;
        this.handler = handler;
        initClient();
    }

    /**
     * If GameSocketClient's constructor throws, the exception is swallowed and client keeps its
     * previous value, which is null on the first call; each command method then fails inside its
     * own try block and sends nothing.
     */
    private void initClient() {
        try {
            // ext stays empty when there is no boom id, and GameSocketClient then leaves the
            // context field out of the auth event.
            String ext = "";
            if (!TextUtils.isEmpty(boomId)) {
                JSONObject context = new JSONObject();
                context.put("boomid", boomId);
                ext = context.toString();
            }
            client = new GameSocketClient(handler, roomId, uid, "boom", ext, this);
        } catch (Exception e) {
        }
    }

    /**
     * The old socket is disconnected first, which also removes its listeners, before initClient
     * opens a new connection that authenticates again.
     */
    public void reset() {
        if (client != null) {
            client.disconnect();
        }
        initClient();
    }

    /**
     * The room id sent here can differ from the one used as the socket token; boomid is added only
     * when lastBoomId is non-empty.
     */
    public void joinRoom(String roomId, String ticket, String lastBoomId) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "join");
            cmd.put("uid", uid);
            cmd.put("roomid", roomId);
            cmd.put("fromType", 1);
            cmd.put("ticket", ticket);
            if (!TextUtils.isEmpty(lastBoomId)) {
                cmd.put("boomid", lastBoomId);
            }
            client.sendCmd(cmd.toString(), new JoinRoomHandler(this));
        } catch (Exception e) {
        }
    }

    public void getTickets() {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "getTickets");
            client.sendCmd(cmd.toString(), new TicketsHandler(this));
        } catch (Exception e) {
        }
    }

    public void startGame(String lastBoomId) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "start");
            cmd.put("uid", uid);
            cmd.put("fromType", 1);
            if (!TextUtils.isEmpty(lastBoomId)) {
                cmd.put("boomid", lastBoomId);
            }
            client.sendCmd(cmd.toString(), new StartGameHandler(this));
        } catch (Exception e) {
        }
    }

    public void sendBoom(String lastBoomId) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "send");
            cmd.put("uid", uid);
            cmd.put("fromType", 1);
            if (!TextUtils.isEmpty(lastBoomId)) {
                cmd.put("boomid", lastBoomId);
            }
            client.sendCmd(cmd.toString(), new SendBoomHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Unlike start and send, the previous boom id goes under the key lastBoomid and is put without
     * an emptiness check.
     */
    public void rejoinRoom(String lastBoomId, String roomId, String ticket) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "rejoin");
            cmd.put("lastBoomid", lastBoomId);
            cmd.put("uid", uid);
            cmd.put("roomid", roomId);
            cmd.put("fromType", 1);
            cmd.put("ticket", ticket);
            client.sendCmd(cmd.toString(), new RejoinRoomHandler(this));
        } catch (Exception e) {
        }
    }

    public void forceExit(int confirm) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("action", "forceExit");
            cmd.put("uid", uid);
            cmd.put("fromType", 1);
            cmd.put("confirm", confirm);
            client.sendCmd(cmd.toString(), new ForceExitHandler(this));
        } catch (Exception e) {
        }
    }

    // returns the response when its status is 200, otherwise reports the failure to the handler
    public BoomResponse parseResponse(int type, String result) {
        // Failures are posted under the caller's message code. For example, status 403 gives arg1
        // 403 with the response as obj, while an empty or unparseable reply gives arg1 -1 and no
        // obj. Unlike onCommand, handler is used here without a null check.
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject response = new JSONObject(result);
                BoomResponse resp = new BoomResponse(response);
                if (resp.status == 200) {
                    return resp;
                } else {
                    Message t = handler.obtainMessage(type);
                    t.arg1 = resp.status;
                    t.obj = resp;
                    t.sendToTarget();
                }
            } else {
                Message t = handler.obtainMessage(type);
                t.arg1 = -1;
                t.sendToTarget();
            }
        } catch (Exception e) {
            Message t = handler.obtainMessage(type);
            t.arg1 = -1;
            t.sendToTarget();
        }
        return null;
    }

    public void close() {
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    public void onCommand(String data) {
        // Reached only for pushes whose cmdType matches "boom". arg1 carries boom.type, so the
        // receiver can branch before reading obj; parse errors drop the push.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject response = new JSONObject(data);
                BoomData boom = new BoomData(response);
                if (handler != null) {
                    Message t = handler.obtainMessage(6);
                    t.obj = boom;
                    t.arg1 = boom.type;
                    t.sendToTarget();
                }
            } catch (Exception e) {
            }
        }
    }

}
