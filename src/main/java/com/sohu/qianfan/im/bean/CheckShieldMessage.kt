/*
 * Message carrying an anchor uid and a shield type; a missing "type" key gives 0, not 2.
 */
package com.sohu.qianfan.im.bean

import org.json.JSONObject

class CheckShieldMessage(json: JSONObject) : UserMessage(json) {

    var shieldType = 2
    var anchorUid = ""

    init {
        anchorUid = json.optString("uid")
        shieldType = json.optInt("type")
    }
}
