/*
 * Stores one chat background's image, colors and translucency values.
 */
package com.sohu.qianfan.bean

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class ChatBgBean(
        var id: Int = 0,
        var appImg2: String? = null,
        var appBrLeftColor: String? = null,
        var appBrRightColor: String? = null,
        var appBrTranslucence: Int = 0,
        var appBgColor: String? = null,
        var appBgTranslucence: Int = 0
) {

    /**
     * Only id and appImg2 decide equality, so beans that differ just in colors or translucency
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ChatBgBean && id == other.id && TextUtils.equals(appImg2, other.appImg2)
    }

    /**
     * True only if appImg2, both appBr colors and appBgColor are non-empty; translucency is not
     * checked.
     */
    fun isRight(): Boolean {
        return !TextUtils.isEmpty(appImg2) && !TextUtils.isEmpty(appBrLeftColor)
                && !TextUtils.isEmpty(appBrRightColor) && !TextUtils.isEmpty(appBgColor)
    }
}
