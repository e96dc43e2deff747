/*
 * Parses a lucky-gift win banner. It reads the multiplier, nickname and type, decodes the giftList
 * array into LuckyGift objects, and reads user and anchor nicknames plus num only when type is 2.
 * Any exception is printed and swallowed, so fields parsed before the failure keep their values
 * and later fields keep their defaults.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * pc中奖栏消息
 * multi:倍率
 */
@Keep
class LuckyGiftMessage(json: JSONObject) : UserMessage(json) {
    /**表示倍率*/
    var multi = 1f
    var nickname = ""

    var userNickname = ""
    var anchorNickname = ""
    var num = 0

    /**保存原始的 type 值*/
    var tempType = -1

    var giftList: List<LuckyGift>? = null

    init {
        try {
            // An absent multi keeps a 1x rate, because optDouble falls back to 1.0.
            this.multi = json.optDouble("multi", 1.0).toFloat()
            this.nickname = json.optString("nickname")
            this.type = json.optInt("type")
            this.tempType = json.optInt("type")
            // A missing giftList becomes an empty array, so Gson produces an empty list.
            val itemArray = json.optJSONArray("giftList") ?: JSONArray()
            val gson = Gson()
            val listType = object : TypeToken<List<LuckyGift>>() {}.type
            giftList = gson.fromJson(itemArray.toString(), listType)
            // For example, type 1 leaves userNickname and anchorNickname empty and num at 0.
            if (type == 2) {
                this.userNickname = json.optString("userNickname")
                this.anchorNickname = json.optString("anchorNickname")
                this.num = json.optInt("num")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
