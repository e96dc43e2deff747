/*
 * One anchor entry of AnchorRecList, kept whole by @Keep under code shrinking.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class Anchor(
    val anchorId: String,
    val nickname: String,
    val roomid: String,
    val url: String
)
