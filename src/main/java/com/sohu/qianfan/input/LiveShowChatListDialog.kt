/*
 * A bottom-anchored dialog that lists private chat conversations, fetched from the server and
 * shown in a pull-to-refresh list. Pull-to-refresh, load-more, the error-view retry and a
 * successful clear all go through loadChatList. That call replaces the adapter's data and moves a
 * MultiStateView between state 0 (list), 1 (error) and 2 (empty). Tapping a row posts a
 * ChatSendEvent for that user and closes the dialog. The clear button posts a list-clear event at
 * once, without waiting for the server reply. Views are looked up through a per-fragment id cache,
 * which is emptied when the view hierarchy is destroyed.
 */
package com.sohu.qianfan.input

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.input.data.ChatPrivateListBean
import com.sohu.qianfan.live.bean.ChatData
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import app.util.ToastUtils
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils
import app.image.ConfigHolder
import app.chat.LastChatTimeStore
import app.ui.TimeFormatter
import app.live2.LiveChatController
import app.live2.RoomInfoManager
import app.event.Dispatcher
import app.net.ResponseCallback
import divider.LineItemDecoration
import org.greenrobot.eventbus.EventBus

class LiveShowChatListDialog : BaseDialogFragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {
    companion object Launcher {
        private val TAG: String = LiveShowChatListDialog::class.java.simpleName

        fun getTag() = TAG

        fun baseDataServiceOf(fragment: LiveShowChatListDialog) =
            fragment.getBaseDataService()

        /**
         * Always returns the new instance even though the type is nullable;
         * commitAllowingStateLoss avoids an exception after state is saved, and the commit runs
         * later, so the dialog's views do not exist yet when this returns.
         */
        fun show(fragmentManager: FragmentManager): LiveShowChatListDialog? {
            val fragment = LiveShowChatListDialog()
            fragment.setCancelable(true)
            fragmentManager.beginTransaction().add(fragment, getTag()).commitAllowingStateLoss()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_chat_list
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Runs once the layout exists; it wires the buttons, list and state views, then starts the
     * first fetch.
     */
    override fun initViews() {
        (getCachedView(R.id.live_chat_list_return) as ImageView).setOnClickListener {
            dismissAllowingStateLoss()
        }
        (getCachedView(R.id.live_chat_list_clean) as TextView).setOnClickListener {
            // The clear event is posted right after the request starts, so listeners hear of it
            // even if the server call later fails.
            cleanChatList()
            Dispatcher.getInstance(EventBus.getDefault())
                .postMessage(LiveChatController.PchatListClearEvent(true))
        }
        (getCachedView(R.id.plv_show_chat_list) as PullToRefreshRecyclerView?)?.let {
            it.refreshableView?.apply recyclerView@{

                layoutManager = LinearLayoutManager(context)
                LineItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                    setColor2(Color.parseColor("#cccccc"))
                    setDividerSize(DensityUtil.dpToPx(context, 0.5f).toFloat())
                }
                    .also {
                        addItemDecoration(it)
                    }
                // Referring to the dialog's lazy adapter here creates it; the load-more listener
                // is a LoadMoreHandler, which refetches the whole list rather than a next page.
                this@LiveShowChatListDialog.adapter.apply {
                    bindToRecyclerView(this@recyclerView)
                    setOnLoadMoreListener(
                        LoadMoreHandler(this@recyclerView, this@LiveShowChatListDialog),
                        this@recyclerView
                    )
                }
                // Turns load-more off while the rows do not fill the visible list, so a short list
                // does not trigger it at once.
                this@LiveShowChatListDialog.adapter.disableLoadMoreIfNotFullPage()
            }
            it.setOnRefreshListener(this)
        }
        (getCachedView(R.id.private_chat_list_stateview) as MultiStateView?)?.let {
            // State view 1 is the error view: tapping it retries the fetch. State view 2 is the
            // empty view, whose text is set here.
            it.getStateView(1)?.findViewById<View>(R.id.error_view)?.setOnClickListener {
                loadChatList()
            }
            it.getStateView(2)?.findViewById<TextView>(R.id.textView2)?.text =
                "聊天列表无数据"
        }
        loadChatList()
    }

    /**
     * The window spans the full width, wraps its height and sits at the gravity from getGravity
     * (bottom), with a light 0.2 dim behind it.
     */
    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        params.dimAmount = 0.2f
        params.gravity = gravity
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Load-more is switched off first, so it cannot start a second fetch while the refresh is
        // running.
        adapter.setEnableLoadMore(false)
        loadChatList()
    }

