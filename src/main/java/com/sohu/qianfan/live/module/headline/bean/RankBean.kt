/*
 * Serializable rank entry: user and room ids, avatar, nickname, points, live flag.
 */
package com.sohu.qianfan.live.module.headline.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RankBean(
        var uid: String?,
        var roomId: String?,
        var avatar: String?,
        var nickname: String?,
        var point: Int,
        var live: Int
) : Serializable
