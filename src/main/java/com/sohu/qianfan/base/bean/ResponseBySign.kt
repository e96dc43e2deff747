/*
 * Holds a signed reply: a JSON payload, message, signature string and numeric status.
 */
package com.sohu.qianfan.base.bean

import com.google.gson.JsonElement

data class ResponseBySign(
    val data: JsonElement,
    val message: String,
    val sign: String,
    val status: Int
)
