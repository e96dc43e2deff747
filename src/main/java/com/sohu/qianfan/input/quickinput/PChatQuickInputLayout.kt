/*
 * Shows a list of quick text phrases with an add control, and reports the user's taps to a
 * registered listener. After inflation, the add view opens a reused PChatQuickContentDialog and
 * notifies the listener, while tapping a phrase passes its text to onItemSelected. setData swaps
 * in new phrases, and child views are found through an id-keyed cache.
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

class PChatQuickInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Callback set by the host; with none set, tapping add still shows the dialog but nothing is
     * reported.
     */
    interface QuickInputHandleListener {
        fun onItemSelected(content: String)
        fun onAddClicked()
    }

    private var handleListener: QuickInputHandleListener? = null

    private var quickContentDialog: PChatQuickContentDialog? = null

    fun setHandleListener(listener: QuickInputHandleListener?) {
        handleListener = listener
    }

    /**
     * Creates the dialog on first use and shows the same instance afterwards.
     */
    private fun showQuickContentDialog() {
        if (quickContentDialog == null) {
            quickContentDialog = PChatQuickContentDialog(context)
        }
        quickContentDialog?.show()
    }

    /**
     * Requires both child views in the inflated layout; a missing id yields null, and the non-null
     * cast then throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val addView = findViewCached(R.id.tv_pchat_quick_input_add) as TextView
        addView.setOnClickListener { v ->
            showQuickContentDialog()
            handleListener?.onAddClicked()
        }
        val listView = findViewCached(R.id.rv_pchat_quick_input) as RecyclerView
        val textAdapter = TextAdapter()
        textAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Items are the strings passed to setData, so the cast matches the adapter's data.
                val content = adapter.getItem(position) as String
                handleListener?.onItemSelected(content)
            }
        })
        listView.adapter = textAdapter
    }

    /**
     * Does nothing unless onFinishInflate has already installed a TextAdapter on the list.
     */
    fun setData(texts: List<String>) {
        val listView = findViewCached(R.id.rv_pchat_quick_input) as RecyclerView
        val adapter = listView.adapter
        if (adapter is TextAdapter) {
            adapter.setNewData(texts)
        }
    }

    class TextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pchat_quick_input_item_text) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_pchat_quick_input_text, item)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Checks the cache first and falls back to findViewById; a null result is stored too, but
     * since null reads as a miss, the next call searches again.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        if (view == null) {
            view = this.findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
