package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class WeekStarMessageBean(

    var coin: Long = 0L,  //用户当前周期内消耗的总虎钻
    var rank: Int,  //当前用户排名

    var giftId: String,    //送的礼物ID
    var giftNum: Int,  //送的礼物数量
    var giftAppImg: String,    //送的礼物图片
    var upgradeNum: Int, //升级人数

    var firstNum: Int,   //第一名上榜虎钻要求
    var giftName: String?,  //送的礼物名
    var firstName: String?,  //第一名名字

    var giftType: Int,  //礼物类型
    var topRoomid: String?  //top1主播房间号


)
