/*
 * Describes one game player, parcelable for passing between Android components, with identity
 * fields fixed and per-round state held in mutable fields.
 */
package com.sohu.qianfansdk.drawguise.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Player(val no: Int=0,
                  val uid: String="",
                  val nickName: String="",
                  val avatar: String="",
                  var works: String? ="",
                  val voteNos:MutableList<Int>  = mutableListOf(),
                  var isOut:Int=0,
                  var outStatus:Int?=null,
                  var isVote:Int=0) : Parcelable{
    /**
     * Clears per-round state in place; voteNos is emptied rather than replaced, so references to
     * that list see the change.
     */
    fun reset(){
        works=""
        voteNos.clear()
        isOut=0
        outStatus=null
        isVote=0
    }

    override fun describeContents(): Int {
       return 0
    }
}
