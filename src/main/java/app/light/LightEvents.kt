/*
 * Groups two callback contracts for the light feature inside an otherwise empty class. One is a
 * panel that holds and shows animation, coin-chart and message data. The other is a listener that
 * receives that panel once attached, plus message, countdown, boom, finish and chart events.
 */
package app.light

import android.widget.TextView
import com.sohu.qianfansdk.live.light.data.BoomBean
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean
import com.sohu.qianfansdk.live.light.data.LightAnimBean
import com.sohu.qianfansdk.live.light.data.LightMessageBean

class LightEvents {
    interface LightPanel {
        fun getAnimBean(): LightAnimBean
        fun getCoinsChart(): CoinsChartsBean
        fun getMessage(): LightMessageBean
        fun reset2()
        fun hide()
        fun showMessage(message: LightMessageBean)
        fun showCoins(coins: CoinsChartsBean)
        fun setVisible(visable: Boolean)
        /**
         * When callers omit time it defaults to 99; updateTtl below uses the same default for ttl.
         */
        fun countDown(txt: TextView, time: Int = 99)
        fun setMyCoin(myCoin: Int?)
    }

    interface LightEventListener {

        fun onPanelAttached(panel: LightPanel)

        fun onMessageShown(message: LightMessageBean, show: Boolean)
        fun updateTtl(value: Int, ttl: Int = 99)

        fun onMessage(it: LightMessageBean)
        fun onFinish()
        fun onBoom(it: BoomBean)
        fun onMessageRemoved(it: LightMessageBean)
        fun onCoinsChart(it: CoinsChartsBean)
    }


}
