/*
 * Keeps one chat socket open for a room. On construction it releases any previous socket, then
 * connects to chatInfo.url by sending an auth packet and registering an error listener. state goes
 * DISCONNECT → CONNECTING, then to CONNECTED when the auth reply has status 200, and back to
 * DISCONNECT on any other status. When an error event arrives, the socket is torn down and a
 * reconnect runs on the main dispatcher after 3000 ms. sendChat needs url, which doConnect sets,
 * and calls its callback only when the reply has status 200.
 */
package com.sohu.qianfansdk.drawguise.ws

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfan.qfhttp.socket.SocketClient
import com.sohu.qianfansdk.drawguise.data.SendChatBody
import dradevel.DrawGuiseSocketListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.log.qf.Logger
import org.json.JSONException
import app.download3.SocketCallback
import app.util.LogUploader
import app.util.ToastUtils
import app.util.UserPrefs

class WSManager(private val type: Int, private val chatInfo: ChatInfo, private val extraEventHandler: DrawGuiseSocketListener) {

    var url: String? = null

    /**
     * Guards doConnect: a new attempt starts only from DISCONNECT, so calls made while CONNECTING
     * or CONNECTED do nothing.
     */
    private var state = ConnectionState.DISCONNECT

    /**
     * Holds the pending delayed reconnect. It is cancelled before a new one is scheduled and in
     * releaseSocket, so at most one is pending at a time.
     */
    private var job: Job? = null

    init {
        LogUploader.log(type, chatInfo.roomId, "call connect")
        // url is still null here, so no socket is closed; only onRelease (with a null url) and
        // Heartbeat.stop run.
        releaseSocket()
        try {
            doConnect()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * sendId goes into seq and is also passed as the id to SocketClient.request, pairing the
     * packet with that request.
     */
    private fun buildAuthPacket(sendId: Int): IMPacket<AuthBody> {
        val packet = IMPacket<AuthBody>()
        packet.ver = VERSION
        packet.op = OP_AUTH
        packet.seq = sendId
        val body = AuthBody()
        body.uid = UserPrefs.getUserId()
        body.nickname = UserPrefs.getNickname()
        body.rid = chatInfo.roomId
        body.token = chatInfo.token
        body.plat = PLATFORM
        body.ip = chatInfo.tipIp
        body.origin = ORIGIN_NONE
        body.reConn = RECONNECT_NONE
        body.referFrom = 0
        packet.body = body
        return packet
    }

    private fun doConnect() {
        if (state != ConnectionState.DISCONNECT) {
            return
        }
        state = ConnectionState.CONNECTING
        // The url field is assigned only after the auth request and the error listener are set up,
        // so releaseSocket closes nothing before that point.
        val u = chatInfo.url
        extraEventHandler.onConnect(type, chatInfo.roomId, u)

        sendAuth(u)
        setupErrorListener(u)
        url = u
    }

    private fun sendAuth(u: String) {
        // Gives an id from 0 to 999, e.g. Math.random() = 0.4567 → 456.7 → 456.
        val sendId = (Math.random() * 1000).toInt()
        val authPacket = buildAuthPacket(sendId)
        val jsonStr = Gson().toJson(authPacket)
        LogUploader.log(type, chatInfo.roomId, jsonStr)
        SocketClient.request(u, OP_AUTH, sendId, jsonStr).setRetry(false).execute(object : SocketCallback<JsonObject>() {
            override fun onSuccess(result: JsonObject) {
                super.onSuccess(result)
                LogUploader.log(this@WSManager.type, chatInfo.roomId, "socket auth response : $result")
                // Heartbeat starts only on status 200. Any other status returns to DISCONNECT, and
                // this callback does not schedule a retry.
                state = if (result["status"].asInt == STATUS_OK) {
                    Heartbeat.start(u)
                    extraEventHandler.onAuthSuccess(chatInfo.roomId)
                    ConnectionState.CONNECTED
                } else {
                    ConnectionState.DISCONNECT
                }
            }
        })
    }

    private fun setupErrorListener(u: String) {
        SocketClient.on(u, "EVENT_ERROR").execute(object : SocketCallback<String>() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                LogUploader.log(this@WSManager.type, chatInfo.roomId, "receive im error:$result， url=$u")
                // Reset before the reconnect so that doConnect's guard lets the new attempt
                // through.
                state = ConnectionState.DISCONNECT
                releaseSocket()
                // Cancels any earlier pending reconnect so that repeated error events leave only
                // the latest one.
                job?.cancel()
                job = launchAfterDelay(RECONNECT_DELAY_MS) {
                    withContext(Dispatchers.Main) {
                        connect()
                    }
                }
            }
        })
    }

    private fun connect() {
        LogUploader.log(type, chatInfo.roomId, "call connect")
        releaseSocket()
        try {
            doConnect()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun releaseSocket() {
        // With a null url, close and off are skipped, but the listener is still notified and the
        // heartbeat stopped.
        url?.let {
            SocketClient.off(it, "EVENT_ERROR")
            SocketClient.close(it)
        }
        extraEventHandler.onRelease(type, chatInfo.roomId, url)
        Heartbeat.stop()
        job?.cancel()
        LogUploader.log(type, chatInfo.roomId, "release socket -> $url")
    }

    fun sendChat(content: String?, cb: () -> Unit) {
        try {
            val sendId = (Math.random() * 1000).toInt()
            val packet = IMPacket<SendChatBody>()
            packet.ver = VERSION
            packet.op = "chat"
            packet.seq = sendId
            packet.body = SendChatBody(UserPrefs.getUserId(), chatInfo.roomId, content, "0")
            val jsonStr = Gson().toJson(packet)
            // If no connection has set url, url!! throws; the catch below logs the failure and cb
            // is not called.
            SocketClient.request(url!!, "chat", sendId, jsonStr).setRetry(false).execute(object : SocketCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    LogUploader.log(this@WSManager.type, chatInfo.roomId, "send msg:" + content + "->" + result)
                    // A non-200 reply shows the server's message field as a toast; cb runs only on
                    // success.
                    if (result["status"].asInt != STATUS_OK) {
                        ToastUtils.showToastDefault(result["message"].asString)
                    } else {
                        cb()
                    }
                }
            })
        } catch (e: Exception) {
            Logger.error("ws-socket", "send group msg failed:", e)
        }
    }

    companion object {
        const val OP_AUTH = "auth"
        const val OP_HEARTBEAT = "heartbeat"
        const val VERSION = "1.0"
        const val PLATFORM = "android"
        const val ORIGIN_NONE = 0
        const val RECONNECT_NONE = 0
        const val STATUS_OK = 200
        /**
         * Wait between an error event and the next connect() call.
         */
        const val RECONNECT_DELAY_MS = 3000L
        const val MAX_RETRIES = 5

        enum class ConnectionState {
            /**
             * 已连接，socket 鉴权成功
             * */
            CONNECTED,

            /**
             * 正在连接，socket 还未鉴权
             * */
            CONNECTING,

            /**
             * 未连接，socket  不可用
             * */
            DISCONNECT
        }
    }
}
