/*
 * Shows a popup of coin progress to the left of an anchor view and closes it after a delay. The
 * constructor inflates and measures the layout once. show then places the popup, hides the given
 * warning window, restarts the timer and fills two text views with HTML-styled figures. Tapping
 * the popup closes it, calls setRange on the countdown if one was passed, and opens a rule dialog.
 */
package com.sohu.qianfansdk.live.light

import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.light.Countdown
import light.R
import com.sohu.qianfansdk.live.light.data.LightMessageBean
import com.sohu.qianfansdk.live.light.util.launchDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LightProgressWindow(val activity: FragmentActivity, countdown: Countdown?) : PopupWindow() {

    private val roomView = activity.layoutInflater.inflate(R.layout.qfsdk_light_layout_coin, null)
    private val coinText: TextView
    private val upgradeCoinText: TextView
    private var hideJob: Job? = null

    init {
        // Measuring with zero (unspecified) specs fills measuredWidth and measuredHeight, which
        // show needs to place the popup before it has ever been laid out.
        roomView.measure(0, 0)
        contentView = roomView

        roomView.setOnClickListener {
            dismiss()
            countdown?.setRange(111132, 111)
            LightRuleShowDialog().show(activity.supportFragmentManager, "")
        }

        coinText = roomView.findViewById(R.id.qfsdk_light_tv_coin)
        upgradeCoinText = roomView.findViewById(R.id.qfsdk_light_tv_upgrade_coin)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
    }

    fun show(view: View, lightWarnWindow: LightWarnWindow, lightMessage: LightMessageBean) {
        /**坐标*/
        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        // The x offset puts the popup's right edge on the anchor's left edge, and y centres it on
        // the anchor: an anchor at y 500 with height 100 and a popup height of 60 gives 520.
        showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            locations[0] - roomView.measuredWidth,
            locations[1] + (view.height - roomView.measuredHeight) / 2
        )
        lightWarnWindow.hide()
        // Cancelling the earlier job makes a repeated show restart the full delay instead of being
        // closed early by the old timer.
        hideJob?.cancel()
        // Auto-dismiss after 8 seconds
        hideJob = launchDelayed(8000L) {
            withContext(Dispatchers.Main) {
                dismiss()
            }
        }

        // Integer division truncates, so a coin of 44444 gives 50 and a coin of 100 gives 0.
        val per = (lightMessage.coin * 100) / 88888
        val coin = "当前：<font color=\"#FAB10A\">${lightMessage.coin}</font> 帆币（${per}%）"
        val upgradeCoin = "还差：<font color=\"#FFDA44\">${lightMessage.upgradeCoin}</font> 帆币（${100 - per}%）"
        // From N the call takes a mode flag, and older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            coinText.text = Html.fromHtml(coin, Html.FROM_HTML_MODE_LEGACY)
            upgradeCoinText.text = Html.fromHtml(upgradeCoin, Html.FROM_HTML_MODE_LEGACY)
        } else {
            coinText.text = Html.fromHtml(coin)
            upgradeCoinText.text = Html.fromHtml(upgradeCoin)
        }

    }

}
