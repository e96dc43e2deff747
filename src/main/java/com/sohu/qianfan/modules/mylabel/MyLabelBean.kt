/*
 * Holds the fetched label choices, the user's current tags and the remaining monthly change
 * counts.
 */
package com.sohu.qianfan.modules.mylabel

import androidx.annotation.Keep

@Keep
data class MyLabelBean(
        val userTag: List<LabelBean>?,
        val channel: List<LabelBean>,
        val content: List<LabelBean>,
        val channelCount: Int,
        val contentCount: Int
)
