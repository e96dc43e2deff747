/*
 * Mutable novice-guide progress holder; every field has a default, and status starts at 1.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class GuideTaskList(
        var taskList: MutableList<Int>? = null,
        var currentStartStatus: Int = 0,
        var giftInfo: GiftInfo? = null,
        var nextTask: TaskInfo? = null,
        var status: Int = 1
)
