/*
 * Message built from a JSON object after UserMessage has parsed it, adding card counts, nickname,
 * car and level names and the display type.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class AlchemyMessage(json: JSONObject) : UserMessage(json) {

    var gift: Gift? = null
    /** 系统展示类型*/
    var bcType = 2
    var carName = ""
    var levelName = ""

    var agCard = 0
    var auCard = 0
    var luckyCard = 0

    init {
        agCard = json.optInt("agCard")
        auCard = json.optInt("auCard")
        luckyCard = json.optInt("luckyCard")

        userName = json.optString("nickname")
        carName = json.optString("carName")
        levelName = json.optString("levelName")
        // When bcType is absent, optInt returns 0, so the default of 2 is overwritten rather than
        // kept.
        bcType = json.optInt("bcType")
    }
}
