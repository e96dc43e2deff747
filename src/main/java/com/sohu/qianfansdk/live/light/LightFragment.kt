/*
 * Drives a live-room panel with a vertical progress bar, a star marker and a daily count badge,
 * fed by presenter callbacks. Message updates animate the bar between old and new percentages,
 * with a flash on the lost part when it falls. Boom events are queued and played one at a time:
 * the bar fills, an animation fragment runs, then a countdown dialog opens, and its dismissal
 * starts the next boom. The shared flags boomPlaying, useLevel2 and robToggle link these paths.
 * The presenter field is set only through onPanelAttached, so that must run before any view
 * callback reads it.
 */
package com.sohu.qianfansdk.live.light

import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.sohu.qianfansdk.live.light.data.BoomBean
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean
import com.sohu.qianfansdk.live.light.data.LightMessageBean
import com.sohu.qianfansdk.live.light.rob.LightCountFragment
import com.sohu.qianfansdk.live.light.util.launchDelayed
import app.light.Countdown
import app.light.LightEvents
import app.light.ProgressAnimation
import light.R
import app.light.ResultDialog
import app.light.ScaleAnimator
import app.runtime.DeviceInfo
import util.ContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedList

/**
 * 擎天神灯Fragment
 */
class LightFragment : Fragment(), LightEvents.LightEventListener {

    /**
     * Read lazily from the arguments written by newInstance, so the first access must come after
     * they are set; a missing bundle gives false.
     */
    private val isPhoneUi by lazy {
        return@lazy arguments?.getBoolean("isPhoneUIType")
            ?: false
    }

    /**
     * Top margin in pixels used when the panel is sized to the video area instead of the parent; a
     * missing argument gives 0.
     */
    private val videoMargin by lazy {
        return@lazy arguments?.getInt("videoMargin") ?: 0
    }

    private val videoHeight by lazy {
        return@lazy arguments?.getInt("videoHeight") ?: 0
    }

    /**
     * Assigned only in onPanelAttached; any access before that throws, because the field is
     * lateinit.
     */
    private lateinit var presenter: LightEvents.LightPanel

    /**
     * Supplied through setCountdown before onCreate; it gives the presenter label, the container
     * for child fragments and the zero-coin layout rule.
     */
    private var countdown: Countdown? = null

    private var rootView: View? = null
    private lateinit var progressRootView: View
    private lateinit var progressView: ProgressBar
    private lateinit var animProgressView: SimpleDraweeView
    private lateinit var topLightNumView: ImageView
    private lateinit var lightNumView: TextView
    private lateinit var progressTipView: TextView
    private lateinit var lightCountView: TextView
    private lateinit var lightOffFlashView: View
    private lateinit var lightStarView: ImageView
    private lateinit var lightStarAnim: Animation
    /**
     * Created lazily because progressRootView is only bound in bindViews; first use must come
     * after onViewCreated.
     */
    private val scaleAnimator by lazy {
        ScaleAnimator(progressRootView)
    }

    //动画播放中
    private var boomPlaying: Boolean = false

    //使用第二种特效
    private var useLevel2: Boolean = false
    /**
     * The level last applied to the drawables, so updateLightNum swaps resources only when
     * useLevel2 changes.
     */
    private var lastUseLevel2: Boolean = false

    /**
     * Built on first click and keeps whatever countdown is set at that moment; requires the
     * fragment to be attached to an activity.
     */
    private val progressWindow by lazy {
        LightProgressWindow(activity!!, countdown)
    }
    private val warnWindow by lazy {
        LightWarnWindow(rootView?.findViewById<View>(R.id.qfsdk_light_tv_progress_tip) as TextView)
    }

    /**
     * Flips on each of two events, a countdown dialog dismissal or a coins chart; the result
     * dialog opens on the second one, whichever order they arrive in.
     */
    private var robToggle = false

    /**
     * Switches to level 2 once elapsed time passes both show phases, e.g. totalTtl 60, ttl 20
     * gives pastTime 40, and with progressShowTime 10 plus countdownShowTime 20 (30) useLevel2
     * becomes true.
     */
    override fun updateTtl(ttl: Int, totalTtl: Int) {
        if (ttl <= 0) {
            lightCountView.visibility = View.GONE
        } else {
            lightCountView.visibility = View.VISIBLE
            presenter.countDown(lightCountView, ttl)
            val pastTime = totalTtl - ttl
            useLevel2 =
                pastTime > presenter.getAnimBean().progressShowTime + presenter.getAnimBean().countdownShowTime
        }
    }

