/*
 * Lets the viewer switch the live stream's playback quality using the room's shared PreLoadInfo
 * from RoomInfoManager. On open, onContentReady compares its rUrl with sUrl, hUrl and lowUrl to
 * work out the current label, builds the label list and binds ItemAdapter, which marks that label
 * as selected. A tap goes to QualityClickListener, which maps the label back to a URL, writes it
 * into the same PreLoadInfo with setrUrl and hands that object to InstanceMediaPlayer.changeUrl.
 * Orientation is read separately for gravity, background and landscape width.
 */
package com.sohu.qianfan.live.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.bean.PreLoadInfo
import app.callback.InstanceMediaPlayer
import app.live2.RoomInfoManager
import app.live2.OrientationManager
import app.util.ToastUtils
import app.util2.DebounceGuard
import app.util2.DensityUtil

class LiveShowPlayerQualityDialog(context: Context?) :
    BaseGravityDialog(context, R.style.NonTranslucentDialog) {

    override fun onContentReady(view: View) {
        // In portrait the base dialog width is kept; only landscape narrows the right-side panel
        // to 204dp.
        if (OrientationManager.getInstance().isLandscape) {
            setDialogWidth(DensityUtil.dp2px(204f))
        }

        val qualityPreLoadInfo =
            RoomInfoManager.getInstance().preLoadInfo
        findViewById<RecyclerView>(R.id.list_quality)?.let { listQuality ->
            val currentUrl = qualityPreLoadInfo?.getrUrl()?.takeIf { it.isNotEmpty() }
            // Branch order decides ties: if sUrl and hUrl hold the same URL, 高清 wins because it is
            // checked first.
            val currentQuality = when {
                currentUrl == null -> "原画"
                currentUrl == qualityPreLoadInfo?.getsUrl() -> "高清"
                currentUrl == qualityPreLoadInfo?.gethUrl() -> "标清"
                currentUrl == qualityPreLoadInfo?.lowUrl -> "低清"
                else -> "原画"
            }
            val itemAdapter = ItemAdapter(currentQuality).apply {
                bindToRecyclerView(findViewById<RecyclerView>(R.id.list_quality))
            }
            val items = mutableListOf("原画", "标清", "低清")
            val sUrl = qualityPreLoadInfo?.getsUrl()
            // The high-definition option is only offered for direction 2 streams that have an sUrl
            if (!sUrl.isNullOrEmpty() && qualityPreLoadInfo?.direction == 2) {
                // Inserting at index 1 gives the order 原画, 高清, 标清, 低清.
                items.add(1, "高清")
            }
            itemAdapter.setNewData(items)
            itemAdapter.setOnItemClickListener(
                QualityClickListener(
                    itemAdapter,
                    listQuality,
                    currentQuality,
                    this,
                    qualityPreLoadInfo
                )
            )
            // The adapter was already bound to this same list by bindToRecyclerView, so this
            // assignment sets it again.
            listQuality.adapter = itemAdapter
        }
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The rounded side of the background follows the edge the dialog slides from, which is the
     * left side in landscape and the top in portrait.
     */
    override fun getBackgroundRes(): Int {
        return if (OrientationManager.getInstance().isLandscape) {
            R.drawable.shape_ffffff_10_left_half_corner
        } else {
            R.drawable.shape_ffffff_10_top_half_corner
        }
    }

    /**
     * Selection is decided by comparing label text, so exactly the row whose label equals
     * selectedQuality is highlighted.
     */
    inner class ItemAdapter(val selectedQuality: String) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.player_item_quality) {

        override fun convert(holder: BaseViewHolder, item: String) {
            (holder.itemView as TextView).apply {
                text = item
                isSelected = TextUtils.equals(item, selectedQuality)
            }
        }
    }

    override fun getLayoutRes(context: Context): Int {
        return R.layout.dialog_live_player_quality
    }

    override fun getDefaultGravity(): Int {
        return if (OrientationManager.getInstance().isLandscape) {
            Gravity.RIGHT
        } else {
            Gravity.BOTTOM
        }
    }

    /**
     * currentQuality is captured when the dialog opens and is not updated, since a successful
     * switch dismisses the dialog.
     */
    private class QualityClickListener(
        private val itemAdapter: ItemAdapter,
        private val recyclerView: RecyclerView,
        private val currentQuality: String,
        private val dialog: LiveShowPlayerQualityDialog,
        private val info: PreLoadInfo?
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            // Ignore repeated clicks within 800 ms and clicks on the already selected quality
            if (DebounceGuard.isDebounced(
                    recyclerView.context,
                    800
                ) || TextUtils.equals(currentQuality, itemAdapter.data.get(position))
            ) {
                return
            }
            if (info == null) return
            // Any label without its own branch, which here is only 原画, plays firstStreamUrl.
            val targetUrl = when (itemAdapter.data.get(position)) {
                "高清" -> info.getsUrl()
                "标清" -> info.gethUrl()
                "低清" -> info.lowUrl
                else -> info.firstStreamUrl
            }

            // When the chosen URL is null or empty, nothing changes and the dialog stays open
            // without a message.
            if (!targetUrl.isNullOrEmpty()) {
                // Writing rUrl into the shared PreLoadInfo lets the next opening of the dialog
                // detect the new quality.
                info.setrUrl(targetUrl)
                InstanceMediaPlayer.getInstance().changeUrl(info)
                ToastUtils.showCenterToast("切换成功")
                dialog.dismiss()
            }
        }
    }
}
