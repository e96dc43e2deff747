/*
 * Holds the isLogin, isInside and isFull values plus minCoin and myCoin, all as mutable Ints.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class ContributionSelfInfo(
    var isLogin: Int,
    var isInside: Int,
    var isFull: Int,
    var minCoin: Int,
    var myCoin: Int//"登录人的贡献值"
)
