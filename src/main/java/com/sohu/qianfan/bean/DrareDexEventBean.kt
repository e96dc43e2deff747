package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class DrareDexEventBean(
    val fromDate: String,  //开始日期
    val toDate: String,    //结束日期

    val list: List<DrareDexMessageBean>,
    // 彩蛋
    val surprise: List<DrareDexSurprise>,
    val uiStyle: Int // 界面类型
)
