/*
 * Holds one gift's price, limits, type attributes and image or animation URLs as a mutable
 * Parcelable record; showType derives a display type from sType.
 */
package com.sohu.qianfan.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GiftNewBean(
        var auth: Int = 0,
        var authInfo: String? = null,
        var coin: Long = 0,
        var oCoin: Long = 0,
        var ext: ExtraAttr? = null,
        var sType: TypeAttr? = null,
        var isR: Int = 0,
        var maxNum: Int = 0,
        var subject: String = "",
        var time: Int = 0,
        var type: Int = 0,
        var id: Int = 0,
        var img: String? = null,
        var img2: String? = null,
        var lUrl: String? = null,
        var mUrl: String? = null,
        var sUrl: String? = null,
        var w2Url: String? = null,
        var wUrl: String? = null,
        var vUrl: String? = null,
) : Parcelable {

    /**
     * Computed on every read by calling sType's getShowType, so it follows later changes to sType;
     * a null sType gives 0.
     */
    val showType: Int
        get() {
            return sType?.getShowType() ?: 0
        }

}
