/*
 * Data for one daily task entry; only status can change after construction.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class DailyTask(
    val dayNum: Int,
    val ymd: String,
    val isSameDay: Int,
    val score: Int,
    val extra: Int,
    var status: Int

)
