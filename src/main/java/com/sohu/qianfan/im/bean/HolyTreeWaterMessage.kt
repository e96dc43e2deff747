/*
 * Builds a holy-tree watering message from a JSONObject. The opt getters fill the scalar fields
 * and fall back to 0 or an empty string when a key is missing. The nested "tree" object is
 * serialized back to text and decoded by Gson into a TreeBean.
 */
package com.sohu.qianfan.im.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import org.json.JSONObject

/**
 * 神树浇水滴消息
 */
class HolyTreeWaterMessage(json: JSONObject) : UserMessage(json) {
    //type/nickname/giftName/giftNum/lvcount
    var nickname: String = ""
    var giftName: String = ""
    var giftNum = 0
    var lvcount = 0

    var tree: TreeBean? = null

    init {
        this.type = json.optInt("type")
        this.nickname = json.optString("nickname")
        this.giftName = json.optString("giftName")
        this.giftNum = json.optInt("giftNum")
        this.lvcount = json.optInt("lvcount")
        //解析tree
        val itemObject = json.optJSONObject("tree")
        val gson = Gson()
        // The TypeToken gives Gson TreeBean as the target type, and Gson fills fields whose names
        // match the JSON keys.
        val listType = object : TypeToken<TreeBean>() {}.type
        this.tree = gson.fromJson(itemObject.toString(), listType)
    }

    /**
     * Gson creates this type, and any field with no matching key keeps its initializer default.
     */
    class TreeBean : Serializable {
        //id/level/lvcount/upgradeLvcount/leagueName
        var id: Int = 0
        var level: Int = 0
        var lvcount: Int = 0
        var upgradeLvcount: Int = 0
        var leagueName: String = ""
    }

}
