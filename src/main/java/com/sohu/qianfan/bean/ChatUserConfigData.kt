/*
 * Bundles the chat background, medal, level and common lists, each defaulting to empty.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class ChatUserConfigData(
        val chatBackground: List<ChatBgBean> = emptyList(),
        val userMedal: List<Medal> = emptyList(),
        val userLevel: List<CustomLevel> = emptyList(),
        val common: List<Common> = emptyList()
)
