/*
 * Shows a weekly ranking of factions for the current room's anchor in a pull-to-refresh list, with
 * a multi-state view for the empty and error screens. onViewCreated sets up the list, adapter and
 * state view, then calls loadData. loadData fetches the rank, stores the response's uiStyle in
 * rankType and passes the list to the adapter. Because convert reads rankType while binding,
 * loadData sets rankType before calling setNewData. Pulling to refresh turns load-more off and
 * reloads, and onFinish ends the refresh animation after either success or failure.
 */
package com.sohu.qianfan.live.ui.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.bean.FactionWeeklyListBean
import divider.LineItemDecoration
import app.image.ConfigHolder
import app.net.ResponseCallback
import app.live2.RoomInfoManager
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils

class FactionWeeklyListFragment : Fragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Set from the response's uiStyle. It picks the value column (2 shows the raw score, 3 shows
     * the gap to the row above, any other value leaves it blank) and the top-sign margin (101dp
     * for 1, otherwise 41dp). The default of 2 holds until the first response arrives.
     */
    private var rankType = 2

    private class LoadMoreListener(private val recyclerView: RecyclerView, private val fragment: FactionWeeklyListFragment) : BaseQuickAdapter.RequestLoadMoreListener {

        override fun onLoadMoreRequested() {
            // The rank request takes no page argument, so there is nothing further to load and
            // load-more ends at once.
            fragment.adapter.loadMoreEnd()
        }
    }

    /**
     * Created lazily on first access in onViewCreated. A row click opens the detail web page and
     * passes the faction's leagueId as the "id" parameter.
     */
    val adapter: FactionWeeklyListAdapter by lazy {
        FactionWeeklyListAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as FactionWeeklyListBean.FactionBean
                val params = HashMap<String, String>()
                params["id"] = bean.leagueId.toString()
                QFWebViewActivity.openPresetWebView(this@FactionWeeklyListFragment.context!!,
                        "https://webapp.example/feh5/vu/special/faction.html#/h5/main/faction_detail?", params, 3)
            }
        }
    }

    /**
     * Inner so that convert can read the fragment's rankType.
     */
    inner class FactionWeeklyListAdapter : BaseQuickAdapter<FactionWeeklyListBean.FactionBean, BaseViewHolder>(R.layout.item_faction_weekly_list) {
        override fun convert(helper: BaseViewHolder, item: FactionWeeklyListBean.FactionBean) {
            val tvRank = helper.getView<TextView>(R.id.tv_item_faction_rank)
            tvRank.visibility = View.VISIBLE
            // The rank comes from the item's position in data. The top three rows show only a
            // medal background, and later rows show position plus one, so index 3 shows "4".
            tvRank.text = if (data.indexOf(item) > 2) "${data.indexOf(item) + 1}" else ""
            when (data.indexOf(item)) {
                0 -> tvRank.setBackgroundResource(R.drawable.ic_list_rank1)
                1 -> tvRank.setBackgroundResource(R.drawable.ic_list_rank2)
                2 -> tvRank.setBackgroundResource(R.drawable.ic_list_rank3)
                else -> tvRank.setBackgroundResource(R.drawable.bg_list_rank)
            }
            ConfigHolder.getFreshConfig()
                    .setLoadingResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.pic, helper.getView<ImageView>(R.id.iv_item_faction_avatar))
            helper.setText(R.id.tv_item_faction_name, StringUtils.nullToEmpty(item.name))
            helper.setText(R.id.tv_item_faction_level, " LV" + item.level + " ")
            val showTop = helper.getView<View>(R.id.iv_show_top_menu_sign)
            (showTop.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtil.dp2pxApp(if (rankType == 1) 101f else 41f)
            val value = when (rankType) {
                2 -> {
                    item.score.toString()
                }
                // The first row gets a leading label and every other row gets a
                // distance-to-previous label, with scoreToPre on the next line.
                3 -> {
                    "${if (data.indexOf(item) == 0) "领先\n" else "距上一名\n"}${item.scoreToPre}"
                }
                else -> {
                    ""
                }
            }
            helper.setText(R.id.tv_item_faction_value, value)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_faction_weekly_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PullToRefreshRecyclerView>(R.id.plv_faction_weekly_list)?.apply {
            refreshableView?.apply {
                layoutManager = LinearLayoutManager(context)
                val itemDecoration = LineItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                    setColor2(Color.parseColor("#cccccc"))
                    setDividerSize(DensityUtil.dp2px(context, 0.5f).toFloat())
                }
                addItemDecoration(itemDecoration)
                // Binds the adapter to the inner RecyclerView. disableLoadMoreIfNotFullPage turns
                // load-more off when the rows do not fill the screen.
                with(this@FactionWeeklyListFragment.adapter) {
                    bindToRecyclerView(this@apply)
                    setOnLoadMoreListener(LoadMoreListener(this@apply, this@FactionWeeklyListFragment), this@apply)
                    disableLoadMoreIfNotFullPage()
                }
            }
            setOnRefreshListener(this@FactionWeeklyListFragment)
        }
        // state 2: empty list, state 1: error
        view.findViewById<MultiStateView>(R.id.state_view).getStateView(2)?.findViewById<TextView>(R.id.textView17)?.apply {
            text = "本周还没有帮派给主播送礼物\n赶紧给主播送礼占据榜首吧"
        }

        // Tapping the error view retries the request.
        view.findViewById<MultiStateView>(R.id.state_view).getStateView(1)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })
        loadData()
    }

    fun loadData() {
        QianfanApi.fetchLeagueRoomRank(RoomInfoManager.getInstance().anchorUid, object : ResponseCallback<FactionWeeklyListBean>() {
            override fun onSuccess(result: FactionWeeklyListBean) {
                super.onSuccess(result)
                val list: List<FactionWeeklyListBean.FactionBean>? = result.list
                rankType = result.uiStyle
                // A null or empty list switches to the empty state and leaves the adapter's
                // existing rows untouched.
                if (list == null || list.isEmpty()) {
                    view?.findViewById<MultiStateView>(R.id.state_view)?.setViewState(2)
                } else {
                    view?.findViewById<MultiStateView>(R.id.state_view)?.setViewState(0)
                    adapter.setNewData(list)
                    adapter.disableLoadMoreIfNotFullPage()
                }
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
                // The error screen appears only when nothing is listed, so a failed refresh keeps
                // the rows already shown.
                if (adapter.data.size <= 0) {
                    view?.findViewById<MultiStateView>(R.id.state_view)?.setViewState(1)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // view is null once the view is destroyed, so a late response changes nothing on
                // screen.
                view?.findViewById<PullToRefreshRecyclerView>(R.id.plv_faction_weekly_list)?.onRefreshComplete()
            }
        })
    }

    override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Load-more stays off during the refresh, and the success path runs
        // disableLoadMoreIfNotFullPage again after the new data is set.
        adapter.setEnableLoadMore(false)
        loadData()
    }

    /**
     * Only calls through to super, so no listeners or requests are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
