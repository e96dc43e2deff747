/*
 * Serializable show state whose fields all default to null or an empty list, so it builds without
 * arguments.
 */
package com.sohu.qianfan.live.module.anchorShow

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AnchorShow(
        var index: Int? = null,
        var thresholdStr: String? = null,
        var show: Show? = null,
        var showing: Show? = null,
        var shows: MutableList<Show> = mutableListOf()
) : Serializable