    /**
     * Created on first lookup and keyed by view id; only views that were found are stored.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops views from a destroyed hierarchy from being returned after
        // the view is recreated.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.apply {
            clear()
        }
    }

    /**
     * Returns the cached view, or else searches the fragment's root view and caches a hit. It
     * returns null before the view exists or for an absent id; misses are not stored, so they are
     * retried on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        var cache = viewCache
        if (cache == null) {
            viewCache = HashMap()
            cache = viewCache
        }
        return cache?.get(viewId) ?: view?.findViewById<View>(viewId)?.apply {
            viewCache?.put(viewId, this)
        }
    }

    fun cleanChatList() {
        QianfanApi.clearChatPrivate(object : ResponseCallback<String>() {
            override fun onSuccess(result: String) {
                // After a successful clear, the list is refetched, so the screen shows the
                // server's state, normally the empty view.
                loadChatList()
            }

            override fun onError(code: Int, errMsg: String) {
                ToastUtils.showToastDefault("清空列表错误")
            }

            override fun onFail(error: Throwable) {
                super.onFail(error)
                ToastUtils.showToastDefault("清空列表失败")
            }
        })
    }

    fun getBaseDataService() = RoomInfoManager.getInstance()

    inner class ChatListAdapter :
        BaseQuickAdapter<ChatPrivateListBean.UsersBean, BaseViewHolder>(R.layout.item_live_show_chat_list) {
        // Binds one conversation row: avatar, name (null becomes empty), last message, formatted
        // time, the anchor badge and the unread dot.
        override fun convert(helper: BaseViewHolder, item: ChatPrivateListBean.UsersBean) {
            helper.getView<ImageView>(R.id.iv_item_private_chat_avater).apply {
                ConfigHolder.getFreshConfig()
                    .setLoadingResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.avatar, this)
            }
            helper.setText(R.id.tv_item_chat_name, StringUtils.nullToEmpty(item.nickname))
                .setText(R.id.tv_item_last_message, item.lastChatContent)
                .setText(
                    R.id.tv_item_last_message_time,
                    TimeFormatter.formatChatTime(item.lastChatTime)
                )
                .setText(R.id.tv_item_anchor_sign, " 当前主播 ")
            helper.getView<TextView>(R.id.tv_item_anchor_sign)?.apply {
                // The badge shows only when the row's uid equals the current room's anchor uid;
                // the !! throws if the room service is null.
                visibility = if (item.uid == baseDataServiceOf(this@LiveShowChatListDialog)!!.showMessageManager.roomInfo.anchor.uid) View.VISIBLE
                else View.GONE
            }
            helper.getView<ImageView>(R.id.iv_item_Unread_message)?.apply {
                // Unread dot: if the stored last-seen time is below the row's lastOtherChatTime,
                // the dot shows, e.g. stored 1000 against 1500. Equal values such as 1500 and 1500
                // hide it, and no stored time at all shows it.
                LastChatTimeStore.getLastOtherChatTime(this@ChatListAdapter.mContext!!, item.uid)?.apply {
                    visibility = if (toLong() < item.lastOtherChatTime) View.VISIBLE
                    else View.GONE
                } ?: run { visibility = View.VISIBLE }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            Launcher.getTag()
            // Debug message is built but not emitted.
            "onCreateViewHolder() called with: parent = $parent, viewType = $viewType"
            return super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Tapping a row builds a ChatData.Send for that user. It posts it with the avatar and
     * lastOtherChatTime so a private chat can open, then dismisses.
     */
    val adapter: ChatListAdapter by lazy {
        ChatListAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val chatPrivateListBean = adapter.data[position] as ChatPrivateListBean.UsersBean
                chatPrivateListBean.apply {
                    ChatData.Send().apply {
                        tuid = chatPrivateListBean.uid
                        tUserName = chatPrivateListBean.nickname
                        Dispatcher.getInstance(EventBus.getDefault())
                            .postMessage(
                                LiveChatController.ChatSendEvent(
                                    this,
                                    false,
                                    chatPrivateListBean.avatar,
                                    chatPrivateListBean.lastOtherChatTime
                                )
                            )
                    }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    fun loadChatList() {
        QianfanApi.fetchChatList(object : ResponseCallback<ChatPrivateListBean>() {
            override fun onSuccess(result: ChatPrivateListBean) {
                super.onSuccess(result)
                // A null or empty user list shows the empty state but leaves any rows already in
                // the adapter untouched.
                if (result.users.isNullOrEmpty()) {
                    (getCachedView(R.id.private_chat_list_stateview) as MultiStateView?)?.let {
                        it.viewState = 2
                    }
                } else {
                    (getCachedView(R.id.private_chat_list_stateview) as MultiStateView?)?.let {
                        it.viewState = 0
                    }
                    // setNewData replaces the whole list, so repeated load-more calls reload the
                    // list rather than append to it.
                    adapter.setNewData(result.users)
                    adapter.disableLoadMoreIfNotFullPage()
                }
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
                // The error view appears only when nothing is shown yet; otherwise the old rows
                // stay visible.
                if (adapter.data.size <= 0) {
                    (getCachedView(R.id.private_chat_list_stateview) as MultiStateView?)?.let {
                        it.viewState = 1
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                (getCachedView(R.id.plv_show_chat_list) as PullToRefreshRecyclerView?)?.let {
                    // Ends the pull-to-refresh indicator, so the spinner does not stay up after a
                    // refresh.
                    it.onRefreshComplete()
                }
            }
        })
    }
}
