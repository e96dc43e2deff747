/*
 * Supplies one shared item-click listener that ignores every click, for adapters that need a
 * listener but no action.
 */
package com.sohu.qianfan.input.quickinput

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object EmptyItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
    }
}
