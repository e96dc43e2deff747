/*
 * Manages one websocket connection and turns its events into messages on a caller-supplied
 * Handler. connect builds the URL and replaces any existing socket. The anonymous WebSocketClient
 * then posts "connect", "error" or "disconnect" strings, and MessagePacket objects built from text
 * or protobuf frames. scheduleReconnect retries the last stored host and port after a fixed delay
 * on a Timer, and both a successful open and disconnect cancel that timer. The synchronized
 * methods share the webSocket and timer fields.
 */
package app.im;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.ProtoSystemMessage;

import app.log.qf.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SocketClient {

    public static final String TAG = "InstanceMessageClient";
    /**
     * These defaults are used only if scheduleReconnect runs before a connect call has stored
     * other values.
     */
    private String host = "10.10.53.58";
    private String port = "6060";
    /**
     * Delay in milliseconds, as Timer.schedule reads it.
     */
    private final int reconnectDelay = 5000;
    private static final String WS_SCHEME = "ws://";
    private String path = "/ws";

    private WebSocketClient webSocket;

    private Timer timer;
    private Handler handler;

    public SocketClient(Handler handler) {
        this.handler = handler;
    }

    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void connect(String host, String port) {
        // An empty host or port returns early and keeps the previously stored values for
        // reconnects.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return;
        }
        this.host = host;
        this.port = port;
        // 要先关闭，不然会有多个链接
        disconnect();
        StringBuffer sb = new StringBuffer();
        if (!host.contains("://")) {
            sb.append(WS_SCHEME);
        }
        sb.append(host).append(':').append(port).append(path);
        try {
            String realUrl = sb.toString();
            Logger.debug(TAG, "trying to connect " + realUrl);
            webSocket = new WebSocketClient(new URI(realUrl)) {
                @Override
                public void onOpen(ServerHandshake handhake) {
                    Logger.debug(TAG, "socket is connected ." + getURI().toString());
                    // Opening cancels any reconnect that is still pending from an earlier failure.
                    cancelTimer();
                    // 通知服务连接成功了
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = "connect";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onMessage(String s) {
                    // Null or empty text frames are discarded; the rest are passed to
                    // MessagePacket's string constructor on the socket thread and then posted.
                    if (s != null && s.length() != 0) {
                        if (handler != null) {
                            MessagePacket packet = new MessagePacket(s);
                            Message msg = handler.obtainMessage();
                            msg.obj = packet;
                            handler.sendMessage(msg);
                        }
                        Logger.debug(TAG, "onCommand is " + s);
                    }
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    super.onMessage(bytes);
                    Logger.debug(TAG, "onMessage Protobuf");
                    ProtoSystemMessage.ProtoMessage protoMessage = null;
                    try {
                        // An invalid frame throws before anything is posted, and the exception is
                        // only printed.
                        protoMessage = ProtoSystemMessage.ProtoMessage.parseFrom(bytes);
                        if (protoMessage != null && handler != null) {
                            MessagePacket packet = new MessagePacket(protoMessage.getCmd(), protoMessage.getSeq(), protoMessage.getBody());
                            Message msg = handler.obtainMessage();
                            msg.obj = packet;
                            handler.sendMessage(msg);
                        }
                        Logger.debug(TAG, String.format("onCommand is {\"cmd\":%d,\"seq\":\"%s\",\"body\":%s}", protoMessage.getCmd(), protoMessage.getSeq(), protoMessage.getBody()));
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    Logger.info(TAG, "error connect im socket msg.\n" + ex.toString());
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = "error";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Logger.info(TAG, "socket is disconnected,remote is " + remote + ",reason is " + reason + ",code is " + code);
                    // 通知InstanceService ,在 remote=true 情况下，就是说服务器断开的情况，尝试重新连接
                    if (remote && handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = "disconnect";
                        handler.sendMessage(msg);
                    }
                }
            };
            // This matches "wss" only as the URL scheme.
            if (realUrl.startsWith("wss://")) {
                SSLSocketFactory socketFactory = createSslSocketFactory();
                // The TLS socket must be set before connect so that the handshake runs over it.
                webSocket.setSocket(socketFactory.createSocket());
            }
            webSocket.connect();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public synchronized void disconnect() {
        // Cancelling the timer first means an explicit disconnect also stops a pending reconnect.
        cancelTimer();
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
            Logger.info(TAG, "disconnect the socket myself");
        }
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // 使用系统默认的证书校验
            context.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        SSLSocketFactory socketFactory = context.getSocketFactory();
        return socketFactory;
    }

    /**
     * Sends a text frame on the current socket; with no socket the frame is dropped after logging.
     */
    public void send2(String cmd) {
        Logger.debug(TAG, "send :" + cmd);
        if (null == webSocket) {
            Logger.debug(TAG, "send(),mWebSocketClient is null");
            return;
        }
        webSocket.send(cmd);
    }

    public synchronized void scheduleReconnect() {
        // Replacing any existing timer keeps at most one reconnect pending, so repeated error and
        // close events do not stack. The task calls connect, which cancels this same timer from
        // inside its own task; Timer allows that and lets the running task finish.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                connect(host, port);
            }
        }, reconnectDelay);
    }
}
