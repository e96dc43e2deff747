/*
 * Shows a bottom sheet with last week's sponsors per gift in a four-column grid, plus the anchor
 * and user behind the selected gift. The gift id comes in through the fragment arguments and is
 * read in onCreate. In onViewCreated the sponsor list is fetched, reordered so the current room's
 * anchor comes first, and handed to the adapter, and the header is bound for the matching gift.
 * Tapping a cell rebinds the header and replaces giftId, which the adapter reads to pick each
 * cell's background.
 */
package com.sohu.qianfan.live.module.draredex

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.R.id as ViewId
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.module.draredex.bean.WeekStarSponsorBean
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import app.image.ConfigHolder
import kotlinx.android.synthetic.main.dialog_draredex_sponsor.*
import app.live2.RoomInfoManager
import app.live2.RoomLauncher
import app.net.ResponseCallback
import app.stat.StatReporter
import ui.DrawableCache
import app.util2.QianfanApi
import app.util2.DensityUtil
import app.util2.UrlRouter
import app.util2.UserBadgeBuilder

class DrareDexSponsorDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "DrareDexSponsorDialog"

        /**
         * Passing the id through arguments, not a field, keeps it across fragment re-creation;
         * onCreate copies it back into giftId.
         */
        fun newInstance(giftId: String): DrareDexSponsorDialog {
            return DrareDexSponsorDialog().apply {
                arguments = Bundle().apply {
                    putString("giftId", giftId)
                }
            }
        }
    }

    /**
     * Id of the selected gift, or null when no argument was given; GiftAdapter compares every item
     * against it to choose the selected or normal background.
     */
    private var giftId: String? = null

    /**
     * Backing list shared with the adapter; it is filled only in the fetch callback.
     */
    private val sponsorList = mutableListOf<WeekStarSponsorBean>()

    /**
     * Lazy because the inner adapter needs this dialog instance, and it is first used in
     * initViews.
     */
    private val adapter by lazy { GiftAdapter(sponsorList) }

    override fun initViews() {
        ib_draredex_sponsor_close.setOnClickListener { dismiss() }
        ib_draredex_sponsor_wenhao.setOnClickListener {
            StatReporter.report(111104, 111, null)
            // H5 页面
            UrlRouter.openUrl(context, "https://live.example/feh5/vu/special/week_star_v3.html#/gift")
        }
        // The span count set here is read back both for the spacing calculation in onViewCreated
        // and inside GridSpaceItemDecoration.
        rv_draredex_sponsor.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        adapter.bindToRecyclerView(rv_draredex_sponsor)
        // giftId must change before notifyDataSetChanged, because convert reads it to decide which
        // cell gets the selected background.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as WeekStarSponsorBean
            bindSponsorInfo(item)
            this@DrareDexSponsorDialog.giftId = item.giftId
            adapter.notifyDataSetChanged()
        }
    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        params.dimAmount = 0.2f
        params.gravity = gravity
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fixed sheet height of 330dp, converted to pixels for the window attributes.
        params.height = DensityUtil.dp2px(330f)
        window.attributes = params
    }

    /**
     * Fills the anchor and user halves of the header; the click listeners are set again on every
     * call, so they capture the most recently bound item.
     */
    private fun bindSponsorInfo(data: WeekStarSponsorBean) {
        ConfigHolder.getFreshConfig().displayWithDefaults(data.anchor.avatar, iv_draredex_sponsor_anchor)
        tv_draredex_anchornickname.apply {
            text = data.anchor.nickname
            this.setCompoundDrawables(UserBadgeBuilder.getInstance().getIconDrawable(data.anchor.level), null, null, null)
        }
        iv_draredex_sponsor_living.run {
            visibility = if (data.anchor.isLive == 1) View.VISIBLE else View.GONE
        }
        iv_draredex_sponsor_anchor.setOnClickListener {
            // A live anchor in a different room switches to that room; a live anchor in this room,
            // or one who is not live, opens the user card instead.
            if (data.anchor.isLive == 1 && !TextUtils.equals(data.anchor.roomId, RoomInfoManager.getInstance().roomId2)) {
                RoomLauncher.launchDefault(data.anchor.roomId, activity)
            } else {
                LiveShowOperateUserDialog2.newInstance(mContext, RoomGuardsBean(data.anchor.uid, data.anchor.level.toString(), data.anchor.nickname, data.anchor.avatar), null)
            }
        }

        ConfigHolder.getFreshConfig().displayWithDefaults(data.user.avatar, iv_draredex_sponsor_user)
        tv_draredex_usernickname.apply {
            text = data.user.nickname
            this.setCompoundDrawablesWithIntrinsicBounds(DrawableCache.getInstance().getLevelIcon(data.user.level), null, null, null)
        }
        iv_draredex_sponsor_user.setOnClickListener {
            LiveShowOperateUserDialog2.newInstance(mContext, RoomGuardsBean(data.user.uid, data.user.level.toString(), data.user.nickname, data.user.avatar), null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        QianfanApi.fetchRoomLastWeekSponsors(object : ResponseCallback<ArrayList<WeekStarSponsorBean>>() {
            override fun onSuccess(result: ArrayList<WeekStarSponsorBean>) {
                super.onSuccess(result)
                // The response can arrive after the view is destroyed, and the synthetic view
                // lookups below would then have nothing to work on.
                if (this@DrareDexSponsorDialog.view == null) return
                val anchorUid = RoomInfoManager.getInstance().anchorUid
                // Items whose anchor uid equals the current room's anchor go into sponsorList
                // first. Any item whose gift matches giftId is bound to the header, so with
                // several matches the last one stays shown.
                result.forEach {
                    if (TextUtils.equals(it.anchor.uid, anchorUid)) {
                        sponsorList.add(it)
                    }
                    if (TextUtils.equals(it.giftId, giftId)) {
                        bindSponsorInfo(it)
                    }
                }
                // Dropping the entries already copied lets the rest be appended without repeats,
                // e.g. result [A, B, C] with only B for this anchor gives sponsorList [B, A, C].
                result.removeAll(sponsorList)
                result.run {
                    sponsorList.addAll(this)
                    adapter.setNewData(sponsorList)
                    rv_draredex_sponsor.apply {
                        val parentWidth = width
                        val childWitdh = DensityUtil.dp2px(80f)
                        val gridLayout = layoutManager as GridLayoutManager
                        val spanCount = gridLayout.spanCount
                        // Gap between columns: with a width of 1080px, 80dp = 240px and 4 spans,
                        // (1080 - 960) / 3 = 40px.
                        val spacing = (parentWidth - childWitdh * spanCount) / (spanCount - 1)
                        addItemDecoration(GridSpaceItemDecoration(sponsorList.size, parentWidth, childWitdh, spacing))
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        giftId = arguments?.getString("giftId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_draredex_sponsor
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }


    /**
     * Spreads the gap between columns, puts a gap above every row but the first, and adds an extra
     * left offset to the items of a row that is not full.
     */
    inner class GridSpaceItemDecoration(
        private val totalCount: Int,
        private val totalWidth: Int,
        private val itemWidth: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            val position = parent.getChildAdapterPosition(view)
            // With spacing 40 and 4 spans, the left/right offsets by column are 0/30, 10/20, 20/10
            // and 30/0, so each neighbouring pair adds up to exactly 40.
            val column = position % spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
            val leftOffsetForLastRow = getOffsetForLastRow(position, spanCount)
            outRect.left = leftOffsetForLastRow + (column * spacing / spanCount)
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }

        // Left offset that centers the items of a row that is not full
        private fun getOffsetForLastRow(position: Int, spanCount: Int): Int {
            val row = getRowIndex(position, spanCount)
            val itemCountInRow = getItemCountInRow(row, spanCount)
            return if (itemCountInRow == spanCount) {
                0
            } else {
                // E.g. 6 items, 4 spans, width 1080, item 240, spacing 40: the last row holds 2
                // items, so 1080 - (480 + 40) = 560 and the offset is 280.
                val spaceWidth = totalWidth - (itemWidth * itemCountInRow + (itemCountInRow - 1) * spacing)
                (spaceWidth) / 2
            }

        }

        private fun getItemCountInRow(row: Int, spanCount: Int): Int {
            // The row is short only when it would pass totalCount; for row 1 with 6 items and 4
            // spans, 8 > 6 gives 6 - 4 = 2.
            return if ((row + 1) * spanCount > totalCount) {
                totalCount - row * spanCount
            } else {
                spanCount
            }
        }

        private fun getRowIndex(position: Int, spanCount: Int): Int {
            return position / spanCount
        }
    }

    /**
     * Inner class so convert can read the dialog's giftId when choosing a background.
     */
    inner class GiftAdapter(data: List<WeekStarSponsorBean>?) :
        BaseQuickAdapter<WeekStarSponsorBean, BaseViewHolder>(R.layout.item_draredex_sponsor, data) {
        override fun convert(helper: BaseViewHolder, item: WeekStarSponsorBean) {
            val iconSize = DensityUtil.dp2px(35f)
            // Image loading is skipped when no context is available; the text and background are
            // still set below.
            context?.run {
                Glide.with(this)
                    .load(item.giftAppImg)
                    .apply(RequestOptions().override(iconSize,iconSize))
                    .into(helper.getView<ImageView>(ViewId.iv_item_draredex_sponsor_gift))

            }
            helper.setText(ViewId.tv_item_draredex_sponsor_gift, item.giftName)
            helper.getView<TextView>(ViewId.iv_item_draredex_sponsor_wabao).run {
                // The label shows only for a non-empty attach value, so cells without one keep no
                // empty badge.
                visibility = if (item.attach.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = item.attach
            }

            helper.setBackgroundRes(
                ViewId.iv_item_draredex_sponsor_gift,
                if (TextUtils.equals(item.giftId, giftId)) {
                    R.drawable.bg_draredex_sponsor_selected
                } else {
                    R.drawable.bg_draredex_sponsor_normal
                }
            )
        }
    }
}
