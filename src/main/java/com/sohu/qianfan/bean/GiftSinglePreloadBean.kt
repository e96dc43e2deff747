/*
 * Pairs one gift with a path prefix; combineUrl rewrites the gift's non-empty paths in place by
 * putting the prefix in front.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class GiftSinglePreloadBean(
    var prefix: String?,
    var gift: GiftPreload
) {

    /**
     * Makes repeat calls to combineUrl do nothing, so the prefix is added only once.
     */
    private var isCombine = false

    //Url拼接
    fun combineUrl() {
        if (isCombine) return
        // Null or empty fields stay unchanged; prefix "a/" with img "b.png" gives "a/b.png".
        if (!gift.img.isNullOrEmpty()) gift.img = prefix + gift.img
        if (!gift.img2.isNullOrEmpty()) gift.img2 = prefix + gift.img2
        if (!gift.lUrl.isNullOrEmpty()) gift.lUrl = prefix + gift.lUrl
        if (!gift.sUrl.isNullOrEmpty()) gift.sUrl = prefix + gift.sUrl
        if (!gift.w2Url.isNullOrEmpty()) gift.w2Url = prefix + gift.w2Url
        if (!gift.wUrl.isNullOrEmpty()) gift.wUrl = prefix + gift.wUrl
        if (!gift.vUrl.isNullOrEmpty()) gift.vUrl = prefix + gift.vUrl
        isCombine = true
    }
}
