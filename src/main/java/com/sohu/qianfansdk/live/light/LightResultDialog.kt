/*
 * Shows a result dialog with the viewer's coin count, a five-row ranking, a thanks title naming
 * the first-place entry and a total head count. The constructor builds the dialog and binds every
 * view, so the setters can be called right after construction. setMineCoin and setCoinsCharts fill
 * the views, then show opens the dialog and schedules it to close after five seconds. The pending
 * auto-close task is posted on the close view and removed on any dismissal: the close button,
 * dismiss, back press or the timer.
 */
package com.sohu.qianfansdk.live.light

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean

@NBSInstrumented
class LightResultDialog(private val mContext: Context) : View.OnClickListener {
    /**
     * The lazy value is read in init, so the dialog is created when this object is constructed.
     */
    private val dialogLazy = lazy { Dialog(mContext, R.style.QFBaseDialog) }
    private val dialog get() = dialogLazy.value
    fun isShowing() = dialog.isShowing
    private val context: Context get() = mContext
    private val cancelable = true
    /**
     * Posted by show on closeView; the isShowing check makes a late run harmless if the dialog is
     * already closed.
     */
    private val dismissTask = Runnable {
        if (isShowing()) {
            dialog.dismiss()
        }
    }
    private lateinit var tvTitle: TextView
    private lateinit var closeView: View
    private lateinit var tvMineCoin: TextView

    private lateinit var tvTop1Name: TextView
    private lateinit var tvTop1Coin: TextView
    private lateinit var tvTop2Name: TextView
    private lateinit var tvTop2Coin: TextView
    private lateinit var tvTop3Name: TextView
    private lateinit var tvTop3Coin: TextView
    private lateinit var tvTop4Name: TextView
    private lateinit var tvTop4Coin: TextView
    private lateinit var tvTop5Name: TextView
    private lateinit var tvTop5Coin: TextView
    private lateinit var tvAllNum: TextView

    init {
        dialog.apply {
            setCancelable(cancelable)
            setContentView(R.layout.qfsdk_light_dialog_result)
            tvTitle = findViewById(R.id.tv_burst_light_result_title)
            closeView = findViewById(R.id.iv_burst_result_dialog_close)
            closeView.setOnClickListener(this@LightResultDialog)
            tvMineCoin = findViewById(R.id.tv_burst_light_result_mine_coin)
            tvTop1Name = findViewById(R.id.tv_burst_light_result_top1_name)
            tvTop1Coin = findViewById(R.id.tv_burst_light_result_top1_coin)
            tvTop2Name = findViewById(R.id.tv_burst_light_result_top2_name)
            tvTop2Coin = findViewById(R.id.tv_burst_light_result_top2_coin)
            tvTop3Name = findViewById(R.id.tv_burst_light_result_top3_name)
            tvTop3Coin = findViewById(R.id.tv_burst_light_result_top3_coin)
            tvTop4Name = findViewById(R.id.tv_burst_light_result_top4_name)
            tvTop4Coin = findViewById(R.id.tv_burst_light_result_top4_coin)
            tvTop5Name = findViewById(R.id.tv_burst_light_result_top5_name)
            tvTop5Coin = findViewById(R.id.tv_burst_light_result_top5_coin)
            tvAllNum = findViewById(R.id.tv_burst_light_result_all_num)
            // Removing the pending auto-close keeps it from firing during a later show and cutting
            // that showing short.
            setOnDismissListener {
                closeView.removeCallbacks(dismissTask)
            }
        }
    }

    /**
     * A null coin is displayed as 0.
     */
    fun setMineCoin(coin: Int?) {
        if (coin == null) {
            showMineCoin(0)
            return
        }
        showMineCoin(coin)
    }

    private var coinsCharts: com.sohu.qianfansdk.live.light.data.CoinsChartsBean? = null

