/*
 * Describes one photo wall image with its picture, text and integer status.
 */
package com.sohu.qianfan.bean

data class PhotoWallImgBean(
    val id: Int,
    val pic: String,
    val text: String,
    val status: Int,
)
