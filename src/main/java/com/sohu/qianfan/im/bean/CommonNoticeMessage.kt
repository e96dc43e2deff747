/*
 * Notice message whose content string also replaces the inherited msg text.
 */
package com.sohu.qianfan.im.bean

import org.json.JSONObject

class CommonNoticeMessage(json: JSONObject) : UserMessage(json) {

    var content = ""

    init {
        content = json.optString("content")
        msg = content
    }
}
