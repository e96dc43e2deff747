/*
 * Runs one chat-room websocket session over SocketClient. connect() always tears down first, then
 * initConnect() sends an auth packet built from ChatInfo and UserPrefs. On a 200 reply it starts
 * SocketHeartbeat and reports how many retries it took. An error event or a failed auth schedules
 * connect(true) after RECONNECT_DELAY_MS. The state field lets initConnect run only from the
 * closed state, and disconnect() resets it. The send methods post packets to the url saved by the
 * last initConnect, and private-message results go back to LiveSocketHandler as message 67.
 */
package com.sohu.qianfan.im.websocket

import android.text.TextUtils
import app.download3.SocketCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sohu.qianfan.im.bean.UserMessage
import com.sohu.qianfan.qfhttp.socket.SocketClient
import com.sohu.qianfansdk.live.light.util.launchDelayed
import app.widget.DebugLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.live.control.LiveSocketHandler
import app.live.control.LiveStatisticManager
import app.log.qf.Logger
import org.json.JSONException
import app.im.socket.SocketEventDispatcher
import app.stat.StatReporter
import app.util.ToastUtils
import app.util.UserPrefs

class WebSocketManager(private val chatInfo: ChatInfo, private val mHandler: LiveSocketHandler) {

    /**
     * Set from chatInfo on each initConnect and never cleared. The send methods use url!!, so
     * calling them before any connect throws, and their catch blocks log it.
     */
    private var url: String? = null
    /**
     * Holds the pending delayed reconnect. It is cancelled before a new one is scheduled and in
     * disconnect(), so at most one is queued.
     */
    private var heartbeatJob: Job? = null

    companion object {
        private const val SUCCESS_CODE = 200
        /**
         * Status for which a private send shows the server message or posts a blocked notice.
         */
        private const val ERROR_CODE = 100
        private const val OP_AUTH = "auth"
        private const val OP_HEARTBEAT = "heartbeat"
        private const val PROTOCOL_VERSION = "1.0"
        private const val PLATFORM_ANDROID = "android"
        private const val FLAG_NONE = 0
        private const val FLAG_DEFAULT = 0

        private const val RECONNECT_DELAY_MS = 3000L
        // 连接状态
        private const val STATE_CONNECTING = 2
        private const val STATE_CONNECTED = 1
        private const val STATE_CLOSED = 3
    }

    private var client: SocketEventDispatcher? = null
    private var retryCount = 0
    /**
     * Starts closed so that the first initConnect passes its guard.
     */
    private var state = STATE_CLOSED

    fun connect(retry: Boolean) {
        Logger.d("socket", "call connect,retry=" + retry)

        // disconnect() sets state to STATE_CLOSED, so the guard in initConnect never blocks a call
        // made through connect().
        disconnect()

        // Counts failed attempts since the last success. For example, two failed tries then a
        // success give retry calls 1 and 2, so cnt=2 is reported and the count returns to 0.
        if (retry) retryCount++

        try {
            initConnect(retry)
        } catch (e: JSONException) {
        }

        // disconnect() nulled the old dispatcher, so a new one is built for the fresh url. If
        // chatInfo gave no url, no listeners are registered.
        val client = getClient()
        client?.registerListeners()
    }

    private fun getClient(): SocketEventDispatcher? {
        if (client == null && url != null) {
            client = SocketEventDispatcher(url!!, mHandler)
        }
        return client
    }

    private fun initConnect(retry: Boolean) {
        // Stops a second auth while one is in progress or connected.
        if (state != STATE_CLOSED) return
        state = STATE_CONNECTING

        url = chatInfo.getUrl()
        Logger.info("socket", "websocket host is $url")

        // With no URL, no auth is sent and state stays STATE_CONNECTING until the next
        // disconnect().
        url ?: return

        // Math.random() is in [0,1), so seq is 0 to 999. The same value goes into the packet and
        // into SocketClient.request.
        val seq = (Math.random() * 1000).toInt()
        val authMsg = IMPacket<AuthBody>()
        with(authMsg) {
            ver = PROTOCOL_VERSION
            op = OP_AUTH
            this.seq = seq
            this.body = AuthBody().apply {
                uid = UserPrefs.getUserId()
                nickname = UserPrefs.getNickname()
                rid = chatInfo.roomId
                token = chatInfo.token
                plat = PLATFORM_ANDROID
                ip = chatInfo.tipIp
                origin = FLAG_NONE
                // Tells the server this auth is a reconnect attempt.
                reConn = if(retry) 1 else 0
                referFrom = FLAG_DEFAULT
            }
        }
        val json = Gson().toJson(authMsg)
        Logger.json("socket", json)
        // 先添加错误监听
        SocketClient.on(url!!, "EVENT_ERROR")
            .execute(
                object : SocketCallback<String>() {
                    // On a socket error event, closes everything and queues a fresh connect(true).
                    override fun onProcess(result: String) {
                        super.onProcess(result)
                        state = STATE_CLOSED
                        disconnect()
                        LiveStatisticManager.getInstance().reportCount(111159, 111)

                        // The reconnect is scheduled after disconnect(), because disconnect()
                        // cancels heartbeatJob and would cancel it if it were set earlier.
                        heartbeatJob?.cancel()
                        heartbeatJob = launchDelayed(RECONNECT_DELAY_MS) {
                            withContext(Dispatchers.Main) {
                                connect(true)
                            }
                        }
                    }
                }
            )
        SocketClient.request(url!!, OP_AUTH, seq, json)
            .setRetry(false)
            .execute(
                object : SocketCallback<JsonObject>() {
                    override fun onProcess(result: JsonObject) {
                        super.onProcess(result)
                        DebugLogHelper.log("ws auth response : $result")
                        result.toString()
                        // Only status 200 counts as authenticated. Any other status goes to
                        // handleAuthError, which retries.
                        if (result.get("status").asInt == SUCCESS_CODE) {
                            state = STATE_CONNECTED
                            SocketHeartbeat.start(url!!)
                            val cntData = StatReporter.ParamBuilder.obtain().put("cnt", retryCount).toJsonAndRecycle()
                            LiveStatisticManager.getInstance().reportCustom(111158, 111, cntData)
                            retryCount = 0
                        } else {
                            state = STATE_CLOSED
                            handleAuthError(result)
                        }
                    }
                })
    }

