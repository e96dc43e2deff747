/*
 * Base fields shared by light messages; BoomBean extends it.
 */
package com.sohu.qianfansdk.live.light.data

open class LightMessageBean {
    /**
     * 个人当前积累的狗币数量
     */
    var coin: Int = 0

    /**
     * 今日点亮
     */
    var oneDayLight: Int = 0

    var upgradeCoin: Int = 88888
}
