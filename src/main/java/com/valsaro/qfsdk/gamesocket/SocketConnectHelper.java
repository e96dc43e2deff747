/*
 * Runs a chained socket handshake for one server URL, built from a fixed prefix plus the path in
 * the given ConnectParams. connect stores the params and URL, registers a kickOut push listener
 * and sends auth; each step starts the next only from its onTaskResponse, in the order auth,
 * login, joinChannel, then a data push subscription. The onTaskEnd callbacks only log, so no step
 * is retried or reported to the caller. The request builders read connectParams when the task asks
 * for its body, not when connect runs. Data pushes are forwarded to the listener set with
 * setListener, and disconnect closes the socket by URL and drops that listener.
 */
package com.valsaro.qfsdk.gamesocket;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.qianfan.qfsocket.OnPushMessageListener;
import com.sohu.qianfan.qfsocket.PushMessage;
import com.sohu.qianfan.qfsocket.SocketManager;
import com.sohu.qianfan.qfsocket.SocketRequest;
import com.valsaro.qfsdkbase.utils.SdkConfig;
import com.android.sohu.sdk.common.toolbox.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sockettask.SocketTask;

public class SocketConnectHelper {

    /**
     * Prefix for serverUrl, so serverUrl is this string followed by params.path; that one string
     * identifies the socket for every request, push listener and close call.
     */
    private static final String BASE_URL = "http://203.0.113.35:8101/";

    private static final String TAG = SocketConnectHelper.class.getSimpleName();
    /**
     * May be null; data pushes that arrive while it is null are logged and dropped.
     */
    private OnDataListener listener;

    private SocketRequest dataRequest;
    private String serverUrl;

    /**
     * Kept so the asynchronous request builders can read the tokens and ids after connect returns.
     */
    private ConnectParams connectParams;

    public SocketConnectHelper(Context context) {
        init(context);
    }

    private void init(Context context) {
        // SocketManager.init is skipped only when SdkConfig.partner equals 10000.
        if (SdkConfig.partner != 10000) {
            SocketManager.init(context);
        }
    }

    public static SocketConnectHelper create(Context context) {
        return new SocketConnectHelper(context);
    }

    /**
     * 连接socket，发起认证，发起login，加入频道，并订阅data
     */
    public void connect(ConnectParams params) {
        connectParams = params;
        // StringBuffer.append writes the text "null" for a null path, so serverUrl is never null
        // once connect has run.
        StringBuffer sb2 = new StringBuffer(BASE_URL);
        serverUrl = sb2.append(params.path).toString();

        // Starts the handshake chain; connect returns before any step completes.
        registerKickOutListener();
    }

    private void registerKickOutListener() {
        SocketRequest request = new SocketRequest();
        request.url = serverUrl;
        request.cmd = "kickOut";
        // The kickOut push body is only logged; it does not trigger disconnect or notify the
        // listener.
        SocketManager.setOnPushMessageListener(request, new OnPushMessageListener() {
            @Override
            public void onPushMessage(PushMessage pushMessage) {
                String msg = pushMessage.body;
                LogUtils.d(TAG, "setOnPushMessageListener kickOut--" + msg);
            }
        });
        // Auth is sent only after the kickOut listener exists, so a kickOut push during the
        // handshake is still logged.
        sendAuth();
    }