    /**
     * bindViews must run first because every lateinit view and the click listeners are set there;
     * the panel then starts hidden through the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        updateRootLayout()
        presenter.hide()
    }

    /**
     * Places the star at the given percentage of the bar height, e.g. 50 on a 400 px bar gives a
     * 200 px bottom margin, anchored horizontally to the top icon and vertically to the bottom
     * icon.
     */
    private fun buildLightParams(height: Float): ConstraintLayout.LayoutParams {
        val variable = ConstraintLayout.LayoutParams(lightStarView.layoutParams)
        variable.bottomMargin = ((height / 100) * progressView.height).toInt()
        variable.startToStart = R.id.qfsdk_light_iv_top
        variable.endToEnd = R.id.qfsdk_light_iv_top
        variable.bottomToBottom = R.id.qfsdk_light_iv_bottom
        return variable
    }

    /**
     * Set by onFinish; a message arriving within 10 s of it shows the recovery tip.
     */
    private var lastWarnTime = 0L

    /**
     * A fresh message resets to level 1 and hides the countdown, then forces a presenter update
     * and a redraw through onMessageShown.
     */
    override fun onMessage(data: LightMessageBean) {
        useLevel2 = false
        lightCountView.visibility = View.GONE
        onMessageRemoved(data)
    }

