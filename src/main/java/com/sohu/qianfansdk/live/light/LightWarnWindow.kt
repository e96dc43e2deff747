package com.sohu.qianfansdk.live.light

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.sohu.qianfansdk.live.light.util.launchDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The tip line above the lamp's progress bar: a given tip, or the lamp's progress when coins came
 * in. Showing it closes the progress window; unless asked to stay, it hides itself after a while.
 */
class LightWarnWindow(private val tipView: TextView) {

    private var hideJob: Job? = null

    fun showWarn(
        progressWindow: LightProgressWindow,
        progressView: ProgressBar,
        coin: Int = 0,
        progress: Int = -1,
        tip: String? = null,
        isEqualDivision: Boolean = true,
        keepShowing: Boolean = true,
        duration: Long = 5000
    ) {
        progressWindow.dismiss()
        val percent = when {
            progress >= 0 -> progress
            // Coins count toward the 88888 a lamp needs; equal division shows the bar's own steps.
            !isEqualDivision && coin > 0 -> (coin * 100 / 88888).coerceAtMost(100)
            else -> progressView.progress
        }
        tipView.text = tip ?: if (percent >= 100) "灯灯已点亮" else "灯灯亮度 $percent%"
        tipView.visibility = View.VISIBLE
        hideJob?.cancel()
        hideJob = if (keepShowing) null else launchDelayed(duration) {
            withContext(Dispatchers.Main) {
                hide()
            }
        }
    }

    fun hide() {
        hideJob?.cancel()
        hideJob = null
        tipView.visibility = View.GONE
    }
}
