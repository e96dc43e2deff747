package com.sohu.qianfan.bean

import androidx.annotation.Keep

/**
 * 我的勋章对象
 */
@Keep
data class MyMedalBean(
    val level: Int,//等级
    var status: Int,//状态
    val anchorId: String,//主播id
    val nickName: String,//昵称
    val title: String//勋章名字
)
