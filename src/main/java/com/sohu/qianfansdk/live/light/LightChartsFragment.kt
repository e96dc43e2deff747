/*
 * Shows a BoomBean's award winners one at a time in an inflated panel. show() stores the bean,
 * total duration and dismiss callback, then plays the first non-null entry among lastMan, richMan
 * and superMan, or hides and dismisses at once if none exists. Each play step sets the icon, title
 * and highlighted HTML text, runs the shared entry animation, and schedules its next step with
 * launchDelayed, returning to the UI thread. lastMan leads on to richMan when present, and every
 * sequence ends in hideAndDismiss. The views must exist before show() is called, because all
 * updates go through nullable fields and are otherwise skipped.
 */
package com.sohu.qianfansdk.live.light

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import light.R
import com.sohu.qianfansdk.live.light.data.BoomBean
import com.sohu.qianfansdk.live.light.util.launchDelayed
import com.sohu.qianfansdk.live.light.util.runOnUiThread
import util.ContextHolder

/**
 * 依次展示各奖项的获奖用户
 */
class LightChartsFragment : Fragment() {
    private var typeIcon: ImageView? = null
    private var typeNameText: TextView? = null
    private var infoText: TextView? = null
    private var rootView: View? = null
    /**
     * Loaded lazily and reused by every step, so its 500 ms duration also sets the step delays
     * below.
     */
    private val animation by lazy {
        AnimationUtils.loadAnimation(ContextHolder.getContext(),R.anim.qfsdk_light_anim_chart).apply {
            duration = 500
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {
                    // The panel is kept at alpha 0 until an animation starts, so this is what
                    // makes it visible.
                    rootView?.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animation?) {
                }
            })
        }
    }

    /**
     * Set by show() and invoked from hideAndDismiss at the end of a sequence.
     */
    private var dismissCallback: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        typeIcon = view.findViewById(R.id.qfsdk_light_iv_charts_type)
        typeNameText = view.findViewById(R.id.qfsdk_light_tv_charts_type_name)
        infoText = view.findViewById(R.id.qfsdk_light_tv_charts_info)
    }

    private fun hideAndDismiss() {
        // Hides by alpha only, leaving the view in place for a later show().
        rootView?.alpha = 0f
        dismissCallback?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.qfsdk_light_layout_charts, container, false)
        rootView?.alpha = 0f
        return rootView
    }

    private fun playLast(lastMan:Array<String>) {
        typeIcon?.setImageResource(R.drawable.qfsdk_light_bg_lucky)
        typeNameText?.text = "最佳补刀奖"
        // Index 0 is the winner name and index 1 is the prize; a shorter array throws here.
        showWinnerText(lastMan[0], lastMan[1])
        rootView?.startAnimation(animation)
        // lastMan and richMan each get half the total, e.g. 8000 / 2 - 500 = 3500 ms after the
        // animation starts.
        launchDelayed(durationMillis / 2 - animation.duration) {
            runOnUiThread {
                // Reads the stored bean when the delay fires, not a value captured in show().
                val richMan = boomBean?.richMan
                if (richMan != null) {
                    playRich(richMan)
                } else {
                    hideAndDismiss()
                }
            }
        }
    }

    private fun playRich(richMan: Array<String>) {
        typeIcon?.setImageResource(R.drawable.qfsdk_light_bg_lucky)
        typeNameText?.text = "最佳贡献奖"
        showWinnerText(richMan[0], richMan[1])
        rootView?.startAnimation(animation)
        launchDelayed(durationMillis / 2 - animation.duration) {
            runOnUiThread {
                hideAndDismiss()
            }
        }
    }

    private fun playSuper(superMan: Array<String>) {
        typeIcon?.setImageResource(R.drawable.qfsdk_light_bg_super)
        typeNameText?.text = "超级大奖"
        showWinnerText(superMan[0], superMan[1])
        rootView?.startAnimation(animation)
        // superMan plays alone, so it gets the full time, e.g. 8000 - 500 = 7500 ms.
        launchDelayed(durationMillis - animation.duration) {
            runOnUiThread {
                hideAndDismiss()
            }
        }
    }

    private fun showWinnerText(name: String, prize: String) {
        val infoStr = "恭喜<font color=\"#FFDA44\"> $name </font>获得<font color=\"#FFDA44\"> $prize</font>"
        // The two-argument fromHtml needs API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoText?.text = Html.fromHtml(infoStr, Html.FROM_HTML_MODE_LEGACY)
        } else {
            infoText?.text = Html.fromHtml(infoStr)
        }
    }

    private var boomBean: BoomBean? = null
    /**
     * Default value, replaced by each show() call.
     */
    private var durationMillis:Long = 8000

    fun show(boomBean: BoomBean,durationMillis: Long,dismiss: ()->Unit){
        this.boomBean = boomBean
        this.durationMillis = durationMillis
        this.dismissCallback = dismiss
        val lastMan = boomBean.lastMan
        val richMan = boomBean.richMan
        val superMan = boomBean.superMan
        // superMan is shown only when both lastMan and richMan are null, so it never follows
        // either of them.
        if (lastMan != null) {
            playLast(lastMan)
        } else if (richMan != null) {
            playRich(richMan)
        } else if (superMan != null) {
            playSuper(superMan)
        } else {
            hideAndDismiss()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
