/*
 * Groups caller and callee contributor lists, each defaulting to empty, with a mutable uiStyle.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

@Keep
data class PKContributeInfo(
    val caller: List<ContributeUser> = emptyList(),
    val callee: List<ContributeUser> = emptyList(),
    var uiStyle: Int
)
