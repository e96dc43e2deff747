/*
 * Shows the room anchor's fans ranked by intimacy: the top three share one header row, and every
 * later fan gets a numbered row of its own. loadData fetches the rank for the anchor uid held by
 * RoomInfoManager. On success it fills the viewer's own intimacy line and the fan-group button,
 * then copies the list into users and pushes it to the adapter. The MultiStateView switches
 * between content (0), error (1) and empty (2) states, and the pull-to-refresh view reloads the
 * data and is completed after every request.
 */
package com.sohu.qianfan.live.ui.views

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.span.ChatBgCache
import app.image.ConfigHolder
import app.live2.RoomInfoManager
import app.net.ResponseCallback
import app.stat.StatReporter
import app.util.ToastUtils
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.bean.IntimacyUserBean
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.bean.RoomIntimacyListBean
import com.sohu.qianfan.live.module.fans.FansGroupDialog
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import divider.LineItemDecoration

/**
 * The layout must contain state_view, refresh_view, tv_mine_intimacy and tv_intimacy_open, because
 * onViewCreated and loadData look each of these up by id.
 */
class IntimacyFragment : Fragment() {

    companion object {
        /** 粉丝列表头部 */
        const val ITEM_TYPE_HEADER = 0
        /** 粉丝列表条目 */
        const val ITEM_TYPE_AUDIENCE = 1
    }

    /**
     * Holds the latest fetched rank in order. The adapter reads indices 0 to 2 for the header and
     * index 3 onward for the plain rows.
     */
    val users: MutableList<IntimacyUserBean> = mutableListOf()

