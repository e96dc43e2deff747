package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

/**
 * A room's settings: the background music's id and an example description shown as the input's hint;
 * either may be missing.
 */
@Keep
data class Config(
    val musicId: String? = null,
    val wordDescExample: String? = null
)
