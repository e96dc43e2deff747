/*
 * A dialog that shows an optional title and subtitle with up to two buttons, where the right
 * button's action fires by itself when a countdown ends. initViews hides each text view or button
 * whose text is null or empty, and wires each button to run its callback and then dismiss. It then
 * starts the timer, which rewrites the confirm label every second and, on finish, runs the same
 * right callback and dismisses. The timer is cancelled in onDestroyView.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.CountDownTimer
import android.view.View
import app.util2.DensityUtil
import com.sohu.qianfan.R
import kotlinx.android.synthetic.main.qfsdk_drawguise_show_tips_dialog.*

/**
 * @Package com.sohu.qianfansdk.drawguise.dialog
 * @Description: 作画提示文本弹框
 */
class ShowTipsDialog(
    private val title: String? = null,
    private val subtitle: String? = null,
    private val countDown: Int = 3,
    private val leftBtnText: CharSequence? = null,
    private val leftBtnClick: (() -> Unit)? = null,
    private val rightBtnText: CharSequence? = null,
    private val rightBtnClick: (() -> Unit)? = null
) : BaseDialog() {

    companion object {
        const val TAG = "ShowTipsDialog"
    }

    // Kept so the timer can be cancelled on restart and on view destruction, which stops onFinish
    // from invoking rightBtnClick later.
    private var countDownTimer: CountDownTimer? = null

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.qfsdk_drawguise_show_tips_dialog
    }

    override fun initViews() {
        tv_title?.run {
            visibility = if (title.isNullOrEmpty()) View.GONE else {
                text = title
                View.VISIBLE
            }
        }

        tv_subtitle?.run {
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else {
                text = subtitle
                View.VISIBLE
            }
        }

        btn_cancel?.run {
            visibility = if (leftBtnText.isNullOrEmpty()) View.GONE else {
                text = leftBtnText
                View.VISIBLE
            }

            setOnClickListener {
                leftBtnClick?.invoke()
                dismiss()
            }
        }

        btn_confirm?.run {
            visibility = if (rightBtnText.isNullOrEmpty()) View.GONE else {
                text = rightBtnText
                View.VISIBLE
            }
            // The confirm button is 115dp wide when there is no left button, and 95dp when both
            // buttons are present.
            layoutParams?.width = if (leftBtnText.isNullOrEmpty()) DensityUtil.dp2px(115F) else DensityUtil.dp2px(95F)
            setOnClickListener {
                rightBtnClick?.invoke()
                dismiss()
            }
        }

        startCountDown()
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        // A countDown of zero or less means no seconds suffix and no auto-dismiss; the label set
        // above stays as it is.
        if (countDown <= 0) return
        // The label is set before the timer starts, so the first frame already shows the time; for
        // example, "OK" with countDown 3 reads "OK（3s）".
        btn_confirm?.text = "$rightBtnText（${countDown}s）"
        countDownTimer = object : CountDownTimer(countDown * 1000L, 1000) {
            override fun onFinish() {
                rightBtnClick?.invoke()
                dismiss()
            }

            // The remaining milliseconds are truncated to whole seconds, so 1999 ms shows "1s".
            override fun onTick(millisUntilFinished: Long) {
                btn_confirm?.run {
                    text = "$rightBtnText（${(millisUntilFinished / 1000).toInt()}s）"
                }
            }
        }.apply { start() }
    }

    override fun getWindowSize() = intArrayOf(DensityUtil.dp2px(275f), DensityUtil.dp2px(190f))
}