    override fun onMessageRemoved(lightMessage: LightMessageBean) {
        onMessageShown(lightMessage, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated half transparent and hidden; updateRootLayout makes it visible, and
        // onMessageShown later sets the alpha from the message content.
        rootView = inflater.inflate(R.layout.qfsdk_light_fragment_main, container, false).apply {
            alpha = .5f
            visibility = View.GONE
        }
        return rootView
    }

    /**
     * 设置root布局
     */
    private fun updateRootLayout() {
        // 0人尝试 在中间显
        if (null != countdown && countdown?.getMinCoins() == 0) {
            // With a zero minimum, the panel is pushed down by a quarter of the screen height,
            // e.g. 500 px on a 2000 px screen.
            rootView!!.visibility = View.VISIBLE
            (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                0,
                (DeviceInfo.getInstance().screenHeight * 0.25).toInt(),
                0,
                0
            )
        } else {
            // Otherwise the panel fills the parent on phone UI, or takes the video height and
            // margin.
            rootView!!.visibility = View.VISIBLE
            (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                if (isPhoneUi) {
                    // Fills the parent. Otherwise the panel matches the video area.
                    this.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    this.height = videoHeight
                    this.setMargins(0, videoMargin, 0, 0)
                }
            }
        }
    }

    fun setCountdown(countdown: Countdown?) {
        this.countdown = countdown
    }


    /**
     * Finds every view the fragment uses, starts the looping star animation and installs both
     * click handlers; all later methods depend on these fields.
     */
    private fun bindViews() = with(rootView!!) {
        progressRootView = findViewById(R.id.qfsdk_light_layout_main)
        progressView = findViewById(R.id.qfsdk_light_progress)
        animProgressView = findViewById(R.id.qfsdk_light_anim_progress)
        topLightNumView = findViewById(R.id.qfsdk_light_iv_top)
        lightNumView = findViewById(R.id.qfsdk_light_tv_num)
        progressTipView = findViewById(R.id.qfsdk_light_tv_progress_tip)
        lightCountView = findViewById(R.id.qfsdk_light_tv_count)
        lightOffFlashView = findViewById(R.id.qfsdk_light_iv_off_flash)
        lightStarView = findViewById(R.id.qfsdk_light_iv_star)

        lightStarAnim = AnimationUtils.loadAnimation(this@LightFragment.context, R.anim.qfsdk_light_anim_star)
        lightStarView.startAnimation(lightStarAnim)

        animProgressView.visibility = View.INVISIBLE

        // During a boom the window gets a made-up bean at 88888 coins, the top of the
        // equal-division scale, so it shows a full bar.
        progressView.setOnClickListener {
            val data = if (boomPlaying) LightMessageBean().apply {
                coin = 88888
                upgradeCoin = 0
            } else presenter.getMessage()
            progressWindow.show(
                progressView,
                warnWindow,
                data
            )
        }

        // Tapping the countdown shows a full-bar warning that does not stay on screen.
        lightCountView.setOnClickListener {
            warnWindow.showWarn(
                progressWindow,
                progressView,
                progress = 100,
                isEqualDivision = presenter.getAnimBean().progressIsEqualDivision,
                keepShowing = false
            )
        }


    }

    /**
     * 全屏或按视频尺寸布局
     */
    fun applyRootLayout(full: Boolean) {
        // Returns quietly before onCreateView; writing the params back to the view triggers a new
        // layout pass.
        rootView ?: return
        rootView?.visibility = View.VISIBLE
        (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            if (full) {
                // -1 is MATCH_PARENT.
                this.height = -1
            } else {
                this.height = videoHeight
                this.setMargins(0, videoMargin, 0, 0)
            }
            view?.layoutParams = this
        }
    }

    fun setMyCoin(myCoin: Int?) {
        rootView ?: return
        presenter.setMyCoin(myCoin)
    }

    override fun onMessageShown(message: LightMessageBean, update: Boolean) {
        // Every presenter callback here checks rootView first, so events before view creation are
        // ignored.
        rootView ?: return

        if (update) presenter.showMessage(message)

        //正在播放点亮动画时不刷新进度
        if (boomPlaying) return

        // The panel is dimmed only when there are no coins and no lights today.
        if (message.coin <= 0
            && message.oneDayLight <= 0
        ) {
            rootView?.alpha = 0.5f
        } else {
            rootView?.alpha = 1.0f
        }

        updateLightNum(message.oneDayLight)

        val from = progressView.progress.toFloat()


        // Equal division maps coins linearly, e.g. 44444 gives 50; otherwise coinToProgress uses
        // its piecewise scale.
        val to = when (presenter.getAnimBean().progressIsEqualDivision) {
            true -> message.coin * 100 / 88888f
            else -> coinToProgress(message.coin)
        }


        // A drop within range first flashes the part being lost, then animates down; rises, equal
        // values or a start at 100 take the plain path.
        if (from > to && from < 100 && to >= 0) {

            // 进度回落时先闪烁熄灭的部分，再播放回落动画
            (lightOffFlashView.background as ClipDrawable).level = (10000 * from / 100f).toInt()
            val flashAnimation = AlphaAnimation(0.9f, 0.2f)
            flashAnimation.duration = 500
            // Three reversing repeats give four 500 ms passes, about 2 s of flashing before the
            // bar falls.
            flashAnimation.repeatCount = 3
            flashAnimation.repeatMode = Animation.REVERSE

            val animation = ProgressAnimation(progressView, from, to)
            animation.duration = 500

            // The flash listener runs the sequence: on start it sets the bar to its target so only
            // the overlay shows the lost part, and on end it starts the fall unless a boom has
            // begun.
            flashAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(anim: Animation?) {
                    if (boomPlaying) {
                        progressView.progress = 100
                    } else {
                        lightOffFlashView.visibility = View.INVISIBLE
                        progressView.startAnimation(animation)
                        warnWindow.showWarn(
                            progressWindow,
                            progressView, message.coin,
                            isEqualDivision = presenter.getAnimBean().progressIsEqualDivision
                        )
                    }
                }

                override fun onAnimationStart(anim: Animation?) {
                    lightStarView.alpha = 0f
                    lightOffFlashView.visibility = View.VISIBLE
                    progressView.progress = to.toInt()
                }

                // A boom arriving mid-flash cancels the flash at the next repeat.
                override fun onAnimationRepeat(animation: Animation?) {
                    if (boomPlaying) {
                        animation?.cancel()
                    }
                }
            })

            // After the fall, the star moves to the new level unless a boom has filled the bar
            // meanwhile.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(anim: Animation?) {
                    if (boomPlaying) {
                        progressView.progress = 100
                    } else {
                        lightStarView.layoutParams = buildLightParams(to)
                        lightStarView.alpha = 1f
                    }
                }

