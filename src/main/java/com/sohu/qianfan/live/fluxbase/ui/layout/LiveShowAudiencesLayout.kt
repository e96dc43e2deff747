/*
 * Shows a horizontal strip of up to three audience avatars for the current room and keeps it
 * current by polling. loadAudiences fetches the room's list, posts the returned hot value as a
 * state event, and refills the audiences list the adapter renders. startRefresh queues refreshTask
 * on this view; each run reloads and reposts itself with a delay picked from the list size and
 * slowMode, until stopRefresh or detaching removes it.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sohu.qianfan.utils.LiveApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.bean.RoomAudiencesMessageBean
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog
import org.greenrobot.eventbus.EventBus
import app.event.Dispatcher
import app.image.ConfigHolder
import image.loader.ImageLoader2
import app.live2.RoomInfoManager
import app.live2.OrientationManager
import app.net.ResponseCallback
import java.util.TreeMap

class LiveShowAudiencesLayout @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(mContext, attrs, defStyle) {

    companion object {
        const val tag = "LiveShowAudiencesLayout"

        /**
         * Polling delays in milliseconds: 12 s while the list is short, 60 s once full, 120 s when
         * full in slow mode.
         */
        @JvmField
        val shortRefreshDelay = 12000L

        @JvmField
        val mediumRefreshDelay = 60000L

        @JvmField
        val longRefreshDelay = 120000L
    }

    /**
     * The room id is read on first use and then cached, so later changes to it are not seen here.
     */
    private val roomIdLazy = lazy { RoomInfoManager.getInstance().roomId2 }
    /**
     * Latest fetched audiences; the adapter is built with this list and loadAudiences refills it
     * in place.
     */
    private val audiences = mutableListOf<RoomGuardsBean>()
    private val adapterLazy = lazy { AudienceAdapter(audiences) }
    /**
     * Read only when refreshTask reschedules, so a change takes effect from the next run.
     */
    private var slowMode = false

    fun setSlowMode(slowMode: Boolean) {
        this.slowMode = slowMode
    }

    /** Empties the list, so the next load starts from no audiences. */
    fun resetAudiences() {
        audiences.clear()
        mAudienceAdapter.notifyDataSetChanged()
    }

    fun removeAudience(bean: RoomGuardsBean) {
        if (audiences.isEmpty()) {
            return
        }
        val iterator = audiences.listIterator()
        while (iterator.hasNext()) {
            // Only the first entry with a matching uid is removed; later duplicates stay. The view
            // is refreshed only if that entry was one of the three shown, e.g. removing index 5
            // changes nothing visible.
            val index = iterator.nextIndex()
            val next = iterator.next()
            if (TextUtils.equals(next.uid, bean.uid)) {
                iterator.remove()
                if (index < 3) {
                    mAudienceAdapter.notifyDataSetChanged()
                }
                break
            }
        }
    }

    fun loadAudiences() {
        val treeMap = TreeMap<String, String>()
        treeMap["roomId"] = mRoomId
        LiveApi.fetchAudiencesV2(
                treeMap,
                object : ResponseCallback<RoomAudiencesMessageBean>() {
                    override fun onSuccess(result: RoomAudiencesMessageBean) {
                        super.onSuccess(result)
                        Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                                RoomInfoManager.StateEvent("hot", result.hot))
                        val audiences = result.audiences
                        // The local audiences shadows the field, hence the qualified this.
                        this@LiveShowAudiencesLayout.audiences.clear()
                        this@LiveShowAudiencesLayout.audiences.addAll(audiences)
                        mAudienceAdapter.setNewData(this@LiveShowAudiencesLayout.audiences)
                    }
                }
        )
    }

    // Polls quickly until the list is full, then less often (slower still in slow mode).
    private val refreshTask = object : Runnable {
        override fun run() {
            loadAudiences()
            // Twelve or more entries count as full: e.g. 15 entries repost after 60 s, or 120 s in
            // slow mode; 4 entries after 12 s.
            if (audiences.size >= 12) {
                postDelayed(this, if (slowMode) longRefreshDelay else mediumRefreshDelay)
            } else {
                postDelayed(this, shortRefreshDelay)
            }
        }
    }

    fun startRefresh() {
        // Removing any pending run first keeps at most one copy queued, even on repeated calls;
        // the first load comes after 12 s, not at once.
        stopRefresh()
        postDelayed(refreshTask, shortRefreshDelay)
    }

    private val mRoomId: String
        get() = roomIdLazy.value

    fun stopRefresh() {
        removeCallbacks(refreshTask)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRefresh()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
        mAudienceAdapter.onAttachedToRecyclerView(this)
        adapter = mAudienceAdapter
        mAudienceAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                    val orientationManager = OrientationManager.getInstance()
                    if (!orientationManager.isLandscape) {
                        // Opens only in portrait; the host context must be a FragmentActivity or
                        // the cast fails.
                        LiveShowAudienceDialog.newInstance(3)
                                .show(
                                        (context as FragmentActivity).supportFragmentManager,
                                        "LiveShowAudienceDialog"
                                )
                    }
                }
    }

    private val mAudienceAdapter: AudienceAdapter
        get() = adapterLazy.value

    inner class AudienceAdapter(data: List<RoomGuardsBean>?) :
            BaseQuickAdapter<RoomGuardsBean, BaseViewHolder>(
                    R.layout.live_show_item_audiences,
                    data
            ) {
        /**
         * The item layout's root must be an ImageView; the default header drawable is set as the
         * empty image before item.webp is loaded.
         */
        public override fun convert(helper: BaseViewHolder, item: RoomGuardsBean) {
            (ConfigHolder.getFreshConfig()
                    .setEmptyResource(R.drawable.ic_error_default_header) as ImageLoader2)
                    .displayWithDefaults(item.webp, helper.itemView as ImageView)
        }

        /**
         * Caps the rows at three, so only the first three audiences ever appear.
         */
        override fun getItemCount(): Int {
            return if (data.size >= 3) 3 else data.size
        }
    }
}
