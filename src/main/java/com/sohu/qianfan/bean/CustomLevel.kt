/*
 * Immutable record of a numeric level with nullable name and image strings.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class CustomLevel(val level: Int, val name: String?, val appImg: String?)