    /**
     * Only result "03" shows the server reason. Every failure schedules connect(true) after
     * RECONNECT_DELAY_MS; state was already set closed.
     */
    private fun handleAuthError(json: JsonObject) {
        val result = json.get("result").asString
        val reason = json.get("reason").asString
        if (result == "03") {
            ToastUtils.showToastDefault(reason)
        }
        heartbeatJob?.cancel()
        heartbeatJob = launchDelayed(RECONNECT_DELAY_MS) {
            withContext(Dispatchers.Main) {
                connect(true)
            }
        }
    }

    /**
     * Releases the dispatcher listeners, the EVENT_ERROR listener and the url's socket, resets
     * SocketClient, stops the heartbeat and drops any pending reconnect. It is safe to call when
     * nothing is open, because the url and client checks skip those steps.
     */
    fun disconnect() {
        client?.unregisterListeners()
        client = null
        if (url != null) {
            SocketClient.off(url!!, "EVENT_ERROR")
            SocketClient.close(url!!)
        }
        SocketClient.reset()
        state = STATE_CLOSED

        SocketHeartbeat.stop()
        heartbeatJob?.cancel()
    }

    /**
     * The fourth body field is "1" only when both tuid and tUserName are non-empty. For example,
     * tuid "5" with tUserName null gives "0".
     */
    fun sendGroupMsg(msg: String, tuid: String?, tUserName: String?) {
        try {
            val seq = (Math.random() * 1000).toInt()
            val chatMsg = IMPacket<SendChatBody>()
            with(chatMsg) {
                ver = PROTOCOL_VERSION
                op = "chat"
                this.seq = seq
                this.body = SendChatBody(
                    UserPrefs.getUserId(),
                    chatInfo.roomId,
                    msg,
                    if (TextUtils.isEmpty(tuid) || TextUtils.isEmpty(tUserName)) "0" else "1",
                    tUserName,
                    tuid
                )
            }
            val json = Gson().toJson(chatMsg)
            // The reply goes to ChatSendCallback, which only reports failures.
            SocketClient.request(url!!, "chat", seq, json)
                .setRetry(false)
                .execute(ChatSendCallback()
                    )
        } catch (e: Exception) {
            Logger.error("ws-socket", "send group msg failed:", e)
        }

    }

    /**
     * Sends a private message. On success it echoes the message locally through the handler
     * instead of waiting for a server push.
     */
    fun sendPrivateMsg(tuid: String, userName: String, tUserName: String, msg: String) {
        try {
            val seq = (Math.random() * 1000).toInt()
            val privMsg = IMPacket<SendChatBody>()
            with(privMsg) {
                ver = PROTOCOL_VERSION
                op = "private"
                this.seq = seq
                this.body = SendChatBody(UserPrefs.getUserId(), chatInfo.roomId, msg, null, tUserName, tuid)
            }
            val json = Gson().toJson(privMsg)
            SocketClient.request(url!!, "private", seq, json)
                .setRetry(false)
                .execute(object : SocketCallback<JsonObject>() {
                    override fun onProcess(result: JsonObject) {
                        super.onProcess(result)
                        result.toString()
                        val status = result.get("status").asInt

                        // Posts what=67 with type 1 so the handler shows the sent message in the
                        // conversation.
                        if (status == SUCCESS_CODE) {
                            val msgInfo = mHandler.obtainMessage(67)
                            msgInfo.obj = UserMessage(null).apply {
                                uid = tuid
                                this.userName = tUserName
                                this.msg = msg
                                type = 1
                            }
                            msgInfo.sendToTarget()
                        } else if (status == ERROR_CODE) {
                            val msgContent = result.get("message").asString
                            msgContent?.let {
                                if (msgContent == "已被拉黑，无法发言") {
                                    val msgInfo = mHandler.obtainMessage(67)
                                    msgInfo.obj = UserMessage(null)
                                        .apply {
                                            uid = tuid
                                            this.userName = tUserName
                                            this.msg = msg
                                            type = 121
                                        }
                                    msgInfo.sendToTarget()
                                } else {
                                    ToastUtils.showToastDefault(msgContent)
                                }
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            Logger.error("ws-socket", "send private msg failed:", e)
        }
    }
}
