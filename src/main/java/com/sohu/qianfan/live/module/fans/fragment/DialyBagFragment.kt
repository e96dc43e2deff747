/*
 * Shows a list of daily bags and handles taps on each row. updateRights copies bags from a
 * FansRights value into bagList, which the lazily built adapter shares. onViewCreated attaches
 * that same adapter to the RecyclerView. Tapping a row's use button reports a stat, calls
 * getFamiliarBag, shows a tip label near the button and hides it five seconds later through
 * hideTipRunnable. Tapping the row image shows a popup with the bag's tips above it.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.stat.StatReporter
import app.util2.DensityUtil
import app.util2.QianfanApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.live.module.fans.adapter.RightsAdapter
import com.sohu.qianfan.live.module.fans.data.Bag
import com.sohu.qianfan.live.module.fans.data.FansRights
import app.net.Response
import app.net.ResponseCallback

class DialyBagFragment : Fragment() {

    /**
     * Holds the last value passed to updateRights, including null; only this class can set it.
     */
    var fansRights: FansRights? = null
        private set

    /**
     * Inflated once and reused by every popup the image tap opens.
     */
    private val explainView by lazy {
        layoutInflater.inflate(R.layout.layout_bag_tips, null)
    }
    private val windowManager by lazy {
        context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }

    private val bagList = mutableListOf<Bag>()

    /**
     * Built on first access, and requireContext and requireView throw until the view exists. So
     * updateRights must not run before onCreateView has returned a view.
     */
    private val adapter by lazy {
        RightsAdapter(requireContext(), bagList).apply {
            onAttachedToRecyclerView(requireView().findViewById(R.id.recycler_view))
            setOnItemChildClickListener { adapter, view, position ->
                val bag = adapter.data[position] as Bag
                when (view.id) {
                    R.id.btn_item_rights_use -> {
                        // Rows 0, 1 and 2 each report their own code; any later row reports 0.
                        val code = when (position) {
                            0 -> 111196
                            1 -> 111197
                            2 -> 111198
                            else -> 0
                        }
                        StatReporter.report(code, 111, "")
                        QianfanApi.getFamiliarBag(bag.id, object : ResponseCallback<String>() {
                            override fun onResponse(resultBean: Response<String>) {
                                // Any of these three codes shows the tip, with the response body
                                // wrapped in full-width parentheses.
                                if (resultBean.code == 201 || resultBean.code == 200 || resultBean.code == 105) {
                                    val location = IntArray(2)
                                    view.getLocationInWindow(location)
                                    val tvTips = this@DialyBagFragment.view?.findViewById<TextView>(R.id.tv_bag_tip) ?: return
                                    tvTips.text = "（${resultBean.body}）"
                                    tvTips.visibility = View.VISIBLE
                                    // Measuring with 0, 0 means unspecified, so measuredWidth is
                                    // the text's natural width before layout.
                                    tvTips.measure(0, 0)
                                    // Centres the tip on the button. For example, a button at
                                    // x=300 and 200 wide with a tip 120 wide gives 300 + 40 = 340.
                                    var screenX = location[0] + (view.width - tvTips.measuredWidth) / 2
                                    val lp = tvTips.layoutParams as LinearLayout.LayoutParams
                                    val displayMetrics = DisplayMetrics()
                                    windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                                    // Clamps to the screen. With a width of 1080, screenX 1000 and
                                    // tip width 120, cut is 40 and screenX becomes 960. A negative
                                    // screenX becomes 0.
                                    if (screenX + tvTips.measuredWidth > displayMetrics.widthPixels) {//不要显示在屏幕外面
                                        val cut = screenX + tvTips.measuredWidth - displayMetrics.widthPixels
                                        screenX -= cut
                                    } else if (screenX < 0) {
                                        screenX += Math.abs(screenX)
                                    }

                                    // Shifts the margin 10dp left of the computed position.
                                    lp.leftMargin = (screenX - DensityUtil.dpToPx(10f))
                                    // Removing the pending runnable first restarts the five-second
                                    // timer, so an earlier tap cannot hide a newer tip early.
                                    tvTips.removeCallbacks(hideTipRunnable)
                                    tvTips.postDelayed(hideTipRunnable, 5 * 1000)
                                }
                            }

                            // Marks the bag with status 0 and redraws only that row.
                            override fun onSuccess(result: String) {
                                bag.status = 0
                                adapter.notifyItemChanged(position)
                            }
                        })
                    }
                    R.id.iv_item_rights_img -> {
                        if (!TextUtils.isEmpty(bag.tips)) {
                            explainView.findViewById<TextView>(R.id.tv_familiar_bag_explain).text = bag.tips
                            // A focusable popup with a transparent background lets touches outside
                            // it dismiss it.
                            val popWindow = PopupWindow(explainView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
                            popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                            popWindow.isOutsideTouchable = true
                            explainView.measure(0, 0)
                            val popH = explainView.measuredHeight
                            val popW = explainView.measuredWidth
                            val location = IntArray(2)
                            view.getLocationInWindow(location)
                            // x centres the popup over the image, and y puts the popup's bottom at
                            // the image's top edge.
                            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width / 2 - popW / 2, location[1] - popH)
                        }
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the label's space in the layout; the safe call skips the change if the view
     * is already gone.
     */
    private val hideTipRunnable = Runnable {
        view?.findViewById<TextView>(R.id.tv_bag_tip)?.visibility = View.INVISIBLE
    }

    fun updateRights(value: FansRights?) {
        this.fansRights = value
        // A null value or a null bagList leaves the current list unchanged, though fansRights is
        // still replaced.
        value?.bagList?.also {
            bagList.clear()
            bagList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fans_daily_bag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            // Reading the fragment's adapter here triggers its lazy creation, now that the view
            // exists.
            adapter = this@DialyBagFragment.adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
