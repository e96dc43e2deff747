/*
 * Shows the room's administrators with the audience list's layout, paging, refresh and row
 * rendering, but fetches from the admin endpoint with 20 rows per page and with the rank column
 * hidden. Each successful fetch stores the reported admin count and passes it, with isAdmin, to
 * the enclosing LiveShowAudienceDialog so it can update the admin tab title. The view cache used
 * by the inherited setup is replaced by this class's own map through the overridden cache methods.
 */
package com.sohu.qianfan.live.ui.views

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.bean.RoomAdminMessage
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog
import app.util2.QianfanApi
import app.net.ResponseCallback
import app.live2.RoomInfoManager
import java.util.TreeMap

class LiveShowAdminFragment : LiveShowAudienceFragment() {

    /**
     * Holds the flag passed to setUserVisibleHint and is sent with every tab-title update, so it
     * reflects the last visibility hint received.
     */
    var isAdmin: Boolean = false
    /**
     * Defaults to 0 until the first successful fetch, so a tab-title update that arrives earlier
     * reports zero admins.
     */
    var adCount: Int = 0
    var viewCache2: HashMap<Int, View?>? = null

    override val pageSize: Int = 20
    /**
     * Setting GONE hides the rank badge, cuts the row's mark margin to 12dp and turns off the
     * 60-item load-more cap in the parent's listener.
     */
    override val rankVisibility: Int = View.GONE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent has already set the empty-state text and started the first load, so only the
        // label text is replaced here.
        super.onViewCreated(view, savedInstanceState)
        (view as? MultiStateView)?.apply {
            // 2: empty state
            getStateView(2)?.apply {
                findViewById<TextView>(R.id.textView2)?.let {
                    it.text = "本房间暂无管理员"
                }
            }
        }
    }

    override fun setUserVisibleHint(admin: Boolean) {
        super.setUserVisibleHint(admin)
        isAdmin = admin
        (parentFragment as? LiveShowAudienceDialog)?.updateAdminTabTitle(adCount, isAdmin)
    }

    override fun loadAudiences() {
        val params = TreeMap<String, String>()
        params["roomId"] = RoomInfoManager.getInstance().roomId2
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        QianfanApi.fetchAdminUsers(params, object : ResponseCallback<RoomAdminMessage>() {
            @Throws(Exception::class)
            override fun onSuccess(result: RoomAdminMessage) {
                super.onSuccess(result)
                // The count comes from the server's total, not from the rows in this page, so the
                // tab title can exceed the number of loaded rows.
                adCount = result.adCount
                (parentFragment as? LiveShowAudienceDialog)?.updateAdminTabTitle(adCount, isAdmin)
                val admins = result.admins
                if (pageNum == 1) {
                    if (admins.isNullOrEmpty()) {
                        (view as? MultiStateView)?.viewState = 2
                    } else {
                        (view as? MultiStateView)?.viewState = 0
                        // The page number advances only after a non-empty page, so a failed or
                        // empty load asks for the same page again; after 20 admins on page 1, the
                        // next request is pageNum 2.
                        pageNum++
                        adapter.setNewData(admins)
                        adapter.disableLoadMoreIfNotFullPage()
                    }
                } else {
                    if (admins.isNullOrEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        pageNum++
                        adapter.loadMoreComplete()
                        adapter.addData(admins)
                    }
                }
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
                // The error state is shown only while the list is empty, so a failed later page
                // keeps the loaded rows and only marks load-more as failed.
                if (adapter.data.size <= 0) (view as? MultiStateView)?.viewState = 1
                if (pageNum > 1) adapter.loadMoreFail()
            }

            override fun onFinish() {
                super.onFinish()
                (getCachedView(res.R.id.plv_show_audience_list) as PullToRefreshRecyclerView?)?.onRefreshComplete()
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun getCachedView(id: Int): View? {
        // Creates the map on first use, so lookups work even after clearViewCache has emptied it.
        viewCache2.let { if (it == null) viewCache2 = HashMap() }
        var tmpView = viewCache2?.get(id)
        if (tmpView == null) {
            tmpView = (view ?: return null).findViewById<View>(id)
            viewCache2?.put(id, tmpView)
        }
        return tmpView
    }
}
