/*
 * Parses a secret-land purchase message. The opt getters read type, buyType and the league and
 * user strings, and Gson decodes the "detail" array into DetailBean entries.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import org.json.JSONObject

@Keep
class SecretLandMessage(json: JSONObject) : UserMessage(json) {
    /**购买方式*/
    var buyType: Int = 1
    var leagueName: String = ""
    var userAvatar: String = ""
    var userNickname: String = ""
    var detail: List<DetailBean>? = null

    init {
        this.type = json.optInt("type")
        // optInt returns 0 for a missing buyType, which overrides the initial value of 1.
        this.buyType = json.optInt("buyType")
        this.leagueName = json.optString("leagueName")
        this.userAvatar = json.optString("userAvatar")
        this.userNickname = json.optString("userNickname")
        val detailArray = json.optJSONArray("detail")
        // Gson reads the array's JSON text, and each element's keys must match the DetailBean
        // field names to be copied.
        val gamesListType = object : TypeToken<List<DetailBean>>() {}.type
        detail = Gson().fromJson(detailArray.toString(), gamesListType)
    }

    /**
     * One purchase line in the detail list; the type field here belongs to the entry, not to the
     * message.
     */
    class DetailBean : Serializable {
        var buyTime: Int = 0
        var days: Int = 0
        var giftCoin: Int = 0
        var giftId: Int = 0
        var giftName: String = ""
        var giftImgApp: String = ""
        var giftImgPc: String = ""
        var giftTotalCoin: Int = 0
        var num: Int = 0
        var type: Int = 0
    }
}
