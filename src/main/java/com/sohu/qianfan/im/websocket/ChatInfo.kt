/*
 * Holds room connection data and builds a socket URL by appending a timestamp and selected cookie
 * entries to ws.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep
import app.util.CookieHelper

@Keep
data class ChatInfo(
    var ws: String?,
    var auCount: Long,
    var type: Int,
    var token: String?,
    var tipIp: String?,
    var roomId: String?
) {

    fun getUrl(): String? {
        val ck = CookieHelper.getCookies()
        try {
            ck?.let {
                val cks = it.split(";")
                var query = StringBuilder()
                // The timestamp is always added first, so a cookie string with no matching entries
                // still yields ws?ts=T&.
                query.append("?ts=${System.currentTimeMillis()}&")
                // Entries are kept in cookie order, for example "member_id=1;qfInfo=x" gives
                // "?ts=T&member_id=1&qfInfo=x", since only qfInfo gets no trailing ampersand.
                for (item in cks) {
                    if (item.startsWith("member_id")) {
                        query.append("$item&")
                    } else if (item.startsWith("pass_hex")) {
                        query.append("$item&")
                    } else if (item.startsWith("qfInfo")) {
                        query.append(item)
                    }
                }
                return "${ws}${query}"
            }
        } catch (e: Exception) {
        }
        // Reached when getCookies returns null or parsing throws, giving only ws plus the
        // timestamp.
        return "${ws}?ts=${System.currentTimeMillis()}"
    }
}
