/*
 * Plain mutable holder of authentication fields, with origin and referFrom defaulting to 1.
 */
package com.sohu.qianfansdk.drawguise.ws

import androidx.annotation.Keep

@Keep
class AuthBody {
    var rid: String? = null
    var reConn = 0
    var nickname: String? = null
    var plat: String? = null
    var origin = 1
    var referFrom = 1
    var ip: String? = null
    var token:String?=null
    var uid:String?=null

}
