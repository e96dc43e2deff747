/*
 * Holds one week-star event: its date range, ranked entries, surprise entries and an interface
 * type number.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class WeekStarEventBean(
    val fromDate: String,  //开始日期
    val toDate: String,    //结束日期

    val list: List<WeekStarMessageBean>,
    // 彩蛋
    val surprise: List<WeekStarSurprise>,
    val uiStyle: Int // 界面类型
)
