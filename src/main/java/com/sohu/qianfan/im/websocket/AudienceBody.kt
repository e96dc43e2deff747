/*
 * Holds a single audience count as a mutable long value.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
data class AudienceBody(var num: Long)
