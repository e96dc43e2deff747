package com.sohu.qianfan.bean

import androidx.annotation.Keep

/**
 * @param icon 图标url
 * @param url 跳转url
 * @param timeLater 毫秒数
 */
@Keep
data class IsFirstPayBean(
    val type: Int = 0,
    val icon : String = "",
    val url : String = "",
    val window : Int = 3,
    val timeLater : Long = 0,
    // 直播间首充提示图（竖屏 / 横屏）
    val roomIcon : String = "",
    val roomLandscapeIcon : String = ""
)
