/*
 * Immutable reward result; like GuideTaskList but read-only, with status defaulting to 0.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class RewardList(
        val giftInfo: GiftInfo? = null,
        val nextTask: TaskInfo? = null,
        val taskList: MutableList<Int>? = null,
        val status: Int = 0
)
