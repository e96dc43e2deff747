/*
 * Holds image strings keyed by Int, with a status and selected value.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class Works(
    val status: Int,
    val imgs: HashMap<Int,String>,
    val selected: String
)
