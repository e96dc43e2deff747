/*
 * Parcelable bean that folds its three flags, luxury, hit and combine, into one decimal show-type
 * code.
 */
package com.sohu.qianfan.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class TypeAttr(
    var luxury: Int,
    var hit: Int,
    var combine: Int
) : Parcelable {

    /**
     * 展示类型：个位为 hit，十位为 luxury，百位为 combine（各自为 1 时计入）
     */
    fun getShowType(): Int {
        var showType = 0
        // Only a value of exactly 1 counts, so hit=1, luxury=0, combine=1 gives 101.
        if (hit == 1) showType += 1
        if (luxury == 1) showType += 10
        if (combine == 1) showType += 100
        return showType
    }
}
