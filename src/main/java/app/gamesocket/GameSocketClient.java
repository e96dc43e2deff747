/*
 * Wraps a Socket.IO connection to a fixed gateway for one command type. The constructor checks uid
 * and token, opens the socket, registers the error and push listeners, then emits an auth event,
 * all before it returns. Commands go out as "command" events, each carrying its own ack listener,
 * while pushes and errors come back through package-private fields that the listener classes read.
 * Results reach the caller as Handler messages: 0 for login failure, 1 for invalid auth or connect
 * failure, and 2 for successful auth.
 */
package app.gamesocket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSocketClient {

    public static final int MSG_INVALID_AUTH = 104;
    public static final int MSG_LOGIN_FAILED = 105;
    public static final int MSG_CONNECT_FAILED = 106;

    private static final String HTTP_PREFIX = "https://";

    private static final String EVENT_AUTH = "auth";
    private static final String EVENT_COMMAND = "command";

    private static final String SERVER_HOST = "socket-gateway.example";
    private static final int SERVER_PORT = 8001;

    /**
     * These fields are package-private so the listener classes can read them; cmdType also decides
     * which incoming pushes are forwarded.
     */
    String cmdType;
    CommandListener listener;
    Socket socket;
    Handler handler;

    private String token;
    private String uid;

    /**
     * These are kept as fields so the same instances can be passed to off() when unregistering.
     */
    private io.socket.emitter.Emitter.Listener errorListener = new ConnectErrorListener(this);
    private io.socket.emitter.Emitter.Listener commandListener = new CommandPushListener(this);

    public interface CommandListener {
        void onCommand(String data);
    }

    public interface ResultCallback {
        void onResult(String data);
    }

    public GameSocketClient(Handler handler, String roomId, String uid, String cmdType, String ext, CommandListener listener) {
        this.handler = handler;
        this.token = roomId;
        this.uid = uid;
        this.cmdType = cmdType;
        this.listener = listener;
        // With an empty uid or token no socket is opened, so socket stays null and every later
        // sendCmd does nothing.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            sendMessage(1, MSG_INVALID_AUTH, "wrong uid or token");
            AppLogger.e("game", "game client got wrong uid or token !!!");
            return;
        }
        connect(ext);
    }

    private void connect(String ext) {
        // openSocket throws a RuntimeException if IO.socket or connect fails, and that exception
        // propagates out of the constructor.
        openSocket(SERVER_HOST, SERVER_PORT);
        if (socket == null) {
            sendMessage(1, MSG_CONNECT_FAILED, "socket connect failure");
        } else {
            // Listeners are registered before the auth event goes out, so connection errors and
            // early pushes are not missed.
            registerListeners();
            sendAuth(ext);
        }
    }

    private void sendAuth(String ext) {
        try {
            if (socket != null) {
                JSONObject auth = new JSONObject();
                auth.put("userId", uid);
                auth.put("token", token);
                auth.put("clientType", "2");
                auth.put("cmdType", cmdType);
                if (!TextUtils.isEmpty(ext)) {
                    auth.put("context", ext);
                }
                AppLogger.e("game", "new socket:" + cmdType);
                socket.emit(EVENT_AUTH, auth, new AuthAckListener(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSON string is nested as a string value, not as an object; for example,
     * {"action":"getTickets"} is sent as {"context":"{\"action\":\"getTickets\"}"}. A null command
     * or socket drops the call without any callback.
     */
    public void sendCmd(String command, ResultCallback callback) {
        if (command != null && socket != null) {
            JSONObject cmd = null;
            try {
                cmd = new JSONObject();
                cmd.put("context", command);
                AppLogger.e("game", "sendCmd:" + cmd.toString());
                socket.emit(EVENT_COMMAND, cmd, new CommandAckListener(this, callback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
        // This must run before socket is set to null, because unregisterListeners acts only on a
        // non-null socket.
        unregisterListeners();
        socket = null;
        AppLogger.e("game", "disconnect");
    }

    private void registerListeners() {
        socket.on("connect_error", errorListener);
        socket.on("connect_timeout", errorListener);
        socket.on(EVENT_COMMAND, commandListener);
    }

    private void unregisterListeners() {
        if (socket != null) {
            socket.off("connect_error", errorListener);
            socket.off("connect_timeout", errorListener);
            socket.off(EVENT_COMMAND, commandListener);
        }
    }

    private void openSocket(String host, int port) {
        StringBuffer url = new StringBuffer();
        if (!host.contains(HTTP_PREFIX)) {
            url.append(HTTP_PREFIX);
        }
        url.append(host).append(":").append(port);
        try {
            socket = IO.socket(url.toString());
            socket.connect();
        } catch (Exception e) {
            throw new RuntimeException("please check your url format.");
        }
    }

    /**
     * what selects the message category for the Handler, arg1 carries one of the MSG_ codes, and
     * obj carries the text; nothing is posted without a handler.
     */
    final void sendMessage(int what, int code, String text) {
        if (handler != null) {
            Message t = handler.obtainMessage(what);
            t.obj = text;
            t.arg1 = code;
            t.sendToTarget();
        }
    }

    /**
     * optInt returns 0 when "code" is missing, so an ack with no code counts as success.
     */
    boolean isAckSuccess(JSONObject ack) {
        if (ack != null) {
            return ack.optInt("code") == 0;
        } else {
            return false;
        }
    }

}