    /**
     * A null chart is ignored, so the previously shown ranking stays.
     */
    fun setCoinsCharts(charts: com.sohu.qianfansdk.live.light.data.CoinsChartsBean?) {
        if (charts == null) {
            return
        }
        coinsCharts = charts
        refreshRanking()
    }

    private fun refreshRanking() {
        coinsCharts?.run {
            // The title is replaced only when the first-place entry and its name are present;
            // otherwise the previous title remains.
            top1?.name?.let { showThanksMessage(it) }
            // Each row shows the entry at its index, or is blanked when the list is shorter. For a
            // list of size 2, rows 1-2 are filled and rows 3-5 are cleared. A null list leaves
            // every row unchanged.
            top5?.run {
                if (size >= 1) {
                    tvTop1Name.text = get(0).name
                    tvTop1Coin.text = "${get(0).coin}帆币"
                } else {
                    tvTop1Name.text = ""
                    tvTop1Coin.text = ""
                }
                if (size >= 2) {
                    tvTop2Name.text = get(1).name
                    tvTop2Coin.text = "${get(1).coin}帆币"
                } else {
                    tvTop2Name.text = ""
                    tvTop2Coin.text = ""
                }
                if (size >= 3) {
                    tvTop3Name.text = get(2).name
                    tvTop3Coin.text = "${get(2).coin}帆币"
                } else {
                    tvTop3Name.text = ""
                    tvTop3Coin.text = ""
                }
                if (size >= 4) {
                    tvTop4Name.text = get(3).name
                    tvTop4Coin.text = "${get(3).coin}帆币"
                } else {
                    tvTop4Name.text = ""
                    tvTop4Coin.text = ""
                }
                if (size >= 5) {
                    tvTop5Name.text = get(4).name
                    tvTop5Coin.text = "${get(4).coin}帆币"
                } else {
                    tvTop5Name.text = ""
                    tvTop5Coin.text = ""
                }
            }
            // The total is updated even when top5 is null.
            showAllNum(count)
        }
    }

    private fun showThanksMessage(name: String) {
        val stringBuffer = SpannableStringBuilder()
        stringBuffer.append("感谢")

        // 昵称限制八个字，超出八个字省略
        val returnString =
            if (name.length > 8) name.substring(0, 8) + "..." else name
        stringBuffer.append("$returnString ")

        stringBuffer.append("赞助本次活动")
        // 昵称的颜色
        stringBuffer.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.white)), 2, stringBuffer.length - 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        tvTitle.text = stringBuffer
    }

    private fun showMineCoin(coin: Int) {
        val stringBuffer = SpannableStringBuilder()
        stringBuffer.append("" + coin)
        stringBuffer.append("帆币")
        // The span stops before the two-character suffix. For coin 150 the text "150帆币" has length
        // 5, so the range 0 to 3 covers only the digits.
        stringBuffer.setSpan(TextAppearanceSpan(context, R.style.qfsdk_light_result_style1), 0, stringBuffer.length - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvMineCoin.text = stringBuffer
    }

    private fun showAllNum(count: Int) {
        val stringBuffer = SpannableStringBuilder()
        stringBuffer.append("共有")
        stringBuffer.append("" + count + "人")
        stringBuffer.append("抢到帆币")
        // The span starts after the two-character prefix and stops four characters from the end,
        // so it covers the number and 人. For count 12 the text has length 9, and the range 2 to 5
        // styles "12人".
        stringBuffer.setSpan(TextAppearanceSpan(context, R.style.qfsdk_light_result_style0), 2, stringBuffer.length - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvAllNum.text = stringBuffer
    }

    fun show() {
        // Each call posts its own task, so calling show twice leaves two auto-close tasks pending.
        closeView.postDelayed(dismissTask, 5000)
        dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v,this)
        // Only the close button's id dismisses the dialog; clicks from any other view do nothing.
        if (v.id == R.id.iv_burst_result_dialog_close) {
            dismiss()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

}
