/*
 * Groups account, anchor and user data with a captcha flag; only user is non-null.
 */
package com.sohu.qianfan.modules.cashout.bean

import androidx.annotation.Keep

@Keep
data class CashOutBean(
    val accountInfo: AccountInfo?,
    val anchor: Anchor?,
    val isCaptchaShow: Boolean,
    val user: User
)
