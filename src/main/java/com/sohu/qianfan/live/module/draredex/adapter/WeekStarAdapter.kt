/*
 * Shows a multi-type week-star list made of a gift strip, a two-page ranking pager and a two-team
 * surprise comparison, choosing each row's layout from ItemBean.type. Clicking a gift sets
 * selectedPosition, and loadRank then fetches that gift's ranking. The result replaces the rank
 * row at data index 1, the list is redrawn and WeekStarCallback.onRankUpdated is told. The two
 * ranking RecyclerViews are built once in init and kept in rankViews. Every bind of the anchors
 * row reuses them as pager pages and refreshes each page's RankAdaper style and data.
 */
package com.sohu.qianfan.live.module.draredex.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.sohu.qianfan.R
import app.ranking.ViewListPagerAdapter
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.bean.ItemBean
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.bean.WeekStarEventBean
import com.sohu.qianfan.bean.WeekStarMessageBean
import com.sohu.qianfan.bean.WeekStarSurprise
import com.sohu.qianfan.live.module.draredex.bean.AnchorBean
import com.sohu.qianfan.live.module.draredex.bean.WeekStarRankBean
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2

import app.util2.DensityUtil
import app.image.ConfigHolder
import app.util.UserPrefs
import app.live2.RoomInfoManager
import app.draredex.WeekStarApi
import app.net.ResponseCallback
import androidx.core.content.ContextCompat

/**
 * Expects data[0] to be the gift row, whose value is a WeekStarEventBean, and data[1] to be the
 * rank row, because the gift click handler reads and replaces those two indexes.
 */
