/*
 * Shows the daily check-in and task list as a bottom dialog, backed by a TaskCenterViewModel
 * scoped to the hosting activity. initViews wires the buttons and the list, then observeViewModel
 * subscribes to the ViewModel's LiveData and starts both loads. Server results flow back through
 * those observers, which redraw the gold count, streak, reward text, sign button and task rows.
 * Checking in calls the API directly, then pushes the updated sign-in bean back into the ViewModel
 * so the same observer redraws the screen.
 */
package com.sohu.qianfan.modules.taskcenter.dialog

import com.sohu.qianfan.utils.DateUtils

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.taskcenter.TaskCenterApi
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig
import com.sohu.qianfan.modules.cardgame.CardGameActivity
import com.sohu.qianfan.modules.ixvinia.MallIxviNiaActivity
import com.sohu.qianfan.modules.taskcenter.adapter.TaskAdapter
import com.sohu.qianfan.modules.taskcenter.bean.SignBean
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import app.util2.AppUtils
import app.home.NotifyBadgeController
import app.net.ResponseCallback
import androidx.lifecycle.Observer
import res.R.id.task_center_daily_close
import res.R.id.task_center_daily_days
import res.R.id.task_center_daily_diamond_vip
import res.R.id.task_center_daily_fanpai
import res.R.id.task_center_daily_jindou_add
import res.R.id.task_center_daily_jindou_num
import res.R.id.task_center_daily_mall
import res.R.id.task_center_daily_rcv
import res.R.id.task_center_daily_rule
import res.R.id.task_center_daily_sign
import res.R.id.task_center_daily_stateview
import app.stat.StatReporter
import app.live.control.LiveStatisticManager
import task.TaskAction
import taskcenter.TaskCenterViewModel
import app.util.UserPrefs

class TodayTaskDialog : BaseDialogFragment() {

    companion object {
        val TAG: String = TodayTaskDialog::class.java.simpleName

        /**
         * The fragment is added and committed in one transaction, and the new instance is
         * returned. Because commit is asynchronous, initViews has not run yet when the caller
         * receives the dialog.
         */
        fun show(fragmentManager: FragmentManager): TodayTaskDialog? {
            val todayTaskDialog = TodayTaskDialog()
            todayTaskDialog.setCancelable(true)
            fragmentManager.beginTransaction()
                .add(todayTaskDialog, TAG)
                .commit()
            return todayTaskDialog
        }
    }

    //为 true 时，onResume 中重新加载签到列表
    var pendingRefresh = false
    /**
     * Created on first access, and bound to the RecyclerView in initViews. It displays the same
     * taskList instance that the taskList observer refills.
     */
    private val taskAdapter by lazy {
        TaskAdapter(taskList).apply {
            setListener(object : TaskAdapter.TaskClickListener {
                // Every click is passed to TaskAction, which carries out the task. The statistic
                // is reported only for tasks whose status is 0.
                override fun onTaskClick(bean: TaskBean, index: Int, adIdx: Int) {
                    signAdapter.handleTask(bean, index)
                    if (bean.status == 0) {
                        LiveStatisticManager.getInstance().reportCustom(
                                111141, 111,
                                adIdx.toString() + "")
                    }
                }
            })
        }
    }
    private val taskList = ArrayList<TaskBean>()

    /**
     * Lazy, so it is first built when a task is clicked, after mContext and the ViewModel are
     * available.
     */
    private val signAdapter by lazy {
        // Shown in the live room, so tasks act in place (MODE_ONE) and use each task's own target.
        TaskAction(mContext, mTaskViewModel, TaskAction.MODE_ONE, null)
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_task_center_daily
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Sets a transparent decor, the bottom slide animation and a light 0.2 dim. The dialog spans
     * the full width, and its fixed height comes from a dimension resource.
     */
    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        params.dimAmount = 0.2f
        params.gravity = gravity
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = mContext.resources.getDimensionPixelOffset(R.dimen.task_daily_dialog_height)
        window.attributes = params
    }

