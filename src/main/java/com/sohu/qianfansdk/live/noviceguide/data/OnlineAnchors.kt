/*
 * Wraps an optional anchor list; null when absent, which is distinct from an empty list.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class OnlineAnchors(
        val anchors:List<OnlineAnchorBean>?=null
)
