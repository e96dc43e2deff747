/*
 * A ranked user's name and coin, both kept as strings.
 */
package com.sohu.qianfansdk.live.light.data

class LuckyUser {
    var name: String? = null
    var coin: String? = null
}
