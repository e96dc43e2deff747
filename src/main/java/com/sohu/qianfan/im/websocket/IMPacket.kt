/*
 * Generic envelope pairing a typed body with op, version and a sequence number starting at zero.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class IMPacket<T> {
    var body: T? = null
    var op: String? = null
    var seq: Int = 0
    var ver: String? = null

}
