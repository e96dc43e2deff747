/*
 * Mutable bundle of five integer fields, made Parcelable by code @Parcelize generates.
 */
package com.sohu.qianfan.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ExtraAttr(var weekly: Int, var isnew: Int, var hot: Int, var huodong: Int, var label: Int) : Parcelable
