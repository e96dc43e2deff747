/*
 * Parses a monster-arrival message. The scalar fields come from the opt getters. The "list"
 * object's arrays under the keys "1" and "2" are decoded by Gson into gift1 and gift2. Each list
 * stays null when "list" or its key is absent, so callers must null-check both lists.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import org.json.JSONObject

@Keep
class MonsterComingMessage(json: JSONObject) : UserMessage(json) {

    var nickname = ""
    var subject = ""
    var pcImg = ""
    var appImg = ""
    var num = 0
    var gift1: List<MonsterGift>? = null
    var gift2: List<MonsterGift>? = null


    /**
     * Gson fills each entry by matching JSON keys to these field names, and unmatched fields keep
     * their defaults.
     */
    class MonsterGift : Serializable {
        var giftCoin = 0
        var giftNum = 0
        var giftName = ""
        var giftPcImg = ""
        var giftAppImg = ""
    }

    init {
        this.num = json.optInt("num")
        this.nickname = json.optString("nickname")
        this.subject = json.optString("subject")
        this.pcImg = json.optString("pcImg")
        this.appImg = json.optString("appImg")
        // Because "list" is read separately for each key, a missing "1" array does not stop "2"
        // from being parsed.
        val listJsonOb = json.optJSONObject("list")
        if (listJsonOb != null) {
            val list1 = listJsonOb.optJSONArray("1")
            if (list1 != null) {
                //解析礼物
                val gift1Type = object : TypeToken<List<MonsterGift>>() {}.type
                this.gift1 = Gson().fromJson<List<MonsterGift>>(list1.toString(), gift1Type)
            }
        }
        val listJsonOb2 = json.optJSONObject("list")
        if (listJsonOb2 != null) {
            val list2 = listJsonOb2.optJSONArray("2")
            if (list2 != null) {
                //解析礼物
                val gift2Type = object : TypeToken<List<MonsterGift>>() {}.type
                this.gift2 = Gson().fromJson<List<MonsterGift>>(list2.toString(), gift2Type)
            }
        }
    }
}
