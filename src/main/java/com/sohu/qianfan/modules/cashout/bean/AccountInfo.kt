/*
 * Immutable holder of an account string, nickname and integer status.
 */
package com.sohu.qianfan.modules.cashout.bean

import androidx.annotation.Keep

@Keep
data class AccountInfo(val account: String, val nickName: String, val status: Int)
