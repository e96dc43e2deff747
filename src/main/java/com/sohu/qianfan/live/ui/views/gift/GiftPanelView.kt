/*
 * Shows the live-room gift panel as a ViewPager of gift tabs, lets the user pick a gift, and keeps
 * that pick in step with sends and refreshed lists. Gifts, store and blind-box tabs each map to
 * one GiftStoreFragment. The adapter creates these fragments lazily and caches them in mFragments
 * by pager position. Calls from the base layout, such as gifts loaded, gift sent, send result and
 * list refreshes, feed the fragments. Every selection, whether from a tap or from code, goes
 * through giftSelectListener. That listener updates selectedGift, currentPosition, the check flags
 * and the week-star and send-button state. pendingIndex carries the wanted tab from onGiftSent to
 * the later refresh callbacks.
 */
package com.sohu.qianfan.live.ui.views.gift

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sohu.qianfan.bean.GiftBean
import com.sohu.qianfan.ui.fragment.GiftStoreFragment
import com.sohu.qianfan.view.PagerSlidingTabStrip
import app.camera.LiveConfig
import app.live.control.BlurBackgroundManager
import app.live.control.LiveStatisticManager
import app.log.qf.Logger
import com.sohu.qianfan.live.bean.GiftData
import app.pager.BaseFragmentPagerAdapter
import resources.R
import app.runtime.SwitchConfig
import app.stat.StatReporter
import util.PagerHelper
import app.util2.UrlRouter

class GiftPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NormalGiftLayout(context, attrs, defStyleAttr) {
    private val panelGiftList = ArrayList<GiftBean>()
    /**
     * Keys are tab titles and values are tab type indexes. The map keeps insertion order, so pager
     * position equals the index in values. Gifts is always position 0, and when the store tab is
     * on it is always position 1. With only blindBox2 on, values are [0, 2], so tab 2 sits at
     * position 1.
     */
    private val mTabs: Map<String, Int> by lazy {
        mutableMapOf("礼物" to 0).apply {
            if (SwitchConfig.storeTab) put("仓库", 1)
            if (SwitchConfig.blindBox2) put("盲盒", 2)
        }
    }
    /**
     * Keyed by pager position, not by tab type index; filled only by GiftPanelAdapter.getItem.
     */
    private val mFragments = SparseArray<GiftStoreFragment>()
    /** The panel body (ll_gift_layout) the blur background is drawn behind. */
    private lateinit var giftLayout: View
    /**
     * Ensures the blur background is attached at most once per view instance.
     */
    private var blurAttached = false
    /** Whether the birthday gifts are in panelGiftList now; kept in step with interceptEnabled. */
    private var birthGiftsShown = false

    init {
        mContext = context
    }

    /**
     * Prepares the panel for a new receiver and gift type, then selects the tab for that type. The
     * store or blind-box list is re-requested first, so onStoreGiftsRefreshed or
     * onGiftListRefreshed can later reselect using pendingIndex.
     */
    override fun onGiftSent(receiver: GiftData?, type: Int, position: Int) {
        onStart()
        setGiftReceiver(receiver)
        updateAnchorInfo()
        hideCountInput()
        if (!sending)
            setupGiftData(selectedGiftId)
        baseDataService.let {
            setInterceptEnabled(it.isBirthday)
            // Adds or removes the birthday gifts only when the shown state differs from the new
            // intercept flag.
            if (birthGiftsShown != interceptEnabled)
                updateGiftList(interceptEnabled)
        }
        pendingIndex = typeToTabIndex(type)
        when (pendingIndex) {
            1 -> refreshStoreGifts()
            2 -> refreshGiftList()
        }
        selectTabAndGift(pendingIndex, position)
    }

    /**
     * Writes the confirmed count into pendingGift and redraws cell 0 of the gifts tab, but only
     * when the count changed.
     */
    override fun onSendResult(sendNum: Int) {
        pendingGift?.let {
            if (it.num != sendNum) {
                it.num = sendNum
                mFragments[0]?.onGiftChanged(0, true)
            }
        }
    }

    /**
     * Finds the pager position of the tab holding this store gift. It drops the gift once its
     * count reaches zero or less, then redraws its cell. Nothing happens when the tab is switched
     * off.
     */
    override fun onGiftSent(storeGift: GiftBean, position: Int) {
        mTabs.values.indexOf(typeToTabIndex(storeGift.type)).takeIf { it >= 0 }?.let {
            mFragments[it].apply {
                if (storeGift.num <= 0)
                    removeGift(storeGift.id)
                onGiftChanged(position, true)
            }
        }
    }