    /**
     * 发送auth认证
     */
    private void sendAuth() {
        SocketRequest request = new SocketRequest();
        request.url = serverUrl;
        request.cmd = "auth";
        SocketManager
                .sendTask(new SocketTask(request, new JSONObject(), new JSONObject()) {
                    @Override
                    public void onTaskResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onTaskRequest(Object request) {
                        // Fills the JSON body the task passes in when it is about to send.
                        buildRequest((JSONObject) request);
                    }

                    public void buildRequest(JSONObject request) {
                        try {
                            request.put("gwToken", connectParams.gwToken);
                            LogUtils.d(TAG, "auth--request");
                        } catch (JSONException e) {
                            LogUtils.printStackTrace(e);
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        LogUtils.d(TAG, "auth--response: " + response.toString());
                        // Login is sent only after an auth response; if auth ends without one, the
                        // chain stops here.
                        sendLogin();
                    }

                    @Override
                    public void onTaskEnd(int taskId, int errorCode) {
                        LogUtils.d(TAG, "auth onTaskEnd");
                    }
                });
    }

    /**
     * 发送login
     */
    private void sendLogin() {
        SocketRequest request = new SocketRequest();
        request.url = serverUrl;
        request.cmd = "login";
        SocketManager
                .sendTask(new SocketTask(request, new JSONObject(), new JSONObject()) {
                    @Override
                    public void onTaskResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onTaskRequest(Object request) {
                        buildRequest((JSONObject) request);
                    }

                    public void buildRequest(JSONObject request) {
                        try {
                            // userId and token come from the params given to the most recent
                            // connect call.
                            request.put("userId", connectParams.userId);
                            request.put("token", connectParams.token);
                            LogUtils.d(TAG, "login---request: userId=" + connectParams.userId);
                        } catch (JSONException e) {
                            LogUtils.printStackTrace(e);
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        LogUtils.d(TAG, "login---response: " + response.toString());
                        // Joining the channel happens only after a login response.
                        joinChannel();
                    }

                    @Override
                    public void onTaskEnd(int taskId, int errorCode) {
                        LogUtils.d(TAG, "login --onTaskEnd");
                    }
                });
    }

    /**
     * 加入频道
     */
    private void joinChannel() {
        SocketRequest request = new SocketRequest();
        request.url = serverUrl;
        request.cmd = "joinChannel";
        SocketManager
                .sendTask(new SocketTask(request, new JSONObject(), new JSONObject()) {
                    @Override
                    public void onTaskResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onTaskRequest(Object request) {
                        buildRequest((JSONObject) request);
                    }

                    public void buildRequest(JSONObject request) {
                        try {
                            request.put("channelId", connectParams.channelId);
                            LogUtils.d(TAG, "joinRoom---request: " + request.toString());
                        } catch (JSONException e) {
                            LogUtils.printStackTrace(e);
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        LogUtils.d(TAG, "joinRoom---response: " + response.toString());
                        // The data subscription is made only after the channel has been joined, so
                        // data pushes are not handled before then.
                        subscribeData();
                    }

                    @Override
                    public void onTaskEnd(int taskId, int errorCode) {
                        LogUtils.d(TAG, "joinRoom --onTaskEnd");
                    }
                });
    }

    /**
     * 订阅data
     */
    private void subscribeData() {
        // Stored in a field rather than a local, so the subscription request stays reachable after
        // this method returns.
        dataRequest = new SocketRequest();
        dataRequest.url = serverUrl;
        dataRequest.cmd = "data";
        OnPushMessageListener pushListener = new OnPushMessageListener() {
            @Override
            public void onPushMessage(PushMessage pushMessage) {
                String msg = pushMessage.body;

                LogUtils.d(TAG, "setOnPushMessageListener data--" + msg);

                // The listener is checked on each push, so setListener may be called before or
                // after connect, and pushes stop reaching the caller once disconnect clears it.
                if (listener != null) {
                    listener.onMessage(msg);
                }
            }
        };
        SocketManager.setOnPushMessageListener(dataRequest, pushListener);
    }

    /**
     * 流程中止，移除相关监听器
     */
    public void disconnect() {
        // Closes by URL first, then clears the listener so no later push reaches the old caller.
        closeSocket();
        listener = null;
    }

    /**
     * 关闭socket连接
     */
    private void closeSocket() {
        // serverUrl is null until connect runs, so disconnect before connect closes nothing.
        if (!StringUtils.isEmpty(serverUrl)) {
            SocketManager.close(serverUrl);
        }
    }

    /* 数据接收回调 */
    public interface OnDataListener {
        /**
         * Receives the raw body string of each data push, unparsed.
         */
        public void onMessage(String body);
    }

    public void setListener(OnDataListener listener) {
        this.listener = listener;
    }
}
