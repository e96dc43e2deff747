/*
 * Carries a lucky bag event as an IM event packet and turns it into a gift message. The payload
 * may name the user and the anchor under either of two spellings, so private getters pick
 * whichever one is filled. exchange2GiftMessage then copies the count, names, gift name and total
 * exp into a new GiftMessage.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep
import com.sohu.qianfan.im.bean.GiftMessage
import com.sohu.qianfan.im.websocket.IMBaseEventPacket

@Keep
data class LuckyBag(
    var type: Int,
    val userNickname: String?,
    val nickName: String?,
    val userAvatar: String?,
    val anchorAvatar: String?,
    val anchorNickname: String?,
    val anchorNickName: String?,
    val giftName: String?,
    val num: Int,
    val totalExp: Int
) : IMBaseEventPacket() {

    /**
     * Uses anchorNickname unless it is null or empty, then falls back to anchorNickName, which may
     * itself be null. For example, "" and "A" give "A".
     */
    private val anchorName: String?
        get() = if (anchorNickname.isNullOrEmpty()) anchorNickName else anchorNickname
    private val userNickName: String?
        get() = if (userNickname.isNullOrEmpty()) nickName else userNickname

    fun exchange2GiftMessage(): GiftMessage = GiftMessage(null).apply {
        type = 108
        // The bag's num becomes the message amount, and totalExp becomes its price.
        amount = this@LuckyBag.num
        userName = this@LuckyBag.userNickName
        tuserName = this@LuckyBag.anchorName
        giftName = this@LuckyBag.giftName
        price = this@LuckyBag.totalExp
    }
}