    /**
     * Replaces the gift list contents in place. The gifts-tab fragment was built with this same
     * list object. The default gift becomes checked and selected, and then the pending tab is
     * reselected with position -1, so the last remembered gift is used.
     */
    override fun onGiftsLoaded(gifts: List<GiftBean>) {
        panelGiftList.clear()
        panelGiftList.addAll(gifts)
        currentPosition = findGiftIndex(panelGiftList, defaultGiftId)
        selectedGift = panelGiftList[currentPosition]
        selectedGift!!.check = true
        Logger.debug("gift", "currentPosition=${currentPosition}, mDefaultGiftId=${defaultGiftId}, $selectedGift")
        mFragments[0].setGiftList(panelGiftList)
        updateWeekStarInfo()
        showGiftPanel(selectedGift)
        selectTabAndGift(pendingIndex, -1)
    }

    /**
     * Returns the first gift of whichever tab page is currently shown, or null when the pager
     * isn't found.
     */
    override fun getDefaultValue() = (findCachedView(R.id.vp_gift_content) as ViewPager?)?.let {
        (mAdapter.getItem(it.currentItem) as? GiftStoreFragment)?.firstGift
    }

    /**
     * Passes the blind-box list to its fragment. When blind box is the pending tab, it also
     * selects the default gift there; here `it` is the pager position.
     */
    override fun onGiftListRefreshed(gifts: List<GiftBean>) {
        mTabs.values.indexOf(2).takeIf { it >= 0 }?.let {
            val fragment = mFragments[it]
            fragment.setGiftList(gifts)
            if (pendingIndex == 2) {
                findGiftIndex(gifts, defaultGiftId).let { i ->
                    fragment.setCurrentTab(i)
                    assignGiftsPage(it, i)
                }
            }
        }
    }

    /**
     * pendingIndex 1 can be used directly as a pager position, because the store tab, when
     * present, always sits at position 1.
     */
    override fun onStoreGiftsRefreshed(gifts: List<GiftBean>) {
        mTabs.values.indexOf(1).takeIf { it >= 0 }?.let {
            val fragment = mFragments[it]
            fragment.setGiftList(gifts)
            if (pendingIndex == 1) {
                findGiftIndex(gifts, defaultGiftId).let { i ->
                    fragment.setCurrentTab(i)
                    assignGiftsPage(pendingIndex, i)
                }
            }
        }
    }

    /**
     * Binds the child views and wires the pager to the adapter and the tab strip. It also sets
     * giftLayout, which onStart needs, so this must run before onStart.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        (findCachedView(R.id.gift_draredex_wenhao) as ImageButton).setOnClickListener {
            StatReporter.report(111104, 111, null)
            val url = "https://live.example/feh5/vu/special/week_star_v3.html#/gift"
            UrlRouter.openUrl(context, url)
        }
        countText = findViewById<View>(com.sohu.qianfan.R.id.tv_gift_count) as TextView
        countInputLayout = findViewById<View>(com.sohu.qianfan.R.id.rl_gift_count)
        countInputLayout.setOnClickListener(this)
        countdownView = findViewById<View>(com.sohu.qianfan.R.id.ll_gift_countdown)
        countdownText = findViewById<View>(com.sohu.qianfan.R.id.tv_hit_countdown) as TextView
        countdownView.visibility = View.GONE
        countdownView.setOnClickListener(this)
        val viewPager = findCachedView(R.id.vp_gift_content) as ViewPager
        viewPager.adapter = mAdapter
        // A limit of tab count minus one keeps every tab page alive. For three tabs, the limit is
        // 2.
        viewPager.offscreenPageLimit = mTabs.size.minus(1)

        (findCachedView(R.id.pst_gift_tab) as PagerSlidingTabStrip).setViewPager(viewPager)
        //礼物面板
        giftLayout = findViewById<View>(com.sohu.qianfan.R.id.ll_gift_layout)
        receiverNameText = findViewById<View>(com.sohu.qianfan.R.id.tv_gift_user_name) as TextView
        setCountTextShow(giftCount)
        // 发送按钮
        sendButton = findViewById<View>(com.sohu.qianfan.R.id.bt_gift_send) as TextView
        sendButton.setOnClickListener(this)
        normalView = findViewById<View>(com.sohu.qianfan.R.id.ll_gift_send)
        // 点击背景
        findViewById<View>(com.sohu.qianfan.R.id.v_gift_layout_bg).setOnClickListener(this)
        (findCachedView(R.id.pst_gift_tab) as PagerSlidingTabStrip).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Turns the pager position back into a tab type, so that entering the store or
                // blind-box tab triggers a fresh load.
                when (ArrayList(mTabs.values)[position]) {
                    1 -> {
                        LiveStatisticManager.getInstance().reportEvent("room|warehouse")//直播间统计礼物仓库
                        refreshStoreGifts()
                    }
                    2 -> refreshGiftList()
                }
            }
        })
        PagerHelper.attach(viewPager)
    }

    /**
     * Returns the index of gift id in the list of the tab for type. It returns -1 when that tab is
     * switched off or its list is null or empty.
     */
    override fun computeValue(type: Int, id: Int): Int {
        mTabs.values.indexOf(typeToTabIndex(type)).takeIf { it >= 0 }?.let { i ->
            mFragments[i]?.giftList?.takeIf { it.isNotEmpty() }
                        ?.let { return findGiftIndex(it, id) }
        }
        return -1
    }

