/*
 * Shows a pull-to-refresh list of game rooms fetched with DrawGuiseApi.getGamingRooms, always
 * asking for page 1. Tapping a room opens DrawGuiseActivity, or a login dialog when no user id is
 * stored. onCreate sets the layout, wires the views, then starts the first load while the refresh
 * spinner is already on. Pulling down repeats the same request. The callbacks replace the adapter
 * data on success, stop the spinner in onResponse or onErrorOrFail, and install an empty page when
 * the adapter ends up with no rows.
 */
package com.sohu.qianfan.aigame.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sohu.qianfan.R
import com.sohu.qianfan.aigame.adapter.GamingListAdapter
import com.sohu.qianfan.aigame.bean.GameRoom
import com.sohu.qianfan.aigame.bean.GamingRoomsBean
import com.sohu.qianfan.base.BaseActivity
import com.sohu.qianfansdk.drawguise.DrawGuiseActivity
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog
import app.net.Response
import app.net.ResponseCallback
import dradevel.DrawGuiseApi
import app.util.ToastUtils
import app.util.UserPrefs

class GamingListActivity : BaseActivity() {

    /**
     * Built on first access, which happens in initViews; the click handler checks login on every
     * tap, so after logging in a second tap opens the room.
     */
    private val adapter: GamingListAdapter by lazy {
        GamingListAdapter().apply {
            setOnItemClickListener { adapter, _, position: Int ->
                val room = adapter.getItem(position) as GameRoom
                // A null or empty user id counts as logged out.
                if (TextUtils.isEmpty(UserPrefs.getUserId())) {
                    LoginActivityDialog.startLoginActivity(baseActivity)
                } else {
                    DrawGuiseActivity.start(this@GamingListActivity, room.roomId,
                            false)
                }
            }
        }
    }

    /**
     * start builds an explicit intent for this screen.
     */
    companion object Launcher {
        /**
         * 启动游戏列表
         */
        fun start(context: Context?) {
            val intent = Intent(context, GamingListActivity::class.java)
            // With a null context the intent is built but nothing starts.
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gaming_list)
        initViews()
        loadData()
    }

    private fun initViews() {
        // The list holds the adapter from the start, so the empty page set on a failed first load
        // shows.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.apply {
            // The spinner is turned on before the first request so the initial load looks like a
            // refresh; only the callbacks turn it off.
            isRefreshing = true
            //在SwipeRefreshLayout中实现setOnRefreshListener方法中，进行下拉刷新操作，从服务器下载新的相关资料，显示在RecyclerView中。
            setOnRefreshListener {
                //在这里下载资料
                loadRooms()
            }
        }

        findViewById<LinearLayout>(R.id.back_ll)?.setOnClickListener {
            finish()
        }
    }

    private fun loadData() {
        loadRooms()
    }

    private fun loadRooms() {
        DrawGuiseApi.instance.getGamingRooms(1, object : ResponseCallback<GamingRoomsBean>() {
            override fun onSuccess(result: GamingRoomsBean) {
                findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
                // setNewData replaces rather than appends, so each refresh shows just the first
                // page.
                adapter.setNewData(result.list)
                // Checked after replacement, so an empty list from the server shows the empty
                // page.
                if (adapter.data.isEmpty()) {
                    showEmptyView()
                }
            }

            override fun onResponse(resultBean: Response<GamingRoomsBean>) {
                findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.apply {
                    isRefreshing = false
                }
                Log.v("getGamingRoomList", resultBean.message)
            }

            override fun onErrorOrFail() {
                findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.apply {
                    isRefreshing = false
                }
                // Only shows the empty page when nothing is loaded yet, so a failed refresh keeps
                // the earlier rows on screen.
                if (adapter.data.isEmpty()) {
                    showEmptyView()
                }
            }

            override fun onError(code: Int, errMsg: String) {
                // The server's error message is shown to the user as a toast.
                ToastUtils.showToastDefault(errMsg)
            }
        })
    }

    /**
     * Inflates a new empty-page view on each call, with no parent, and hands it to the adapter.
     */
    fun showEmptyView() {
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.view_empty_list_page, null)
        adapter.setEmptyView(emptyView)
    }

}
