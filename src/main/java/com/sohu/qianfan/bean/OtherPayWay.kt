/*
 * Wraps one payment channel by its key name and maps that key to an icon, a display name and a
 * stat code. All three when blocks use the same six keys, so a new channel must be added to each
 * of them.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep
import app.stat.StatReporter
import com.sohu.qianfan.R
import java.io.Serializable
import org.json.JSONObject

@Keep
data class OtherPayWay(
    val name: String,
    val tips: String, //显示提示
) : Serializable {
    fun getShowImg(): Int {
        // Unknown names return 0, meaning no drawable, and baitiao reuses the jdpay icon.
        return when (name) {
            "weixin" -> R.drawable.recharge_weixin
            "alipay" -> R.drawable.recharge_alipay
            "unionpay" -> R.drawable.recharge_union_pay
            "jdpay" -> R.drawable.recharge_jd
            "baitiao" -> R.drawable.recharge_jd
            "huabei" -> R.drawable.recharge_huabei
            else -> 0
        }
    }

    fun getShowName(): String {
        return when (name) {
            "weixin" -> "微信"
            "alipay" -> "支付宝"
            "unionpay" -> "银联"
            "jdpay" -> "京东支付"
            "baitiao"->"京东白条"
            "huabei" -> "花呗"
            else -> ""
        }
    }

    fun statistic() {
        val pay=JSONObject()
        //1-支付宝，2-微信,3-银联,8-京东支付,9-花呗,10-京东白条
        val param = when (name) {
            "weixin" -> "2"
            "alipay" -> "1"
            "unionpay" -> "3"
            "jdpay" -> "8"
            "baitiao"->"10"
            "huabei" -> "9"
            else -> ""
        }
        // Unknown names are still reported, with an empty payid.
        pay.put("payid",param)
        StatReporter.report(107064,107,pay.toString())
    }
}
