/*
 * Runs a ten-second coin-grab dialog: a coroutine ticks every 200 ms, refreshes the seconds label
 * and drops a new LightCoinView at a random horizontal spot until the last two seconds, then
 * dismisses the dialog. The dismissed flag is shared by the tick loop and dismiss(); setting it
 * stops the loop and lets the mark be posted to the broadcastCoin endpoint once.
 */
package com.sohu.qianfansdk.live.light.rob

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.light.Countdown
import app.light.R
import app.net.HttpRequest
import com.sohu.qianfansdk.live.light.util.launchDelayed
import java.util.Random
import java.util.TreeMap
import kotlin.math.absoluteValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LightRobDialog(
    context: Context,
    private val listener: Countdown?,
    private val roomId: String,
    private val mark: String,
) : Dialog(context, R.style.qfsdk_light_rob_dialog) {

    private val random: Random by lazy {
        Random()
    }

    private val rootLayout: ViewGroup

    private val countDownText: TextView

    /**
     * Volatile because dismiss() writes it while the tick loop reads it between delays; the loop
     * switches to Dispatchers.Main only for the UI work.
     */
    @Volatile
    private var dismissed = false

    init {
        setContentView(R.layout.qfsdk_light_dialog_rob_coin)
        rootLayout = findViewById(R.id.qfsdk_light_layout_rob_main)
        countDownText = findViewById(R.id.qfsdk_light_tv_burst_count_down)
        findViewById<View>(R.id.qfsdk_light_iv_close).setOnClickListener { dismiss() }
        // Tick trace: intervalCount 1–4 shows 10, 5–9 shows 9, …, 45–49 shows 1, and at 50
        // remaining reaches 0 and the dialog closes. Coins are added only while remaining > 2,
        // i.e. on ticks 1–39.
        launchDelayed {
            var i = 0
            val count = 50
            val interval: Long = 200

            var intervalCount = 0

            while (i < count) {
                delay(interval)
                // Checked after each delay, so a close-button dismiss stops the label updates and
                // coin drops within one tick.
                if (dismissed) break
                withContext(Dispatchers.Main) {
                    intervalCount++
                    //每秒有5次循环  所以十秒就是50次循环
                    val remaining = 10 - intervalCount / 5
                    if (remaining > 0) {
                        showRemainingSeconds(remaining)
                        if (remaining > 2) {
                            addCoinView()
                        }
                    } else {
                        dismiss()
                    }
                }
                i++
            }
        }
    }

    /***
     * 添加金币view
     */
    private fun addCoinView() {

        // Offset in [0, |width − 200|); e.g. width 1080 gives 0–879 and, with the 50 px shift
        // below, a leftMargin of 50–929. absoluteValue keeps the bound non-negative for layouts
        // narrower than 200.
        val random = random.nextInt((rootLayout.width - 200).absoluteValue)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            //设置初始位置水平随机
            leftMargin = random + 50
            //设置初始位置不可见,在屏幕外
            topMargin = -200
        }
        LightCoinView(context, listener, roomId, mark).apply {
            rootLayout.addView(this, params)
        }
    }

    private fun reportBroadcast(mark: String) {
        // A TreeMap keeps the parameter keys sorted; here it holds only mark, and the response is
        // not read.
        val params = TreeMap<String, String>()
        params["mark"] = mark
        HttpRequest.post(
            "https://api.example/activity/baodeng/v1/broadcastCoin.android",
            params
        ).enqueue()
    }

    override fun dismiss() {
        // The dialog is closed on every call; only the report below is guarded.
        super.dismiss()
        // Only the first call reports, whether it comes from the close button or from the timer
        // reaching zero.
        if (dismissed) return
        dismissed = true
        reportBroadcast(mark)
    }

    /**
     * 显示剩余时间
     */
    private fun showRemainingSeconds(seconds: Int) {
        // For 10 the text is "还剩10 秒" (length 6), so the span from 2 to length − 1 covers the
        // digits and the trailing space but not 秒.
        val ssb = SpannableStringBuilder()
        ssb.append("还剩")
        ssb.append("${seconds.toString()} ")
        ssb.append("秒")
        // 只对秒速几秒对应的数字进行修改颜色
        ssb.setSpan(
            ForegroundColorSpan(
                countDownText.resources.getColor(R.color.qfsdk_light_text)
            ), 2, ssb.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        countDownText.text = ssb
    }
}
