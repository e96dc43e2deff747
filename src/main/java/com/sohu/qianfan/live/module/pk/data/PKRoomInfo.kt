/*
 * Holds one PK room's id, its caller and callee users and status values; @Keep stops shrinking
 * tools renaming its fields.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

@Keep
data class PKRoomInfo(
    val status: Int,
    val showPunish: Int,
    val hId: Long,

    // PK房间信息
    val pkRoomId: String,
    // 发起者
    val caller: PKUser,
    // 接收者
    val callee: PKUser,
    val ls: Int,
    val es: Int,
    val punish: String?,
    val pkSeq: String?
)
