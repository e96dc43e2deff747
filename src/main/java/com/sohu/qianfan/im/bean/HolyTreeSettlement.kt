/*
 * Settlement message carrying league id and name, tree level and addBeastLvcount.
 */
package com.sohu.qianfan.im.bean

import org.json.JSONObject

class HolyTreeSettlement(json: JSONObject) : UserMessage(json) {

    var leagueName = ""
    var leagueId = 0
    var treeLevel = 0
    var addBeastLvcount = 0

    init {
        // Overwrites the inherited type from the same JSON; missing keys give 0 or an empty
        // string.
        type = json.optInt("type")
        leagueId = json.optInt("leagueId")
        leagueName = json.optString("leagueName")
        treeLevel = json.optInt("treeLevel")
        addBeastLvcount = json.optInt("addBeastLvcount")
    }

}
