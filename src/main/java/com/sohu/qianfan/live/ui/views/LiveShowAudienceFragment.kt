/*
 * Lists the viewers of the current live room in a pull-to-refresh RecyclerView that switches
 * between content, error and empty states. The flow is: onViewCreated sets up the list and its
 * load-more and refresh listeners and calls loadAudiences; each response either fills page 1 or
 * appends a later page, and the page number only advances on success. onRefresh resets the page
 * number to 1 and runs the same load again. Subclasses change the page size, the rank column and
 * the loader through the open members, and views are looked up through a per-view cache that is
 * emptied in onDestroyView.
 */
package com.sohu.qianfan.live.ui.views

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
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
import com.sohu.qianfan.bean.RoomAudiencesMessageBean
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils
import app.util2.UserBadgeBuilder
import divider.LineItemDecoration
import app.image.ConfigHolder
import app.net.ResponseCallback
import app.live2.RoomInfoManager
import app.util.ToastUtils
import java.util.TreeMap

open class LiveShowAudienceFragment : Fragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Controls both the rank column in each row and whether the 60-viewer load-more cap applies.
     */
    open val rankVisibility: Int = View.VISIBLE

    var viewCache: HashMap<Int, View?>? = null

    /**
     * This is the next page to request, starting at 1; it is reset by onRefresh and advanced only
     * by a non-empty response.
     */
    var pageNum: Int = 1
    /**
     * With 60 per page, one full first page already reaches the 60-item cap, so the next load-more
     * attempt shows the toast instead of fetching.
     */
    open val pageSize: Int = 60

    /**
     * The lazy delegate builds one adapter per fragment instance on first access, so the same
     * adapter is bound again when the view is recreated.
     */
    private val adapterLazy = lazy {
        AudienceAdapter().apply {
            this.setOnItemClickListener { adapter, view, position ->
                val guardsBean = adapter.data[position] as RoomGuardsBean
                // A click opens the user dialog for the RoomGuardsBean at the clicked position,
                // reading it from the adapter's current data.
                LiveShowOperateUserDialog2.newInstance(
                    context,
                    guardsBean,
                    null
                )
            }
        }
    }
    val adapter by adapterLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(res.R.id.plv_show_audience_list) as PullToRefreshRecyclerView?)?.apply {
            refreshableView?.apply {
                layoutManager = LinearLayoutManager(refreshableView.context)
                // Each row gets a light-grey divider of 0.5dp converted to pixels.
                val divider = LineItemDecoration(refreshableView.context, 1).apply {
                    setColor2(Color.parseColor("#cccccc"))
                    setDividerSize(DensityUtil.dpToPx(refreshableView.context, 0.5f).toFloat())
                }
                addItemDecoration(divider)
                val audienceAdapter = this@LiveShowAudienceFragment.adapter
                audienceAdapter.bindToRecyclerView(this)
                // Load-more stays off when the bound rows do not fill the screen, which avoids an
                // extra fetch right after a short first page.
                audienceAdapter.disableLoadMoreIfNotFullPage()
                audienceAdapter.setOnLoadMoreListener({
                    when {
                        // When ranks are shown and 60 or more rows are loaded, the fetch is
                        // skipped and loading is ended with a toast; for example, with 60 rows
                        // loaded the 61st viewer is never requested.
                        audienceAdapter.itemCount >= 60 && rankVisibility == View.VISIBLE -> {
                            ToastUtils.showToastDefault("只能看到60名观众信息哟！")
                            audienceAdapter.loadMoreEnd(true)
                        }
                        else -> {
                            loadAudiences()
                        }
                    }
                }, refreshableView)
            }
            setOnRefreshListener(this@LiveShowAudienceFragment)
        }
        (view as MultiStateView).apply {
            // 1: error state
            getStateView(1)?.apply {
                findViewById<View>(R.id.error_view)?.let {
                    it.setOnClickListener {
                        // Tapping the error view retries with the current pageNum, which was not
                        // advanced by the failed request.
                        loadAudiences()
                    }
                }
            }
            // 2: empty state
            getStateView(2)?.apply {
                findViewById<TextView>(R.id.textView2)?.let {
                    it.text = "本房间暂无观众"
                }
            }
        }
        // The first page loads as soon as the view is set up, with pageNum still at 1.
        loadAudiences()
    }

    open fun loadAudiences() {
        val params = TreeMap<String, String>()
        params["roomId"] = RoomInfoManager.getInstance().roomId2
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()

        QianfanApi.fetchAudiencesV2(params, object : ResponseCallback<RoomAudiencesMessageBean>() {
            @Throws(Exception::class)
            override fun onSuccess(result: RoomAudiencesMessageBean) {
                super.onSuccess(result)
                val audiences = result.audiences
                // Page 1 replaces all rows, shows the empty state when nothing comes back, and
                // checks again whether load-more should be on for the new data.
                if (pageNum == 1) {
                    if (audiences.isNullOrEmpty()) {
                        (view as? MultiStateView)?.viewState = 2
                    } else {
                        (view as? MultiStateView)?.viewState = 0
                        pageNum++
                        adapter.setNewData(audiences)
                        adapter.disableLoadMoreIfNotFullPage()
                    }
                } else {
                    // An empty later page ends load-more instead of showing the empty state, so
                    // the rows already loaded stay visible.
                    if (audiences.isNullOrEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        pageNum++
                        adapter.loadMoreComplete()
                        adapter.addData(audiences)
                    }
                }
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
                if (adapter.data.size <= 0) (view as? MultiStateView)?.viewState = 1
                // A failed later page marks load-more as failed so the user can retry; a failed
                // page 1 leaves that state alone.
                if (pageNum > 1) adapter.loadMoreFail()
            }

            override fun onFinish() {
                super.onFinish()
                (getCachedView(res.R.id.plv_show_audience_list) as PullToRefreshRecyclerView?)?.onRefreshComplete()
            }

        })
    }

    override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        pageNum = 1
        // Load-more is turned off while page 1 reloads, so scrolling cannot start a second,
        // overlapping request.
        adapter.setEnableLoadMore(false)
        loadAudiences()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null when the fragment has no view yet or no longer has one; a failed lookup is
     * stored as null, so later calls search for that id again.
     */
    open fun getCachedView(id: Int): View? {
        viewCache.let { if (it == null) viewCache = HashMap() }
        var tmpView = viewCache?.get(id)
        if (tmpView == null) {
            tmpView = (view ?: return null).findViewById<View>(id)
            viewCache?.put(id, tmpView)
        }
        return tmpView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_show_audience, container, false)
    }

    inner class AudienceAdapter : BaseQuickAdapter<RoomGuardsBean, BaseViewHolder>(R.layout.item_live_show_audience) {

        override fun convert(helper: BaseViewHolder, item: RoomGuardsBean) {
            (helper.getView<View>(R.id.iv_show_top_menu_sign).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The mark icon sits at 41dp from the left when the rank column is shown and at
                // 12dp when it is hidden.
                leftMargin = DensityUtil.dpToPx(if (rankVisibility == View.VISIBLE) 41f else 12f)
            }
            helper.getView<TextView>(R.id.tv_item_audience_rank).apply {
                visibility = rankVisibility
                val layoutPosition = helper.layoutPosition
                // The first three positions show an empty label on a medal background, and later
                // rows show their 1-based rank; position 3 shows "4".
                this.text = if (layoutPosition > 2) (layoutPosition + 1).toString() else ""
                when {
                    layoutPosition == 0 -> this.setBackgroundResource(R.drawable.ic_list_rank1)
                    layoutPosition == 1 -> this.setBackgroundResource(R.drawable.ic_list_rank2)
                    layoutPosition == 2 -> this.setBackgroundResource(R.drawable.ic_list_rank3)
                    else -> this.setBackgroundResource(R.drawable.bg_list_rank)
                }
            }
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.avatar, helper.getView<ImageView>(R.id.iv_item_audience_avater))
            var markId = 0
            // A positive isExpTop picks one of three top marks, with 3 or more sharing the third;
            // otherwise guard beats lucky number, which beats VIP or diamond VIP.
            if (item.isExpTop > 0) {
                when (item.isExpTop) {
                    1 -> markId = R.drawable.bg_head_audience_rank1
                    2 -> markId = R.drawable.bg_head_audience_rank2
                    else -> markId = R.drawable.bg_head_audience_rank3
                }
            } else {
                when {
                    item.ifGuard -> markId = R.drawable.bg_head_audience_guard
                    item.isLuckyNum -> markId = R.drawable.bg_head_audience_lucky
                    item.ifVip || item.ifDiamondVip -> markId = R.drawable.bg_head_audience_vip
                }
            }
            // A markId of 0 means no category matched, and the mark image is cleared.
            helper.setImageResource(R.id.iv_show_top_menu_sign, markId)
            helper.setText(R.id.tv_item_audience_name, StringUtils.nullToEmpty(item.nickname))
            try {
                val level = item.level.toInt()
                val sp = SpannableStringBuilder()
                // The anchor badge is added only when the row's uid equals the room's anchor uid.
                UserBadgeBuilder.getInstance().appendAnchorBadge(sp, TextUtils.equals(item.uid, RoomInfoManager.getInstance().getAnchorUid()))
                UserBadgeBuilder.getInstance().appendAllBadges(sp, level, 0, item.adminType, item.ifVip, item.ifDiamondVip, item.ifGuard)
                helper.setText(R.id.tv_item_audience_level, sp)
            } catch (e: Exception) {
                // If converting the level or building the badges throws, the level text is
                // cleared, so the row still shows the avatar, mark and name.
                helper.setText(R.id.tv_item_audience_level, "")
                e.printStackTrace()
            }
        }

    }

}
