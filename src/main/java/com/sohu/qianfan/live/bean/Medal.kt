/*
 * Pairs a medal type number with a string of attached data.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep

@Keep
data class Medal(
    val type: Int,
    val attach: String
)
