/*
 * A horizontal strip of bag items that scrolls by itself in an endless loop and ignores touch
 * input. The adapter reports an effectively unlimited item count and maps each position back onto
 * the backing list by remainder, so scrolling never reaches an end. Each item is half the view's
 * measured width. startPolling starts a self-reposting runnable that nudges the list sideways, and
 * only when more than two bags exist. stopPolling, which also runs on detach, ends that chain.
 * Callers fill the list through `list` and then call startPolling, which refreshes the adapter.
 */
package com.sohu.qianfan.live.module.fans.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.live.module.fans.adapter.RightsAdapter
import com.sohu.qianfan.live.module.fans.data.Bag

class AutoPollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    companion object {
        /**
         * Delay in milliseconds between two scroll steps.
         */
        const val scrollDel = 15L
    }

    private val bagList = mutableListOf<Bag>()
    /**
     * pollTask checks this on every run, so clearing it ends the chain even if one post is already
     * queued.
     */
    private var polling = false

    private val pollTask = object : Runnable {
        override fun run() {
            if (polling) {
                // 2 px every 15 ms gives roughly 133 px per second of steady sideways movement.
                scrollBy(2, 0)
                postDelayed(this, scrollDel)
            }

        }
    }

    init {
        layoutManager = GridLayoutManager(context, 1, HORIZONTAL, false)
        addItemDecoration(TopSpacingDecoration())
        adapter = ItemAdapter(context, bagList)
    }


    fun startPolling() {
        // Stopping first keeps a second start from leaving two task chains running, which would
        // double the speed.
        if (polling) {
            stopPolling()
        }
        adapter?.notifyDataSetChanged()
        // Two half-width items already fill the view, so scrolling starts only from three bags
        // upward.
        polling = bagList.size > 2
        if (polling) {
            postDelayed(pollTask, scrollDel)
        }
    }

    fun stopPolling() {
        polling = false
        removeCallbacks(pollTask)
    }

    override fun onDetachedFromWindow() {
        // Cancels the queued runnable so it does not keep reposting once the view leaves the
        // window.
        stopPolling()
        super.onDetachedFromWindow()
    }

    val list: MutableList<Bag>
        get() = bagList

    /**
     * Returning false for every event means neither the children nor the list react to touch; only
     * pollTask moves it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /*

    假滚动列表 Adpater
    getItemCont 返回 Integrt.Max 来构造假无线循环
    通过 onBindViewHolder 强行设置宽度
    >2 个 时才会去呼吸滚动
     */
    private var defaultSetViewHeight: Int = 0

    inner class ItemAdapter(
        val context8: Context,
        data: MutableList<Bag>
    ) : RightsAdapter(context8, data) {

        override fun getItemViewType(position: Int): Int {
            val size = headerLayoutCount + mData.size

            // Wraps the huge position into range, e.g. size 3 and position 7 give type lookup for
            // 1; size 0 is replaced by 1 to avoid division by zero.
            return super.getItemViewType(position % (if (size <= 0) 1 else size))
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = getItem(position) ?: return
            convert(holder, item)
            holder.itemView.layoutParams?.apply {
                // Half the list's width per item, so two items show side by side.
                this.width = measuredWidth/2
            }
        }

        override fun getItemCount(): Int {
            // An empty list reports 0, so toRealPosition never divides by zero.
            return if (mData.isEmpty()) 0 else Int.MAX_VALUE
        }

        override fun getItem(position: Int): Bag? =
            mData[toRealPosition(position)]

        /**
         * Example: 3 bags, position 7 maps to bag 1.
         */
        private fun toRealPosition(position: Int): Int = position % mData.size

    }


    class TopSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds 8 dp above each item.
            outRect.top = DensityUtil.dp(8f)
        }

    }

///////////////////////////////////////////////////////////////////////////
// 缓存
///////////////////////////////////////////////////////////////////////////

    /**
     * 已找到的View缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清除View缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查询指定id的View并自动缓存, 缓存可通过[clearViewCache]清除
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        //找到指定[id]视图
        var v: View? = viewCache!![id]
        // Looks the view up once and stores it, so later calls for the same id skip the search.
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
            return v
        }
        return v
    }

}
