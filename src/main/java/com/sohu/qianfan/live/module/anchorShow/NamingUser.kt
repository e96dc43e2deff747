/*
 * Serializable, immutable user record holding uid, nickname, avatar and hot count.
 */
package com.sohu.qianfan.live.module.anchorShow

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class NamingUser(
        val uid: String,
        val nickname: String,
        val avatar: String,
        val hot: Int
) : Serializable
