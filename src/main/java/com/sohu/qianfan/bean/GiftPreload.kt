/*
 * Holds one gift's id and seven nullable image or resource path strings.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class GiftPreload(
    var id: Int,
    var img: String?,
    var img2: String?,
    var lUrl: String?,
    var sUrl: String?,
    var w2Url: String?,
    var wUrl: String?,
    var vUrl: String?
)