class WeekStarAdapter(
    private val context: Context,
    list: List<ItemBean>,
    private val callback: WeekStarCallback
) : BaseQianfanAdapter<ItemBean, BaseViewHolder>(list) {
    /**
     * These are the values carried in ItemBean.type. Only GIFT, ANCHORS and SURPRISE get layouts
     * in init.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_FOOTER = 2
        const val TYPE_GIFT = 7
        const val TYPE_ANCHORS = 8
        const val TYPE_SURPRISE = 9
    }

    /**
     * Index in the gift strip of the highlighted gift. GiftAdapter type 1 compares it with each
     * row's index, so the first gift is highlighted before any click.
     */
    var selectedPosition = 0
    /**
     * Built lazily and reused by every TYPE_GIFT bind, so the click listener and the highlight
     * carry across rebinds.
     */
    val giftAdapter: GiftAdapter by lazy {
        GiftAdapter(1).apply {
            setOnItemClickListener { _, _, position ->
                if (position != selectedPosition) {
                    // The strip shows event.list mapped one to one in order (see the TYPE_GIFT
                    // bind), so the clicked position indexes the same WeekStarMessageBean.
                    val gift =
                        ((this@WeekStarAdapter.data[0] as ItemBean).value as WeekStarEventBean).list[position] as WeekStarMessageBean
                    selectedPosition = position
                    // This is the GiftAdapter's own refresh inside apply. It moves the highlight
                    // at once, before the rank request returns.
                    notifyDataSetChanged()

                    loadRank(gift) {
                        // Keeps the row's type and swaps only its value, so the anchors row
                        // rebinds with the new ranking.
                        this@WeekStarAdapter.data[1] = ItemBean(this@WeekStarAdapter.data[1].type, it)
                        this@WeekStarAdapter.notifyDataSetChanged()

                        callback.onRankUpdated(it.anchors, gift)
                    }
                }
            }
        }
    }
    /**
     * Page 0 holds the anchor list and page 1 holds the richs list. Each ViewListPagerAdapter
     * takes this array as its views.
     */
    private val rankViews = SparseArray<View>(2)

    /**
     * Shared by both rank lists. It draws the drawable below every child and, for children in the
     * first row, above it as well.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        private val decorationDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.week_star_list_decoration)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            decorationDrawable?.run {
                // Only bottom space is reserved. The extra top line on the first row is drawn
                // inside that child's own bounds.
                outRect.set(0, 0, 0, intrinsicHeight)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            if (decorationDrawable != null) {
                val left = parent.paddingLeft
                // Lines span the list's padded width rather than each child's width.
                val right = parent.measuredWidth - parent.paddingRight
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    var top = child.bottom + params.bottomMargin
                    var bottom = top + decorationDrawable!!.intrinsicHeight
                    decorationDrawable.setBounds(left, top, right, bottom)
                    decorationDrawable.draw(c as Canvas)
                    // This cast needs the GridLayoutManager set in init. Any other layout manager
                    // would fail here.
                    val layoutManager = parent.layoutManager as GridLayoutManager
                    // The index is among attached children, not adapter positions. With one span,
                    // only the child at index 0 gets a top line.
                    if (i < layoutManager.spanCount) {
                        top = child.top + params.topMargin
                        bottom = top + decorationDrawable.intrinsicHeight
                        decorationDrawable.setBounds(left, top, right, bottom)
                        decorationDrawable.draw(c)
                    }
                }
            }
        }
    }

    /**
     * A row that is an anchor with a non-empty roomId is sent to onRoomClick. Any other row opens
     * the user dialog, built from uid, nickname and avatar with an empty second field.
     */
    private val itemClickListener2 =
        BaseQuickAdapter.OnItemClickListener { adapter2, _, position ->
            val data = adapter2.getData()[position] as AnchorBean
            if (data.isAnchor && !TextUtils.isEmpty(data.roomId))
                callback.onRoomClick(data.roomId)
            else {
                val bean = RoomGuardsBean(data.uid, "", data.nickname, data.avatar)
                LiveShowOperateUserDialog2.newInstance(context, bean, null)
            }
        }

    init {
        // The row's view type is ItemBean.type itself.
        multiTypeDelegate = object : MultiTypeDelegate<ItemBean>() {
            override fun getItemType(bean: ItemBean) = bean.type
        }
        multiTypeDelegate.registerItemType(TYPE_GIFT, R.layout.layout_week_star_gift)
        multiTypeDelegate.registerItemType(TYPE_ANCHORS, R.layout.layout_week_star_anchors)
        multiTypeDelegate.registerItemType(TYPE_SURPRISE, R.layout.layout_week_star_surprise)

        // First rank page, shown for the anchor tab, with the default empty view.
        RecyclerView(context).run {
            adapter = RankAdaper().apply {
                setOnItemClickListener(itemClickListener2)
                bindToRecyclerView(this@run)
                setEmptyView(LayoutInflater.from(this@run.context).inflate(R.layout.layout_week_star_rank_empty, null))
            }
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = GridLayoutManager(this@run.context, 1, GridLayoutManager.VERTICAL, false)
            addItemDecoration(itemDecoration)
            rankViews.put(0, this@run)
        }
        // Second rank page, shown for the rich tab. Its empty view has the prompt text replaced.
        RecyclerView(context).run {
            adapter = RankAdaper().apply {
                setOnItemClickListener(itemClickListener2)
                bindToRecyclerView(this@run)
                setEmptyView(
                    LayoutInflater.from(this@run.context)
                        .inflate(R.layout.layout_week_star_rank_empty, null).apply {
                            findViewById<TextView>(R.id.textView17).text =
                                "你还没有给主播送周星礼物\n赶紧送礼占领周星的壕主榜"
                        })
            }
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = GridLayoutManager(this@run.context, 1, GridLayoutManager.VERTICAL, false)
            addItemDecoration(itemDecoration)
            rankViews.put(1, this@run)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ItemBean) {
        when (item.type) {
            TYPE_GIFT -> {
                val event = item.value as WeekStarEventBean
                helper.setText(R.id.tv_week_star_period, String.format("%s 至 %s", event.fromDate, event.toDate))
                val recyclerView = helper.getView<RecyclerView>(R.id.week_star_recycler_view_gift)
                // The first bind of a holder finds no GiftAdapter, so it attaches the shared
                // giftAdapter and adds the spacing decoration. Later binds of the same holder skip
                // this, so decorations do not stack.
                val adapter = recyclerView.adapter as? GiftAdapter ?: giftAdapter.apply {
                    onAttachedToRecyclerView(recyclerView)
                    recyclerView.adapter = this
                    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // 第一个Item左边无间距
                            val leftSpace = if (parent.getChildAdapterPosition(view) == 0) {
                                0
                            } else {
                                DensityUtil.dp(10f)
                            }
                            outRect.left = leftSpace
                        }
                    })
                }
                // Shows each gift's giftAppImg in list order, which keeps strip positions equal to
                // event.list indexes.
                adapter.setNewData(event.list.map { it.giftAppImg })
            }
            TYPE_ANCHORS -> {
                val rankBean = item.value as WeekStarRankBean
                val vp = helper.getView<ViewPager>(R.id.week_star_anchors_viewpager)
                val rankTv = helper.getView<TextView>(R.id.week_star_rank)
                val rankLp = rankTv.layoutParams
                // uiStyle 1 widens the rank column to 101dp and hides the gift-count header. Other
                // styles use 41dp. RankAdaper uses the same widths for its sign margin, so header
                // and rows line up.
                rankLp.width = DensityUtil.dp(if (rankBean.uiStyle == 1) 101f else 41f)
                val giftNumTv = helper.getView<TextView>(R.id.tv_week_star_gift_num)
                giftNumTv.visibility = if (rankBean.uiStyle == 1) View.INVISIBLE else View.VISIBLE
                // Creates the pager adapter only once per pager view, so the same rankViews pages
                // are reused.
                if (vp.adapter == null) {
                    vp.adapter = ViewListPagerAdapter().apply {
                        this.views = rankViews
                    }
                }
                val rg = helper.getView<RadioGroup>(R.id.rg_week_star_gift_tabs)
                // Each bind resets to the anchor tab. This runs before the new listener is set, so
                // on a first bind the tab labels come from the layout.
                rg.check(R.id.rb_week_star_anchor)
                // A tab change moves the pager and swaps the header labels. Checking an already
                // checked id does not fire the listener again, so the round trip from
                // onPageSelected stops there.
                rg.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.rb_week_star_anchor -> {
                            vp.currentItem = 0
                            updateTabChecked(group, 0)
                            helper.setText(R.id.tv_week_star_anchor, "主播")
                            giftNumTv.text = "收到礼物个数"
                        }
                        R.id.rb_week_star_rich -> {
                            vp.currentItem = 1
                            updateTabChecked(group, 1)
                            helper.setText(R.id.tv_week_star_anchor, "助力官")
                            giftNumTv.text = "送出礼物个数"
                        }
                        else -> {
                        }
                    }
                }
                // Removes listeners from earlier binds, so swipes do not trigger stacked handlers.
                vp.clearOnPageChangeListeners()
                vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Assumes child i of the RadioGroup stands for page i.
                        rg.check(rg.getChildAt(position).id)
                    }
                })

                (vp.adapter as ViewListPagerAdapter).views.run {
                    // Both pages take the current uiStyle before their data, so rows render in
                    // that style. Page 0 gets format(true) and page 1 gets format(false).
                    val rv = this[0] as? RecyclerView
                    (rv?.adapter as? RankAdaper)?.run {
                        style = rankBean.uiStyle
                        setNewData(rankBean.format(true))
                    }
                    val rv2 = this[1] as? RecyclerView
                    (rv2?.adapter as? RankAdaper)?.run {
                        style = rankBean.uiStyle
                        setNewData(rankBean.format(false))
                    }
                }
            }
            TYPE_SURPRISE -> {
                val surprises = item.value as List<WeekStarSurprise>
                // Fewer than two teams hides the whole row, including a single entry.
                if (surprises.isEmpty() || surprises.size < 2) {
                    helper.itemView.visibility = View.GONE
                    return
                }
                helper.itemView.visibility = View.VISIBLE
                var index = 0
                surprises.forEach {
                    // Example: isWin 2 with diff 300 gives "落后300". Any isWin value other than 1
                    // or 2 gives the tie text.
                    val status: String = when (it.isWin) {
                        1 -> "领先" + it.diff
                        2 -> "落后" + it.diff
                        else -> "价值持平"
                    }
                    val rv: RecyclerView
                    // Entry 0 fills the red group and entry 1 fills the blue group. A third entry
                    // returns from convert, so nothing after it is shown.
                    when (index++) {
                        0 -> {
                            rv = helper.getView(R.id.week_star_red_group_gifts)
                            helper.setText(R.id.tv_week_star_red_group_coin, status)
                        }
                        1 -> {
                            rv = helper.getView(R.id.week_star_blue_group_gifts)
                            helper.setText(R.id.tv_week_star_blue_group_coin, status)
                        }
                        else -> return
                    }

                    // Same attach-once pattern as the gift strip, but each team list gets its own
                    // GiftAdapter(2) and 9dp spacing.
                    val adapter = rv.adapter as? GiftAdapter ?: GiftAdapter(2).apply {
                        onAttachedToRecyclerView(rv)
                        rv.adapter = this
                        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                            override fun getItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                // 第一个Item左边无间距
                                val leftSpace = if (parent.getChildAdapterPosition(view) == 0) {
                                    0
                                } else {
                                    DensityUtil.dp(9f)
                                }
                                outRect.left = leftSpace
                            }
                        })
                    }

                    adapter.setNewData(it.gifts.map {
                        it.giftAppImg
                    }.toMutableList())
                }
            }
        }
    }

    /**
     * Every child must be a RadioButton. The checked one is bold with a shadow of radius 2 and y
     * offset 1, and the others are normal with no shadow.
     */
    fun updateTabChecked(rg: RadioGroup, position: Int) {
        for (i in 0 until rg.childCount) {
            (rg.getChildAt(i) as RadioButton).run {
                isChecked = (i == position)
                typeface = Typeface.defaultFromStyle(if (isChecked) Typeface.BOLD else Typeface.NORMAL)
                setShadowLayer(
                    if (isChecked) 2f else 0f,
                    0f, if (isChecked) 1f else 0f,
                    if (isChecked) 0x80051678.toInt() else 0
                )
            }
        }
    }

    /**
     * type 1 is the main strip with selection highlight. Any other type draws fixed 45dp surprise
     * icons.
     */
    inner class GiftAdapter(private val type: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_week_star_gift) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val iv = helper.getView<ImageView>(R.id.week_star_iv_gift_icon)
            ConfigHolder.getFreshConfig().displayWithDefaults(item, iv)
            val lp = iv.layoutParams
            if (type == 1) {
                // indexOf returns the first match, so if two gifts share an image URL, both rows
                // use the first index for the highlight test.
                val sp = selectedPosition == data.indexOf(item)
                iv.setBackgroundResource(if (sp) 0 else R.drawable.bg_week_star_gift_normal)
                helper.itemView.setBackgroundResource(if (sp) R.drawable.bg_week_star_gift_selected else 0)
                lp?.width = DensityUtil.dp(65f)
                lp?.height = DensityUtil.dp(65f)
            } else {
                iv.setBackgroundResource(R.drawable.bg_surprise_gift)
                lp?.width = DensityUtil.dp(45f)
                lp?.height = DensityUtil.dp(45f)
            }
        }
    }

    inner class RankAdaper : BaseQuickAdapter<AnchorBean, BaseViewHolder>(R.layout.item_week_star_rank) {
        /**
         * Mirrors WeekStarRankBean.uiStyle. 1 widens the sign margin, 2 shows num, 3 shows the gap
         * text, and anything else leaves the power text empty.
         */
        var style = 0

        override fun convert(helper: BaseViewHolder, item: AnchorBean) {
            val tv = helper.getView<TextView>(R.id.tv_num)
            // Ranks 1 to 3 show no text over a medal background. Ranks 4 to 29 show the number,
            // and 30 or more show "30+". For example, rank 7 shows "7" and rank 45 shows "30+".
            tv.text = if (item.rank > 3) {
                if (item.rank >= 30) "30+" else item.rank.toString()
            } else {
                ""
            }
            tv.setBackgroundResource(when (item.rank) {
                1 -> R.drawable.ic_list_rank1
                2 -> R.drawable.ic_list_rank2
                3 -> R.drawable.ic_list_rank3
                else -> R.drawable.bg_list_rank
            })
            val iv = helper.getView<ImageView>(R.id.image_cur_avatar)
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.avatar, iv)
            val sign = helper.getView<View>(R.id.image_cur_sign)
            (sign.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                leftMargin = DensityUtil.dp(if (style == 1) 101f else 41f)
            }
            helper.setText(R.id.tv_name, item.nickname)
            helper.setVisible(R.id.iv_live, item.live == 1)
            val powerInfo: String = when (style) {
                2 -> item.num.toString()
                // Rank 1 shows its lead, and every other row shows its distance to the row above.
                3 -> {
                    if (item.rank == 1) "领先" + item.diff else "距上一名" + item.diff
                }
                else -> ""
            }
            helper.setText(R.id.tv_power, powerInfo)
            // Highlights the row of the logged-in user or of this room's anchor.
            val isMine = TextUtils.equals(item.uid, UserPrefs.getUserId()) || TextUtils.equals(item.uid, RoomInfoManager.getInstance().anchorUid)
            helper.setVisible(R.id.iv_mine_bg, isMine)
        }
    }

    /**
     * Requests the ranking for the gift and the current room's anchor. Only onSuccess is
     * overridden, so callback runs only after a successful response.
     */
    fun loadRank(bean: WeekStarMessageBean, callback: (WeekStarRankBean) -> Unit) {
        WeekStarApi.loadGiftRank(bean.giftId, RoomInfoManager.getInstance().anchorUid, object : ResponseCallback<WeekStarRankBean>() {
            override fun onSuccess(rankBean: WeekStarRankBean) {
                var flag = true
                // flag turns false once any rich entry has the logged-in user's uid.
                rankBean.richs.forEach {
                    if (TextUtils.equals(it.uid, UserPrefs.getUserId())) {
                        flag = false
                        return@forEach
                    }
                }
                if (flag) {
                    //本地插入自己的信息
                    val rich = WeekStarApi.fetchAnchor(bean.giftId)
                    // The locally fetched entry is added only when it exists and has sent at least
                    // one gift. It goes at the end of richs.
                    if (rich != null && rich.num > 0) {
                        rankBean.richs.add(rich)
                    }
                }
                callback.invoke(rankBean)
            }
        })
    }

    /**
     * onRoomClick comes from rank-row clicks, and onRankUpdated comes after a gift click's ranking
     * loads.
     */
    interface WeekStarCallback {
        fun onRoomClick(roomId: String)
        /**
         * 榜单请求成功
         */
        fun onRankUpdated(anchors: MutableList<AnchorBean>, weekStarMessageBean: WeekStarMessageBean)
    }
}
