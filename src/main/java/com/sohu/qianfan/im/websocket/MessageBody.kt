/*
 * Open chat message payload adding text, type and target user to UserInfo.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
open class MessageBody(
    var msg: String?,
    var msgType: String?,
    var tuserName: String?,
    var tuserId: String?
) : UserInfo()
