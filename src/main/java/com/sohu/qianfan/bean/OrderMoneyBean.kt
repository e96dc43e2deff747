/*
 * Holds an order's amounts and an activity flag that is checked against ACTIVITY_FAMILIAR.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class OrderMoneyBean(
    var rmb: String?,
    var money: Long,
    var activity: Int,//活动标识，99是熟人房
    var fanbi: Long,
) {
    /*
    *主播id
    * */
    var anchorId:String?=null

    companion object {
        const val ACTIVITY_FAMILIAR = 99
    }
}
