/*
 * Pairs a photo wall avatar with its numeric id.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class PhotoWallCheck(
    val avatar: String,
    val id: Int
)
