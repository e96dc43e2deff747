/*
 * Shows a live room's contribution ranking for one tab, fetched with
 * QianfanApi.fetchAnchorUserRank using the room, anchor and tab from the fragment arguments.
 * onViewCreated wires the pull-to-refresh RecyclerView and the send-gift button, then loads once;
 * pull-to-refresh and the error view's retry click call the same load again. Each non-empty
 * response refills the shared contributions list and sets uiStyle, and the adapter reads both when
 * binding rows. On the total tab a footer also shows the current user's avatar, level, name, rank
 * and coins.
 */
package com.sohu.qianfan.live.ui.views

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.sohu.qianfan.R
import com.sohu.qianfan.bean.ContributionBean
import com.sohu.qianfan.bean.ContributionResultBean
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import divider.LineItemDecoration
import app.event.Dispatcher
import org.greenrobot.eventbus.EventBus
import app.image.ConfigHolder
import kotlinx.android.synthetic.main.layout_live_show_rank.*
import app.live2.EventKeys
import app.net.Response
import app.net.ResponseCallback
import app.live.control.LiveStatisticManager
import ui.DrawableCache
import app.util.UserPrefs
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils

/**
 * @desc 直播间贡献榜用户列表
 */
class ContributionFragment : Fragment() {

    /**
     * Starts at 2 and is replaced by each non-empty response; rows bound before the first load use
     * style 2, which shows the score.
     */
    private var uiStyle = 2

    /**
     * A missing argument becomes an empty string and is sent to the request as is.
     */
    private val roomId by lazy { arguments?.getString("roomId") ?: "" }

    private val anchorId by lazy { arguments?.getString("anchorId") ?: "" }

    /**
     * Falls back to TAB_TOTAL only when arguments is null; Bundle.getInt gives 0 if the bundle
     * exists but has no "tab" key.
     */
    private val tab by lazy { arguments?.getInt("tab") ?: TAB_TOTAL }

    /**
     * This one list instance backs the adapter; each load clears and refills it instead of
     * replacing it.
     */
    private val contributions: MutableList<ContributionBean> = arrayListOf()

