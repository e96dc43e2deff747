package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class ContributionBean(
    /**uid*/
    val uid: String,
    /**用户名*/
    val name: String,
    /**用户头像*/
    val avatar: String,
    /**用户等级*/
    val lv: Int,
    /**积分*/
    val score: Int,
    /**积分差*/
    val diff: Int
)