    /**
     * Lazy, so the adapter is built with the same users list when onViewCreated first attaches it.
     */
    val adapter by lazy { IntimacyAdapter(users) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intimacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View 2 is the state shown for an empty rank, so its text is replaced with the no-fans
        // message.
        requireView().findViewById<MultiStateView>(R.id.state_view).getView(2)
            ?.findViewById<TextView>(R.id.textView2)?.apply {

                text =
                    "当前主播还没有亲密的粉丝\n快去增加与主播的亲密度吧"
            }

        // Tapping view 1, the state shown after a failed first load, retries with hasHead false,
        // so another failure shows this state again rather than a toast.
        requireView().findViewById<MultiStateView>(R.id.state_view).getView(1)
            ?.setOnClickListener { loadData(false) }

        // A pull gesture reloads with hasHead true, so a failure only shows a toast and leaves the
        // current list on screen.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.refresh_view)
            .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
                override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    loadData(true)
                }
            })
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.refresh_view).refreshableView.apply {
            layoutManager = LinearLayoutManager(context)
            // The divider is drawn in #cccccc and is 0.5dp thick, converted to pixels for the
            // current screen density.
            val divider = LineItemDecoration(context, 1)
            divider.setColor2(Color.parseColor("#cccccc"))
            divider.setDividerSize(DensityUtil.dip2px(context, 0.5f).toFloat())
            addItemDecoration(divider)
            adapter = this@IntimacyFragment.adapter
        }

        loadData(false)
    }

    /**
     * hasHead is true only for pull-to-refresh. It decides whether a failure replaces the list
     * with the error state or only shows a network-error toast.
     */
    fun loadData(hasHead: Boolean) {
        val roomInfo = RoomInfoManager.getInstance()
        QianfanApi.fetchFamiliarRank(roomInfo.anchorUid, object : ResponseCallback<RoomIntimacyListBean>() {
            override fun onSuccess(result: RoomIntimacyListBean) {
                // The response can arrive after the fragment's view is destroyed, so the method
                // stops here when there is no view to update.
                val root = this@IntimacyFragment.view ?: return
                root.findViewById<TextView>(R.id.tv_mine_intimacy).run {
                    visibility = View.VISIBLE
                    // Only when status is 2 does the line show the viewer's level and value. Any
                    // other status shows the prompt to follow the anchor and open the fan medal.
                    text = if (result.status == 2) {
                        "我和主播的亲密度为" + result.uLevel + "级，亲密值为" + result.uValue
                    } else "关注主播并开通粉丝勋章即可享受粉丝权益"
                }
                root.findViewById<TextView>(R.id.tv_intimacy_open).run {
                    visibility = View.VISIBLE
                    // The anchor's own view always reads as the fan group. For viewers, the label
                    // depends on status 2, the same test used for the text above.
                    text = if (RoomInfoManager.getInstance().isSelfAnchor) "我的粉丝团"
                    else if (result.status == 2) "查看粉丝权益"
                    else "领取粉丝勋章"
                    setOnClickListener {
                        // The stat report and the dialog run only when getUidOrLogin returns a
                        // uid. The report's event code also depends on status 2.
                        if (RoomInfoManager.getInstance().getUidOrLogin(context) != null) {
                            StatReporter.report(
                                if (result.status == 2) 111193 else 111192,
                                111,
                                ""
                            )
                            // The fan group dialog opens on the activity's fragment manager, and
                            // the enclosing audience dialog, if that is the parent, is dismissed
                            // without checking saved state.
                            activity?.supportFragmentManager?.let {
                                FansGroupDialog().show(
                                    it,
                                    "FamiliarFragment"
                                )
                            }
                            (parentFragment as? LiveShowAudienceDialog)?.dismissAllowingStateLoss()
                        }
                    }
                }
                // An empty result switches to the empty state but leaves users and the adapter as
                // they were.
                if (result.list.isEmpty()) {
                    this@IntimacyFragment.view?.findViewById<MultiStateView>(R.id.state_view)
                        ?.setViewState(2)
                } else {
                    // The shared list is refilled in place and then handed back to the adapter, so
                    // the adapter and the fragment keep pointing at the same list.
                    users.clear()
                    users.addAll(result.list)
                    adapter.setNewData(users)
                    this@IntimacyFragment.view?.findViewById<MultiStateView>(R.id.state_view)
                        ?.setViewState(0)
                }
            }

            override fun onErrorOrFail() {
                if (!hasHead)
                    this@IntimacyFragment.view?.findViewById<MultiStateView>(R.id.state_view)
                        ?.setViewState(1)
                else
                    ToastUtils.showToastRes(R.string.live_network_error)
            }

            // Runs after both success and failure, so the pull-to-refresh spinner always stops.
            override fun onFinish() {
                this@IntimacyFragment.view?.findViewById<PullToRefreshRecyclerView>(R.id.refresh_view)?.onRefreshComplete()
            }
        })
    }

    /**
     * Row 0 is the header holding the top three fans. Row n (n ≥ 1) shows fan n+2.
     */
    inner class IntimacyAdapter(data: List<IntimacyUserBean>) :
        BaseQianfanAdapter<IntimacyUserBean, BaseViewHolder>(data) {

        /**
         * These five lists are indexed together, so index 0, 1 and 2 pick the views of first,
         * second and third place.
         */
        val clLayouts = listOf(R.id.cl_1st, R.id.cl_2nd, R.id.cl_3rd)
        val avatarIds = listOf(R.id.civ_avatar_1st, R.id.civ_avatar_2nd, R.id.civ_avatar_3rd)
        val nicknameIds = listOf(R.id.tv_nickname_1st, R.id.tv_nickname_2nd, R.id.tv_nickname_3rd)
        val intimacyIds = listOf(R.id.tv_intimacy_1st, R.id.tv_intimacy_2nd, R.id.tv_intimacy_3rd)
        val scoreIds = listOf(R.id.tv_score_1st, R.id.tv_score_2nd, R.id.tv_score_3rd)

        private val typeDelegate = object : MultiTypeDelegate<IntimacyUserBean>() {
            override fun getItemType(item: IntimacyUserBean): Int {
                // The item whose position in the list is 0 gets the header layout, and every other
                // item gets the audience row layout.
                return if (data.indexOf(item) == 0) ITEM_TYPE_HEADER else ITEM_TYPE_AUDIENCE
            }
        }

        init {
            multiTypeDelegate = typeDelegate
            typeDelegate.registerItemType(ITEM_TYPE_HEADER, R.layout.item_show_intimacy_header)
            typeDelegate.registerItemType(ITEM_TYPE_AUDIENCE, R.layout.item_live_show_audience)
        }

        override fun getItemCount(): Int {
            // The top three fans share one row, so the count drops by two. For example, 5 fans
            // give 3 rows: the header plus the rows for fans 4 and 5. With 3 or fewer fans, only
            // the header remains.
            return if (mData.size > 3) mData.size - 2 else 1
        }

        override fun convert(helper: BaseViewHolder, item: IntimacyUserBean) {
            // item is used only for choosing the row type. Audience rows read their fan from mData
            // by position instead.
            if (helper.itemViewType != ITEM_TYPE_HEADER) {
                // The offset of 2 skips the two extra fans folded into the header. Position 1 maps
                // to index 3, the fourth fan.
                val bean = mData[helper.layoutPosition + 2]
                helper.getView<TextView>(R.id.tv_item_audience_rank).run {
                    visibility = View.VISIBLE
                    // The rank shown is the position plus 3. Position 1 shows 4, which matches
                    // index 3.
                    text = (helper.layoutPosition + 3).toString()
                    setBackgroundResource(R.drawable.bg_list_rank)
                }
                helper.setText(R.id.tv_item_audience_name, StringUtils.nullToEmpty(bean.uName))
                ChatBgCache.getMedalDrawable(
                    RoomInfoManager.getInstance().anchorUid,
                    bean.level,
                    bean.title
                ) { drawable ->
                    val tvLevel = helper.getView<TextView>(R.id.tv_item_audience_level)
                    // The medal is drawn in grayscale (saturation 0) unless medalStatus is 1. It
                    // is drawn in full colour when medalStatus is 1.
                    drawable.colorFilter =
                        if (bean.medalStatus != 1)
                            ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) else null
                    tvLevel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(bean.uImage, helper.getView(R.id.iv_item_audience_avater))
                helper.setText(
                    R.id.tv_item_audience_value,
                    mContext.getString(R.string.intimacy_score, bean.familiar)
                )
                // Tapping a row opens the user operation dialog for that fan, built from the fan's
                // uid, level, name and image.
                helper.itemView.setOnClickListener {
                    LiveShowOperateUserDialog2.newInstance(
                        this@IntimacyFragment.context,
                        RoomGuardsBean(
                            bean.uid,
                            bean.level.toString(),
                            bean.uName,
                            bean.uImage
                        ), null
                    )
                }
            } else
                for (i in 0..2) {
                    // The header loops over the three places, whatever the list size.
                    val clLayout = helper.getView<View>(clLayouts[i])
                    // Empty places become INVISIBLE rather than GONE, so the remaining places keep
                    // their positions in the row.
                    clLayout.visibility = if (i < data.size) View.VISIBLE else View.INVISIBLE
                    clLayout.setOnClickListener {
                        // The click is guarded by the same size check, so tapping an empty place
                        // does nothing.
                        if (i < data.size)
                            LiveShowOperateUserDialog2.newInstance(
                                clLayout.context,
                                RoomGuardsBean(
                                    mData[i].uid,
                                    mData[i].level.toString(),
                                    mData[i].uName,
                                    mData[i].uImage
                                ), null
                            )
                    }
                    // Places beyond the list size keep their click guard but skip all image and
                    // text binding.
                    if (i >= mData.size) continue
                    ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(mData[i].uImage, helper.getView(avatarIds[i]))
                    helper.setText(nicknameIds[i], mData[i].uName)
                    ChatBgCache.getMedalDrawable(
                        RoomInfoManager.getInstance().anchorUid,
                        mData[i].level,
                        mData[i].title
                    ) { drawable ->
                        helper.getView<ImageView>(intimacyIds[i]).apply {
                            // Uses the same grayscale rule as the audience rows, applied before
                            // the medal is set on that place's ImageView.
                            drawable.colorFilter =
                                if (mData[i].medalStatus != 1)
                                    ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) else null
                        }.setImageDrawable(drawable)
                    }
                    helper.setText(
                        scoreIds[i],
                        mContext.getString(R.string.intimacy_score, mData[i].familiar)
                    )
                }
        }
    }
}
