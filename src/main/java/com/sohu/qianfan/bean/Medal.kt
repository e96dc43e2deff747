/*
 * Holds a medal's type number with its nullable name and appImg.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class Medal(val medalType: Int, val name: String?, val appImg: String?)
