/*
 * Sends a heartbeat packet to one socket URL on a fixed interval until stopped. start keeps its
 * coroutine job in shared state, and stop cancels that job; each tick builds and sends the packet
 * on the main dispatcher without awaiting a reply.
 */
package com.sohu.qianfan.im.websocket

import com.google.gson.Gson
import com.sohu.qianfan.qfhttp.socket.SocketClient
import com.sohu.qianfansdk.live.light.util.launchDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object SocketHeartbeat {
    /**
     * 30 * 1000 ms = 30 s; each send follows a full wait.
     */
    private const val HEARTBEAT_INTERVAL = 30 * 1000L

    private var heartbeatJob: Job? = null

    /**
     * 开启心跳
     */
    fun start(url: String) {
        heartbeatJob = launchDelayed {
            // Runs until cancelled, since delay observes cancellation.
            repeat(Int.MAX_VALUE) {
                delay(HEARTBEAT_INTERVAL)
                withContext(Dispatchers.Main) {
                    sendHeartbeat(url)
                }
            }
        }
    }

    /**
     * 停止心跳
     */
    fun stop() {
        heartbeatJob?.cancel()
    }

    /**
     * 发送心跳
     */
    private fun sendHeartbeat(url: String) {
        val imPacket = IMPacket<Any>()
        imPacket.ver = "1.0"
        imPacket.op = "heartbeat"
        // Same -1 sequence as the request below.
        imPacket.seq = -1
        SocketClient.request(
            url,
            "heartbeat",
            -1,
            Gson().toJson(imPacket)
        ).setNeedResponse(false).send()
    }
}
