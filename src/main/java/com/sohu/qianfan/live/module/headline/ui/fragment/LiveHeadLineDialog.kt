/*
 * A bottom dialog with two pager pages, a headline ranking and a week-star ranking, each held as a
 * child fragment. Static helpers find the dialog by TAG to show it on a chosen tab, dismiss it, or
 * push incoming JSON data to the headline page. Selecting a page switches the background, the rule
 * icon's visibility and the tab title colours. View lookups go through a cache that is cleared in
 * onDestroyView, because it holds views from the current view hierarchy.
 */
package com.sohu.qianfan.live.module.headline.ui.fragment

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.stat.StatReporter
import app.util2.DensityUtil
import app.util2.UrlRouter
import com.sohu.qianfan.R
import com.sohu.qianfan.live.module.draredex.WeekStarFragment
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import com.sohu.qianfan.view.PagerSlidingTabStrip
import org.json.JSONObject

/**
 * 排行榜 和 周星榜 对话框
 *
 */
class LiveHeadLineDialog : BaseDialogFragment() {

    companion object {

        /**
         * dialog tag
         */
        const val TAG = "RankDialogFragment"
        /**
         * tab 页 头条排行榜 &周星榜索引
         */
        const val TAB_WEEK_STAR = 1
        const val TAB_LAST = 2

        /**
         * Opened by the rule icon, which is visible only while page 1 is selected.
         */
        const val WEEK_STAR_RULE_URL =
                "https://live.example/feh5/vu/special/week_star_v3.html#/gift"

        /**
         * 显示排行榜对话框，并切换到指定tab
         */
        @JvmStatic
        fun show(activity: FragmentActivity, tab: Int) {
            // A finishing activity gets no dialog; the tab index travels in the arguments under
            // "tab" and is applied in initViews.
            if (!activity.isFinishing) {
                LiveHeadLineDialog().let {
                    val bundle = Bundle()
                    bundle.putInt("tab", tab)
                    it.arguments = bundle
                    it.show(activity.supportFragmentManager, TAG)

                }
            }
        }

        /**
         * 消失
         */
        @JvmStatic
        fun dismiss(context: Context) {
            // Dismissal is allowed after the state has been saved, so calls made late in the
            // lifecycle do not need a committed state.
            if (context is FragmentActivity && !context.isFinishing) {
                val fragment = context.supportFragmentManager.findFragmentByTag(TAG)
                if (fragment is LiveHeadLineDialog && fragment.isAdded) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }

        /**
         * 通知dialog头条排行数据
         */
        @JvmStatic
        fun sendDataIfShowing( context: Context, tab:Int, data: JSONObject) {
            // Without a dialog under TAG the data is dropped, not queued.
            if (context is FragmentActivity && !context.isFinishing) {
                val fragment = context.supportFragmentManager.findFragmentByTag(TAG)
                if (fragment != null && fragment is LiveHeadLineDialog) {
                    fragment.forwardToFragment(tab, data)
                }
            }
        }
    }

    /**
     * 接receive消息，转发给viewpager内第一个fragment
     */
    private fun forwardToFragment(tab: Int, data: JSONObject) {
        // Page 0 is the headline fragment held by the child manager (restored or from tabs); data
        // goes there whichever tab is on screen.
        val tabStar = childFragmentManager.fragments.firstOrNull { it is LiveHeadLineFragment2 }
            ?: pagerAdapter.getItem(0)
        // The tab value is passed through so the headline fragment decides which data it updates.
        if (tabStar is LiveHeadLineFragment2) {
            tabStar.handleMessage(tab, data)
        }
    }

    /**
     * 标签页，两页 头条排行，周星榜
     */
    private val tabs = mutableMapOf(
                "TOP主播" to LiveHeadLineFragment2(),
                "周星榜" to WeekStarFragment())

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_show_headline
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews() {


        (findCachedView(R.id.week_star_rule) as ImageView).setOnClickListener {
            // Records the click before opening the rule page.
            StatReporter.report(111104, 111, null)
            UrlRouter.openUrl(context, WEEK_STAR_RULE_URL)
        }

        val pager = (findCachedView(R.id.view_pager_audience) as ViewPager).apply {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Page 1 gets the week-star background and a visible rule icon; other pages get
                // the white top background, and INVISIBLE keeps the icon's space.
                override fun onPageSelected(position: Int) {
                    findCachedView(R.id.view_content)!!.setBackgroundResource(
                        if (position == 1) {
                            R.mipmap.bg_week_gift_rank
                        } else {
                            R.drawable.bg_rect40_top_ffffff
                        }
                    )
                    (findCachedView(R.id.week_star_rule) as ImageView).visibility =
                    if (position == 1) View.VISIBLE else View.INVISIBLE

                    // Selected title 0xff333333, others 0xff999999; the literals exceed Int, and
                    // toInt() keeps the low 32 bits, which are the ARGB colour.
                    fun getColor(index: Int): Long {
                        return if (index == position) 0xff333333 else 0xff999999
                    }


                    findCachedView(R.id.pst_audience_tab).let {
                        val stripsContainer = (it as PagerSlidingTabStrip).tabsContainer
                        val tabHeight = stripsContainer?.childCount
                        tabHeight?.let {
                            // The safe cast skips any child that is not a TextView.
                            for (index in 0..tabHeight) {
                                (stripsContainer.getChildAt(index) as? TextView)?.setTextColor(getColor(index).toInt())
                            }
                        }

                    }


                }
            })
        }
        (findCachedView(R.id.pst_audience_tab) as PagerSlidingTabStrip)
                .setViewPager(findCachedView(R.id.view_pager_audience) as ViewPager?)
        // getInt returns 0 when "tab" is missing, which selects the headline page.
        val bundle = arguments
        if (bundle != null) {
            val index = bundle.getInt("tab")
            pager.currentItem = index

        }


    }

    /**
     * The transparent decor lets the layout's own background show; the window is full width, 466
     * dp tall and lightly dimmed.
     */
    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        params.dimAmount = 0.2f
        params.gravity = getGravity()

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = DensityUtil.dp(466f)
        window.attributes = params
    }











    /**
     * Built on first use with the child manager, so both pages live inside the dialog's fragment.
     */
    private val pagerAdapter by lazy { PagerAdapter(childFragmentManager) }


    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // `tabs` comes from mutableMapOf, which keeps insertion order, so position 0 is the
            // headline page and 1 is the week-star page; the list is rebuilt on every call.
            return tabs.values.toList()[position]
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs.keys.toList()[position]
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies size and gravity after a change such as rotation, starting from the window's
        // current attributes.
        dialog?.window?.let { applyWindowParams(it, it.attributes) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so a new view must trigger fresh
        // lookups.
        clearViewCache()
    }

///////////////////////////////////////////////////////////////////////////
// 缓存
///////////////////////////////////////////////////////////////////////////

    /**
     * 已找到的View缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清除View缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查询指定id的View并自动缓存, 缓存可通过[clearViewCache]清除
     */
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        //找到指定[id]视图
        var v: View? = viewCache!![id]
        if (v == null) {
            // Before a view exists the result is null and nothing is cached.
            val root = view ?: return null
            v = root.findViewById<View>(id)
            viewCache!![id] = v
            return v
        }
        return v
    }

}
