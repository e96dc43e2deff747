/*
 * Adds a referral source, a drive flag defaulting to zero, and car fields to UserInfo.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class EnterBody(
    var referFrom: Int,
    var drive: Int = 0,
    var pcarId: Int,
    var pcarName: String
) : UserInfo() {
}
