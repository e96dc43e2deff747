/*
 * Runs a step-by-step novice task guide over a live room. After a short delay it loads the task
 * list from NoviceApi and takes the first entry of taskList as the current task status, then shows
 * the matching spotlight or dialog. Finishing a step claims its reward, which returns the next
 * list; preCurrentTask marks that task started and showNextGuide shows it, so the flow loops load,
 * show, claim, mark started, show. A coroutine countdown, cached per user in PrefsStore, times the
 * gift and viewing tasks, and a mini view shows progress between steps. The host sets the view
 * ids, listener and living flag, and the fragment removes itself when the guide ends.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfansdk.live.light.util.launchTask
import com.sohu.qianfansdk.live.noviceguide.data.ConsumeResult
import com.sohu.qianfansdk.live.noviceguide.data.GiftInfo
import com.sohu.qianfansdk.live.noviceguide.data.GuideTaskList
import com.sohu.qianfansdk.live.noviceguide.data.RewardList
import com.sohu.qianfansdk.live.noviceguide.data.TaskInfo
import com.sohu.qianfansdk.live.noviceguide.dialog.CompleteGuideDialog
import com.sohu.qianfansdk.live.noviceguide.dialog.ExitGuideDialog
import com.sohu.qianfansdk.live.noviceguide.dialog.HalfTaskGuideDialog
import com.sohu.qianfansdk.live.noviceguide.dialog.MedalGuideDialog
import com.sohu.qianfansdk.live.noviceguide.dialog.ViewGuideDialog
import com.sohu.qianfansdk.live.widget.core.LiveWidget
import com.sohu.qianfansdk.live.widget.model.GuideConfig
import com.sohu.qianfansdk.live.widget.model.HighLight
import com.sohu.qianfansdk.live.widget.model.HighLightBuilder
import com.sohu.qianfansdk.live.widget.model.RelativeGuide
import com.sohu.qianfansdk.live.widget.core.GuideManager
import app.image.ConfigHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import listener2.WidgetAttachListener
import app.net.ResponseCallback
import app.prefs.PrefsStore
import res.R
import java.util.Locale
import kotlin.properties.Delegates

class NoviceGuideFragment : Fragment() {

    private lateinit var uid: String

    private lateinit var roomId: String

    private lateinit var anchorId: String

    /**
     * Set once the user confirms leaving in the exit dialog, so that dialog's dismiss listener
     * does not bring the mini view back while the fragment is being removed.
     */
    private var exiting = false

    /**
     * Root view inflated in onCreateView; initMiniView and updateMiniView need it, so they can
     * only run after inflation.
     */
    private lateinit var view: View

    private lateinit var miniView: View

    private lateinit var miniViewExit: View

    private lateinit var miniViewIcon: ImageView

    internal lateinit var miniViewCountdown: TextView

    internal var dialog: Dialog? = null

    internal var listener: GuideListener? = null

    private var focusGuide: LiveWidget? = null

    /**
     * Text view the running countdown writes to: the countdown label inside the current gift
     * bubble, or miniViewCountdown once updateMiniView switches it for tasks 1, 4 and 5.
     */
    private var miniCountdownView: TextView? = null

    /**
     * Last value written by the countdown loop; onDestroyView, showViewGuide and tryShowExitGuide
     * read it to cache or resume the timer.
     */
    internal var countdownSeconds = 0

    private var countdownJob: Job? = null

    /**
     * Current step, copied from the first element of tasks.taskList; null means no task is left,
     * and showNextGuide dispatches on values 1 to 6.
     */
    internal var taskStatus: Int? = null

    internal lateinit var tasks: GuideTaskList

    /**
     * Set by the host before the guide reaches the viewing step; Delegates.notNull throws
     * IllegalStateException if it is read before any assignment.
     */
    var living: Boolean by Delegates.notNull()

    /**
     * True while a claimReward request is in flight, so dismiss listeners and tryShowExitGuide do
     * not restart the viewing countdown or intercept exit mid-claim.
     */
    private var requesting = false

    /**
     * The three ids below come from setGuideViewIds and are looked up in the host activity; while
     * one is null, the guide that uses it returns without showing.
     */
    @IdRes
    private var interactViewId: Int? = null

    @IdRes
    private var giftViewId: Int? = null

    @IdRes
    private var sendViewId: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings so the lateinit fields are always set
        // before any request uses them.
        uid = arguments?.getString(KEY_UID) ?: ""
        roomId = arguments?.getString(KEY_ROOM_ID) ?: ""
        anchorId = arguments?.getString(KEY_ANCHOR_ID) ?: ""
        // Task loading waits 800 ms, so the view and mini view already exist by the time
        // refreshTask touches them.
        launchAfterDelay(800) {
            loadTasks()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qfsdk_novice_guide_home, container, false)
            .also {
                view = it
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMiniView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the viewing task (4) keeps its countdown across a teardown, and only while living;
        // a remaining value of 0 becomes null, which clears the cache. Every other status clears
        // it, and task 4 while not living leaves the cache as it was.
        when (taskStatus) {
            4 -> {
                if (living) {
                    saveCountdown(countdownSeconds.takeIf { it > 0 })
                }
            }
            else -> saveCountdown(null)
        }
        // Stops the timer and closes any spotlight or dialog so none of them outlive the view they
        // point at.
        countdownJob?.cancel()
        focusGuide?.dismiss()
        focusGuide = null
        dialog?.dismiss()
        dialog = null
    }

    private fun initMiniView() {
        miniView = view.findViewById(R.id.clt_guide_mini)
        miniViewExit = miniView.findViewById(R.id.iv_mini_close)
        miniViewIcon = miniView.findViewById(R.id.iv_back_mini)
        miniViewCountdown = miniView.findViewById(R.id.tv_mini_countdown)
        miniViewExit.setOnClickListener {
            showExitDialog()
        }
        // Tapping the mini icon replays the current step with immediate set, which makes the
        // viewing dialog show even when less than 120 seconds remain.
        miniView.findViewById<View>(R.id.iv_back_mini).setOnClickListener {
            refreshTask(true)
        }
    }

    /**
     * Hides the host's mini entry and removes this fragment; commitAllowingStateLoss lets this run
     * from network callbacks that may arrive after state is saved.
     */
    internal fun finishGuide() {

        listener?.setMiniVisible(false)
        // 引导完成，删除fragment
        fragmentManager?.beginTransaction()?.apply {
            remove(this@NoviceGuideFragment)
            commitAllowingStateLoss()
        }
    }

    private fun loadTasks() {
        NoviceApi.loadGuideTasks(uid, roomId, object : ResponseCallback<GuideTaskList>() {

            // Flag held by this callback object, because onFinish runs after both success and
            // failure and must know whether a usable list arrived.
            var loaded = false

            override fun onSuccess(result: GuideTaskList) {
                // Only status 0 is accepted as a task list; any other status, or an error, makes
                // onFinish end the guide.
                if (result.status == 0) {
                    tasks = result
                    loaded = true
                }
            }

            override fun onFinish() {
                if (loaded) {
                    refreshTask()
                    listener?.setMiniVisible(true)
                } else {
                    finishGuide()
                }
            }

        })
    }

    /**
     * Picks the starting screen from tasks: an empty list with status 1 means everything is done.
     * A task not yet started (currentStartStatus 0) is first marked started, through showEntry for
     * task 1 or preCurrentTask for the rest, while an already started task is shown directly.
     */
    private fun refreshTask(immediate: Boolean = false) {
        hideMiniView()
        taskStatus = tasks.taskList?.firstOrNull()
        if (taskStatus == null && tasks.status == 1) {
            showCompleteDialog()
            return
        }
        if (tasks.currentStartStatus == 0) {
            if (taskStatus == 1) {
                showEntry()
            } else {
                preCurrentTask(null)
            }
        } else {
            showNextGuide(immediate)
        }
    }

    /**
     * Central dispatcher: every path that advances the guide ends here, after preCurrentTask has
     * refreshed tasks from the server.
     */
    internal fun showNextGuide(immediate: Boolean = false) {
        hideMiniView()
        // 当前有引导，先关闭，按新进度展示
        focusGuide?.dismiss()
        dialog?.dismiss()
        // Each status picks one screen. 1 is the send-one-gift spotlight, 2 the interact
        // spotlight, 3 the focus spotlight, 4 the viewing step, 5 send-all-gifts and 6 the medal
        // dialog. Any other value shows nothing.
        when (taskStatus) {
            1 -> {
                // get gift
                if (tasks.giftInfo?.ttl ?: 0 > 0) {
                    showSendOneGuide(tasks.giftInfo!!)
                } else {
                    fetchReward()
                }
            }
            2 -> {
                showInteractGuide()
            }
            3 -> {
                showFocusGuide()
            }
            4 -> {
                // get gift
                if (tasks.giftInfo?.ttl ?: 0 > 0) {
                    // A gift still within its ttl is shown first in the half-task dialog, which
                    // sets ttl to 0, so the next dispatch of task 4 goes to the viewing guide.
                    showHalfTaskDialog(tasks.giftInfo!!, tasks.nextTask!!)
                } else {
                    showViewGuide(tasks.nextTask!!, immediate)
                }
            }
            5 -> {
                if (tasks.giftInfo != null) {
                    showSendAllGuide(tasks.giftInfo!!)
                } else {
                    fetchReward()
                }
            }
            6 -> {
                showMedalDialog()
            }
        }
    }

    private fun showSendOneGuide(gift: GiftInfo) {
        sendViewId ?: return
        // Asks the host to open the gift panel before the send button is looked up, since that
        // view is presumably inside the panel.
        listener?.onToggleGift()
        val focusTarget = activity?.findViewById<View>(sendViewId!!) ?: return
        val config = GuideConfig.Builder()
            .drawer(DashedRoundRectDrawer)
            .relativeGuide(RelativeGuide(R.layout.qfsdk_novice_bubble_send_one, Gravity.TOP))
            .onClick {
                // Tapping the highlighted button sends one unit of the gift through consumeGift.
                consumeGift(gift)
                listener?.onStatistic(111 ,111181)
            }
            .build()
        val highLight = HighLightBuilder.create()
            .target(
                focusTarget,
                HighLight.Shape.ROUND_RECTANGLE,
                25,
                16,
                config
            )
        focusGuide = GuideManager.with(this)
            .tag("GuideSendGiftOne")
            .config(highLight)
            .dismissOnTouch(true)
            .childListener { _, view ->
                view.findViewById<TextView>(R.id.tv_gift_name)?.text =
                    "${gift.name}*${gift.num}"
                miniCountdownView = view.findViewById(R.id.tv_gift_countdown)
                if (countdownJob?.isActive != true) {
                    startCountdown(gift.ttl)
                }
            }
            .listener(object : WidgetAttachListener {
                override fun onAttached(guide: LiveWidget?) {
                    // On re-attach with a timer already running, the mini view is refreshed so its
                    // label keeps ticking alongside the bubble.
                    if (countdownJob?.isActive == true) {
                        updateMiniView()
                    }
                }

                override fun onDetached(guide: LiveWidget?) {
                }
            })
            .show()
    }

    private fun consumeGift(gift: GiftInfo) {
        NoviceApi.consume(
            uid,
            gift.id!!,
            anchorId,
            roomId = roomId,
            callback = object : ResponseCallback<ConsumeResult>() {
                override fun onSuccess(result: ConsumeResult) {
                    // 通知直播间消耗掉对应礼物的一个
                    listener?.onGiftConsumed(gift)
                    // Counts down the local copy of the gift; at zero the timer stops and the
                    // task's reward is claimed.
                    gift.num--
                    if (gift.num <= 0) {
                        countdownJob?.cancel()
                        countdownSeconds = 0
                        // 礼物全部消耗后领取奖励
                        fetchReward(
                            if (taskStatus == 1) {
                                // For task 1 the next step is delayed by the server-supplied time
                                // in ms, or 3000 ms when it sends 0; other tasks continue without
                                // a delay.
                                result.time.takeIf { it != 0L } ?: 3000L
                            } else {
                                null
                            }
                        )
                    }
                }

                override fun onError(errorCode: Int, errMsg: String) {
                    when (errorCode) {
                        // Error code 103 also leads to claiming the reward; other errors leave the
                        // guide where it is.
                        103 -> {
                            fetchReward()
                        }
                    }
                }

            })
    }

    /**
     * Claims the current task's reward and advances: time is the delay in ms that preCurrentTask
     * waits before showing the next step. Requires taskStatus non-null, because it is
     * force-unwrapped for the request.
     */
    internal fun fetchReward(time: Long? = null) {
        dialog?.dismiss()
        focusGuide?.dismiss()
        requesting = true
        NoviceApi.claimReward(uid, taskStatus!!, roomId, object : ResponseCallback<RewardList>() {
            override fun onSuccess(result: RewardList) {
                // Task 6 is the last step, so its claim ends the guide without reading the
                // returned list.
                if (taskStatus == 6) {
                    finishGuide()
                } else {
                    updateTasks(result)
                    if (taskStatus != null) {
                        preCurrentTask(time)
                    } else if (result.status == 1) {
                        showCompleteDialog()
                    }
                }
            }

            override fun onFinish() {
                requesting = false
            }

        })
    }

    /**
     * Replaces the local progress with the claim result; currentStartStatus goes back to 0 until
     * preCurrentTask marks the new task started.
     */
    private fun updateTasks(list: RewardList) {
        tasks.currentStartStatus = 0
        tasks.giftInfo = list.giftInfo
        tasks.taskList = list.taskList
        tasks.nextTask = list.nextTask
        tasks.status = list.status
        taskStatus = list.taskList?.firstOrNull()
    }

    /**
     * Tells the server the current task has begun, copies the returned progress with
     * currentStartStatus 1, then shows the next step after time ms. It does nothing when no task
     * is left.
     */
    internal fun preCurrentTask(time: Long? = null) {
        if (taskStatus == null) {
            return
        }
        NoviceApi.preCurrentTask(uid, taskStatus!!, roomId, object :
            ResponseCallback<RewardList>() {
            override fun onSuccess(result: RewardList) {
                tasks.apply {
                    currentStartStatus = 1
                    giftInfo = result.giftInfo
                    taskList = result.taskList
                    nextTask = result.nextTask
                    status = result.status
                }
            }

            // The next step is shown even if the request failed, using whatever tasks already
            // held.
            override fun onFinish() {
                launchAfterDelay(time ?: 0L) {
                    showNextGuide(false)
                }
            }
        })
    }

    private fun showInteractGuide() {
        interactViewId ?: return
        val focusTarget = activity?.findViewById<View>(interactViewId!!) ?: return
        // Closes the gift panel so the interact button is not covered by it.
        listener?.onToggleGift(false)
        val config = GuideConfig.Builder()
            .drawer(DashedCircleRingDrawer)
            .relativeGuide(
                RelativeGuide(
                    R.layout.qfsdk_novice_bubble_interact,
                    Gravity.TOP
                )
            )
            .onClick {
                // The spotlight is dismissed first; the reward for this step is claimed later,
                // through retryPendingTaskTwo.
                focusGuide?.dismiss()
                listener?.onInteractDone()
                listener?.onStatistic(111 , 111182)
            }
            .build()
        val highLight = HighLightBuilder.create()
            .target(
                focusTarget,
                HighLight.Shape.CIRCLE,
                0,
                10,
                config
            )
        focusGuide = GuideManager.with(this)
            .tag("GuideFocus")
            .config(highLight)
            .dismissOnTouch(true)
            .listener(object : WidgetAttachListener {
                override fun onAttached(guide: LiveWidget?) {
                    updateMiniView()
                }

                override fun onDetached(guide: LiveWidget?) {
                }
            })
            .show()
    }

    private fun showFocusGuide() {
        giftViewId ?: return
        val focusTarget = activity?.findViewById<View>(giftViewId!!) ?: return
        val config = GuideConfig.Builder()
            .drawer(DashedCircleFrameDrawer)
            .relativeGuide(RelativeGuide(R.layout.qfsdk_novice_bubble_focus, Gravity.BOTTOM))
            .onClick {
                // Here the host is notified; the reward comes later through retryPendingTaskThree.
                listener?.onFocusDismiss()
                listener?.onStatistic(111 ,111183)
            }
            .build()
        val highLight = HighLightBuilder.create()
            .target(
                focusTarget,
                HighLight.Shape.CIRCLE,
                0,
                24,
                config
            )
        focusGuide = GuideManager.with(this)
            .tag("GuideFocus")
            .config(highLight)
            .dismissOnTouch(true)
            .listener(object : WidgetAttachListener {
                override fun onAttached(guide: LiveWidget?) {
                    updateMiniView()
                }

                override fun onDetached(guide: LiveWidget?) {
                }
            })
            .show()
    }

    /**
     * Used when the room is not live: refreshes tasks (only a status 0 reply is kept) and redraws
     * the mini view instead of running the viewing countdown.
     */
    private fun queryGuideStatus() {
        NoviceApi.queryStatus(uid, roomId, object : ResponseCallback<GuideTaskList>() {
            override fun onSuccess(result: GuideTaskList) {
                if (result.status == 0) {
                    tasks = result
                }
            }

            override fun onFinish() {
                updateMiniView()
            }
        })
    }

    /**
     * Viewing step: needs a context and a live room. A running timer is cached and stopped first,
     * and resumes from countdownSeconds if positive, else from the cache (120 when none).
     */
    fun showViewGuide(task: TaskInfo, immediate: Boolean = false) {
        val context = context ?: return
        if (!living) {
            countdownJob?.cancel()
            queryGuideStatus()
            return
        }
        if (countdownJob?.isActive == true) {
            saveCountdown(countdownSeconds)
            countdownJob?.cancel()
        }
        val seconds = countdownSeconds.takeIf { it > 0 } ?: readCountdownCache()
        dialog = ViewGuideDialog(context, task, seconds)
            .apply {
                setOnDismissListener {
                    updateMiniView()
                    // 当前没有在请求领取任务礼物接口 且没有触发倒计时任务  开始任务倒计时
                    if (!requesting && taskStatus == 4 && countdownJob?.isActive != true) {
                        // After the dialog closes, the countdown resumes from the cache unless a
                        // claim is running or a timer already exists.
                        startCountdown(readCountdownCache())
                    }
                }
            }
        // Without immediate, a partly done timer resumes silently: cached 90 gives a countdown
        // from 90 and no dialog, while a fresh 120 shows the dialog.
        if (!immediate && seconds < 120) {
            // 不弹窗，直接开始倒计时
            startCountdown(seconds)
            updateMiniView()
        } else {
            dialog?.show()
        }
    }

    /**
     * 开启一个倒计时任务
     * @param seconds 任务初始时间长
     */
    private fun startCountdown(seconds: Int) {
        countdownJob?.cancel()
        countdownJob = launchTask {
            // Ticks once a second down to 0 inclusive. The label shows minutes and zero-padded
            // seconds, so 125 reads "2:05", and the value is cached whenever it is a multiple of
            // 5. At 0 the reward is claimed and the loop ends without caching, so 7 caches 5 and
            // then claims.
            var remaining = seconds
            while (remaining >= 0) {
                countdownSeconds = remaining
                miniCountdownView?.text =
                    "${String.format(Locale.CHINA, "%d", remaining / 60)}:${
                        String.format(Locale.CHINA, "%02d", remaining % 60)
                    }"
                if (remaining == 0) {
                    // 这里直接获取奖励
                    fetchReward()
                    break
                }
                // 每隔5秒缓存一次
                if (remaining % 5 == 0) {
                    saveCountdown(remaining)
                }
                delay(1000)
                remaining--
            }
        }
    }

    /**
     * The cache holds "uid#*#seconds", so uid "42" with 85 left is stored as "42#*#85" and read
     * back as 85. An empty value, a value with no separator or one saved by another uid gives the
     * default of 120.
     */
    private fun readCountdownCache(): Int {
        return (PrefsStore.get(CACHE_GROUP, COUNTDOWN_KEY, "") as String).let {
            if (it.isEmpty()) {
                120
            } else {
                val split = it.split(CACHE_SEPARATOR)
                if (split.size < 2) {
                    return 120
                }
                if (split[0] != uid) {
                    return 120
                }
                return Integer.parseInt(split[1])
            }
        }
    }

    /**
     * Writes the value under the current uid, or clears the entry when seconds is null, so a
     * finished or abandoned countdown is not resumed.
     */
    private fun saveCountdown(seconds: Int?) {
        val key = "$uid$CACHE_SEPARATOR"
        if (seconds != null) {
            PrefsStore.put(CACHE_GROUP, COUNTDOWN_KEY, "$key$seconds")
        } else {
            PrefsStore.remove(CACHE_GROUP, COUNTDOWN_KEY)
        }
    }

    private fun showHalfTaskDialog(gift: GiftInfo, task: TaskInfo) {
        val context = context
        if (context != null) {
            dialog = HalfTaskGuideDialog(context, gift, task, {
                listener?.onStatistic(111 , 111184)
            }).apply {
                setOnDismissListener {
                    // When the dialog closes in a non-live room, the timer stops and status is
                    // re-queried. In a live room a fresh 120-second countdown starts unless a
                    // claim or timer is already running.
                    if (!living) {
                        countdownJob?.cancel()
                        queryGuideStatus()
                    } else {
                        updateMiniView()
                        // 当前没有在请求领取任务礼物接口 且没有触发倒计时任务  开始任务倒计时
                        if (!requesting && taskStatus == 4 && countdownJob?.isActive != true) {
                            startCountdown(120)
                        }
                    }
                }
            }
            dialog?.show()
            tasks.giftInfo!!.ttl = 0
        }
    }

    /**
     * The medal dialog is not kept in dialog, so the claim's own dismiss of dialog leaves it open.
     * Since the status is 6, that claim then ends the guide.
     */
    private fun showMedalDialog() {
        dialog?.dismiss()
        val context = context
        if (context != null) {
            val medalUrl = tasks.nextTask?.giftImg
            MedalGuideDialog(context, medalUrl) {
                listener?.onStatistic(111, 111187)
            }.show()
            fetchReward()
        }
    }

    private fun showExitDialog() {
        focusGuide?.dismiss()
        dialog?.dismiss()
        val context = context
        if (context != null) {
            // Confirming exit tells the server, whose reply is not used, and removes the guide at
            // once without waiting for it.
            dialog = ExitGuideDialog(context) {
                exiting = true
                NoviceApi.exitGuide(uid, anchorId, object : ResponseCallback<String>() {
                    override fun onSuccess(result: String) {
                    }
                })
                finishGuide()
            }.apply {
                setOnDismissListener {
                    if (!exiting) {
                        updateMiniView()
                    }
                }
            }
            dialog?.show()
        }
    }

    /**
     * The completion dialog is shown on its own and the fragment is removed right after, so the
     * dialog stays up after the guide is gone.
     */
    private fun showCompleteDialog() {
        dialog?.dismiss()
        val context = context
        if (context != null) {
            CompleteGuideDialog(context) {
                listener?.onStatistic(111 , 111186)
            }.show()
            finishGuide()
        }
    }

    fun showEntry() {
        val entryState = EntryState
        // EntryState.entryShown makes only the first entry count: the first time the task is
        // marked started at once and reported, while later entries close any dialog and wait 20
        // seconds before doing so.
        if (entryState.entryShown) {
            dialog?.dismiss()
            launchAfterDelay(20 * 1000L) {
                preCurrentTask(null)
            }
        } else {
            preCurrentTask(null)
            listener?.onStatistic(111 ,111180)
        }
        entryState.entryShown = true
    }

    private fun showSendAllGuide(gift: GiftInfo) {
        sendViewId ?: return

        listener?.onToggleGift()
        activity ?: return
        val focusTarget = activity!!.findViewById<View>(sendViewId!!) ?: return
        val config = GuideConfig.Builder()
            .drawer(DashedRoundRectRingDrawer)
            .onClick(object : View.OnClickListener {
                var lastClickTime = 0L

                override fun onClick(v: View?) {
                    // Acts on every second tap: the first stores the time, and the next sends the
                    // gift once per remaining unit and resets. With num 3, three consume requests
                    // go out; the range is fixed before the loop, so the decrements in their
                    // callbacks do not shorten it.
                    if (lastClickTime > 0) {
                        for (n in 1..gift.num) {
                            consumeGift(gift)
                        }
                        listener?.onStatistic(111 ,111185)
                        lastClickTime = 0L
                    } else {
                        lastClickTime = System.currentTimeMillis()
                    }
                }

            })
            .build()
        val highLight = HighLightBuilder.create()
            .tipLayout(R.layout.qfsdk_novice_second_gift)
            .target(
                focusTarget,
                HighLight.Shape.ROUND_RECTANGLE,
                25,
                16,
                config
            ).cancelable(true)
        focusGuide = GuideManager.with(this)
            .tag("GuideSendGiftOne")
            .config(highLight)
            .dismissOnTouch(true)
            .childListener { _, view ->
                ConfigHolder.getFreshConfig().displayWithDefaults(gift.img, view.findViewById<ImageView>(R.id.iv_second_gift_icon))
                view.findViewById<TextView>(R.id.tv_second_gift_name)?.text =
                    "${gift.name}*${gift.num}"
                miniCountdownView = view.findViewById(R.id.tv_second_gift_countdown)
                if (countdownJob?.isActive != true) {
                    startCountdown(gift.ttl)
                }
            }
            .listener(object : WidgetAttachListener {
                override fun onAttached(guide: LiveWidget?) {
                    if (countdownJob?.isActive == true) {
                        updateMiniView()
                    }
                }

                override fun onDetached(guide: LiveWidget?) {
                }
            })
            .show()
    }

    /**
     * Shows the mini view in one of three looks: a not yet started task gets the gift icon with no
     * text. Tasks 1 and 5 get the countdown icon, take over the countdown label and hide the close
     * button, and task 4 does the same but keeps close visible.
     */
    internal fun updateMiniView() {
        miniView.visibility = View.VISIBLE
        when {
            tasks.currentStartStatus == 0 -> {
                miniViewIcon.setImageResource(R.mipmap.qfsdk_novice_mini_gift)
                miniViewCountdown.text = ""
                miniViewExit.visibility = View.VISIBLE
            }
            taskStatus == 1 || taskStatus == 5 -> {
                miniViewIcon.setImageResource(R.mipmap.qfsdk_novice_mini_countdown)
                miniCountdownView = miniViewCountdown
                miniViewExit.visibility = View.GONE
            }
            taskStatus == 4 -> {
                miniViewIcon.setImageResource(R.mipmap.qfsdk_novice_mini_view)
                miniCountdownView = miniViewCountdown
                miniViewExit.visibility = View.VISIBLE
            }
            else -> {
                miniViewIcon.setImageResource(R.mipmap.qfsdk_novice_mini_gift)
                miniViewCountdown.text = ""
                miniViewExit.visibility = View.VISIBLE
            }
        }
    }

    private fun hideMiniView() {
        miniView.visibility = View.GONE
    }

    // 设置引导关联的view id
    fun setGuideViewIds(@IdRes focusInteract: Int, @IdRes focusGift: Int, @IdRes sendGift: Int) {
        interactViewId = focusInteract
        giftViewId = focusGift
        sendViewId = sendGift
    }

    fun setGuideListener(listener: GuideListener) {
        this.listener = listener
    }

    /**
     * Task two (interact) waits for the user's chat message: once it is sent, the task's reward is
     * claimed if task two is still the current one.
     */
    fun retryPendingTaskTwo() {
        // Called by the host; when the interact task is current, its reward is claimed and the
        // guide moves on.
        if (taskStatus == 2) {
            fetchReward()
        }
    }

    /**
     * Task three (focus) waits for the user to follow the anchor: once followed, the task's reward
     * is claimed if task three is still the current one.
     */
    fun retryPendingTaskThree() {
        if (taskStatus == 3) {
            fetchReward()
        }
    }

    /**
     * -1 stands for no current task.
     */
    fun getTaskStatusOrDefault(): Int {
        return taskStatus ?: -1
    }

    /**
     * Returns true when it has taken over the room's exit by showing the viewing dialog: only for
     * task 4 in a live room with no claim running. If nextTask or the context is missing it
     * returns false after it has already hidden the mini view and closed the current guide.
     */
    fun tryShowExitGuide(onExit: () -> Unit): Boolean {
        if (!living) {
            return false
        }
        if (taskStatus != 4 || requesting) {
            return false
        }
        hideMiniView()
        focusGuide?.dismiss()
        dialog?.dismiss()
        val nextTask = tasks.nextTask
        if (nextTask == null || context == null) {
            return false
        }
        // 倒计时进行中时，缓存剩余时间并停止倒计时
        if (countdownJob?.isActive == true) {
            if (countdownSeconds > 0) {
                saveCountdown(countdownSeconds)
            }
            countdownJob?.cancel()
        }
        // The wrapped onExit caches the remaining seconds, or clears the cache at 0, before the
        // host's exit runs, so the timer can resume on the next visit.
        dialog = ViewGuideDialog(context!!, nextTask, countdownSeconds, onExit = {
            saveCountdown(countdownSeconds.takeIf { it > 0 })
            onExit()
        }).apply {
            setOnDismissListener {
                updateMiniView()
                // 当前没有在请求领取任务礼物接口 且没有触发倒计时任务  开始任务倒计时
                if (!requesting && taskStatus == 4 && countdownJob?.isActive != true) {
                    startCountdown(readCountdownCache())
                }
            }
        }
        dialog?.show()
        return true
    }

    /**
     * Callbacks the host implements so the guide can drive the room UI, such as the gift panel,
     * the follow prompt, the mini entry and statistics.
     */
    interface GuideListener {
        fun onGiftConsumed(gift: GiftInfo)
        fun onInteractDone()
        fun onToggleGift(show: Boolean = true)
        fun onFocusDismiss()
        fun setMiniVisible(visible: Boolean)
        fun onStatistic(type: Int, code: Int, logInfo: String? = null)
        fun onGuideAction(type: String)
    }

    companion object {

        const val TAG = "NoviceGuideFragment"

        const val KEY_UID = "uid"

        const val KEY_ROOM_ID = "roomid"

        const val KEY_ANCHOR_ID = "anchorId"

        const val CACHE_GROUP = "novice_guide"

        const val COUNTDOWN_KEY = "view_countdown"

        /**
         * Separates uid from the remaining seconds in the cached countdown string.
         */
        const val CACHE_SEPARATOR = "#*#"

        fun newInstance(uid: String, roomid: String, anchorid: String): NoviceGuideFragment {
            // Arguments are stored in the bundle so onCreate can read them back, even when the
            // fragment is recreated.
            NoviceGuideFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_UID, uid)
                    putString(KEY_ROOM_ID, roomid)
                    putString(KEY_ANCHOR_ID, anchorid)
                }
                return this
            }
        }
    }
}
