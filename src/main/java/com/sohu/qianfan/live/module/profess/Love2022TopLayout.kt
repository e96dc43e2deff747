/*
 * Banner that fills its child views from a Love2022EventBean, sweeps its scroll position back and
 * forth, and hides itself once leftTime runs out. bind posts scrollRunnable on the inner layout
 * and hideRunnable on this view. Both runnables share the single animator field: scrollRunnable
 * builds it lazily, while hideRunnable and restartScrollAnimation cancel and clear it.
 */
package com.sohu.qianfan.live.module.profess

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import app.image.ConfigHolder
import app.config2.R

class Love2022TopLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Last bound event, kept so onFinishInflate can apply it again once the children exist.
     */
    private var data: Love2022EventBean? = null
    private var animator: ValueAnimator? = null


    private val hideRunnable = object : Runnable {
        override fun run() {
            animator?.cancel()
            animator = null
            visibility = GONE
        }
    }

    fun bind(data: Love2022EventBean) {
        this.data = data
        visibility = View.VISIBLE

        // Drops a pending hide from an earlier bind, so only the new leftTime decides when it
        // disappears.
        removeCallbacks(hideRunnable)
        findViewById<CircleImageView>(R.id.iv_user_avater)?.apply { ConfigHolder.getFreshConfig().displayWithDefaults(data.userAvatar, this) }
        findViewById<TextView>(R.id.tv_user_name)?.apply { text = data.userNickname }
        findViewById<CircleImageView>(R.id.iv_anchor_avater)?.apply { ConfigHolder.getFreshConfig().displayWithDefaults(data.anchorAvatar, this) }
        findViewById<TextView>(R.id.tv_anchor_name)?.apply { text = data.anchorNickname }
        findViewById<TextView>(R.id.tv_love_content)?.apply { text = data.content }
        restartScrollAnimation()
        if (data.leftTime > 0) {
            postDelayed(hideRunnable, data.leftTime * 1000L)
        }
    }

    fun restartScrollAnimation() {
        findViewById<LinearLayout>(R.id.layout_info_content)?.apply {
            removeCallbacks(scrollRunnable)
        }
        // Only a running animator is dropped; a finished one is kept and restarted by
        // scrollRunnable.
        if (animator?.isRunning == true) {
            animator?.cancel()
            animator = null
        }
        findViewById<LinearLayout>(R.id.layout_info_content)?.apply {
            postDelayed(scrollRunnable, 800)
        }
    }

    private val scrollRunnable = object : Runnable {
        override fun run() {
            // Read once when the animator is built; a reused animator keeps this old maximum.
            val maxScollX = maxScrollAmount
            if (animator == null) {
                val ofFloat = ValueAnimator.ofFloat(0f, 1f)
                // With REVERSE and 30 repeats the value goes 0→1→0 over 31 passes of 5000 ms,
                // about 155 s.
                ofFloat.repeatCount = 30
                ofFloat.repeatMode = ValueAnimator.REVERSE
                ofFloat.duration = 5000
                ofFloat.addUpdateListener { animation ->
                    val value = (animation.animatedValue as Float).let {
                        if (it > 1f) {
                            1f
                        } else {
                            it
                        }
                    }
                    // For example, 0.5 × 400 px gives a target x of 200.
                    smoothScrollTo((value * maxScollX).toInt(), 0)
                }
                ofFloat.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Also runs on cancel, so hiding or rebinding snaps the scroll back to the
                        // left edge.
                        fullScroll(View.FOCUS_LEFT)
                    }
                })
                animator = ofFloat
            }
            animator?.start()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        data?.let { bind(it) }
    }
}
