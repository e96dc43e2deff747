/*
 * Holds a chat socket address and room details, and builds the connection URL by adding a
 * millisecond timestamp and selected login cookies as query parameters.
 */
package com.sohu.qianfansdk.drawguise.ws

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
)
{
    /**
     * The URL is computed again on every read, so each call carries a fresh ts value.
     */
    val url: String
        get() {
            val readCookie = CookieHelper.getCookies()
            if (readCookie != null) {
                try {
                    val cookieSplit = readCookie.split(";")
                    val cookBuffer = StringBuilder()
                    // The '&' after ts is always added, so this URL ends with '&' even when no
                    // cookie entry matches.
                    cookBuffer.append("?ts=" + System.currentTimeMillis() + "&")

                    for (cookie in cookieSplit) {

                        // Only member_id, pass_hex and qfInfo entries are copied into the query,
                        // in cookie order. For example, "member_id=1;qfInfo=a" gives
                        // "?ts=<ms>&member_id=1&qfInfo=a&".
                        if (cookie.startsWith("member_id")|| cookie.startsWith("pass_hex")) {
                            cookBuffer.append(cookie + "&")

                        } else if (cookie.startsWith("qfInfo")) {

                            cookBuffer.append(cookie + "&")
                        }

                    }
                    return ws + cookBuffer.toString()
                } catch (e: Exception) {
                    // On any exception while building, control falls through to the timestamp-only
                    // URL below.
                    e.printStackTrace()
                }

            }
            // Reached when no cookies are stored or building failed; this form has no trailing
            // '&'.
            return  ws+"?ts=" + System.currentTimeMillis()
        }
}
