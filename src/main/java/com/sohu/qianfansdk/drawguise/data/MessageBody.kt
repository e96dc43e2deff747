/*
 * Carries one chat message's text, type and sender ids as mutable properties, which init fills
 * from the constructor arguments; userName may be omitted.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

@Keep
open class MessageBody(msg: String?, msgType: String?, userId: String?, userName: String? = null) {
    var msg: String? = null
    var msgType: String? = null
    var userId: String? = null
    var userName: String? = null

    init {
        this.msg = msg
        this.msgType = msgType
        this.userId = userId
        this.userName = userName
    }
}
