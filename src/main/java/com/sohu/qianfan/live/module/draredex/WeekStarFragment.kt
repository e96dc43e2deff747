/*
 * Shows a weekly gift ranking for the current anchor inside a parent dialog and lets the viewer
 * switch rooms or jump to sending the selected gift. onViewCreated builds the views, starts a load
 * and registers for EventBus; WeekStarApi.loadEvents answers into RankCallback, which asks the
 * adapter for the selected gift's rank and then rebuilds the shared items list and the
 * current-rank bar. Pull-to-refresh and GiftSentEvent reload with fromRefresh true, so failures
 * there show a toast instead of the error state. The send-gift button and RankCallback both read
 * the previous response from items[0].
 */
package com.sohu.qianfan.live.module.draredex

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.LiveConfig
import app.event.Dispatcher
import app.headline.HeadLineGiftManager
import app.image.ConfigHolder
import app.live.control.LiveStatisticManager
import app.live2.RoomInfoManager
import app.live2.EventKeys
import app.live2.RoomLauncher
import app.net.ResponseCallback
import app.util.ToastUtils
import app.util2.DebounceGuard
import app.util2.StringUtils
import com.sohu.qianfan.utils.TextWidthUtils
import app.draredex.WeekStarApi
import com.sohu.qianfan.R
import com.sohu.qianfan.bean.ItemBean
import com.sohu.qianfan.bean.WeekStarEventBean
import com.sohu.qianfan.bean.WeekStarMessageBean
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout
import com.sohu.qianfan.live.module.headline.ui.fragment.LiveHeadLineDialog
import com.sohu.qianfan.live.module.draredex.adapter.WeekStarAdapter
import com.sohu.qianfan.live.module.draredex.bean.AnchorBean
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_week_star.*
import linkvideo.LinkVideoManager
import org.greenrobot.eventbus.Subscribe

class WeekStarFragment : Fragment(), WeekStarAdapter.WeekStarCallback {

    /**
     * Shared with weekStarAdapter, which is built on this same list; after a completed load it
     * holds three entries, and the first one's value is the full WeekStarEventBean response.
     */
    private val items = mutableListOf<ItemBean>()

    /**
     * Pairs with the register call in onViewCreated, so subscription lasts only while the view
     * exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns without switching when RoomInfoManager reports the initialized flag, when link mode
     * is active, or when roomId equals the current roomId2; the last case also shows a toast.
     */
    override fun onRoomClick(roomId: String) {
        if (RoomInfoManager.getInstance().isInitializedFlag()) return

        if (LinkVideoManager.getInstance().isLinkModeActive) {
            return
        }
        if (TextUtils.equals(roomId, RoomInfoManager.getInstance().roomId2)) {
            ToastUtils.showToastDefault("你已在直播间内")
            return
        }

        // Read before launchDefault so the later EnterRoomParams carries the values from before
        // the switch.
        val anchorRoomId = RoomInfoManager.getInstance().anchorRoomId
        val channelId = RoomInfoManager.getInstance().channelId
        RoomLauncher.launchDefault(roomId, context)
        ToastUtils.showCenterToastWithLength("切换直播间成功，点击顶部返回上一个直播间", Toast.LENGTH_SHORT)

        val nickName = RoomInfoManager.getInstance().anchorName
        // After 600 ms this posts the cached enter-room params and closes the parent if it is a
        // LiveHeadLineDialog; view!! throws if the view is gone by the time this line runs.
        view!!.postDelayed({
            Dispatcher.getInstance(EventBus.getDefault()).postCached(
                    LiveShowBottomBroadcastLayout.EnterRoomParams(
                            nickName, anchorRoomId,
                            channelId
                    )
            )
            (getParentFragment() as? LiveHeadLineDialog)?.dismiss()
        }, 600)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_week_star, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        requestData(false)
        EventBus.getDefault().register(this)
    }