    override fun initViews() {
        // Each tap builds a new popup holding the rules text and anchors it below the rule button.
        // With focusable true and a transparent background, tapping outside closes it.
        requireView().findViewById<ImageButton>(task_center_daily_rule).setOnClickListener { view ->

            TextView(context).apply {
                setBackgroundResource(R.drawable.shape_bg_task_center_toast)
                this.text = "签到1~7天，每日获得100~700金豆。\n连续签到7天以上，每日获得700金豆，中断需重新累计哦。\n金豆可用于金豆商城兑换礼品或参与翻牌活动。"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(0xFFFFFFFF.toInt())
            }.let {
                PopupWindow(
                        it,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                ).apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    isOutsideTouchable = true
                }
            }.showAsDropDown(view)
        }

        requireView().findViewById<ImageButton>(task_center_daily_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(task_center_daily_diamond_vip).setOnClickListener {
            val quickConfig = QFWebViewConfig()
            quickConfig.params.put("uid", UserPrefs.getUserId())
            quickConfig.params.put("from", "5")
            quickConfig.shareEnabled = true
            QFWebViewActivity.openUrlWithConfig(mContext, "https://vip.example/feh5/vu/vip.html#/buy", quickConfig)
        }

        // Clears pendingRefresh so onResume does not reload the sign-in list when returning from
        // the card game. The mall button below does the same.
        requireView().findViewById<ImageView>(task_center_daily_fanpai).setOnClickListener {
            this.pendingRefresh = false
            StatReporter.report(107102, 107, null)
            CardGameActivity.start(context)
        }

        requireView().findViewById<ImageView>(task_center_daily_mall).setOnClickListener {
            this.pendingRefresh = false
            StatReporter.report(107101, 107, null)
            MallIxviNiaActivity.start(context)
        }

        // State 1 of the MultiStateView holds the error view. Tapping it switches to state 3 and
        // requests the task list again, and the taskListState observer then moves the view on.
        requireView().findViewById<MultiStateView>(task_center_daily_stateview)
                .getView(1)
                ?.findViewById<View>(R.id.error_view)
                ?.setOnClickListener {
                    requireView().findViewById<MultiStateView>(task_center_daily_stateview)
                        .viewState = 3
                    mTaskViewModel.loadTaskList(1)
                }

        requireView().findViewById<RecyclerView>(task_center_daily_rcv).run {
            layoutManager = LinearLayoutManager(mContext)
            taskAdapter.bindToRecyclerView(this)
        }
        observeViewModel()
    }


