/*
 * Shows a bottom dialog whose ViewPager pages through five ranking and member-list fragments under
 * a tab strip. The fragments sit in an ordered map, and the adapter turns that order into page
 * indices, so other methods reach the intimacy page as index 1 and the admin page as index 3. The
 * opening page comes from the "tab" argument set by newInstance. Later EventBus events can switch
 * pages or reapply the window layout.
 */
package com.sohu.qianfan.live.ui.dialog

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.event.Dispatcher
import app.live2.LiveChatController
import app.util2.DensityUtil
import com.sohu.qianfan.R
import com.sohu.qianfan.live.ui.views.FactionWeeklyListFragment
import com.sohu.qianfan.live.ui.views.IntimacyFragment
import com.sohu.qianfan.live.ui.views.LiveShowAdminFragment
import com.sohu.qianfan.live.ui.views.LiveShowAudienceFragment
import com.sohu.qianfan.live.ui.views.LiveShowContributionFragment
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import com.sohu.qianfan.view.PagerSlidingTabStrip
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.dialog_live_show_audience.*
import org.greenrobot.eventbus.Subscribe

/**
 * des: 直播间---助力榜、粉丝榜、帮派周榜、管理员、观众
 */
class LiveShowAudienceDialog : BaseDialogFragment() {

    private val tabAdapter by lazy { TabPagerAdapter(childFragmentManager) }

    /**
     * mapOf keeps insertion order, so this listing fixes each page's index. Each fragment is
     * created once per dialog and reused by the adapter.
     */
    private val tabs = mapOf(
            "助力榜" to LiveShowContributionFragment(),
            "粉丝榜" to IntimacyFragment(),
            "帮派周榜" to FactionWeeklyListFragment(),
            "管理员" to LiveShowAdminFragment(),
            "观众" to LiveShowAudienceFragment())


    override fun initViews() {
        view_pager_audience.adapter = tabAdapter
        view_pager_audience.adapter = tabAdapter
        view_pager_audience.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Only page 1 gets the background image; every other page clears it with resource
                // 0.
                ll_audience_content.setBackgroundResource(if (position == 1) R.mipmap.bg_familiar else 0)
                if (position == 1) {
                    // On page 1 every tab label turns white and only the selected one is bold. If
                    // tabsContainer is null, the range 0..-1 is empty. An index past the last
                    // child gives getChildAt null, which the as? cast skips.
                    pst_audience_tab.run {
                        //亲密度单独处理颜色
                        for (i in 0..(tabsContainer?.childCount ?: -1)) {
                            (tabsContainer?.getChildAt(i) as? TextView)?.let {
                                it.setTextColor(0xFFFFFFFF.toInt())
                                it.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                            }
                        }
                    }
                }
            }
        })
        pst_audience_tab.setViewPager(view_pager_audience)
        // Opens on the index saved by newInstance. getInt returns 0 when the key is absent, so the
        // first tab is the default.
        arguments?.let {
            view_pager_audience.currentItem = it.getInt("tab")
        }

        // Pairs with the postUpdate call in onDestroyView.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this)
    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.bg_rect40_top_ffffff)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        params.dimAmount = 0.2F
        params.gravity = gravity
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full width, a fixed 375 dp height, placed by getGravity (bottom), with a light 0.2 dim.
        // Assigning attributes back applies the edited params.
        params.height = DensityUtil.dpToPx(375f)
        window.attributes = params
    }

    /**
     * Index 1 is the IntimacyFragment in the tab order. If that page is another type, the as? cast
     * skips the loadData(false) call.
     */
    fun disableIntimacyFragment() {
        (tabAdapter.getItem(1) as? IntimacyFragment)?.loadData(false)
    }

    override fun getLayoutId() = R.layout.dialog_live_show_audience

    override fun getGravity() = Gravity.BOTTOM

    override fun onDestroyView() {
        super.onDestroyView()
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this)
    }


    /**
     * Index 3 is the admin tab. With adminUserSize 4 and showOnlineIcon true, the title becomes
     * 管理员(4). A size of 0 or a false flag leaves the title plain.
     */
    fun updateAdminTabTitle(adminUserSize: Int, showOnlineIcon: Boolean) {
        var title = "管理员"
        if (showOnlineIcon && adminUserSize > 0) {
            title += "($adminUserSize)"
        }
        pst_audience_tab.setTabTitle(3, title)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the window sizing and gravity under the new configuration.
        dialog?.window?.let { applyWindowParams(it, it.attributes) }
    }

    @Subscribe
    fun onChat(chatChangeEvent: LiveChatController.ChatSendEvent) {
        // Sending a chat message triggers the same window layout pass.
        dialog?.window?.let { applyWindowParams(it, it.attributes) }
    }

    /**
     * Turns the open dialog to the tab of the given index (the order of tabs above).
     */
    @Subscribe
    fun onTabEvent(event: AudienceTabEvent) {
        view_pager_audience.currentItem = event.tab
    }

    /** Posted (by the anchor-guard card's buy button) to turn the dialog to a tab. */
    class AudienceTabEvent(val tab: Int)

    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * A new list is built from the map on each call, but it holds the same fragment instances.
         * Repeated calls for one position therefore return the same object.
         */
        override fun getItem(position: Int) = ArrayList(tabs.values)[position]

        /**
         * Left empty, so pages that scroll out of range are not detached by FragmentPagerAdapter's
         * default handling.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}

        override fun getCount() = tabs.size

        override fun getPageTitle(position: Int) = ArrayList(tabs.keys)[position]
    }


    companion object Factory {

        const val TAG = "LiveShowAudienceDialog"

        /**
         * The index is stored in the arguments under "tab", so initViews can read it when the view
         * is built.
         */
        fun newInstance(tab: Int): LiveShowAudienceDialog {
            val audienceDialog = LiveShowAudienceDialog()
            val args = Bundle()
            args.putInt("tab", tab)
            audienceDialog.arguments = args
            return audienceDialog
        }
    }
}
