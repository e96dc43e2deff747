/*
 * Holds the anchor task list, which is empty when no list is supplied.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class AnchorTask(val list: List<Task> = listOf())
