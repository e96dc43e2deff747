/*
 * Open base type holding an optional channel name, null by default.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
open class IMBaseEventPacket(var chan: String? = null)
