/*
 * Holds one page of medal entries plus paging totals; list defaults to empty.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class MyMedalMessageBean(
    val wallStatus: Int,
    val list: List<MyMedalBean> = emptyList(),
    val currentPage: Int,
    val pageSize: Int,
    val pageTotal: Int,
    val allCount: Int,
)
