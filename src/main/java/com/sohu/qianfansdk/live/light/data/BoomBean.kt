/*
 * Holds one bomb round's state from a light message: the countdown mark, the previous and rewarded
 * users as [userName, coin] pairs, and the accumulated minutes.
 */
package com.sohu.qianfansdk.live.light.data

class BoomBean : LightMessageBean() {

    val level = 1

    val ttl = 60
    /**
     * 本次炸弹倒计时的timestamp
     */
    var mark: String? = null
        private set

    /**
     * 上次炸弹使用人
     * 格式：[userName, coin]
     */
    var lastMan: Array<String>? = null
        private set

    /**
     * 炸弹爆炸后，本轮本单例房间享受福包雨的用户
     * 格式：[userName, coin]
     */
    var superMan: Array<String>? = null
        private set

    var richMan: Array<String>? = null
        private set

    /**
     * 当前时间戳
     */
    var curr: Int = 0

    /**
     * 炸弹累计的分钟数
     */
    var pastTime: Int = 0
        private set
}
