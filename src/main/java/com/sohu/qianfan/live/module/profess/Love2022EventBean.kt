/*
 * Carries the names, avatars and text that Love2022TopLayout.bind shows; leftTime is in seconds,
 * and 0 or less never auto-hides.
 */
package com.sohu.qianfan.live.module.profess

import androidx.annotation.Keep

@Keep
data class Love2022EventBean(
    /**
     * 主播
     */
    var anchorNickname: String?,
    var anchorAvatar: String?,
    /**
     * 用户
     */
    var userNickname: String?,
    var userAvatar: String?,
    var content: String?,
    /**
     * 持续时间
     */
    var leftTime: Int=0
)
