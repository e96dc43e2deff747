/*
 * Pairs the contribution list with self info; the list defaults to empty and uiStyle to 2.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class ContributionResultBean(
    val list: List<ContributionBean> = emptyList(),
    val info: ContributionSelfInfo,
    val uiStyle: Int = 2
)
