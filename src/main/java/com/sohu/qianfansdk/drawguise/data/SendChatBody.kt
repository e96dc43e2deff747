/*
 * Carries one chat message's four fields, each mutable and nullable.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

@Keep
class SendChatBody(
    var uid: String?,
    var rid: String?,
    var content: String?,
    var msgType: String?
)
