/*
 * Immutable record of one online anchor; all fields default, so partial data still builds an
 * instance.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class OnlineAnchorBean(
        val uid: String? = null,
        val nickname: String? = null,
        val avatar:String? = null,
        val roomId:String? = null,
        val level: Int = 0,
        val pic51:String? = null
)
