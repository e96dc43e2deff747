/*
 * A fixed-size dialog that either waits for generated works or shows them with a countdown.
 * newInstance puts the game id in the arguments, and the second form also adds the time left and a
 * map from index to image url. initViews shows the waiting text when the map is absent or empty,
 * and otherwise calls showImages. showImages can also be called later with a new map;
 * countDownTimer is shared with onDestroyView, and showImages cancels any earlier timer before
 * starting a new one.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.load
import app.util2.DensityUtil
import com.sohu.qianfan.R

/**
 * 作画弹框: waits while the works are drawn, then shows them until the time left runs out.
 */
class GenerateWorkDialog : BaseDialog() {

    companion object {
        fun newInstance(gameId: Int) = GenerateWorkDialog().apply {
            arguments = Bundle().apply { putInt("gameId", gameId) }
        }

        /**
         * The first form has already set arguments, so both puts land in the same Bundle.
         */
        fun newInstance(gameId: Int, timeLeft: Int, imgs: HashMap<Int, String>) = newInstance(gameId).apply {
            arguments?.putInt("timeLeft", timeLeft)
            arguments?.putSerializable("imgs", imgs)
        }
    }

    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.qfsdk_drawguise_generate_work

    override fun getWindowSize() = intArrayOf(DensityUtil.dp2px(300f), DensityUtil.dp2px(240f))

    @Suppress("UNCHECKED_CAST")
    override fun initViews() {
        // A missing value, or one of another type, becomes null through as? and then counts as
        // empty below.
        val imgs = arguments?.getSerializable("imgs") as? HashMap<Int, String>
        if (imgs.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tv_tips)?.text = "作品生成中…"
        } else {
            // A missing timeLeft reads as 0, which shows the works with no countdown.
            showImages(imgs, arguments?.getInt("timeLeft") ?: 0)
        }
    }

    /** Shows the works in their index order; the dialog closes when the time left runs out. */
    fun showImages(imgs: HashMap<Int, String>, timeLeft: Int) {
        // With no view, for example before creation, nothing happens.
        val box = view?.findViewById<LinearLayout>(R.id.ll_works) ?: return
        box.removeAllViews()
        val size = DensityUtil.dp2px(80f)
        // toSortedMap orders by the integer key, so keys 2, 0 and 1 are shown as 0, 1, 2 whatever
        // the map's own order.
        imgs.toSortedMap().values.forEach { url ->
            box.addView(ImageView(box.context).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = DensityUtil.dp2px(6f) }
                load(url, 0)
            })
        }
        val tips = view?.findViewById<TextView>(R.id.tv_tips)
        // Cancelling first means a repeated call replaces the countdown instead of leaving two
        // timers that would both dismiss.
        countDownTimer?.cancel()
        if (timeLeft <= 0) {
            tips?.text = "作品已生成"
            return
        }
        // For example, timeLeft 5 runs 5000 ms with ticks about every second; the text counts down
        // from about 5s, and onFinish dismisses the dialog.
        countDownTimer = object : CountDownTimer(timeLeft * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tips?.text = "作品已生成（${(millisUntilFinished / 1000).toInt()}s）"
            }

            override fun onFinish() {
                // Allowing state loss lets the dismiss go through even after the host has saved
                // its state.
                dismissAllowingStateLoss()
            }
        }.start()
    }

    override fun onDestroyView() {
        // Stops the timer so it no longer updates the text or dismisses after the view is gone.
        countDownTimer?.cancel()
        super.onDestroyView()
    }
}
