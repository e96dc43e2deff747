/*
 * Serializable show record; only namingUser is mutable and nullable, so it can be assigned
 * afterwards.
 */
package com.sohu.qianfan.live.module.anchorShow

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Show(
        val id: Int,
        val title: String,
        val hot: Int,
        val startTime: Long,
        val endTime: Long,
        val status: Int,
        var namingUser: NamingUser?
) : Serializable