    /**
     * The blind background is applied to giftLayout on the first call only; later calls do nothing
     * until a new view is made.
     */
    override fun onStart() {
        if (!blurAttached) {
            blurAttached = true
            BlurBackgroundManager.getInstance().onBlurUpdate(giftLayout, 328, false)
        }
    }

    /**
     * Created on first use; the cast means the view's context must be a FragmentActivity.
     */
    private val mAdapter: GiftPanelAdapter by lazy { GiftPanelAdapter((context as FragmentActivity).supportFragmentManager, panelGiftList) }

    /**
     * Handles all selections, both taps and programmatic picks that pass a null view. A different
     * gift remembers its id (or -1 for type 7), resets the count to 1 and refreshes the panel.
     * Reselecting the same gift keeps the count.
     */
    private val giftSelectListener = object : GiftStoreFragment.OnGiftClickListener {
        override fun onGiftClick(view: View?, gift: GiftBean, position: Int) {
            if (gift != selectedGift) {
                if (gift.type == 7)
                    LiveConfig.setLastGiftPosition(-1)
                else
                    LiveConfig.setLastGiftPosition(gift.id)
                stopCountdown()
                giftCount = 1
                setCountTextShow(giftCount)
                showGiftPanel(gift)
            }
            // The previous gift's cell is redrawn with the old currentPosition, so this must run before
            // currentPosition is overwritten below.
            selectedGift?.let {
                it.check = false
                mTabs.values.indexOf(typeToTabIndex(it.type)).let { i ->
                    mFragments[i].onGiftChanged(currentPosition, true)
                }
            }
            selectedGift = gift
            currentPosition = position
            gift.check = true
            mTabs.values.indexOf(typeToTabIndex(gift.type)).let { i ->
                mFragments[i].onGiftChanged(position, false)
            }
            updateWeekStarInfo()//更新周星信息
            // Sending from the button is turned off for type 14 gifts and for gifts whose maxNum
            // is 1.
            setSendButtonEnabled(!(selectedGift!!.type == 14 || selectedGift?.maxNum == 1L))
        }
    }


    /**
     * index is a tab type value, not a pager position. position -1 means: use the gift id stored
     * by LiveConfig and find its index in that tab's list. If the fragment doesn't exist yet, p
     * stays as given, and getGiftAt then yields null, so nothing is selected.
     */
    fun selectTabAndGift(index: Int, position: Int) {
        val i = mTabs.values.indexOf(index)
        if (i >= 0) {
            (findCachedView(R.id.vp_gift_content) as ViewPager).setCurrentItem(i)
            var p = position
            mFragments[i]?.let {
                if (position < 0 && it.giftList != null) {
                    val pos = LiveConfig.getLastGiftPosition()
                    p = findGiftIndex(it.giftList, pos)
                    it.setCurrentTab(p)
                } else {
                    it.setCurrentTab(position)
                }
            }
            mAdapter.getGiftAt(i, p)?.let {
                giftSelectListener.onGiftClick(null, it, p)
            }
        }
    }

    fun updateAnchorInfo() {
        // Hides the anchor info row when the receiver is the room's anchor.
        val is_self = TextUtils.equals(giftReceiver.uid, baseDataService.anchorUid)
        (findCachedView(R.id.rl_anchor_info) as RelativeLayout?)?.run {
            visibility = if (is_self) View.GONE else View.VISIBLE
        }
    }

