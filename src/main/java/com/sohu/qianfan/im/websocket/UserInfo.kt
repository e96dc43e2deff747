/*
 * Mutable holder for a chat user's profile, role flags and medals; level defaults to "1", the
 * numeric flags to 0, and @Keep protects it from code shrinking.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep
import com.sohu.qianfan.im.bean.MedalBean

@Keep
open class UserInfo {
    var userId: String? = null
    var userName: String? = null
    var avatar: String? = null
    var rName: String? = null
    var level = "1"
    var ifAdmin = 0
    var ifQfAdmin = 0
    var adminType = 0
    var qfAdminType = 0
    var ml = 0
    var ifDiamondVip = 0
    var ifVip = 0
    var isLuckyNum = 0
    var secret = 0

    var unid: String? = null

    var ifAnchor = 0
    var ifGuard = 0
    var medalList: List<MedalBean>? = null
}