    private val adapter by lazy {
        ContributionAdapter(contributions).apply {
            // Builds a RoomGuardsBean from the tapped row's uid, level as a string, name and
            // avatar, and passes it to LiveShowOperateUserDialog2.newInstance with a null third
            // argument.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as ContributionBean
                val user = RoomGuardsBean(item.uid, item.lv.toString(), item.name, item.avatar)
                LiveShowOperateUserDialog2.newInstance(context, user, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_live_show_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadContribution()
    }

    private fun setupViews() {
        // Reports a count, posts a MarkPointEvent, then dismisses the audience dialog found by
        // tag; the as? cast makes this a no-op when no such dialog exists.
        btn_contribute_send_gift.setOnClickListener {
            LiveStatisticManager.getInstance().reportCount(111145, 111)
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(EventKeys.MarkPointEvent(null, true))
            (activity?.supportFragmentManager?.findFragmentByTag("LiveShowAudienceDialog") as? LiveShowAudienceDialog)?.dismiss()
        }

        plv_live_contribution_list.refreshableView.apply {
            // Draws 0.5dp #cccccc lines between rows.
            val lineItemDecoration = LineItemDecoration(context, LinearLayoutManager.VERTICAL)
            lineItemDecoration.setColor2(Color.parseColor("#cccccc"))
            lineItemDecoration.setDividerSize(DensityUtil.dip2px(context, 0.5f).toFloat())
            addItemDecoration(lineItemDecoration)
            layoutManager = LinearLayoutManager(context)
            // The this@ qualifier is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@ContributionFragment.adapter
        }
        plv_live_contribution_list.setOnRefreshListener(PullToRefreshBase.OnRefreshListener<RecyclerView> {
            loadContribution()
        })

        // 错误页点击重试
        live_contribution_stateview.getView(1)?.findViewById<View>(R.id.error_view)
            ?.setOnClickListener { loadContribution() }
    }

    /**
     * 获取当前用户进入荣誉榜的名次
     */
    private fun getMyRankIndex(): Int {
        // Linear scan comparing each uid with the logged-in user id via TextUtils.equals; returns
        // the zero-based index of the first match, or -1 when the list is empty or has no match.
        if (contributions.isNotEmpty()) {
            contributions.forEachIndexed { index, contributionBean ->
                if (TextUtils.equals(UserPrefs.getUserId(), contributionBean.uid)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Both branches send the same request; only the total tab also fills the footer and its rank
     * badge.
     */
    private fun loadContribution() {
        // 总榜额外展示当前用户的上榜信息
        if (tab == TAB_TOTAL) {
            // The footer's profile part comes from UserPrefs before the request, so it appears
            // even if the request fails.
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(UserPrefs.getAvatar(), iv_my_contribute_avatar)
            iv_my_contribute_level.setImageDrawable(DrawableCache.getInstance().getLevelIcon(UserPrefs.getLevel()))
            tv_my_contribute_nickname.text = StringUtils.normalize(UserPrefs.getNickname())
            QianfanApi.fetchAnchorUserRank(roomId, anchorId, tab, object : ResponseCallback<ContributionResultBean>() {
                override fun onSuccess(result: ContributionResultBean) {
                    // A null or empty list shows state 2 and leaves the previous contributions,
                    // adapter data and uiStyle untouched.
                    if (result.list.isNullOrEmpty()) {
                        // 空页面
                        live_contribution_stateview.setViewState(2)
                    } else {
                        uiStyle = result.uiStyle
                        contributions.clear()
                        contributions.addAll(result.list)
                        // setNewData gets the same list that was just refilled, so the adapter
                        // shows the new rows.
                        adapter.setNewData(contributions)
                        // 内容页
                        live_contribution_stateview.setViewState(0)
                        rl_send_gift_for_contribute.visibility = if (tab == TAB_TOTAL) View.VISIBLE else View.GONE
                        // isInside == 1 hides the send-gift button; any other value shows it.
                        btn_contribute_send_gift.visibility = if (result.info.isInside == 1) View.GONE else View.VISIBLE
                        val textView = tv_my_contribute_rank
                        if (result.info.isInside == 1) {
                            // The rank comes from the user's position in the loaded list, not from
                            // the response info. Index 0 to 2 get medal backgrounds with no text;
                            // index 5 shows "6". If the user is absent, -1 gives empty text on
                            // bg_list_rank.
                            val reallyRankShow = getMyRankIndex()
                            textView.text = reallyRankShow.let { if (it > 2) "${it + 1}" else "" }
                            textView.setTextColor(Color.WHITE)
                            when (reallyRankShow) {
                                0 -> textView.setBackgroundResource(R.drawable.ic_list_rank1)
                                1 -> textView.setBackgroundResource(R.drawable.ic_list_rank2)
                                2 -> textView.setBackgroundResource(R.drawable.ic_list_rank3)
                                else -> textView.setBackgroundResource(R.drawable.bg_list_rank)
                            }
                        } else {
                            // Not ranked: orange text and no background.
                            textView.text = "未上榜"
                            textView.setTextColor(0xFFFFA304.toInt())
                            textView.background = null
                        }
                        // myCoin of 0 or less shows the not-yet-contributed text instead of a
                        // number.
                        tv_my_contribute_coin.text = if (result.info.myCoin > 0) result.info.myCoin.toString() else "暂未贡献"
                    }
                }

                // The safe call skips the state change when the view lookup yields null.
                override fun onErrorOrFail() {
                    super.onErrorOrFail()
                    // 错误页
                    live_contribution_stateview?.setViewState(1)
                }

                override fun onResponse(resultBean: Response<ContributionResultBean>) {
                    super.onResponse(resultBean)
                    // Ends the pull-to-refresh state after every response this callback receives.
                    plv_live_contribution_list.onRefreshComplete()
                }
            })
        } else {
            // Tabs other than TAB_TOTAL refresh only the list, never the footer.
            QianfanApi.fetchAnchorUserRank(roomId, anchorId, tab, object : ResponseCallback<ContributionResultBean>() {
                override fun onSuccess(result: ContributionResultBean) {
                    if (result.list.isNullOrEmpty()) {
                        // 空页面
                        live_contribution_stateview.setViewState(2)
                    } else {
                        uiStyle = result.uiStyle
                        contributions.clear()
                        contributions.addAll(result.list)
                        adapter.setNewData(contributions)
                        // 内容页
                        live_contribution_stateview.setViewState(0)
                    }
                }

                override fun onErrorOrFail() {
                    super.onErrorOrFail()
                    // 错误页
                    live_contribution_stateview?.setViewState(1)
                }

                override fun onResponse(resultBean: Response<ContributionResultBean>) {
                    super.onResponse(resultBean)
                    plv_live_contribution_list.onRefreshComplete()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner class, so convert can read the fragment's uiStyle.
     */
    inner class ContributionAdapter(data: MutableList<ContributionBean>) : BaseQuickAdapter<ContributionBean, BaseViewHolder>(R.layout.item_live_show_audience, data) {
        override fun convert(helper: BaseViewHolder, item: ContributionBean) {
            helper.getView<TextView>(R.id.tv_item_audience_rank).apply {
                visibility = View.VISIBLE
                // indexOf finds the rank by equality, costing one scan per bound row; equal items
                // share the first index. Index 3 shows "4" on bg_list_rank, while 0 to 2 show an
                // empty text on a medal background.
                val resultIndex = data.indexOf(item)
                text = resultIndex.let { if (it > 2) "${it + 1}" else "" }
                when(data.indexOf(item)) {
                    0 -> {
                        setBackgroundResource(R.drawable.ic_list_rank1)
                    }
                    1 -> {
                        setBackgroundResource(R.drawable.ic_list_rank2)
                    }
                    2 -> {
                        setBackgroundResource(R.drawable.ic_list_rank3)
                    }
                    else -> {
                        setBackgroundResource(R.drawable.bg_list_rank)
                    }
                }

            }

            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.avatar, helper.getView(R.id.iv_item_audience_avater))
            helper.setText(R.id.tv_item_audience_name, StringUtils.normalize(item.name))
            // A failing level icon lookup is only printed, so the row keeps whatever drawable its
            // recycled view already had.
            try {
                val req = DrawableCache.getInstance().getLevelIcon(item.lv)
                helper.getView<TextView>(R.id.tv_item_audience_level).setCompoundDrawablesWithIntrinsicBounds(req, null, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The sign view gets a 101dp left margin for uiStyle 1, otherwise 41dp.
            helper.getView<View>(R.id.iv_show_top_menu_sign).let {
                val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                // 默认41dp
                layoutParams?.leftMargin = DensityUtil.dp2px(if (uiStyle == 1) 101.0f else 41f)
                // Style 2 shows the score; style 3 shows diff, as a lead for the first row and as
                // the gap to the row above for the others; any other style clears the text.
                when (uiStyle) {
                    2 -> {
                        helper.setText(R.id.tv_item_audience_value, item.score.toString())
                    }
                    3 -> {
                        helper.setText(R.id.tv_item_audience_value, if (data.indexOf(item) == 0) {
                            "领先${item.diff}"
                        } else {
                            "距上一名${item.diff}"
                        })
                    }
                    else -> {
                        helper.setText(R.id.tv_item_audience_value, "")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The fragment only compares tab with TAB_TOTAL; all other tab values are just passed to
         * the request.
         */
        const val TAB_TOTAL = 1

        const val TAB_SCORE = 2

        const val TAB_DIFF = 3

        const val TAB_WEEKLY = 4

        /**
         * The keys here must match the ones read by the lazy properties.
         */
        fun newInstance(roomId: String, anchorId: String, tab: Int): ContributionFragment {
            return ContributionFragment().apply {
                arguments = Bundle().apply {
                    putString("roomId", roomId)
                    putString("anchorId", anchorId)
                    putInt("tab", tab)
                }
            }
        }
    }
}