                override fun onAnimationStart(anim: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            lightOffFlashView.startAnimation(flashAnimation)

        } else {


            // Rising or unchanged progress animates directly; the listener is set right after
            // start, before any frame runs on this thread.
            val animation = ProgressAnimation(progressView, from, to)
            animation.duration = 500

            progressView.startAnimation(animation)

            animation.setAnimationListener(object : Animation.AnimationListener {
                // At the end the warning is shown, the star is moved to the new top, and the bar
                // is forced to 100 if a boom started during the animation.
                override fun onAnimationEnd(anim: Animation?) {

                    warnWindow.showWarn(
                        progressWindow,
                        progressView, message.coin,
                        isEqualDivision = presenter.getAnimBean().progressIsEqualDivision
                    )

                    lightStarView.layoutParams = buildLightParams(to)

                    lightStarView.alpha = 1f
                    if (boomPlaying) {
                        progressView.progress = 100
                    }
                }

                override fun onAnimationStart(anim: Animation?) {
                    lightStarView.alpha = 0f
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            // A message within 10 s of the fading warning in onFinish counts as the light
            // recovering, so a 3 s tip replaces it.
            if (System.currentTimeMillis() - (lastWarnTime) <= 10000) {
                warnWindow.showWarn(
                    progressWindow,
                    progressView,
                    tip = "灯灯恢复了精力",
                    isEqualDivision = presenter.getAnimBean().progressIsEqualDivision,
                    keepShowing = false,
                    duration = 3000
                )
            }
        }
    }

    /**
     * The 10 s warning time is stored so onMessageShown can detect a quick recovery.
     */
    override fun onFinish() {
        rootView ?: return

        warnWindow.showWarn(
            progressWindow,
            progressView,
            tip = "灯灯快要熄灭啦，赶紧来护灯吧",
            isEqualDivision = presenter.getAnimBean().progressIsEqualDivision,
            keepShowing = false,
            duration = 10000
        )

        lastWarnTime = System.currentTimeMillis()
    }

    /**
     * Booms wait here in arrival order; canPlayNext is false while one plays and reset by
     * playNextBoom.
     */
    private val boomQueue = LinkedList<BoomBean>()
    private var canPlayNext = true
    override fun onBoom(boomBean: BoomBean) {
        rootView ?: return

        // The presenter is updated for every boom, even those that wait in the queue.
        presenter.showMessage(boomBean)

        boomQueue.add(boomBean)
        if (!canPlayNext) return

        playNextBoom()
    }

    /**
     * Each call takes one boom; the chain continues from the countdown dialog dismissal or a 1 s
     * delay in showRobDialog, and an empty queue ends boom mode and redraws the latest message.
     */
    private fun playNextBoom() {
        canPlayNext = true
        if (boomQueue.size > 0) {
            canPlayNext = false
            lightStarView.alpha = 0f

            lightCountView.visibility = View.GONE
            boomPlaying = true

            val bb = boomQueue.remove()
            // playing = true selects the full icon variants while the boom runs.
            updateLightNum(bb.oneDayLight, true)

            // Only the boom with curr equal to 1 starts the countdown text.
            if (bb.curr == 1) {
                presenter.countDown(lightCountView, bb.ttl)
            }

            rootView?.alpha = 1f

            animProgressView.visibility = View.VISIBLE
            // The animated drawable controller is built once and reused for later booms.
            if (null == animProgressView.controller) {
                animProgressView.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(presenter.getAnimBean().progress)
                    .setAutoPlayAnimations(true)
                    .build()
            }
            scaleAnimator.scaleUp()
            val from = progressView.progress.toFloat()
            val to = 100f
            val animation = ProgressAnimation(progressView, from, to)
            animation.duration = 500
            progressView.startAnimation(animation)

            warnWindow.showWarn(
                progressWindow,
                progressView,
                progress = 100,
                isEqualDivision = presenter.getAnimBean().progressIsEqualDivision
            )

            // The fill phase lasts what remains of progressShowTime, e.g. 10 s minus a pastTime of
            // 3 gives a 7000 ms delay; the UI work is then moved to the main thread.
            launchDelayed((presenter.getAnimBean().progressShowTime - bb.pastTime) * 1000L) {
                withContext(Dispatchers.Main) {
                    // Shared ending: resets the presenter, opens the countdown dialog, which
                    // drives the next boom, shrinks the panel and switches to level 2.
                    val lightAnimEnd = { bean: BoomBean ->
                        presenter.reset2()

                        // 弹出抢中对话框
                        showRobDialog(bean.mark)
                        scaleAnimator.scaleDown()
                        animProgressView.visibility = View.INVISIBLE
                        useLevel2 = true
                    }
                    // If the fragment is no longer attached, the animation is skipped and the
                    // ending runs at once.
                    if (isAdded && fragmentManager != null) {
                        val isLevel2 = bb.level == 2
                        var lightAnimFragment: Fragment? =
                            fragmentManager!!.findFragmentByTag("LightAnimFragment")
                        // An existing animation fragment, found by its tag, is reused with the new
                        // boom; otherwise a new one is set up to play the boom when dismissed,
                        // then end.
                        if (lightAnimFragment !is LightAnimFragment) {
                            lightAnimFragment = LightAnimFragment.newInstance(presenter.getAnimBean())
                            (lightAnimFragment as LightAnimFragment).setUseLevel2(isLevel2)
                            (lightAnimFragment as LightAnimFragment).setBoomBean(bb)
                            (lightAnimFragment as LightAnimFragment).setOnDismissListener { duration, bean ->
                                if (bean != null) {
                                    (lightAnimFragment as LightAnimFragment).showBoom(bean, duration) {
                                        lightAnimEnd(bean)
                                    }
                                }
                            }
                            // Without a countdown there is no container to host the animation, so
                            // the ending runs immediately.
                            countdown?.let {
                                fragmentManager!!.beginTransaction()
                                    .replace(it.getContainerId(), lightAnimFragment as Fragment, "LightAnimFragment")
                                    .commitAllowingStateLoss()
                            } ?: lightAnimEnd(bb)
                        } else {
                            (lightAnimFragment as LightAnimFragment).setUseLevel2(isLevel2)
                            (lightAnimFragment as LightAnimFragment).setBoomBean(bb)
                            (lightAnimFragment as LightAnimFragment).bindController()
                        }
                        presenter.setVisible(isLevel2)
                    } else {
                        lightAnimEnd(bb)
                    }
                }
            }
        } else {
            boomPlaying = false
            lightStarView.alpha = 1f

            onMessageRemoved(presenter.getMessage())
        }
    }

    /**
     * The dialog is shown only when attached and both mark and countdown exist; otherwise the
     * queue still moves on after 1 s, so a missing mark never stalls later booms.
     */
    private fun showRobDialog(mark: String?) {
        if (context != null && fragmentManager != null &&
            isAdded && mark != null
        ) {
            val variable = countdown
            if (null != variable) {
                // 弹出对话框
                val countFragment = LightCountFragment.newInstance(
                    variable,
                    presenter.getAnimBean().countdownShowTime,
                    variable.getLabel(),
                    mark
                ).apply {
                    // Dismissal counts as one of the two events needed for the result dialog, then
                    // plays the next queued boom.
                    setDismissListener {
                        if (robToggle) {
                            robToggle = false
                            showResultDialog()
                        } else {
                            robToggle = true
                        }

                        playNextBoom()
                    }
                }
                fragmentManager?.beginTransaction()
                    ?.replace(variable.getContainerId(), countFragment)?.commit()
                return
            }
        }
        launchDelayed(1000) {
            withContext(Dispatchers.Main) {
                playNextBoom()
            }
        }
    }

    /**
     * 展示结果
     */
    private fun showResultDialog() {
        // Needs a context; when detached, the result is dropped silently.
        context?.let {
            val resultDialog = ResultDialog(it)
            resultDialog.showMyCoin(presenter.getCoinsChart().coinsResult)
            resultDialog.setCoinsChart(presenter.getCoinsChart())
            resultDialog.show()
        }
    }

    /**
     * 刷新1日点亮次数
     */
    private fun updateLightNum(num: Int, playing: Boolean = false) {
        // Progress and flash drawables are replaced only when the level has changed since the last
        // call.
        if (useLevel2 != lastUseLevel2) {
            lastUseLevel2 = useLevel2
            if (useLevel2) {
                progressView.progressDrawable = ContextHolder.getContext().resources.getDrawable(
                    R.drawable.qfsdk_light_progress2
                )
                lightOffFlashView.setBackgroundResource(R.drawable.qfsdk_light_progress_level2)
            } else {
                progressView.progressDrawable = ContextHolder.getContext().resources.getDrawable(
                    R.drawable.qfsdk_light_progress1
                )
                lightOffFlashView.setBackgroundResource(R.drawable.qfsdk_light_progress_level1)
            }
        }
        // Icon tiers are 0, 1 to 3, 4 to 8 and above 8; a negative count matches no tier and
        // leaves the icon unchanged.
        if (useLevel2) {
            when (num) {
                0 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num1_full_second
                    else R.mipmap.qfsdk_light_ic_num1_second
                )
                in 1..3 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num2_full_second
                    else R.mipmap.qfsdk_light_ic_num2_second
                )
                in 4..8 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num3_full_second
                    else R.mipmap.qfsdk_light_ic_num3_second
                )
                else -> if (8 < num)
                    topLightNumView.setImageResource(
                        if (playing) R.mipmap.qfsdk_light_ic_num4_full_second
                        else R.mipmap.qfsdk_light_ic_num4_second
                    )
            }

        } else {
            when (num) {
                0 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num1_full
                    else R.mipmap.qfsdk_light_ic_num1
                )
                in 1..3 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num2_full
                    else R.mipmap.qfsdk_light_ic_num2
                )
                in 4..8 -> topLightNumView.setImageResource(
                    if (playing) R.mipmap.qfsdk_light_ic_num3_full
                    else R.mipmap.qfsdk_light_ic_num3
                )
                else -> if (8 < num)
                    topLightNumView.setImageResource(
                        if (playing) R.mipmap.qfsdk_light_ic_num4_full
                        else R.mipmap.qfsdk_light_ic_num4
                    )
            }
        }

        // The count text only grows, e.g. 5 then 3 keeps 5; this relies on the view's text always
        // holding an integer, and zero or less hides it.
        if (0 < num) {
            if (num > lightNumView.text.toString().toInt()) {
                lightNumView.visibility = View.VISIBLE
                lightNumView.text = "${num}"
            }
        } else lightNumView.visibility = View.GONE
    }

    /**
     * Maps coins onto a lamp height out of 30 in four joined linear pieces, then to a percentage:
     * 1000 gives 10 (33.3), 31000 gives 20 (66.7), 76000 gives 29 (96.7), 88888 gives about 30
     * (100). Anything outside these ranges yields 0.
     */
    private fun coinToProgress(oldState: Int): Float {
        // 分段换算成灯高（满值30），再转成百分比
        val height = if (oldState in 0..1000) {
            oldState / 100f
        } else if (oldState in 1001..31000) {
            ((oldState * 0.00033333333f) + 9.666667f)
        } else if (oldState in 31001..76000) {
            (oldState * 0.0002f + 13.8f)
        } else if (oldState in 76001..88888) {
            (oldState * 7.759156E-5f + 23.1f)
        } else {
            return (0.0f)
        }

        return height / 30f * 100f
    }

    /**
     * The label comes from the countdown, so setCountdown has to be called before the fragment is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LightPresenter.create(this, countdown?.getLabel())
    }

    /**
     * Resets the presenter and removes any animation fragment left in the shared fragment manager,
     * allowing state loss since this can run after state is saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.reset2()
        fragmentManager?.findFragmentByTag("LightAnimFragment")?.also {
            fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The only place presenter is assigned; every later callback relies on it.
     */
    override fun onPanelAttached(lightPanel: LightEvents.LightPanel) {
        presenter = lightPanel
    }

    override fun onCoinsChart(coinsChartsBean: CoinsChartsBean) {
        // Coins chart data is the other event paired with the dialog dismissal through robToggle.
        rootView ?: return
        presenter.showCoins(coinsChartsBean)
        if (robToggle) {
            robToggle = false
            showResultDialog()
        } else {
            robToggle = true
        }
    }

    companion object {
        const val TAG = "LightFragment"

        /**
         * Stores the three layout values under the keys the lazy fields read back.
         */
        fun newInstance(isPhoneUIType: Boolean, videoMargin: Int, videoHeight: Int): LightFragment {
            val fragment = LightFragment()
            fragment.arguments = Bundle()
            fragment.arguments!!.putBoolean("isPhoneUIType", isPhoneUIType)
            fragment.arguments!!.putInt("videoMargin", videoMargin)
            fragment.arguments!!.putInt("videoHeight", videoHeight)
            return fragment
        }
    }
}
