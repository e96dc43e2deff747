/*
 * Gives grid position 6, the poll cell in NotOpenRightsAdapter, two spans and every other position
 * one.
 */
package com.sohu.qianfan.live.module.fans.adapter

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

object RightsSpanSizeLookup : BaseQuickAdapter.SpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
        return if (position == 6) 2 else 1
    }

}
