/*
 * Shows quick input texts in a RecyclerView next to a toggle label, and reports picked texts and
 * toggles to one Listener. onFinishInflate wires the label click and attaches the adapter, so
 * setData can only fill rows after inflation has finished. User clicks and outside callers both
 * change the toggle through setShowMoreStatus, which keeps the label text and the stored flag in
 * step. Child views are looked up through a per-id cache that clearViewCache resets.
 */
package com.sohu.qianfan.input.quickinput

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R

class QuickInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    interface Listener {
        fun onItemSelected(text: String)
        fun onShowMoreChanged(showMore: Boolean)
    }

    private var listener: Listener? = null
    private var showMore = false
    private val viewCache = HashMap<Int, View?>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Throws if the layout lacks this id. A click flips the stored flag and goes through
        // updateShowMore, so the listener hears user toggles.
        findCachedView(R.id.tv_quick_input_more)!!.setOnClickListener {
            val newStatus = !showMore
            updateShowMore(newStatus)
        }

        val rv = findCachedView(R.id.rv_quick_input) as RecyclerView
        val adapter = TextAdapter()
        // Position indexes the adapter's current list. The listener is read at click time, so it
        // may be set after inflation.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val data = quickAdapter.getItem(position) as String
            listener?.onItemSelected(data)
        }
        rv.adapter = adapter
    }

    fun setData(texts: List<String>) {
        // Before onFinishInflate has attached a TextAdapter, the safe cast yields null and the
        // texts are dropped.
        val rv = findCachedView(R.id.rv_quick_input) as RecyclerView
        (rv.adapter as? TextAdapter)?.setNewData(texts)
    }

    /**
     * Updates the label and flag, then notifies the listener. To sync the view without a callback,
     * call setShowMoreStatus instead.
     */
    fun updateShowMore(showMore: Boolean) {
        setShowMoreStatus(showMore)
        listener?.onShowMoreChanged(showMore)
    }

    fun setShowMoreStatus(showMore: Boolean) {
        val tv = findCachedView(R.id.tv_quick_input_more) as TextView
        tv.text = if (showMore) "收起" else "更多"
        this.showMore = showMore
    }

    /**
     * Forgets every lookup, so the next findCachedView call for each id searches the hierarchy
     * again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id once and remembers the result.
    fun findCachedView(id: Int): View? {
        // getOrPut treats a stored null as absent, so an id that was not found is searched again
        // on every call.
        return viewCache.getOrPut(id) { findViewById<View>(id) }
    }

    class TextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.quick_input_item_text) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_quick_input_text, item)
        }
    }

    fun setHandleListener(listener: Listener?) {
        this.listener = listener
    }
}
