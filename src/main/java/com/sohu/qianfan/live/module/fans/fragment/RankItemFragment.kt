/*
 * Shows one fan-ranking list whose tab number, passed in the fragment arguments, picks the
 * endpoint, the request's type parameter, the tips line and the value text on each row.
 * onViewCreated sets up the pull-to-refresh list and the state views, then loads. Each response
 * fills the adapter and switches the MultiStateView between list, error and empty states.
 * ItemAdapter draws plain rows, except on tab 0, where one header row holds the top three users
 * and the later rows are shifted by two. The adapter is created lazily against the current view
 * and replaced when the view is destroyed, so it must first be read only after onCreateView has
 * returned.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.module.fans.data.FansRank
import com.sohu.qianfan.live.module.fans.data.RankUser
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import app.util.ToastUtils
import app.util.UserPrefs
import app.util2.DensityUtil
import app.util2.StringUtils
import com.sohu.qianfan.utils.TextWidthUtils
import app.image.ConfigHolder
import app.chat.span.ChatBgCache
import app.chat.span.GiftImageSpan
import app.widget.RoundBackgroundSpan
import app.net.HttpRequest
import app.net.ResponseCallback
import app.runtime.ResultDeserializer
import app.live2.RoomInfoManager
import ui.DrawableCache
import divider.LineItemDecoration
import java.util.TreeMap

class RankItemFragment : Fragment() {
    companion object {

        const val TAB_INTIMACY_MONTH = 0
        const val TAB_INTIMACY_WEEK = 1
        /**
         * The accompany month and week constants share the values 0 and 1 with the intimacy tabs,
         * so loadData and the adapter handle them exactly as the intimacy tabs.
         */
        const val TAB_ACCOMPANY_MONTH = 0
        const val TAB_ACCOMPANY_WEEK = 1
        const val TAB_ACCOMPANY_LAST_WEEK = 2
        const val TAB_ACCOMPANY_PREVIOUS = 3
        const val TAB_OVERALL_ACCOMPANY = 4
        const val TAB_OVERALL_RANK = 5

        /**
         * The tab is stored under the "tab" key, and tabTypeLazy reads it back once.
         */
        fun newInstance(tab: Int): RankItemFragment {
            val fragment = RankItemFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to 0, the intimacy month tab, when there are no arguments. It is read once and
     * then stays fixed for the fragment's life.
     */
    private val tabTypeLazy = lazy {
        arguments?.getInt("tab") ?: 0
    }
    /**
     * Held as a var so onDestroyView can swap in a fresh, unevaluated lazy. The next view then
     * gets an adapter bound to its own RecyclerView.
     */
    private var adapterLazy = newAdapterLazy()

    private fun newAdapterLazy() = lazy {
        ItemAdapter().apply {
            // requireView throws if no view exists, so the first read of adapter must come after
            // onCreateView, as setupViews does inside onViewCreated.
            bindToRecyclerView(requireView().findViewById<PullToRefreshRecyclerView>(R.id.plv_rank_list).refreshableView)
            // Casts the clicked entry to RankUser and builds a RoomGuardsBean from its uid, its
            // level as text, its nickname and its avatar for the user dialog.
            setOnItemClickListener { adapter, view, position ->
                val user = adapter.data[position] as RankUser
                val bean = RoomGuardsBean(user.uid, user.level.toString(), user.nickname, user.avatar)
                LiveShowOperateUserDialog2.newInstance(
                        this@RankItemFragment.context,
                        bean,
                        null
                )
            }
        }
    }

    private val adapter: ItemAdapter get() = adapterLazy.value

    private val tabType: Int by tabTypeLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item_rank, container, false)
    }

    /**
     * Views are wired before the first load, so the refresh listener and the error-view click
     * exist by the time a response arrives. Passing false makes a failure show the error state
     * rather than a toast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData(false)
    }

    /**
     * manual is true only for pull-to-refresh. It decides whether a failure shows a toast (true)
     * or switches to the error state (false).
     */
    private fun loadData(manual: Boolean) {
        var url: String? = null
        var type: Int? = null
        // Tabs 0 and 1 send type 0 and 1 to the fans endpoint. Tabs 2, 3 and 4 send type 0, 1 and
        // 2 to the accompany endpoint. Tab 5 uses the overall endpoint with no type. Any other tab
        // leaves url null, so no request is made.
        when (tabType) {
            TAB_INTIMACY_MONTH -> {
                url = "https://rank.example/activity/familiar/v2/fansRank.android"
                type = TAB_INTIMACY_MONTH
            }
            TAB_INTIMACY_WEEK -> {
                url = "https://rank.example/activity/familiar/v2/fansRank.android"
                type = TAB_INTIMACY_WEEK
            }
            TAB_ACCOMPANY_LAST_WEEK -> {
                url = "https://rank.example/activity/familiar/v2/accompanyRank.android"
                type = 0
            }
            TAB_ACCOMPANY_PREVIOUS -> {
                url = "https://rank.example/activity/familiar/v2/accompanyRank.android"
                type = 1
            }
            TAB_OVERALL_ACCOMPANY -> {
                url = "https://rank.example/activity/familiar/v2/accompanyRank.android"
                type = 2
            }
            TAB_OVERALL_RANK -> {
                url = "https://rank.example/activity/familiar/v2/overallRank.android"
            }
        }
        url?.also {
            val params = TreeMap<String, String?>()
            // Prefers the room's anchor uid. When that is null or empty, it falls back to the
            // anchor info saved in UserPrefs, and the value can still be null when neither has
            // one.
            val uid = RoomInfoManager.getInstance().anchorUid.let {
                if (!it.isNullOrEmpty()) it else UserPrefs.loadAnchorInfo()?.anchorUid
            }
            params["anchorId"] = uid

            // TreeMap keeps its keys sorted, so anchorId always comes before type. The type key is
            // left out entirely for tab 5.
            if (type != null) params["type"] = type.toString()
            HttpRequest.get(it, params).setInterceptor(ResultDeserializer.create()).enqueue(object :
                    ResponseCallback<FansRank>() {
                override fun onSuccess(fansRank: FansRank) {
                    // The response can arrive after the view is destroyed. Returning here keeps it
                    // away from adapter, whose fresh lazy would otherwise call requireView with no
                    // view and throw.
                    if (this@RankItemFragment.view == null) return
                    // Tabs 1 and 5 show fixed text. Tabs 2 to 4 include the user's own score from
                    // the response, and tab 2 also includes the day count. Tab 0 gets an empty
                    // tip.
                    val tips = when (tabType) {
                        TAB_INTIMACY_WEEK -> "按照30日内亲密值增长值计"
                        TAB_ACCOMPANY_LAST_WEEK -> "我与主播30日陪伴值：${fansRank.score}，陪伴天数：${fansRank.day}"
                        TAB_ACCOMPANY_PREVIOUS -> "我与主播本周陪伴值：${fansRank.score}"
                        TAB_OVERALL_ACCOMPANY -> "我与主播上周陪伴值：${fansRank.score}"
                        TAB_OVERALL_RANK -> "按照近30日内粉丝团人气值进行排名"
                        else -> ""
                    }
                    this@RankItemFragment.view?.findViewById<TextView>(R.id.tv_rank_tips)?.apply { text = tips }
                    this@RankItemFragment.view?.findViewById<PullToRefreshRecyclerView>(R.id.plv_rank_list)?.apply {
                        val lp: ViewGroup.LayoutParams? = layoutParams
                        if (lp is ViewGroup.MarginLayoutParams) {
                            // The list's top margin makes room for the tip: 32dp when there is
                            // text, 10dp when the tip is empty, as on tab 0.
                            lp.topMargin = DensityUtil.dp2px(if (tips.isEmpty()) 10f else 32f)
                        }
                    }

                    // The rows are replaced before the state switch, so state 0 reveals a list
                    // that already holds the new data.
                    adapter.setNewData(fansRank.list)
                    (this@RankItemFragment.view as? MultiStateView)?.apply {
                        // 0 shows the list, 2 the empty state
                        viewState = if (fansRank.list.isNotEmpty()) 0 else 2
                    }
                }

                // A first load or an error-view retry switches to state 1, the error view. A
                // pull-to-refresh keeps the current content and only shows a toast.
                override fun onErrorOrFail() {
                    if (!manual) {
                        (this@RankItemFragment.view as? MultiStateView)?.apply {
                            viewState = 1
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.live_network_error)
                    }
                }

                // Stops the pull-to-refresh indicator. It looks the list up again through view, so
                // nothing happens once the view is gone.
                override fun onFinish() {
                    super.onFinish()
                    this@RankItemFragment.view?.findViewById<PullToRefreshRecyclerView>(R.id.plv_rank_list)?.onRefreshComplete()
                }
            })
        }
    }

    /**
     * Runs from onViewCreated, where view is already set, so the safe-call lookups find the list
     * and the state views.
     */
    private fun setupViews() {
        view?.findViewById<PullToRefreshRecyclerView>(R.id.plv_rank_list)?.apply {
            refreshableView.apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(LineItemDecoration(context, LinearLayout.VERTICAL).apply {
                    setColor2(Color.parseColor("#cccccc"))
                    setDividerSize(DensityUtil.dp2px(context, 0.5f).toFloat())
                })
                // Reading adapter here evaluates the lazy, which binds the adapter to this same
                // RecyclerView.
                adapter = this@RankItemFragment.adapter
            }
            // Pull-to-refresh reloads with manual set to true, so a failure shows a toast instead
            // of replacing the list with the error view.
            setOnRefreshListener {
                loadData(true)
            }
        }
        (view as? MultiStateView)?.apply {
            // State 2 is the empty state. Its text is replaced with a fixed message about the
            // anchor having no accompanying fans yet.
            getStateView(2)?.findViewById<TextView>(R.id.textView2)?.apply {
                text = "当前主播还没有陪伴的粉丝\n快去增加与主播的陪伴值吧"
            }
            // Tapping the error view in state 1 retries as a non-manual load, so another failure
            // keeps the error view on screen.
            getStateView(1)?.findViewById<View>(R.id.error_view)?.apply {
                setOnClickListener {
                    loadData(false)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old adapter stays bound to the destroyed RecyclerView. A new lazy lets the next
        // onViewCreated build an adapter for the new view.
        adapterLazy = newAdapterLazy()
    }

    /**
     * Reads tabType from the fragment, so row types, row counts and row texts all follow the
     * fragment's tab.
     */
    inner class ItemAdapter : BaseQianfanAdapter<RankUser, BaseViewHolder>(null) {

        /**
         * Index 0, 1 and 2 of each list address the first, second and third slot of the header
         * layout, matching mData indexes 0 to 2.
         */
        val topItemIds = listOf(R.id.cl_1st, R.id.cl_2nd, R.id.cl_3rd)
        val avatarIds = listOf(R.id.civ_avatar_1st, R.id.civ_avatar_2nd, R.id.civ_avatar_3rd)
        val nicknameIds = listOf(R.id.tv_nickname_1st, R.id.tv_nickname_2nd, R.id.tv_nickname_3rd)
        val intimacyIds = listOf(R.id.tv_intimacy_1st, R.id.tv_intimacy_2nd, R.id.tv_intimacy_3rd)
        val scoreIds = listOf(R.id.tv_score_1st, R.id.tv_score_2nd, R.id.tv_score_3rd)

        private val typeDelegate = object : MultiTypeDelegate<RankUser>() {
            override fun getItemType(entity: RankUser): Int {
                // Only the entity at index 0 on tab 0 gets type 0, the header layout. Every other
                // row, and every row on the other tabs, uses the audience row layout.
                return if (tabType == TAB_INTIMACY_MONTH && mData.indexOf(entity) == 0) 0 else 1
            }
        }.apply {
            registerItemType(0, R.layout.item_show_intimacy_header)
            registerItemType(1, R.layout.item_live_show_audience)
        }

        init {
            multiTypeDelegate = typeDelegate
        }

        // On the first tab the top three users share a single header row.
        override fun getItemCount(): Int {
            // Users one to three share row 0, so the row count is size - 2. For example, 10 users
            // give 8 rows: the header plus users 4 to 10. Lists of 1 to 3 users give just the
            // header row, and an empty list gives no rows.
            return if (tabType == TAB_INTIMACY_MONTH) mData.let { if (it.size > 3) it.size - 2 else it.size.coerceAtMost(1) } else mData.size
        }

        /**
         * Type 0 fills the header straight from mData. Type 1 maps the row to its mData index and
         * fills in one user.
         */
        override fun convert(helper: BaseViewHolder, item: RankUser) {
            @DrawableRes
            val bgMap = arrayOf(R.drawable.ic_list_rank1, R.drawable.ic_list_rank2, R.drawable.ic_list_rank3)
            when (helper.itemViewType) {
                0 -> {
                    // A slot past the end of mData gets a null user. For a list of 2, the third
                    // slot becomes INVISIBLE, so the first two slots keep their places.
                    for (i in 0..2) {
                        val user = if (i < mData.size) mData[i] else null
                        val item = helper.getView<View>(topItemIds[i]).apply {
                            visibility = if (user != null) View.VISIBLE else View.INVISIBLE
                            // The listener is set on every bind, so a recycled slot never keeps a
                            // previous user's click. With no user it does nothing.
                            setOnClickListener {
                                if (user != null) {
                                    LiveShowOperateUserDialog2.newInstance(
                                            it.context,
                                            RoomGuardsBean(user.uid, user.level.toString(), user.nickname, user.avatar), null
                                    )
                                }
                            }
                        }
                        if (user != null) {
                            ConfigHolder.getFreshConfig()
                                    .setLoadingResource(R.drawable.ic_error_default_header)
                                    .displayWithDefaults(user.avatar, helper.getView<ImageView>(avatarIds[i]))
                            helper.setText(nicknameIds[i], TextWidthUtils.abbreviate(user.nickname))
                            val anchorId = RoomInfoManager.getInstance().anchorUid
                            ChatBgCache.getMedalDrawable(anchorId, user.level, user.title) { drawable ->
                                val image = helper.getView<ImageView>(intimacyIds[i])
                                // A medalStatus other than 1 greys the medal by setting saturation
                                // to zero. Status 1 sets a null filter, which clears any grey left
                                // from an earlier bind.
                                val filter = if (user.medalStatus != 1) {
                                    val matrix = ColorMatrix()
                                    matrix.setSaturation(0f)
                                    ColorMatrixColorFilter(matrix)
                                } else null
                                drawable.colorFilter = filter
                                image.setImageDrawable(drawable)
                            }
                            helper.setText(scoreIds[i], mContext.getString(R.string.intimacy_score, user.familiar))
                        }
                    }
                }
                else -> {
                    // On tab 0, row 1 holds the fourth user, so rows are shifted by 2: row 1 reads
                    // mData[3] and row 2 reads mData[4].
                    val position = if (tabType == TAB_INTIMACY_MONTH) helper.layoutPosition + 2 else helper.layoutPosition
                    // Positions 0 to 2 show no number and get the rank1 to rank3 backgrounds from
                    // bgMap. Later positions show position + 1; for example, position 3 shows 4 on
                    // bg_list_rank.
                    val rank = if (position > 2) (position + 1).toString() else ""
                    val rankTv: TextView = helper.getView(R.id.tv_item_audience_rank)
                    rankTv.text = rank
                    rankTv.setBackgroundResource(bgMap.getOrElse(position) { R.drawable.bg_list_rank })
                    // A groupLevel above 0 looks up the mipmap named after that level. A level of
                    // 0 or below passes resource 0, which leaves the badge empty.
                    helper.setImageResource(R.id.iv_show_top_menu_sign, if (mData[position].groupLevel > 0) DrawableCache.getResourceId("@mipmap/fans_level_${mData[position].groupLevel}", this@RankItemFragment.context) else 0)
                    ConfigHolder.getFreshConfig()
                            .setLoadingResource(R.drawable.ic_error_default_header)
                            .displayWithDefaults(mData[position].avatar, helper.getView<ImageView>(R.id.iv_item_audience_avater))
                    helper.setText(R.id.tv_item_audience_name, TextWidthUtils.abbreviate(mData[position].nickname))
                    try {
                        val levelTv: TextView = helper.getView<TextView>(R.id.tv_item_audience_level)
                        // tabType never changes for this adapter, so a level view hidden on tab 5
                        // never needs to be made visible again.
                        if (tabType == TAB_OVERALL_RANK) {
                            levelTv.visibility = View.GONE
                        } else {
                            ChatBgCache.getMedalDrawable(RoomInfoManager.getInstance().anchorUid, mData[position].level, mData[position].title) { drawable ->
                                val filter = if (mData[position].medalStatus != 1) {
                                    val matrix = ColorMatrix()
                                    matrix.setSaturation(0f)
                                    ColorMatrixColorFilter(matrix)
                                } else null
                                drawable.colorFilter = filter

                                // The leading "*" is a placeholder covered by the medal image span
                                // over index 0 to 1. The space after it separates the medal from
                                // any badge that follows.
                                val builder = SpannableStringBuilder()
                                builder.append("* ")
                                builder.setSpan(
                                        GiftImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                                        0,
                                        1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                // On this tab position equals layoutPosition, so item and
                                // mData[position] are the same user. An isHead of 1 appends the
                                // badge text with a rounded background span over it.
                                if (tabType == TAB_OVERALL_ACCOMPANY && item.isHead == 1) {
                                    val start1 = builder.length
                                    builder.append("团长")
                                    builder.setSpan(
                                            RoundBackgroundSpan(0xFFC98FFF.toInt(), 12, 0xFFFFFFFF.toInt(), 10),
                                            start1,
                                            builder.length,
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                }
                                levelTv.text = builder
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while building the level view is only logged, and the row
                        // still gets its value text and its click listener.
                        e.printStackTrace()
                    }
                    // Tabs 0 and 1 show familiar, and tabs 2 to 4 show score, with tab 2 putting
                    // the day count on its own line first. Tab 5 shows the member count and the
                    // score on two lines.
                    val value = when (tabType) {
                        TAB_INTIMACY_MONTH -> {
                            "亲密值 " + mData[position].familiar
                        }
                        TAB_INTIMACY_WEEK -> {
                            "亲密值 " + mData[position].familiar
                        }
                        TAB_ACCOMPANY_LAST_WEEK -> {
                            "陪伴天数 " + mData[position].day + "天\n陪伴值 " + mData[position].score
                        }
                        TAB_ACCOMPANY_PREVIOUS -> {
                            "本周陪伴值 " + mData[position].score
                        }
                        TAB_OVERALL_ACCOMPANY -> {
                            "上周陪伴值 " + mData[position].score
                        }
                        TAB_OVERALL_RANK -> {
                            mData[position].member.toString() + "人\n人气值 " + mData[position].score
                        }
                        else -> {
                            ""
                        }
                    }
                    helper.setText(R.id.tv_item_audience_value, value)
                    // Captures this bind's position, so a click opens the dialog for the user
                    // shown in this row, with the tab 0 offset already applied.
                    helper.itemView.setOnClickListener {
                        val user = mData[position]
                        LiveShowOperateUserDialog2.newInstance(
                                this@RankItemFragment.context,
                                RoomGuardsBean(user.uid, user.level.toString(), user.nickname, user.avatar),
                                null
                        )
                    }
                }
            }
        }

    }
}
