/*
 * Shows a result dialog with a title thanking the top sponsor, the viewer's own coins, up to five
 * ranked names with coins, and a total count of winners. The constructor inflates the layout and
 * binds every view, so setCoinsChart and showMyCoin can fill text before or after show. show posts
 * a five-second auto-dismiss on the close button, and every dismissal removes that pending
 * callback.
 */
package app.light

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean

class ResultDialog(private val mContext: Context) : View.OnClickListener {
    /**
     * Created lazily but forced at once by init, which calls setCancelable and setContentView on
     * it.
     */
    private val dialog by lazy {
        Dialog(mContext, R.style.QFBaseDialog)
    }
    /**
     * Holds the last non-null chart passed to setCoinsChart; refreshRanking returns early while it
     * is null.
     */
    private var chartData: CoinsChartsBean? = null
    private val cancelabe = true
    /**
     * All views below are bound in init, so each is set before any public method can touch it.
     */
    private lateinit var titleView: TextView
    private lateinit var closeButton: View
    private lateinit var mineCoinView: TextView
    private lateinit var top1NameView: TextView
    private lateinit var top1CoinView: TextView
    private lateinit var top2NameView: TextView
    private lateinit var top2CoinView: TextView
    private lateinit var top3NameView: TextView
    private lateinit var top3CoinView: TextView
    private lateinit var top4NameView: TextView
    private lateinit var top4CoinView: TextView
    private lateinit var top5NameView: TextView
    private lateinit var top5CoinView: TextView
    private lateinit var allNumView: TextView

    /**
     * Fills the title from top1 and the five rows from top5, and blanks any row past the list's
     * size; for example, a 3-item list clears rows 4 and 5. A null top1 name, top5 or count leaves
     * the matching views as they were.
     */
    private fun refreshRanking() {
        val data = chartData ?: return
        data.top1?.name?.let {
            showThanks(it)
        }
        data.top5?.let {
            if (it.size >= 1) {
                top1NameView.text = it[0].name
                top1CoinView.text = "${it[0].coin}帆币"
            } else {
                top1NameView.text = ""
                top1CoinView.text = ""
            }

            if (it.size >= 2) {
                top2NameView.text = it[1].name
                top2CoinView.text = "${it[1].coin}帆币"
            } else {
                top2NameView.text = ""
                top2CoinView.text = ""
            }

            if (it.size >= 3) {
                top3NameView.text = it[2].name
                top3CoinView.text = "${it[2].coin}帆币"
            } else {
                top3NameView.text = ""
                top3CoinView.text = ""
            }

            if (it.size >= 4) {
                top4NameView.text = it[3].name
                top4CoinView.text = "${it[3].coin}帆币"
            } else {
                top4NameView.text = ""
                top4CoinView.text = ""
            }

            if (it.size >= 5) {
                top5NameView.text = it[4].name
                top5CoinView.text = "${it[4].coin}帆币"
            } else {
                top5NameView.text = ""
                top5CoinView.text = ""
            }
        }
        data.count?.let {
            showTotal(it)
        }
    }

    /**
     * The span starts after the 2-character prefix and ends before the 4-character suffix, so only
     * the number and its unit are styled; for 1573 the text has 11 characters and the span covers
     * 2 to 7.
     */
    private fun showTotal(total: Int) {
        // 共有1573人抢到帆币
        val builder = SpannableStringBuilder()
        builder.append("共有")
        builder.append("${total}人")
        builder.append("抢到帆币")
        builder.setSpan(
                TextAppearanceSpan(mContext, R.style.qfsdk_light_result_style0),
                2, builder.length - 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        allNumView.text = builder
    }

    /**
     * Names over 8 characters are cut to 8 and given an ellipsis. The span runs from after the
     * 2-character prefix to before the 6-character suffix, so it colours the name and the space
     * after it.
     */
    private fun showThanks(keyName: String) {

        val builder = SpannableStringBuilder()
        builder.append("感谢")
        builder.append("${if (keyName.length > 8) keyName.substring(0, 8) + "..." else keyName} ")
        builder.append("赞助本次活动")
        builder.setSpan(
                ForegroundColorSpan(mContext.resources.getColor(R.color.white)),
                2, builder.length - 6,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        titleView.text = builder
    }


    /**
     * Posted on closeButton by show and removed in the dismiss listener; the isShowing check skips
     * dismiss if the dialog has already closed.
     */
    private val autoDismiss = Runnable {
        if (isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Styles every character except the 2-character suffix, so only the digits of coin, and a
     * leading minus sign for a negative value, get the larger appearance.
     */
    private fun showMineCoin(coin: Int) {
        val builder = SpannableStringBuilder()
        builder.append(coin.toString())
        builder.append("帆币")
        builder.setSpan(
                TextAppearanceSpan(mContext, R.style.qfsdk_light_result_style1),
                0, builder.length - 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        mineCoinView.text = builder
    }

    init {

        // cancelabe is always true, so the back key can cancel the dialog as well as the close
        // button.
        dialog.setCancelable(cancelabe)

        dialog.apply {
            setContentView(R.layout.qfsdk_light_dialog_result)

            titleView = findViewById(R.id.tv_burst_light_result_title)
            closeButton = findViewById(R.id.iv_burst_result_dialog_close)
            closeButton.setOnClickListener(this@ResultDialog)

            mineCoinView = findViewById(R.id.tv_burst_light_result_mine_coin)

            top1NameView = findViewById(R.id.tv_burst_light_result_top1_name)
            top1CoinView = findViewById(R.id.tv_burst_light_result_top1_coin)

            top2NameView = findViewById(R.id.tv_burst_light_result_top2_name)
            top2CoinView = findViewById(R.id.tv_burst_light_result_top2_coin)

            top3NameView = findViewById(R.id.tv_burst_light_result_top3_name)
            top3CoinView = findViewById(R.id.tv_burst_light_result_top3_coin)

            top4NameView = findViewById(R.id.tv_burst_light_result_top4_name)
            top4CoinView = findViewById(R.id.tv_burst_light_result_top4_coin)

            top5NameView = findViewById(R.id.tv_burst_light_result_top5_name)
            top5CoinView = findViewById(R.id.tv_burst_light_result_top5_coin)

            allNumView = findViewById(R.id.tv_burst_light_result_all_num)

            // Runs on every dismissal, whether by the close button, auto-dismiss or cancel, so a
            // pending auto-dismiss from this showing does not carry over to the next show.
            setOnDismissListener {
                closeButton.removeCallbacks(autoDismiss)
            }
        }

    }

    fun dismiss2() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }


    fun setCoinsChart(chartData: CoinsChartsBean?) {
        // A null chart is ignored, which keeps the previous data and views.
        chartData ?: return
        this.chartData = chartData
        refreshRanking()
    }

    fun showMyCoin(coinsResult: Int?) {
        // A null value is shown as 0.
        coinsResult?.let {
            showMineCoin(it)
        } ?: kotlin.run {
            showMineCoin(0)
        }
    }

    fun show() {
        // The timer is posted before the dialog is shown; calling show again before it fires adds
        // a second callback, and removeCallbacks clears both on dismiss.
        closeButton.postDelayed(autoDismiss, 5000L)
        dialog.show()
    }

    override fun onClick(v: View) {
        // Only the close button is registered with this listener.
        when (v.id) {
            R.id.iv_burst_result_dialog_close -> {
                dismiss2()
            }
        }
    }

    val isShowing: Boolean
        get() = dialog.isShowing
}
