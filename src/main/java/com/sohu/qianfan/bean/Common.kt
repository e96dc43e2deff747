/*
 * Holds an id, an app image string and an attach string, all required.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class Common(
        val id: Int,
        val appImg: String,
        val attach: String
)
