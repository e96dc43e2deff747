/*
 * Extends RightsAdapter to show at most seven grid cells. The first six Bags bind as normal rights
 * items. When there are more than six, the seventh cell is an AutoPollRecyclerView that receives
 * every remaining Bag and starts polling. The type delegate, the span lookup and getItemCount all
 * depend on the same index 6.
 */
package com.sohu.qianfan.live.module.fans.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.sohu.qianfan.R
import com.sohu.qianfan.live.module.fans.data.Bag
import com.sohu.qianfan.live.module.fans.widget.AutoPollRecyclerView

class NotOpenRightsAdapter(context: Context, data: List<Bag>) :
    RightsAdapter(context, data) {


    companion object {
        const val ITEM_TYPE_NORMAL = 0
        const val ITEM_TYPE_POLL = 1

    }

    private val typeDelegate = object : MultiTypeDelegate<Bag>() {
        override fun getItemType(t: Bag): Int {
            // Only index 6 becomes the poll cell, and only when the list has at least seven Bags;
            // with exactly six, all cells stay normal.
            if (mData.size > 6 && mData.indexOf(t) == 6) return ITEM_TYPE_POLL
            return ITEM_TYPE_NORMAL
        }
    }

    init {
        // 滚动条占两个空间
        setSpanSizeLookup(RightsSpanSizeLookup)
        // 注册item类型
        typeDelegate.registerItemType(ITEM_TYPE_NORMAL, R.layout.item_rights)
        typeDelegate.registerItemType(ITEM_TYPE_POLL, R.layout.layout_poll_recyclverview)
        setMultiTypeDelegate(typeDelegate)
    }

    /**
     * With 10 Bags the count is 7: positions 0–5 are normal and position 6 holds Bags 6–9.
     */
    override fun getItemCount(): Int = if (mData.size > 6) 7 else mData.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val type = holder.itemViewType
        if (ITEM_TYPE_POLL == type) {
            // 获取滚动View
            holder.getView<AutoPollRecyclerView>(R.id.auto_poll_recyclerview).apply {
                // Clearing first keeps a rebind from appending the same Bags to the poll list
                // twice.
                list.clear()
                list.addAll(mData.subList(6, mData.size))
                startPolling()
            }
        } else {
            val item = mData[position]
            convert(holder, item)
        }
    }

}