    /**
     * pendingRefresh is consumed exactly once, so a later resume triggers no second loadSignList
     * unless something sets the flag again.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            mTaskViewModel.loadSignList()
        }

    }

    /**
     * The ViewModel is shared with the activity and anything else scoped to it. activity!! throws
     * if the fragment is not attached when this is first read.
     */
    private val mTaskViewModel: TaskCenterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TaskCenterViewModel::class.java)
    }

    fun observeViewModel() {
        // LiveData replays its last value to new observers. Clearing the state first stops a
        // leftover value, such as 3 from an earlier dialog on the same activity, from immediately
        // dismissing this one or showing the error view.
        mTaskViewModel.taskListState.value = null
        mTaskViewModel.gold.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                integer?.run {
                    this
                }?.let { gold ->
                    requireView().findViewById<TextView>(task_center_daily_jindou_num).text = "x${AppUtils.formatIntCount(gold)}"
                }
            }
        })
        mTaskViewModel.signList.observe(this, SignListObserver())

        // The shared list is cleared and refilled with only the daily tasks before being handed to
        // the adapter, so rows from the previous load never remain.
        mTaskViewModel.taskList.observe(this, object : Observer<TaskListBean> {
            override fun onChanged(bean: TaskListBean?) {
                bean?.run {
                    taskList.clear()
                    taskList.addAll(bean.daily)
                    taskAdapter.setNewData(taskList)
                }
            }
        })
        // 1 shows the error state, 2 shows the content state (0), and 3 closes the dialog. Null or
        // any other value changes nothing.
        mTaskViewModel.taskListState.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                if (integer?.equals(1) == true) {
                    requireView().findViewById<MultiStateView>(task_center_daily_stateview)
                        .viewState = 1
                } else if (integer?.equals(2) == true) {
                    requireView().findViewById<MultiStateView>(task_center_daily_stateview)
                        .viewState = 0
                } else if (integer?.equals(3) == true) {
                    dismiss()
                }
            }
        })
        // An award updates the shared gold value, which the gold observer redraws. It also marks
        // the row at the award's position as completed without a reload.
        mTaskViewModel.taskAward.observe(this, object : Observer<TaskAwardBean> {
            override fun onChanged(bean: TaskAwardBean?) {
                bean?.run {
                    //this 就是 TaskAwardBean
                    mTaskViewModel.gold.value = bean.gold
                    taskAdapter.markTaskCompleted(bean.position)
                }
            }
        })
        //触发  接口加载
        mTaskViewModel.loadSignList()
        // The loads start only after every observer is registered, so no result arrives before
        // something is listening.
        mTaskViewModel.loadTaskList(1)
    }

    /**
     * Runs for every signList value, including the one SignClickListener posts after a successful
     * check-in, so it must redraw the whole header from the bean alone.
     */
    inner class SignListObserver : Observer<SignListBean> {
        override fun onChanged(bean: SignListBean?) {
            bean?.run {
                requireView().findViewById<TextView>(task_center_daily_days).text = "已连续签到${bean.days}天"
                //今天还未签到时，展示下一天的奖励
                var nextDays = bean.days
                var checkDays = bean.check
                // Before today's check-in the next reward is for days+1. For example, days 3 with
                // check 0 looks up the gift for day 4, while days 3 with check 1 looks up day 3.
                if (checkDays == 0) {
                    nextDays++
                }
                var giftName = ""
                // Only the first gift whose days match is used. If none matches, giftName stays
                // empty and the gold-gain text keeps its previous value.
                for (gift in gifts) {
                    if (gift.days == nextDays) {
                        giftName = gift.giftName
                        requireView().findViewById<TextView>(task_center_daily_jindou_add).text = "金豆 +${gift.giftName}"
                        break
                    }
                }

                requireView().findViewById<TextView>(task_center_daily_diamond_vip).let {
                    // Diamond VIP users see text naming the reward. Other users get an empty label
                    // with an image background that acts as the VIP purchase entry.
                    if (bean.isDiamondVip) {
                        it.text = "钻石vip双倍领特权，获得金豆$giftName"
                        it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_center_diamond, 0, 0, 0)
                        it.setBackgroundResource(0)
                    } else {
                        it.text = ""
                        it.setBackgroundResource(R.drawable.ic_task_center_diamond_vip)

                    }
                }


                // The button is enabled only while check is 0. A new listener carrying the current
                // bean replaces the old one each time the list is redrawn.
                requireView().findViewById<Button>(task_center_daily_sign).also {
                    it.isEnabled = checkDays == 0
                    it.text = if (checkDays == 0) "签到" else "已签到"
                }.setOnClickListener(SignClickListener(bean))
            }
        }

        /**
         * Keeps the bean it was built with, so a successful check-in updates the same object the
         * observer last drew.
         */
        inner class SignClickListener(private val bean: SignListBean) : View.OnClickListener {

            override fun onClick(view: View?) {
                TaskCenterApi.takeCheckin(object : ResponseCallback<SignBean>() {
                    // Changes the bean locally instead of reloading. For example, days 3 and check
                    // 0 become days 4 and check 1, and reposting it disables the button and keeps
                    // the reward lookup on day 4.
                    override fun onSuccess(result: SignBean) {
                        mTaskViewModel.gold.value = result.gold
                        bean.check = 1
                        bean.days = bean.days + 1
                        mTaskViewModel.signList.value = bean
                        // Records today's date in compact form in user preferences after the
                        // server confirms the check-in.
                        UserPrefs.saveSignInDate(DateUtils.formatTodayCompact())
                        showToast("签到成功，金豆+${result.incr}")
                    }

                    override fun onErrorOrFail() {
                        showToast("签到失败，请重试")
                    }
                })
            }
        }
    }

    /**
     * context?.let skips the toast once the fragment is detached, because a check-in callback can
     * arrive after dismissal. The custom text view is centred and shifted 150 px down.
     */
    fun showToast(msg: String) {
        context?.let {
            Toast(requireContext()).apply {
                setView(
                        TextView(requireContext()).apply {
                            setBackgroundResource(R.drawable.shape_bg_task_center_toast)
                            this.text = msg
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            setTextColor(0xFFFFFFFF.toInt())
                        }
                )
                duration = Toast.LENGTH_SHORT
                setGravity(Gravity.CENTER, 0, 150)
            }.show()
        }

    }

    /**
     * Runs however the dialog closes (the close button, state 3 or a cancel) and then refreshes
     * the notification badges.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        NotifyBadgeController.refreshNotifyBadges(true)

    }

}
