/*
 * Keeps a socket connection alive by sending a heartbeat packet every 30 seconds from a loop,
 * switching to the main dispatcher for each send; start stores the loop's job and stop cancels it.
 */
package com.sohu.qianfansdk.drawguise.ws

import com.google.gson.Gson
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfan.qfhttp.socket.SocketClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object Heartbeat {
    /**
     * Only the latest job is held, so a second start overwrites it and stop cancels just that one.
     */
    private var heartbeatJob: Job? = null
    private const val heartbeatInterval = 30 * 1000L

    private fun sendHeartbeat(identifer: String) {
        val body = IMPacket<Any>().apply {
            ver = "1.0"
            op = "heartbeat"
            seq = -1
        }

        SocketClient.request(
            identifer,
            "heartbeat",
            -1,
            Gson().toJson(body)
        ).setNeedResponse(false).send()
    }

    fun start(url: String) {
        heartbeatJob = launchAfterDelay {
            while (true) {
                // The delay comes first, so each pass sends its beat 30 seconds after the previous
                // one.
                delay(heartbeatInterval)
                withContext(Dispatchers.Main) {
                    sendHeartbeat(url)
                }
            }
        }
    }

    fun stop() {
        heartbeatJob?.cancel()
    }
}
