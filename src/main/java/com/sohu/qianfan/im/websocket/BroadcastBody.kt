/*
 * Adds room, artist name, message and a required message type to the inherited UserInfo fields.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class BroadcastBody(
    var roomId: String? = null,
    var arName: String? = null,//艺人名字
    var msg: String? = null,//广播消息内容
    val msgType: String?
) :
    UserInfo()
