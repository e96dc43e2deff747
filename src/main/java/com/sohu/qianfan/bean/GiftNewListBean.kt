/*
 * Pairs a gift list with a URL prefix and prepends that prefix to each gift's non-empty image and
 * URL fields the first time getAddPrefixList runs.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class GiftNewListBean(
        var prefix: String?,
        var t: Int = 0,
        private val list: List<GiftNewBean> = emptyList(),
        var isAddPrefix: Boolean = false
) {
    fun getAddPrefixList(): List<GiftNewBean> {
        // With no prefix, or once applied, the list is returned untouched, so "a.png" never
        // becomes prefix+prefix+"a.png".
        if (prefix.isNullOrEmpty() || isAddPrefix) return list
        for (l in list) {
            // Beans are changed in place; null or empty fields are skipped.
            if (!l.img.isNullOrEmpty()) l.img = prefix + l.img
            if (!l.img2.isNullOrEmpty()) l.img2 = prefix + l.img2
            if (!l.lUrl.isNullOrEmpty()) l.lUrl = prefix + l.lUrl
            if (!l.mUrl.isNullOrEmpty()) l.mUrl = prefix + l.mUrl
            if (!l.sUrl.isNullOrEmpty()) l.sUrl = prefix + l.sUrl
            if (!l.w2Url.isNullOrEmpty()) l.w2Url = prefix + l.w2Url
            if (!l.wUrl.isNullOrEmpty()) l.wUrl = prefix + l.wUrl
            if (!l.vUrl.isNullOrEmpty()) l.vUrl = prefix + l.vUrl
        }
        isAddPrefix = true
        return list
    }
}
