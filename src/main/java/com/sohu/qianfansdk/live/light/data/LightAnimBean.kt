/*
 * Carries the light animation settings, which are two level resources with their sounds, a
 * progress resource and display times. It implements Parcelable so the settings can be written to
 * and rebuilt from a Parcel.
 */
package com.sohu.qianfansdk.live.light.data

import android.os.Parcel
import android.os.Parcelable

class LightAnimBean() : Parcelable{
    var level1 :String?= null
    var level2 :String?= null
    var level1Sound :String?= null
    var level2Sound :String?= null
    var progress :String?= null
    var progressShowTime : Int = 8
    var countdownShowTime : Int = 10
    var progressIsEqualDivision : Boolean = true
    companion object CREATOR : Parcelable.Creator<LightAnimBean> {
        override fun createFromParcel(parcel: Parcel): LightAnimBean {
            return LightAnimBean(parcel)
        }

        override fun newArray(size: Int): Array<LightAnimBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods, or later values are read from the wrong slot.
     */
    constructor(parcel: Parcel) : this() {
        level1 = parcel.readString()
        level2 = parcel.readString()
        level1Sound = parcel.readString()
        level2Sound = parcel.readString()
        progress = parcel.readString()
        progressShowTime = parcel.readInt()
        countdownShowTime = parcel.readInt()
        // The boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        progressIsEqualDivision = parcel.readByte() != 0.toByte()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(level1)
        parcel.writeString(level2)
        parcel.writeString(level1Sound)
        parcel.writeString(level2Sound)
        parcel.writeString(progress)
        parcel.writeInt(progressShowTime)
        parcel.writeInt(countdownShowTime)
        parcel.writeByte(if (progressIsEqualDivision) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
