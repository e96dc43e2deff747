/*
 * Shows a centred countdown digit that pulses once per second and then replaces itself with a
 * LightRobDialog. newInstance puts the show time, room id and mark into the arguments and hands
 * the listener straight to the instance. onCreateView builds a single ImageView, onViewCreated
 * binds the two scale animators to it and starts them, and the repeat listener on the X animator
 * steps the digit down each cycle. When the count falls below one, the dialog opens and the
 * fragment removes itself. The dialog's dismissal is forwarded to the callback from
 * setDismissListener, and onDestroyView cancels the animation.
 */
package com.sohu.qianfansdk.live.light.rob

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.light.Countdown
import app.light.R

class LightCountFragment : Fragment() {
    companion object Factory {

        fun newInstance(
            lightListener: Countdown?,
            countdownShowTime: Int,
            roomId: String,
            mark: String
        ): LightCountFragment {
            val fragment = LightCountFragment()
            val args = Bundle()
            args.putInt("countdownShowTime", countdownShowTime)
            args.putString("roomId", roomId)
            args.putString("mark", mark)
            fragment.arguments = args
            // The listener is kept only on this instance; it is not written into the arguments
            // Bundle.
            fragment.lightListener = lightListener
            return fragment
        }
    }

    private var countImage: ImageView? = null
    /**
     * Falls back to 10 only when there are no arguments at all; lazy, so it is read after
     * newInstance has attached them.
     */
    private val countdownShowTime: Int by lazy { arguments?.getInt("countdownShowTime") ?: 10 }
    private val roomId: String by lazy { arguments?.getString("roomId") ?: "" }
    private val mark: String by lazy { arguments?.getString("mark") ?: "" }

    private var lightListener: Countdown? = null

    private var dismissCallback: (() -> Unit)? = null

    /**
     * Built while countImage is still null, so these animators have no target until onViewCreated;
     * each pass scales 1 → 0.5 → 1.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private val scaleXAnimator = ObjectAnimator.ofFloat(countImage, "scaleX", 1f, 0.5f, 1f)

    @SuppressLint("ObjectAnimatorBinding")
    private val scaleYAnimator = ObjectAnimator.ofFloat(countImage, "scaleY", 1f, 0.5f, 1f)
    /**
     * With repeatCount N each animator runs N+1 one-second passes and fires N repeat events; for
     * the default 10 that is 10 repeats over about 11 seconds.
     */
    private val animatorSet by lazy {
        scaleXAnimator.repeatCount = countdownShowTime
        scaleYAnimator.repeatCount = countdownShowTime

        AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 1000L
        }
    }
    /**
     * Counts down from countdownShowTime on each repeat: with 10, the repeats show 9, 8, … 1, and
     * the tenth brings mRepeat to 0, which opens the dialog. Being lazy, there is one counter per
     * fragment instance.
     */
    private val repeatListener by lazy { object : Animator.AnimatorListener {
        private var mRepeat: Int = countdownShowTime
        override fun onAnimationRepeat(animation: Animator) {
            --mRepeat
            setCountImage(mRepeat)
            if (mRepeat < 1) {
                showRobDialog()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }
    } }


    /**
     * Only 1 to 10 have a drawable; any other count, including 0, leaves the current image
     * unchanged.
     */
    fun setCountImage(count: Int) {
        when (count) {
            1 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count1)
            2 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count2)
            3 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count3)
            4 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count4)
            5 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count5)
            6 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count6)
            7 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count7)
            8 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count8)
            9 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count9)
            10 -> countImage?.setImageResource(R.drawable.qfsdk_light_ic_time_count10)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCountImage(countdownShowTime)
        // The animators were created before the image existed, so bind them to it now
        scaleXAnimator.setTarget(countImage)
        scaleYAnimator.setTarget(countImage)
        try {
            animatorSet.start()
        } catch (e: Exception) {

        }
        // Attached to the X animator alone so each one-second pass is counted once, not once per
        // axis.
        scaleXAnimator.addListener(repeatListener)
    }

    /**
     * 弹出抢宝箱被
     * */
    fun showRobDialog() {
        // Without an attached context no dialog appears, but the fragment is still removed below.
        context?.let {
            LightRobDialog(it, lightListener, roomId, mark).apply {
                show()
                // The callback field is read at dismissal time, so a listener set after the dialog
                // opened still fires.
                setOnDismissListener {
                    dismissCallback?.invoke()
                }
            }
        }
        // 简单粗暴的删除自己
        fragmentManager?.beginTransaction()?.remove(this@LightCountFragment)?.commit()
    }

    fun setDismissListener(dismiss: () -> Unit) {
        dismissCallback = dismiss
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A bare FrameLayout holding one centred, wrap-content ImageView, so the digit keeps its
        // drawable's size.
        val root = FrameLayout(requireContext())
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        countImage = ImageView(context)
        root.addView(countImage, params)
        return root
    }

    override fun onDestroyView() {
        // Detaching the counter first keeps later animator callbacks from updating the image or
        // opening the dialog after the view is gone.
        scaleXAnimator.removeListener(repeatListener)
        animatorSet.cancel()
        super.onDestroyView()
    }
}
