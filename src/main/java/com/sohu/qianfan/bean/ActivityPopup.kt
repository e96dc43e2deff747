/*
 * Describes one popup by message type, window type, view link, icon and display seconds, which
 * default to 0.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class ActivityPopup(
        val type: Int,//    消息类型
        val window: Int,//    弹窗类型
        val url: String,//    视图链接
        val icon: String,//    类型icon
        val popupSeconds: Int = 0,//弹窗时长
)
