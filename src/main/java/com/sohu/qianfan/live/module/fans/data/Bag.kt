/*
 * One rights item; status is mutable, and RightsAdapter treats -1, 0 and 1 differently.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class Bag(
    val id: Int,
    val name: String,
    val num: Int,
    val img: String,
    val tips: String,
    var status: Int,
    val statusName0: String,
    val statusName1: String
)
