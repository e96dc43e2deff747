/*
 * Immutable pair of optional raw JSON objects, text and image, kept unparsed.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class SvgaKey(val text: JsonObject?, val image: JsonObject?)
