/*
 * Holds the intimacy record between two user ids, with a title, a tips status, a medal image and
 * an optional list of unlocked gifts, and can look up one unlocked gift by its id.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep

@Keep
data class RoomIntimacyBean(

        // 亲密度
        var familiar_uid: Int = 0,

        var familiar_to_uid: Int = 0,

        // 亲密度对应标题
        var title: String?,

        val tipsStatus: Int,

        // 用户佩戴勋章图片
        var medal: String,

        // 已解锁礼物
        val unlockGift: MutableList<UnlockGift>?
) {
    /**
     * Returns familiar_uid as it is; the class has no separate level field.
     */
    fun getULevel(): Int {
        return familiar_uid
    }

    // 根据giftId查找对应礼物
    fun getGiftById(giftId: Int): UnlockGift? {

        // A null or empty list returns null, and when ids repeat the first match in list order
        // wins.
        if (unlockGift != null && unlockGift.isNotEmpty()) {
            for (gift in unlockGift) {
                if (gift.giftId == giftId) {
                    return gift
                }
            }
        }

        return null
    }
}
