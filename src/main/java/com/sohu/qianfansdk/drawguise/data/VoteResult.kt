/*
 * Holds a vote outcome, Parcelable so it can travel in Bundles or Intents.
 */
package com.sohu.qianfansdk.drawguise.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class VoteResult(
    val status: Int,
    val message: String,
    val outNo:Int,
    val outUid:String,
    val tieNos:List<Int>?
) : Parcelable
