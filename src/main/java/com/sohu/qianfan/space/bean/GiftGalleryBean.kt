/*
 * Immutable holder for two counts, an image string and a status.
 */
package com.sohu.qianfan.space.bean

data class GiftGalleryBean(val count: Int, val lastGiftImg: String, val status: Int,
                           val totalCount: Int)
