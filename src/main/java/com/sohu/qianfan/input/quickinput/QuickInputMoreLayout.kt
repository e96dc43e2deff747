/*
 * Lays out quick input texts as clickable chips in a flow layout and reports which chip was
 * tapped, with its index and text. setData inflates one TextView per string, gives each chip a 10
 * dp right and bottom margin, and appends it after the existing children. Each chip reads the
 * current callback when tapped, so the callback can be set before or after the data.
 */
package com.sohu.qianfan.input.quickinput

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.DensityUtil
import com.sohu.qianfan.R
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout

class QuickInputMoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {
    private val itemMargin = DensityUtil.dip2px(context, 10f)
    private var itemClickListener: ((index: Int, content: String) -> Unit)? = null
    private val viewCache = HashMap<Int, View?>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A clickable layout takes touches that land between chips instead of passing them to
        // views behind it.
        isClickable = true
        isFocusable = true
    }

    fun setData(data: List<String>) {
        // Existing children are kept, and an empty list adds nothing.
        data.forEach { text ->
            val v = LayoutInflater.from(context).inflate(R.layout.quick_input_item_text, this, false) as TextView
            v.text = text
            // The index is the child count before adding, so it continues across calls: with 3
            // children present, a two-item list gets indices 3 and 4.
            val index = childCount
            // The cast requires the params produced for this parent to be margin params.
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = itemMargin
            lp.bottomMargin = itemMargin
            addView(v, lp)
            v.setOnClickListener {
                itemClickListener?.invoke(index, text)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id once and remembers the result.
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById<View>(id) }
    }

    fun setItemClickListener(listener: ((index: Int, content: String) -> Unit)?) {
        itemClickListener = listener
    }
}
