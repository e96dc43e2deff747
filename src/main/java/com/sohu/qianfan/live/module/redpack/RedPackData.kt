/*
 * Holds an award coin count with the anchor's nickname and avatar.
 */
package com.sohu.qianfan.live.module.redpack

import java.io.Serializable

data class RedPackData(val awardCoin: Int, val anchorNickname: String, val anchorAvatar: String) : Serializable
