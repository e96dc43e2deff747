package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

/**
 * Description 成员徽章当前任务
 */
@Keep
data class Task(
    val name: String,
    val img: String,
    val singleScore: Int,
    val currentScore: Int,
    val maxScore: Int
)
