/*
 * Parses a net-cafe game storage message. It reads nickname and isSuper, then decodes the "gifts"
 * array into StoreGameGiftItem entries with Gson.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * 网吧游戏仓库
 */
@Keep
class StoreGameMessage(json: JSONObject) : UserMessage(json) {

    var nickname = ""
    var isSuper = 0
    var giftList: List<StoreGameGiftItem>? = null

    init {
        this.nickname = json.optString("nickname")
        this.isSuper = json.optInt("isSuper")

        // The key is "gifts" even though the field is giftList; a missing key yields an empty list
        // rather than null.
        val itemArray = json.optJSONArray("gifts") ?: JSONArray()
        val listType = object : TypeToken<List<StoreGameGiftItem>>() {}.type
        giftList = Gson().fromJson(itemArray.toString(), listType)
    }
}
