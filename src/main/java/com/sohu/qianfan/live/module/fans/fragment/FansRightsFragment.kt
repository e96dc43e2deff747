/*
 * Loads and shows the fans-group rights of the current anchor as a list, plus a button whose role
 * depends on the viewer's membership status. onViewCreated sets the title, the rule dialog, the
 * error-view retry and pull-to-refresh, then starts the first fetchRights. RightsCallback turns
 * each response into a new itemTypes list, which was passed to the adapter at construction, sets
 * up the button and switches the MultiStateView between content (0) and error (1). A button click
 * either starts a recharge, whose broadcast result reaches RechargeReceiver and then
 * requestLevelUp, or calls the upgrade API directly. Both paths end by showing
 * FamiliarUpgradeDialog.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog
import com.sohu.qianfan.live.module.fans.FamiliarUpgradeDialog
import com.sohu.qianfan.live.module.fans.adapter.FansGroupAdapter
import com.sohu.qianfan.live.module.fans.data.FansRights
import com.sohu.qianfan.live.module.recharge.RechargeWayChooseDialog
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.net.ResponseCallback
import app.live2.RoomInfoManager
import app.stat.StatReporter
import app.util.ToastUtils
import app.util.UserPrefs

/**
 * 亲友团面板入口
 */
class FansRightsFragment : Fragment() {


    /**
     * The anchor name comes from room info first. When it is null or empty, the stored anchor's
     * nickname is used instead, and if no stored anchor exists the title is left unchanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var anchorName = baseDataService.anchorName
        if (anchorName.isNullOrEmpty()) {
            UserPrefs.loadAnchorInfo()?.let {
                requireView().findViewById<TextView>(R.id.tv_familiar_title)?.let { titleView ->
                    titleView.text = "${it.nickName}"
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_familiar_title)?.let {
                it.text = "$anchorName"
            }
        }
        // The rule icon opens RULE_URL in a web dialog with an empty share text, hosted by
        // childFragmentManager.
        requireView().findViewById<ImageView>(R.id.iv_fans_group_rule)?.let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    val config = QFWebViewConfig()
                    config.shareText = ""
                    QFWebViewDialog.createWithConfig(RULE_URL, config).show(childFragmentManager, QFWebViewDialog.TAG)
                }
            })
        }


        (view as? MultiStateView)?.getStateView(1)?.let {
            // Retrying from the error view passes false, so another failure shows the error state
            // again instead of a toast.
            it.findViewById<View>(R.id.error_view)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    fetchRights(false)
                }
            })
        }

        // A pull passes isRefresh true, so a failed refresh only shows a toast and keeps the
        // current list on screen.
        val pullListView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.plv_fans_list)
        pullListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView>{
            override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                fetchRights(true)
            }
        })

        val recyclerView = pullListView.refreshableView
        recyclerView.addItemDecoration(ItemSpacingDecoration())
        recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // The adapter is bound to the RecyclerView before being set on it, and it reads the same
        // itemTypes instance that RightsCallback rewrites.
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.adapter = adapter

        // The first load is not a refresh, so a failure switches the view to error state 1.
        fetchRights(false)
    }

    private val baseDataService = RoomInfoManager.getInstance()
    /**
     * Row type codes for the adapter, rebuilt on every successful fetch: 1 always comes first,
     * then 2 for the anchor's own view, or otherwise 3 followed by 5 (status 2) or 4.
     */
    private val itemTypes = mutableListOf<Int>()

    private val adapter by lazy {
        FansGroupAdapter(this, itemTypes)
    }

