/*
 * Builds a styled DialogFragment whose window gravity, size and animation all follow one gravity
 * value, with content from a subclass layout. Subclasses supply getLayoutId and initViews.
 * onCreateView inflates the layout, then onViewCreated calls initViews. findCachedView memoizes
 * child lookups until onDestroyView clears the cache. Window settings are applied from onCreate
 * and again from onStart.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.util.DialogGravityHelper
import com.sohu.qianfan.R

abstract class BaseDialog : DialogFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    open fun getGravity(): Int = Gravity.CENTER

    /**
     * Only an exact Gravity.BOTTOM or Gravity.END stretches one side. Any other value, including
     * combined flags such as BOTTOM or'd with CENTER_HORIZONTAL, wraps both width and height.
     */
    open fun getWindowSize(): IntArray {
        return when (getGravity()) {
            Gravity.BOTTOM -> intArrayOf(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            Gravity.END -> intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            else -> intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    open fun applyWindowConfig(window: Window) {
        val direction = getGravity()
        window.setGravity(direction)
        val windowSize = getWindowSize()
        // Index 0 is the width and index 1 the height. An override that returns fewer than two
        // entries leaves the window layout unchanged.
        if (windowSize.size >= 2) {
            window.setLayout(windowSize[0], windowSize[1])
        }
        window.setWindowAnimations(DialogGravityHelper.getDialogAnimation(direction))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.QFBaseDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null-checks skip this step when no dialog or window exists yet, and onStart repeats
        // it.
        dialog?.window?.run { applyWindowConfig(this) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run { applyWindowConfig(this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()

    }

    /**
     * 缓存 findViewById 的结果
     */
    open fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A cached null counts as a miss, so an id that was not found before is searched again on
        // each call.
        var view: View? = viewCache!![id]
        if (view == null) {
            // Before onCreateView or after the view is gone, nothing is looked up or cached, and
            // the caller gets null.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()
}