    /**
     * Shows the sponsor anchor and user names for the selected gift when a week-star sponsor
     * exists, else hides the block. selectedGift must be non-null.
     */
    fun updateWeekStarInfo() {
        findCachedView(R.id.gift_draredex_layout)?.let { parent ->
            baseDataService.findWeekStarSponsor(selectedGift!!.id.toString())?.let {
                parent.findViewById<View>(R.id.gift_draredex_layout).run {
                    visibility = View.VISIBLE
                }
                parent.findViewById<TextView>(R.id.gift_draredex_anchor).run {
                    text = String.format("冠名星主播：%s", it.anchor.nickname)
                }
                parent.findViewById<TextView>(R.id.gift_draredex_user).run {
                    text = String.format("冠名星富豪：%s", it.user.nickname)
                }
            } ?: parent.findViewById<View>(R.id.gift_draredex_layout).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * index here is a pager position; the gift at page is applied as a programmatic selection.
     */
    fun assignGiftsPage(index: Int, page: Int) {
        (findCachedView(R.id.vp_gift_content) as ViewPager).setCurrentItem(index)
        mAdapter.getGiftAt(index, page)?.let {
            giftSelectListener.onGiftClick(null, it, page)
        }
    }

    /**
     * Reads interceptEnabled rather than the enabled argument. It does nothing unless sending is
     * true and both the panel list and the birthday list are non-empty.
     */
    override fun updateGiftList(enabled: Boolean) {
        if (sending && panelGiftList.isNotEmpty() && !(this as LiveShowBaseGiftLayout).giftList.isNullOrEmpty()) {
            if (birthGiftsShown == interceptEnabled) return
            birthGiftsShown = interceptEnabled
            if (interceptEnabled) {
                // birthday gifts go right after a leading type-14 gift, else at the front
                val index = if (panelGiftList[0].type == 14) 1 else 0
                panelGiftList.addAll(index, (this as LiveShowBaseGiftLayout).giftList)
                (mAdapter.getItem(0) as GiftStoreFragment).setGiftList(panelGiftList)
                // Keeps currentPosition on the same gift. With index 1, currentPosition 3 and 2 birthday
                // gifts, it becomes 5.
                if (currentPosition >= index) currentPosition += (this as LiveShowBaseGiftLayout).giftList.size
            } else {
                if (panelGiftList.removeAll((this as LiveShowBaseGiftLayout).giftList)) {
                    (mAdapter.getItem(0) as GiftStoreFragment).setGiftList(panelGiftList)
                    // Clearing selectedGift first makes the listener treat the default gift as a
                    // new pick. It also skips redrawing the removed gift's cell at a stale
                    // currentPosition.
                    if (selectedGift != null && selectedGift?.type == 41) {
                        selectedGift = null
                        assignGiftsPage(0, findGiftIndex(panelGiftList, defaultGiftId))
                        return
                    }
                    // Only positions past the removed block move back. With a leading type-14 gift
                    // and 2 birthday gifts, currentPosition 5 becomes 3, while 0 stays 0.
                    if (currentPosition >= (if (panelGiftList[0].type == 14) 1 else 0) + (this as LiveShowBaseGiftLayout).giftList.size) currentPosition -= (this as LiveShowBaseGiftLayout).giftList.size
                }
            }
        }
    }

    /**
     * Builds one GiftStoreFragment per tab and reuses it through mFragments. Titles and count come
     * from mTabs.
     */
    inner class GiftPanelAdapter(private val fm: FragmentManager, private val giftList: List<GiftBean>) : BaseFragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val f: Fragment
            if (mFragments[position] == null) {
                // Only the gifts tab receives a list up front, the shared panelGiftList. Store and
                // blind-box tabs get theirs from the refresh callbacks.
                f = GiftStoreFragment.newInstance(if (position == 0) giftList else null, ArrayList(mTabs.values)[position])
                f.setOnGiftClickListener(giftSelectListener)
                mFragments.put(position, f)
            } else f = mFragments[position]
            return f
        }

        fun getGiftAt(tab: Int, position: Int): GiftBean? {
            return (mFragments[tab] as? GiftStoreFragment)?.getGift(position)
        }

        /**
         * When the base adapter returns a fragment other than the cached one, it is detached. The
         * cached fragment is then added under the same tag, so the pager shows the instance that
         * holds the click listener and the list.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val obj = super.instantiateItem(container, position) as Fragment
            val tag = obj.tag
            if (obj != mFragments[position]) {
                val ft = fm.beginTransaction()
                ft.detach(obj)
                val fragment = getItem(position)
                ft.add(container.id, fragment, tag)
                ft.attach(fragment)
                ft.commit()
                return fragment
            }
            return obj
        }

        override fun getCount() = mTabs.size

        override fun getPageTitle(position: Int): CharSequence? {
            return ArrayList(mTabs.keys)[position]
        }
    }

    /**清除视图缓存*/
    fun clearViewCache() {
        mViewCache?.clear()
    }

    private var mViewCache: HashMap<Int, View>? = null

    /**
     * Looks up each id once and keeps the result, so later calls return the first view found for
     * that id until clearViewCache runs. A null result is stored too, and it is looked up again on
     * the next call.
     */
    fun findCachedView(id: Int): View? {
        if (mViewCache == null)
            mViewCache = HashMap()
        var view = mViewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            mViewCache!![id] = view
        }
        return view
    }

    companion object {
        const val TAG = "GiftPanelView"
    }
}