    /**
     * Hides the rank bar when there are no anchors; otherwise anchors[0] is safe to read below.
     */
    override fun onRankUpdated(anchors: MutableList<AnchorBean>, gift: WeekStarMessageBean) {
        if (anchors.isEmpty()) {
            cl_week_star_current_rank?.visibility = View.GONE
        } else {
            cl_week_star_current_rank?.visibility = View.VISIBLE
            tv_week_star_rank?.apply {
                val sb = SpannableStringBuilder("获得")
                sb.append(gift.giftNum.toString() + "个")
                // Colors the count only: for giftNum 15 the text is "获得15个", length 5, so the span
                // covers indices 2..4, the "15", leaving out the trailing character.
                sb.setSpan(ForegroundColorSpan(0xFFFFEF1B.toInt()), 2, sb.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Ranks of 30 or more display as "30+", and the second span colors exactly those
                // last characters.
                val spanRank = if (gift.rank >= 30) "30+" else gift.rank.toString()
                sb.append(" 名次 $spanRank")
                sb.setSpan(ForegroundColorSpan(0xFFFFEF1B.toInt()), sb.length - spanRank.length, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = sb
            }

            // Both the send button and the catch-up hint are hidden when the viewer's rank is 1.
            btn_week_star_send_gift?.visibility = if (gift.rank == 1) View.GONE else View.VISIBLE

            tv_week_star_need_gift_num?.visibility = if (gift.rank == 1) View.GONE else View.VISIBLE
            tv_week_star_need_gift_num?.text = "超越第一名 ${anchors[0].nickname} 还需${gift.firstNum}个"
        }
    }

    @Subscribe
    fun onSendGift(event: HeadLineGiftManager.GiftSentEvent) {
        // Reloads only while visible, as a refresh so errors go to a toast.
        if (isVisible()) requestData(true)
    }

    private fun initViews(root: View) {
        // State view 1 holds the error_view whose click retries a first-time load.
        week_star_stateview?.getView(1)?.apply {
            findViewById<View>(R.id.error_view)?.setOnClickListener {
                requestData(false)
            }
        }
        plv_week_star_list?.apply {
            setOnRefreshListener { requestData(true) }
            val mRv = refreshableView as RecyclerView
            mRv.overScrollMode = View.OVER_SCROLL_ALWAYS
            mRv.layoutManager = LinearLayoutManager(mRv.context, RecyclerView.VERTICAL, false)
            // The adapter is bound to the RecyclerView before being set as its adapter.
            weekStarAdapter.bindToRecyclerView(mRv)
            mRv.adapter = weekStarAdapter
        }
        btn_week_star_send_gift?.setOnClickListener {
            // Clicks within 800 ms of the last one, tracked on the root view, are dropped.
            if (DebounceGuard.isDebounced(root, 800)) {
                return@setOnClickListener
            }
            // Needs a completed load: the selected gift comes from the response stored in
            // items[0], indexed by the adapter's selectedPosition.
            val item = items.getOrNull(0) ?: return@setOnClickListener
            val list = (item.value as? WeekStarEventBean)?.list ?: return@setOnClickListener
            if (list.isEmpty()) return@setOnClickListener

            LiveStatisticManager.getInstance().reportCount(111143, 111)
            val selectedGift = list[weekStarAdapter.selectedPosition]
            LiveConfig.setLastGiftPosition(selectedGift.giftId.toInt())

            Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                    EventKeys.MarkPointEvent(null, true).apply {
                        index = selectedGift.giftType
                    }
            )
            // The dialog is dismissed after the mark-point event, carrying the gift type as index,
            // has been posted.
            LiveHeadLineDialog.dismiss(context!!)
        }
        ConfigHolder.getFreshConfig().displayWithDefaults(RoomInfoManager.getInstance().avatar2, iv_weeks_star_avatar)
        tv_week_star_nickname?.text = TextWidthUtils.abbreviate(RoomInfoManager.getInstance().anchorName)
    }

    private fun requestData(fromRefresh: Boolean) {
        WeekStarApi.loadEvents(RoomInfoManager.getInstance().anchorUid, RankCallback(this, fromRefresh))
    }

    /**
     * Lazy, so it is first created in initViews, when context is attached.
     */
    private val weekStarAdapter by lazy { WeekStarAdapter(context!!, items, this) }

    class RankCallback(private val fragment: WeekStarFragment, private val fromRefresh: Boolean) : ResponseCallback<WeekStarEventBean>() {
        override fun onSuccess(response: WeekStarEventBean) {
            // A detached fragment ignores the result entirely.
            if (fragment.isDetached) return
            // Keep the previously selected gift selected in the reloaded list
            if (response.list.isNotEmpty() && fragment.items.isNotEmpty()) {
                val currentGiftId = (fragment.items[0].value as WeekStarEventBean).
                            list[fragment.weekStarAdapter.selectedPosition].giftId
                // Scans the new list for the old gift id; if several match, the last index wins.
                response.list.forEachIndexed { index, bean ->
                    if (TextUtils.equals(bean.giftId, currentGiftId)) {
                        fragment.weekStarAdapter.selectedPosition = index
                    }
                }
            }
            // Falls back to 0 when the old position no longer fits, e.g. position 3 against a
            // two-gift list.
            if (fragment.weekStarAdapter.selectedPosition !in response.list.indices) {
                fragment.weekStarAdapter.selectedPosition = 0
            }
            // An empty list leaves items unchanged and just shows state 0.
            val selectedGift = response.list.getOrNull(fragment.weekStarAdapter.selectedPosition) ?: run {
                fragment.week_star_stateview?.setViewState(0)
                return
            }
            // items is replaced only inside the loadRank callback, which also feeds the rank bar
            // with the same selected gift.
            fragment.weekStarAdapter.loadRank(selectedGift) {
                fragment.items.clear()
                fragment.items.add(ItemBean(7, response))
                fragment.items.add(ItemBean(8, it))
                fragment.items.add(ItemBean(9, response.surprise))
                fragment.weekStarAdapter.notifyDataSetChanged()

                fragment.onRankUpdated(it.anchors, selectedGift)
            }
            // State 0 is set here as soon as loadRank has been called.
            fragment.week_star_stateview?.setViewState(0)
        }

        override fun onFinish() {
            super.onFinish()
            // Ends the pull-to-refresh indicator, also when the request failed.
            fragment.plv_week_star_list?.onRefreshComplete()
        }

        override fun onErrorOrFail() {
            // First loads switch to the error view with its retry click; refreshes keep the
            // current content and show a toast.
            if (!fromRefresh) {
                fragment.week_star_stateview?.setViewState(1)
            } else {
                ToastUtils.showToastRes(R.string.live_network_error)
            }
        }
    }

}
