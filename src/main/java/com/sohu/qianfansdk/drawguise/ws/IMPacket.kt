/*
 * Generic socket message envelope; Heartbeat sends one with no body and seq -1.
 */
package com.sohu.qianfansdk.drawguise.ws

import androidx.annotation.Keep

@Keep
class IMPacket<T> {
    var ver: String? = null
    var op: String? = null
    var seq = 0
    var body: T? = null
}
