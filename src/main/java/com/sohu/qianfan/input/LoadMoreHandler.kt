/*
 * Passes the adapter's load-more request to the dialog, which answers it by fetching the whole
 * chat list again.
 */
package com.sohu.qianfan.input

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

class LoadMoreHandler(
    val recyclerView: RecyclerView,
    val dialog : LiveShowChatListDialog
) :
    BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        dialog.loadChatList()
    }
}