    /**
     * The uid comes from room info and falls back to stored anchor info. It can still be null if
     * neither source has one, and it is passed on unchanged.
     */
    private fun fetchRights(isRefresh: Boolean) {
        var anchorUid = baseDataService.anchorUid
        if (anchorUid.isNullOrEmpty()) {
            anchorUid = UserPrefs.loadAnchorInfo()?.anchorUid
        }
        QianfanApi.fetchFansRights(anchorUid, RightsCallback(anchorUid, isRefresh))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fans_rights, container, false)
    }


    /**
     * Each request gets its own callback, so it remembers which uid it asked for and whether it
     * came from a pull-to-refresh.
     */
    private inner class RightsCallback(private val anchorUid: String?, private val isRefresh: Boolean) : ResponseCallback<FansRights>() {
        override fun onSuccess(result: FansRights) {
            // Example: a viewer with status 0 gets [1, 3, 4], one with status 2 gets [1, 3, 5],
            // and the anchor gets [1, 2].
            itemTypes.clear()
            itemTypes.add(1)
            val userInfo = UserPrefs.loadUserInfo()
            val userId = userInfo.userId ?: ""
            // This is true only when room info has no anchor uid, the logged-in user is flagged as
            // a real-name anchor, and the user id equals the uid that was fetched.
            val isMyAnchor = if (baseDataService.anchorUid.isNullOrEmpty() &&
                    userInfo.realNameAnchor &&
                    TextUtils.equals(userId, anchorUid)) {
                true
            } else {
                false
            }
            if (baseDataService.isSelfAnchor || isMyAnchor) {
                itemTypes.add(2)
            } else {
                itemTypes.add(3)
                itemTypes.add(if (result.status == 2) 5 else 4)
                // The button is hidden for status 2. For other statuses its text depends on the
                // status, and the price uses integer division by 100, so coin 1999 gives 19.
                view?.findViewById<Button>(R.id.btn_open_fans_group)?.let {
                    it.visibility = if (result.status == 2) View.GONE else View.VISIBLE
                    val text = when (result.status) {
                        0 -> {
                            SpannableStringBuilder("${result.coin / 100}元）\n开通成功后将自动关注主播").apply {
                                // The part from the line break to the end is set to 12dp, because
                                // the span's dip flag is true.
                                setSpan(AbsoluteSizeSpan(12, true), indexOf("\n"), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        1 -> {
                            SpannableStringBuilder("${result.coin / 100}").apply {
                                setSpan(StrikethroughSpan(), 4, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        2 -> ""
                        else -> ""
                    }
                    it.text = text
                    // The listener keeps this response, so later clicks act on the status from
                    // this fetch until the next success replaces the listener.
                    it.setOnClickListener(RightsButtonClickListener(it, result))
                }
            }
            adapter.run {
                rights = result
                notifyDataSetChanged()
            }

            (view as? MultiStateView)?.viewState = 0
        }

        /**
         * A failure on the initial load or on an error-view retry shows error state 1, while a
         * failure on a refresh only shows a toast.
         */
        override fun onErrorOrFail() {
            if (!isRefresh) {
                (view as? MultiStateView)?.viewState = 1
            } else {
                ToastUtils.showToastRes(R.string.live_network_error)
            }
        }

        /**
         * Runs after both success and failure to stop the pull spinner. The safe call skips this
         * when the view is already gone.
         */
        override fun onFinish() {
            view?.findViewById<PullToRefreshRecyclerView>(R.id.plv_fans_list)
                    ?.onRefreshComplete()
        }

    }

    /**
     * One receiver instance is reused for every recharge started from the button.
     */
    private val rechargeReceiver = RechargeReceiver()

    private inner class RightsButtonClickListener(
            private val button: Button,
            private var rights: FansRights
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The reported label is the status plus one, so status 0 reports "1".
            StatReporter.report(111205, 111, "${rights.status + 1}")
            when (rights.status) {
                0 -> {
                    // Both recharge actions are registered before the dialog opens, so the result
                    // broadcast is caught whichever way the recharge ends.
                    val intentFilter = IntentFilter("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS")
                    intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED")
                    button.context?.registerReceiver(rechargeReceiver, intentFilter)
                    RechargeWayChooseDialog(button.context).open(0L, rights.coin / 100, null, 99)
                }
                1 -> {
                    // For status 1 the upgrade is requested directly. Success shows the dialog
                    // with the level and title from the held rights, and an error shows the server
                    // message.
                    QianfanApi.upgradeFamiliar(object : ResponseCallback<String>() {
                        override fun onSuccess(rs: String) {
                            StatReporter.report(111195, 111, "")
                            FamiliarUpgradeDialog.newInstance(1, rights.level, rights.title)
                                    .show(childFragmentManager, "FamiliarUpgradeDialog")
                        }

                        override fun onError(code: Int, msg: String) {
                            StatReporter.report(111195, 111, "")
                            ToastUtils.showToastDefault(msg)
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles the recharge result started by the status-0 click. On success it requests the
     * level-up, and on failure it shows a toast and reports a stat.
     */
    private inner class RechargeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS" -> {
                    requestLevelUp()
                }
                "com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED" -> {
                    ToastUtils.showToastDefault("")
                    StatReporter.report(111194, 111, "")
                }
            }
            // The receiver unregisters itself after the first broadcast it gets, so each click
            // that registers it handles exactly one result.
            context.unregisterReceiver(this)
        }
    }

    /**
     * On success this reloads the list as a refresh, cancels the guide dialog timer and shows the
     * upgrade dialog with the level and title from the response. isRetry limits retries to one.
     */
    fun requestLevelUp(isRetry: Boolean = false) {
        QianfanApi.openFamiliarInfo(object : ResponseCallback<JsonObject>() {
            override fun onSuccess(rs: JsonObject) {
                fetchRights(true)
                baseDataService.fansGuideDialog?.cancelTimer()

                StatReporter.report(111194, 111, "")
                val currentLevel = rs["level"].asInt
                val currentTitle = rs["title"].asString

                FamiliarUpgradeDialog.newInstance(1, currentLevel,
                        currentTitle).show(childFragmentManager, "FamiliarUpgradeDialog")
            }

            override fun onError(code: Int, msg: String) {
                // The retry is posted on the view, so no retry happens if the view is already
                // gone. The retry passes true, so a second 201 falls through to the toast.
                if (code == 201 && !isRetry) {//返回 201 时延迟重试一次
                    view?.postDelayed(Runnable {
                        requestLevelUp(true)
                    }, 2000)
                } else {
                    ToastUtils.showToastDefault("")
                    StatReporter.report(111194, 111, "")
                }
            }
        })
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Every item except adapter position 0 gets a 10dp top gap. A view with no adapter
            // position (-1) also gets the gap.
            outRect.top = if (position == 0) 0 else DensityUtil.dp2px(10f)
        }
    }


    companion object {
        const val RULE_URL = " https://live-h5.example/feh5/vu/app.html#/fans_rule"
    }
}
