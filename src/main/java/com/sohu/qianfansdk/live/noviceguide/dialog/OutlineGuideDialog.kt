/*
 * Shows a grid of recommended anchors from data, each with a picture and a nickname, plus a close
 * icon that runs onExit. Tapping an item passes that anchor's roomId to onItemClick. bindButtons,
 * which runs from onCreate after the layout is set, sizes the grid columns from the list length,
 * fills ItemAdapter and attaches it to the RecyclerView.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sdk.R
import app.image.ConfigHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfansdk.live.noviceguide.data.OnlineAnchorBean

class OutlineGuideDialog(
    context: Context,
    private val data: List<OnlineAnchorBean>? = null,
    private val onItemClick: ((String) -> Unit)? = null,
    private val onExit: (() -> Unit)? = null
) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {

    private fun bindButtons() {
        findViewById<View>(R.id.iv_outline_close).setOnClickListener {
            onExit?.invoke()
            dismiss()
        }


        data?.size?.let {
        }

        val itemAdapter = ItemAdapter()
        findViewById<RecyclerView>(R.id.rv_recommends).apply {
            // at most three columns
            val spanCount = (data?.size ?: 0).let { if (it > 3) 3 else it }
            // A span count of zero is skipped because GridLayoutManager rejects spans below one,
            // so the layout's own count stays in place. The cast expects the layout to supply a
            // GridLayoutManager.
            if (spanCount > 0)
                (layoutManager as GridLayoutManager).setSpanCount(spanCount)


        }

        itemAdapter.setOnItemClickListener { adapter, view, pos ->
            (itemAdapter.data[pos]).let {
                // roomId is asserted non-null, so tapping an anchor without one throws here.
                onItemClick?.invoke(it.roomId!!)
            }
        }
        itemAdapter.setNewData(data)
        findViewById<RecyclerView>(R.id.rv_recommends).adapter = itemAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_outline_recommend)
        bindButtons()
    }

    class ItemAdapter : BaseQuickAdapter<OnlineAnchorBean, BaseViewHolder>(R.layout.qfsdk_novice_item_anchor) {
        /**
         * Runs for each row: it loads pic51 into the icon and sets the nickname text.
         */
        override fun convert(holder: BaseViewHolder, bean: OnlineAnchorBean) {
            ConfigHolder.getFreshConfig().displayWithDefaults(bean.pic51,holder.getView<ImageView>(R.id.iv_item_icon))
            holder.setText(R.id.tv_anchor_name, bean.nickname)
        }
    }

}
