/*
 * Shows the fan daily check-in screen: a grid of day cells and a check-in button, both driven by
 * the check-in task inside a FansRights value. updateCheckInState stores that value, sets the
 * button's label and enabled state from the task status, and refills the shared dailyTasks list
 * that the lazily built ItemAdapter renders. checkIn posts either today's check-in or a
 * re-check-in for one list index. On success it changes that entry's status in place and refreshes
 * only that row. A normal check-in also disables the button and sends a message through
 * LiveSocketHandler.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.live.bean.ChatData
import com.sohu.qianfan.live.module.fans.data.DailyTask
import com.sohu.qianfan.live.module.fans.data.FansRights
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog
import app.util2.DebounceGuard
import app.util2.DensityUtil
import org.greenrobot.eventbus.EventBus
import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback
import app.runtime.ResultDeserializer
import kotlinx.android.synthetic.main.layout_fans_daily_checkin.*
import app.live2.RoomInfoManager
import app.live.control.LiveSocketHandler
import app.stat.StatReporter
import app.util.ToastUtils
import app.util.UserPrefs

class DialyCheckInFragment : Fragment() {

    /**
     * Holds the last value passed to updateCheckInState; a successful normal check-in sets its
     * task status to 1 so it matches the disabled button.
     */
    var fansRights: FansRights? = null
        private set

    /**
     * ItemAdapter and its span lookup hold this same list by reference. It is refilled in place
     * with clear/addAll, so neither has to be rebuilt when the data changes.
     */
    private val dailyTasks = mutableListOf<DailyTask>()

    /**
     * Built on first use of itemAdapter. Building it reads recycler_view, so it expects the view
     * to exist. Clicks on a cell's re-check-in view call checkIn with that cell's position.
     */
    private val adapterLazy = lazy {
        val adapter = ItemAdapter(dailyTasks)
        adapter.onAttachedToRecyclerView(recycler_view)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_current_day_recheckin -> {
                    checkIn(position)
                }
            }
        }
        adapter
    }

    private val itemAdapter: ItemAdapter
        get() = adapterLazy.value

    /**
     * Draws one cell per DailyTask. Status 1 or 3 shows the checked icon and no score, and status
     * 2 shows the re-check-in view. isSameDay == 1 picks the highlighted background.
     */
    class ItemAdapter(data: MutableList<DailyTask>) :
        BaseQianfanAdapter<DailyTask, BaseViewHolder>(R.layout.item_daily_checkin, data) {

        init {
            setSpanSizeLookup(DayNumSpanSizeLookup(data))
        }

        /**
         * In the four-column grid, day 7 spans two columns and every other day spans one. Days 1–4
         * fill the first row, and days 5 and 6 plus the wide day 7 fill the second (1 + 1 + 2 =
         * 4).
         */
        class DayNumSpanSizeLookup(private val list: List<DailyTask>) : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                val item = list[position]
                return if (item.dayNum == 7) 2 else 1
            }
        }

        override fun convert(helper: BaseViewHolder, item: DailyTask) {
            helper.itemView.setBackgroundResource(
                if (item.isSameDay == 1)
                    R.drawable.bg_daily_checkin_checked else R.drawable.bg_daily_checkin
            )
            helper.getView<TextView>(R.id.tv_current_day)?.apply {
                text = "${item.dayNum}"
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // The wide day-7 cell uses an 18dp margin and other days use 4dp; the status
                    // text's bottom margin follows the same rule.
                    topMargin = DensityUtil.dp2px(if (item.dayNum == 7) 18F else 4F)
                }
            }

            helper.setImageResource(
                R.id.iv_current_day_status,
                if (item.status == 1 || item.status == 3) R.mipmap.ic_daily_checked else R.mipmap.ic_daily
            )
            helper.getView<TextView>(R.id.tv_current_day_status)?.apply {
                // For example, score 10 with extra 5 shows "10+5", and extra 0 shows "10".
                val extra = if (item.extra > 0) "+${item.extra}" else ""
                setText(
                    (if (item.status == 1 || item.status == 3) "" else "${item.score}${extra}")
                )

                // Fresh params are built on every bind. Otherwise a recycled holder could keep the
                // start constraint set for a different day, and both startToEnd and startToStart
                // would remain.
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomMargin =
                    DensityUtil.dp2px(if (item.dayNum == 7) 18F else 4F)
                // Day 7 is anchored to the status icon, other days to the parent
                if (item.dayNum == 7) {
                    layoutParams.startToEnd = R.id.iv_current_day_status
                } else {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                }
                setLayoutParams(layoutParams)
            }
            // The click listener is registered for every cell, but the view can only be tapped
            // where it is visible, which is status 2.
            helper.setVisible(R.id.tv_current_day_recheckin, item.status == 2)
            helper.addOnClickListener(R.id.tv_current_day_recheckin)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recycler_view?.apply {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Gives each cell 15dp of side spacing in total, so the columns stay equal in
                    // width. With space = 20dp and 4 spans: column 0 gets left 0 and right 15;
                    // column 1 gets left 5 and right 10; column 3 gets left 15 and right 0.
                    val space = DensityUtil.dp2px(20F)
                    val layoutManager = layoutManager as GridLayoutManager
                    val spanCount = layoutManager.getSpanCount()
                    val position = parent.getChildAdapterPosition(view)

                    // The column is derived from the adapter position. For position 6 (day 7) this
                    // gives 6 % 4 = 2, which is correct because positions 4 and 5 take columns 0
                    // and 1.
                    val column = position % spanCount

                    outRect.left = column * space / spanCount
                    // Position 6 is the wide last cell, so its right inset is forced to 0 instead
                    // of 5.
                    outRect.right = if (position == 6) 0 else
                        space - (column + 1) * space / spanCount

                    // Only rows after the first get a 10dp top gap.
                    if (position >= spanCount)
                        outRect.top = DensityUtil.dp2px(10F)
                }
            })

            // Uses four spans, which the span lookup and the decoration's arithmetic both depend
            // on.
            layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)

            adapter = itemAdapter
        }

    }

    /**
     * When fansRights or its check-in task is null, nothing is changed except the stored field.
     */
    fun updateCheckInState(fansRights: FansRights?) {
        this.fansRights = fansRights
        fansRights?.checkInTask?.let { checkInTask ->
            btn_daily_checkin?.apply {
                // Only status 0 leaves the button enabled. Status 1 picks the already-checked
                // label, and any other status picks the prompt label.
                isEnabled = checkInTask.status == 0
                text = SpannableStringBuilder(
                    if (checkInTask.status == 1)
                        "已打卡\n可领取今日礼包" else
                        "今日打卡\n打卡后可领取今日礼包"
                ).apply {
                    // Everything from the newline to the end, which is the second line, is drawn
                    // at 10dp because the second argument is dip = true.
                    setSpan(
                        AbsoluteSizeSpan(10, true),
                        indexOf("\n"),
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                setOnClickListener {
                    // Returns early when DebounceGuard reports this click as debounced within an
                    // 800 ms window.
                    if (DebounceGuard.isDebounced(it, 800L))
                        return@setOnClickListener

                    checkIn()
                }
            }

            dailyTasks.clear()
            dailyTasks.addAll(checkInTask.list)
            itemAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("CheckResult")
    fun checkIn(recheckinIndex: Int? = null) {
        // TreeMap keeps the parameters sorted by key. anchorId falls back to the stored anchor
        // info when the room manager's id is null or empty.
        val params = java.util.TreeMap<String, String?>().apply {
            put(
                "anchorId",
                RoomInfoManager.getInstance().anchorUid?.takeIf { it.isNotEmpty() }
                    ?: UserPrefs.loadAnchorInfo()?.anchorUid
            )
            put("uid", UserPrefs.getUserId())
            recheckinIndex?.let {
                put("", dailyTasks[it].ymd)
            }
        }
        HttpRequest.post("https://live.example/activity/familiar/v2/checkIn.android", params)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(
                object : ResponseCallback<JsonObject>() {
                    override fun onSuccess(result: JsonObject) {
                        recheckinIndex?.also { index ->
                            dailyTasks[index].status = 3
                            itemAdapter.notifyItemChanged(index)
                            ToastUtils.showToastDefault("")
                        } ?: run {
                            fansRights?.checkInTask?.status = 1
                            // dayNum is 1-based and defaults to 1. For example, dayNum 3 updates
                            // dailyTasks[2] and refreshes row 2.
                            val index = result["dayNum"]?.asInt ?: 1
                            dailyTasks[index - 1].apply {
                                status = 1
                            }
                            itemAdapter.notifyItemChanged(index - 1)
                            btn_daily_checkin?.apply {
                                isEnabled = false
                                text = SpannableStringBuilder("已打卡\n可领取今日礼包").apply {
                                    setSpan(
                                        AbsoluteSizeSpan(10, true),
                                        indexOf("\n"),
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }

                            // Sends message code 33 with a ChatData.Send to the live socket
                            // handler.
                            val msg = LiveSocketHandler.getInstance().obtainMessage(33)
                            msg.obj = ChatData.Send().apply {
                                this.msg = ""
                            }
                            msg.sendToTarget()
                        }
                    }

                    override fun onError(code: Int, errMsg: String) {
                        // Code 111 posts a DialedChangeEvent(10L) on EventBus instead of showing
                        // the error text.
                        if (code == 111) {
                            EventBus.getDefault().post(
                                DialedNotEnoughDialog.DialedChangeEvent(10L)
                            )
                        } else
                            ToastUtils.showToastDefault(errMsg)
                    }

                    // Runs for every response and reports the first event id for a normal check-in
                    // and the second for a re-check-in.
                    override fun onResponse(resultBean: Response<JsonObject>) {
                        StatReporter.report(
                            if (null == recheckinIndex)
                                111203
                            else
                                111204,
                            111,
                            if (resultBean.code == 200)
                                ""
                            else ""
                        )
                    }
                }
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fans_daily_checkin, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
