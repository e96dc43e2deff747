/*
 * Shows a dialog confirming a recharge, and its content and size depend on the isFirstPay flag
 * from its arguments. newInstance stores the flag in a Bundle. onViewCreated uses it to show or
 * hide the content text and to set the title margin, and onActivityCreated removes the title bar
 * and sizes the window to match. Views come from an id cache that is emptied in onDestroyView.
 */
package com.sohu.qianfan.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util2.DensityUtil
import com.sohu.qianfan.R

class RechargeSuccessDialog : DialogFragment() {
    
    // 视图缓存
    private var viewCache: HashMap<Int, View?>? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recharge_success, container)
    }
    
    /**
     * The flag is read once, on first access; missing arguments or a missing key give false, and
     * because arguments survive fragment recreation, the flag is kept.
     */
    private val firstPayLazy = lazy { getArguments()?.getBoolean("isFirstPay") ?: false }
    val isFirstPay: Boolean get() = firstPayLazy.value

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getCachedView<Button>(R.id.btn_recharge_success)!!.setOnClickListener {
            dismiss()
        }
        // On a first pay the extra content is shown with a 15dp title margin and a 351dp tall
        // window; otherwise the content is gone, the margin is 40dp and the window is 213dp tall.
        getCachedView<TextView>(R.id.tv_recharge_success_content)!!.visibility = if (isFirstPay) View.VISIBLE else View.GONE
        val lp = getCachedView<TextView>(R.id.tv_recharge_success_title)!!.layoutParams as ConstraintLayout.LayoutParams
        // The layout params are edited in place without setLayoutParams; this runs before the
        // first layout pass, which picks up the new margin.
        lp.topMargin = DensityUtil.dp(if (isFirstPay) 15f else 40f)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature is requested ahead of super.onActivityCreated because Window.requestFeature
        // throws once content has been set.
        getDialog()?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        getDialog()?.window?.apply {
            setDimAmount(0.5f)
            setBackgroundDrawableResource(R.drawable.shape_white_radius80)
            DensityUtil.dp(335f).also { width->
                DensityUtil.dp(if (isFirstPay) 351f else 213f).also { height->
                    setLayout(width, height)
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from show is swallowed, so the dialog may not appear and the caller gets no
        // signal.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // 显示失败时忽略
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理缓存
        clearViewCache()
    }

    /**
     * 清理视图缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 获取缓存的View，避免重复的findViewById调用
     * @param viewId 视图ID
     * @return View实例，根视图不存在时为null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(viewId: Int): T? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        var view = cache[viewId]
        // Entries that are absent or null are looked up again on each call, and nothing is cached
        // while getView() is null.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(viewId)
            cache[viewId] = view
        }
        return view as T?
    }
    
    companion object {
        const val TAG = "RechargeSuccessDialog"

        /**
         * The return type is DialogFragment, so callers need a cast to read isFirstPay.
         */
        fun newInstance(isFirstPay: Boolean): DialogFragment {
            val args = Bundle()
            args.putBoolean("isFirstPay", isFirstPay)
            val fragment = RechargeSuccessDialog()
            fragment.setArguments(args)
            return fragment
        }
    }
}
