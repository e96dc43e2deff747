/*
 * Mutable chat-send payload; all six fields are nullable, and @Keep protects it from code
 * shrinking.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class SendChatBody(
    var uid: String?,
    var rid: String?,
    var content: String?,
    var msgType: String?,
    var tuserName: String?,
    var tuserId: String?
)
