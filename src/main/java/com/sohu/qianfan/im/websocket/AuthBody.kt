/*
 * Mutable auth payload where every field starts as null or zero, except origin and referFrom,
 * which start at one.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class AuthBody {
    var ip: String? = null
    var nickname: String? = null
    var plat: String? = null
    var reConn: Int = 0
    var rid: String? = null
    var token: String? = null
    var uid: String? = null
    var origin: Int = 1
    var referFrom: Int = 1
}
