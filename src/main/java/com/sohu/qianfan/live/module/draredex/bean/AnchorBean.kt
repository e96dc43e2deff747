/*
 * Holds one ranked entry; rank and isAnchor stay mutable so the week-star formatter can fill them
 * in.
 */
package com.sohu.qianfan.live.module.draredex.bean

import androidx.annotation.Keep

@Keep
data class AnchorBean(
    var uid: String,
    var nickname: String,
    var avatar: String,
    var live: Int = 0,
    var roomId: String,
    var num: Int = 0,
    var diff: Int = 0,
    var rank: Int = 0,
    var isAnchor: Boolean = false
)
