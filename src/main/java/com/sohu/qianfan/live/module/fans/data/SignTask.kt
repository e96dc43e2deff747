package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

/**
 * Description 成员签到跟任务
 */
@Keep
data class SignTask(
    var status: Int = 0,
    val list: List<DailyTask> = emptyList()
)
