/*
 * Manages the user's saved quick chat phrases: it fetches them from the server into a
 * pull-to-refresh list, lets the user add a phrase through an editable placeholder row, lets them
 * delete saved ones, and reloads the whole list after each successful change. Every load rebuilds
 * the shared contents list, appends an empty placeholder row when there is room, and hands that
 * list to the adapter. The adapter's convert step then decides for each row whether to show the
 * add button or the saved text with a delete button. An id-keyed cache serves view lookups and is
 * emptied when the view is destroyed.
 */
package com.sohu.qianfan.input.quickinput

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.input.data.ChatPrivateQuicksBean
import divider.LineItemDecoration
import org.greenrobot.eventbus.EventBus
import app.event.Dispatcher
import app.net.ResponseCallback
import app.live2.LiveChatController
import app.widget.LogHelper
import app.util.ToastUtils
import app.util2.DensityUtil
import app.util2.KeyboardUtil
import app.util2.QianfanApi

class PChatQuickContentFragment : Fragment(), PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Upper bound on loaded entries before the placeholder add row is dropped; with 8 or more
     * entries, no add row is appended.
     */
    private val maxCount = 8

    /**
     * A row whose content is the empty string is the add placeholder made in loadQuickContents,
     * and any other row is a saved phrase. Listeners are set again on every bind, replacing those
     * of the row's previous item, so a recycled row acts on its current item.
     */
    inner class QuickContentListAdapter : BaseQuickAdapter<ChatPrivateQuicksBean.ContentsBean, BaseViewHolder>(R.layout.item_pchat_quick_content_list) {
        override fun convert(helper: BaseViewHolder, item: ChatPrivateQuicksBean.ContentsBean) {
            val addRl = helper.getView<Button>(R.id.bt_item_add_quick_content)
            val addBt = helper.getView<Button>(R.id.bt_item_delect_quick_content)
            val contentET = helper.getView<EditText>(R.id.et_item_quick_content)
            // Placeholder row: the text field stays hidden until the add button is tapped, and
            // only the add button shows, so delete is not offered for it.
            if (item.content == "") {
                contentET.visibility = View.GONE
                helper.setText(R.id.et_item_quick_content, "")
                addRl?.visibility = View.VISIBLE
                addBt?.visibility = View.GONE
            } else {
                // Saved row: the text is shown but disabled so it cannot be edited, and the delete
                // button takes the add button's place.
                contentET.visibility = View.VISIBLE
                helper.setText(R.id.et_item_quick_content, item.content)
                contentET.isEnabled = false
                addRl?.visibility = View.GONE
                addBt?.visibility = View.VISIBLE
            }
            // Only the IME done action is handled, and both of its branches return true to consume
            // it; any other action returns false and keeps default handling.
            contentET.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Trimming drops leading and trailing characters up to space, so blank-only
                    // input counts as empty; for example "  hi " is sent as "hi".
                    if (!TextUtils.isEmpty(contentET.text.toString().trim { it <= ' ' })) {
                        val inputManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(contentET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                        addQuickContent(contentET.text.toString().trim { it <= ' ' })
                        true
                    } else {
                        ToastUtils.showToastDefault("请输入想要添加的内容")
                        true
                    }
                } else false
            }
            // Turns the placeholder into an editable field: it enables and reveals the field,
            // focuses it, forces the soft keyboard so typing can start at once, then hides the add
            // button itself.
            addRl?.setOnClickListener {
                contentET.isEnabled = true
                contentET.visibility = View.VISIBLE
                contentET.requestFocus()
                val inputManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(contentET, InputMethodManager.SHOW_FORCED)
                it.visibility = View.GONE
            }
            // Losing focus hides the keyboard, so leaving an unfinished entry does not keep the
            // keyboard up.
            contentET.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    KeyboardUtil.hideKeyboard(mContext, contentET)
                }
            }
            addBt?.setOnClickListener {
                // Deletes by the bound item's id; the list refreshes only after the delete
                // succeeds.
                deleteQuickContent(item.id)
            }
        }
    }

    /**
     * Wires the list once the view exists: layout manager, a thin divider, the adapter and the
     * pull-to-refresh listener, then the error view's retry button, and finally the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val quickContentList = findCachedView(R.id.plv_pchat_quick_content_list) as PullToRefreshRecyclerView?
        if (quickContentList != null) {
            val quickContentListRv = quickContentList.refreshableView
            if (quickContentListRv != null) {
                quickContentListRv.layoutManager = LinearLayoutManager(quickContentListRv.context)
                val divider = LineItemDecoration(quickContentListRv.context, DividerItemDecoration.VERTICAL)
                divider.setColor2(Color.parseColor("#ffffff"))
                // Divider thickness is 0.5 dp converted to pixels for the current screen density.
                divider.setDividerSize(DensityUtil.dpToPx(quickContentListRv.context, 0.5f).toFloat())
                quickContentListRv.addItemDecoration(divider)
                adapter.bindToRecyclerView(quickContentListRv)
                // Load-more is switched off; the list changes only by pulling to refresh or by
                // reloading after an add or delete.
                adapter.disableLoadMoreIfNotFullPage()
                adapter.setEnableLoadMore(false)
            }
            quickContentList.setOnRefreshListener(this)
        }
        // Requires the inflated root to be a MultiStateView; any other root makes this cast throw.
        val multiStateView = view as MultiStateView
        // state view that holds the error layout
        val stateView = multiStateView.getStateView(1);
        if (stateView != null) {
            val bt = stateView.findViewById<View>(R.id.error_view)
            // Retry from the error state runs the same full load as the first one.
            bt?.setOnClickListener { loadQuickContents() }
        }
        loadQuickContents()
    }

    override fun onRefresh(basePullToRefreshView: PullToRefreshBase<RecyclerView>?) {
        // A pull reloads everything from the server; the refresh indicator is stopped in the
        // load's onFinish.
        adapter.setEnableLoadMore(false)
        loadQuickContents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears cached lookups so views from the destroyed hierarchy are not returned once a new
        // view is created.
        clearViewCache()
    }

    /**
     * Backing list reused across loads: each successful load clears and refills it before passing
     * it to the adapter.
     */
    private val contents = ArrayList<ChatPrivateQuicksBean.ContentsBean>()
    /**
     * Created on first use in onViewCreated; row clicks go to a listener that does nothing, and
     * row actions come only from the buttons and text field wired in convert.
     */
    val adapter: QuickContentListAdapter by lazy {
        QuickContentListAdapter().apply { setOnItemClickListener(EmptyItemClickListener) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pchat_quick_content_list, container, false)
    }

    /**
     * Sends the phrase to the server. On success it fetches the list again so the new entry
     * appears, and posts ChatVisibilityEvent(true) through the dispatcher. Failure and error only
     * show a toast, and the list is not reloaded.
     */
    fun addQuickContent(content: String) {
        QianfanApi.saveChatQuick(content, object : ResponseCallback<String>() {
            override fun onSuccess(result: String) {
                loadQuickContents()
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(LiveChatController.ChatVisibilityEvent(true))
            }

            override fun onFail(error: Throwable) {
                super.onFail(error)
                ToastUtils.showToastDefault("添加失败")
            }

            override fun onError(code: Int, errMsg: String) {
                ToastUtils.showToastDefault("添加错误")
            }
        })
    }

    /**
     * Mirrors addQuickContent for removal: on success it reloads and posts the same event,
     * otherwise it shows a toast.
     */
    fun deleteQuickContent(id: Int) {
        QianfanApi.deleteChatQuick(id, object : ResponseCallback<String>() {
            override fun onSuccess(result: String) {
                loadQuickContents()
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(LiveChatController.ChatVisibilityEvent(true))
            }

            override fun onFail(error: Throwable) {
                super.onFail(error)
                ToastUtils.showToastDefault("删除失败")
            }

            override fun onError(code: Int, errMsg: String) {
                ToastUtils.showToastDefault("删除错误")
            }
        })
    }

    /**
     * Fetches all phrases and rebuilds the list; the view state and refresh indicator are reached
     * through the fragment's current view, so the safe casts skip those steps when no view exists.
     */
    fun loadQuickContents() {
        QianfanApi.fetchChatQuicks(object : ResponseCallback<ChatPrivateQuicksBean>() {
            override fun onSuccess(result: ChatPrivateQuicksBean) {
                super.onSuccess(result)
                // A null or empty response still yields one row, a placeholder with id 0, so a
                // first phrase can be added.
                if (result.contents.isNullOrEmpty()) {
                    contents.clear()
                    val bean = ChatPrivateQuicksBean.ContentsBean()
                    bean.content = ""
                    bean.id = 0
                    contents.add(bean)
                    LogHelper.log("PChatQuickContentFragment load contentlist success and but empty")
                } else {
                    contents.clear()
                    // pos counts the copied entries and later becomes the placeholder's id. For
                    // example, 3 entries give pos 3, so a placeholder with id 3 is appended and 4
                    // rows show; 8 or more entries leave no placeholder.
                    var pos = 0
                    for (conbean in result.contents) {
                        contents.add(conbean)
                        pos++
                    }
                    LogHelper.log("PChatQuickContentFragment load contentlist success and not empty")
                    if (pos < maxCount) {
                        val bean = ChatPrivateQuicksBean.ContentsBean()
                        bean.content = ""
                        bean.id = pos
                        contents.add(bean)
                    }
                }
                (view as? MultiStateView)?.setViewState(0)
                adapter.setNewData(contents)
                // Disables load-more again when the new rows do not fill the page, matching the
                // setup in onViewCreated.
                adapter.disableLoadMoreIfNotFullPage()
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
                // The error state is shown only when the adapter holds no rows; after an earlier
                // success, the old rows stay on screen.
                if (adapter.data.size <= 0) {
                    (view as? MultiStateView)?.setViewState(1)
                }
            }

            // The pull-to-refresh indicator is stopped here rather than in the success or error
            // branches.
            override fun onFinish() {
                super.onFinish()
                (findCachedView(R.id.plv_pchat_quick_content_list) as PullToRefreshRecyclerView?)?.onRefreshComplete()
            }
        })
    }

    /**
     * Lazily created id-to-view map shared by all lookups through findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns the cached view for the id, or looks it up in the fragment's view and caches it.
     * When there is no view or the id is not found, it returns null and caches nothing, so a later
     * call searches again.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        if (view == null) {
            view = this.view?.findViewById(viewId) ?: return null
            viewCache?.put(viewId, view)
        }
        return view
    }
}
