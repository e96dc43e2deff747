/*
 * Drives a landscape gift panel with three tabs: 0 for shop gifts, 1 for store gifts and 2 for box
 * gifts. Each tab has its own list and a view cached in tabViews. Load and refresh callbacks fill
 * the lists and build or update each tab's view, and switchTab moves the cached view into the
 * fl_gift_content frame. Item clicks and onGiftSent both select through selectGift, which unchecks
 * the previous selectedGift, checks the new one and repaints both rows via oldTab and oldIndex.
 * updateGiftList splices the birth gifts into or out of shopGifts whenever interceptEnabled
 * changes, shifting oldIndex so it keeps marking the same gift.
 */
package com.sohu.qianfan.live.ui.views.gift

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.camera.LiveConfig

import com.sohu.qianfan.live.bean.GiftData

import com.sohu.qianfan.R
import com.sohu.qianfan.adapter.GiftStoreAdapter
import com.sohu.qianfan.bean.GiftBean
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog

import com.sohu.qianfan.view.GridDividerDecoration

import app.event.Dispatcher
import org.greenrobot.eventbus.EventBus

import app.runtime.GiftPanelCallback
import app.runtime.SwitchConfig

import app.live2.EventKeys

import app.live.control.BlurBackgroundManager
import app.live.control.LiveStatisticManager

class GiftPanelLandscapeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NormalGiftLayout(context, attrs, defStyleAttr), GiftPanelCallback<Void> {

    /**
     * Tab whose view sits in the content frame. It starts at 0, so the tab callbacks only place
     * their views once switchTab has made their tab current.
     */
    private var currentTab = 0
    /**
     * oldTab and oldIndex mark the last painted selection. Only the non-reset path of
     * updateSelection advances them, and updateGiftList shifts oldIndex when shop rows move.
     */
    var oldTab = 0
    var oldIndex = 0
    /**
     * Keyed by tab index 0 to 2. Holds a RecyclerView when that tab's list has gifts, otherwise an
     * empty view, and has no entry before the tab's first load.
     */
    private val tabViews = SparseArray<View>()

    /**
     * These lists are passed to createGiftRecycler, and each later edit to them is followed by a
     * notify call on that tab's adapter.
     */
    private val shopGifts = ArrayList<GiftBean>()
    private val storeGifts = ArrayList<GiftBean>()
    private val boxGifts = ArrayList<GiftBean>()

    /** The panel body (ll_gift_layout): blurred behind, and its height follows the receiver. */
    private lateinit var mGiftPanel: View
    /**
     * Lets onStart register the blur background only once for this view.
     */
    private var blurInitialized = false
    /** Whether the birth gifts are in shopGifts now; kept in step with interceptEnabled. */
    private var interceptApplied = false
    /** The tab the panel was last opened on. */
    private var selectedTab = 0

    init {
        mContext = context
    }

    /**
     * Runs from onGiftSent every time the panel opens. It needs mGiftPanel, which onFinishInflate
     * sets.
     */
    override fun onStart() {
        if (blurInitialized) return
        blurInitialized = true
        BlurBackgroundManager.getInstance().onBlurUpdate(mGiftPanel, 146, false)
    }

    /**
     * Span count 1 with HORIZONTAL orientation gives a single row that scrolls sideways. Item
     * animations are off, so check changes repaint without animating, and the listener routes
     * clicks to onItemClick.
     */
    private fun createGiftRecycler(gifts: List<GiftBean>): RecyclerView {
        val recyclerView = RecyclerView(mContext)
        recyclerView.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(GridDividerDecoration(mContext))
        recyclerView.itemAnimator = null
        val giftStoreAdapter = GiftStoreAdapter(mContext, gifts)
        giftStoreAdapter.setGridMode(true)
        recyclerView.adapter = giftStoreAdapter
        giftStoreAdapter.setListener(this)
        return recyclerView
    }

    /**
     * Same tab and index as last time: only that row repaints. With reset, the row at oldIndex in
     * the given tab repaints and the markers stay put. Otherwise index repaints and is recorded.
     * Example: the selection is at tab 0 row 3 and row 5 is clicked. The reset call repaints row
     * 3, then the second call repaints row 5 and sets oldIndex to 5.
     */
    private fun updateSelection(index: Int, reset: Boolean, tab: Int) {
        if (oldTab == tab && index == oldIndex) {
            notifyTabItemChanged(index, tab)
        } else {
            if (reset) {
                notifyTabItemChanged(oldIndex, tab)
            } else {
                notifyTabItemChanged(index, tab)
                oldIndex = index
                oldTab = tab
            }
        }
    }

    /**
     * Does nothing when the tab holds an empty view or has not loaded.
     */
    private fun notifyTabItemChanged(index: Int, tab: Int) {
        val view = tabViews.get(tab)
        if (view is RecyclerView) {
            view.adapter?.notifyItemChanged(index)
        }
    }

    /**
     * With changeAll false, only row 0 of the shop list repaints.
     */
    private fun refreshShopList(changeAll: Boolean) {
        val view = tabViews.get(0)
        if (view is RecyclerView) {
            if (changeAll) {
                view.adapter?.notifyDataSetChanged()
            } else {
                view.adapter?.notifyItemChanged(0)
            }
        }
    }

    /**
     * Only runs once onFinishInflate has set receiverNameText. If the receiver's uid matches the
     * anchor uid, the name is hidden and the panel uses px_220; any other receiver shows the name
     * and uses px_280.
     */
    private fun updateGiftReceiverInfo() {
        if (receiverNameText != null) {
            val anchor = TextUtils.equals(giftReceiver.uid, baseDataService.getAnchorUid())
            receiverNameText?.visibility = if (anchor) View.GONE else View.VISIBLE
            mGiftPanel.layoutParams.height = resources.getDimensionPixelSize(if (anchor) R.dimen.px_220 else R.dimen.px_280)
        }
    }

    /**
     * Choosing the current tab again does nothing. currentTab is set before the refresh, so the
     * refresh callback's updateTabContent sees the tab as current and shows its view. Tabs 1 and 2
     * refetch on every switch. If a tab has no cached view yet, the frame keeps its previous
     * content.
     */
    fun switchTab(tab: Int) {
        if (currentTab == tab) {
            return
        }
        setupTabUI(tab)
        currentTab = tab
        when (tab) {
            1 -> refreshStoreGifts()
            2 -> refreshGiftList()
        }
        val view = tabViews.get(tab)
        if (view != null) {
            val content = findViewById<FrameLayout>(R.id.fl_gift_content)
            content.removeAllViews()
            content.addView(view, createCenterLayoutParams())
        }
    }

    /**
     * A fresh list holds no birth gifts, so interceptApplied is cleared. The default gift is
     * checked, and a new recycler replaces tab 0's cached one.
     */
    override fun onGiftsLoaded(gifts: MutableList<GiftBean>) {
        shopGifts.clear()
        shopGifts.addAll(gifts)
        interceptApplied = false
        // Indexes gifts directly, so gifts must be non-empty and findGiftIndex must return a valid
        // position.
        oldIndex = findGiftIndex(shopGifts, defaultGiftId)
        selectedGift = gifts[oldIndex]
        selectedGift.check = true
        val recyclerView = createGiftRecycler(shopGifts)
        recyclerView.scrollToPosition(oldIndex)
        // As with the store and box lists, the content is replaced only while this tab is shown.
        if (currentTab == 0) {
            val content = findViewById<FrameLayout>(R.id.fl_gift_content)
            content.removeAllViews()
            content.addView(recyclerView, createCenterLayoutParams())
        }
        tabViews.put(0, recyclerView)
        // Called after the put so that any range insert reaches the new adapter and shifts
        // oldIndex.
        updateGiftList(interceptEnabled)
        showGiftPanel(selectedGift)
    }

    override fun onGiftListRefreshed(gifts: MutableList<GiftBean>) {
        boxGifts.clear()
        boxGifts.addAll(gifts)
        updateTabContent(boxGifts, 2)
    }

    override fun onStoreGiftsRefreshed(gifts: MutableList<GiftBean>) {
        storeGifts.clear()
        storeGifts.addAll(gifts)
        updateTabContent(storeGifts, 1)
    }

    /**
     * Tab 2 gets the inflated box layout, whose button opens the box. Any other tab gets a
     * centered grey 15sp text view.
     */
    private fun createTabEmptyView(tab: Int): View {
        return when (tab) {
            2 -> {
                val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_stery_box_empty_land, null)
                emptyView.findViewById<View>(R.id.btn_stery_box_open).setOnClickListener(StoryBoxOpenListener(emptyView))
                emptyView
            }
            else -> {
                val emptyView = TextView(mContext)
                emptyView.gravity = Gravity.CENTER
                emptyView.setTextColor(0xff999999.toInt())
                emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                emptyView.text = "你的仓库暂时缺货"
                emptyView
            }
        }
    }

    /**
     * An empty receiver name leaves the old text in place.
     */
    override fun updateReceiverName() {
        if (receiverNameText != null && !TextUtils.isEmpty(giftReceiver.name)) {
            receiverNameText?.text = "送给： ${giftReceiver.name}"
        }
    }

    /**
     * showFlag is not read. Nothing happens unless sending is true, giftList is non-empty and the
     * applied state differs from interceptEnabled.
     */
    override fun updateGiftList(showFlag: Boolean) {
        if (!sending) return
        val gifts = giftList
        if (gifts.isNullOrEmpty() || interceptApplied == interceptEnabled) {
            return
        }
        // Flipped before the edit, so a repeated call with the same interceptEnabled returns early
        // at the check above.
        interceptApplied = interceptEnabled
        if (interceptApplied) {
            // Birth gifts go right after a leading type-14 gift, if there is one
            val offset = if (shopGifts.isNotEmpty() && shopGifts[0].type == 14) 1 else 0
            shopGifts.addAll(offset, gifts)
            // Example: shopGifts [A(type 14), B, C] with oldIndex 2 and two birth gifts gives
            // offset 1 and [A, X, Y, B, C], so oldIndex becomes 4.
            if (oldIndex >= offset) {
                oldIndex += gifts.size
            }
            val recyclerView = tabViews.get(0)
            if (recyclerView is RecyclerView) {
                recyclerView.adapter?.notifyItemRangeInserted(offset, gifts.size)
            }
        } else {
            // Drops every element equal to any birth gift. If none match, the flag has still
            // flipped but nothing else changes.
            val removed = shopGifts.removeAll(gifts)
            if (removed) {
                // A selected type-41 gift is unchecked and replaced by the default gift at its new
                // position.
                if (this.selectedGift != null && this.selectedGift!!.type == 41) {
                    this.selectedGift!!.check = false
                    val index = findGiftIndex(shopGifts, defaultGiftId)
                    this.selectedGift = shopGifts[index]
                    this.selectedGift!!.check = true
                    oldIndex = index
                } else {
                    // Offset is taken from the list after removal. Example: oldIndex 4, offset 1
                    // and two removed gives 4 >= 3, so oldIndex becomes 2.
                    val offset = if (shopGifts.isNotEmpty() && shopGifts[0].type == 14) 1 else 0
                    if (oldIndex >= offset + gifts.size) {
                        oldIndex -= gifts.size
                    }
                }
                val recyclerView = tabViews.get(0)
                if (recyclerView is RecyclerView) {
                    // A full rebind, since removed rows and the check states may have changed
                    // anywhere.
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The selected tab label gets 15sp and the first color. The other two get 12sp and the second
     * color.
     */
    private fun setupTabUI(tab: Int) {
        findViewById<TextView>(R.id.tv_tab_gift_shop).run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (tab == 0) 15f else 12f)
            setTextColor(if (tab == 0) 0xffffda44.toInt() else 0x4cffffff)
        }
        findViewById<TextView>(R.id.tv_tab_gift_store).run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (tab == 1) 15f else 12f)
            setTextColor(if (tab == 1) 0xffffda44.toInt() else 0x4cffffff)
        }
        findViewById<TextView>(R.id.tv_tab_gift_box).run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (tab == 2) 15f else 12f)
            setTextColor(if (tab == 2) 0xffffda44.toInt() else 0x4cffffff)
        }
    }

    /**
     * Full width, content height, centered vertically in the frame.
     */
    private fun createCenterLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL }
    }

    /**
     * An empty list reuses a cached TextView or builds the empty view. A non-empty list hands the
     * gifts to an existing adapter or builds a new recycler. The frame changes only when tab is
     * current.
     */
    private fun updateTabContent(gifts: MutableList<GiftBean>?, tab: Int) {
        var view = tabViews.get(tab)
        if (gifts.isNullOrEmpty()) {
            if (view == null || view !is TextView) {
                view = createTabEmptyView(tab)
                tabViews.put(tab, view)
            }
        } else {
            if (view == null || view !is RecyclerView) {
                view = createGiftRecycler(gifts)
                tabViews.put(tab, view)
            } else {
                (view.adapter as? GiftStoreAdapter)?.setGifts(gifts)
            }
        }
        if (currentTab == tab) {
            val content = findViewById<FrameLayout>(R.id.fl_gift_content)
            content.removeAllViewsInLayout()
            content.addView(view, createCenterLayoutParams())
        }
    }

    /**
     * Tab labels are hidden by SwitchConfig flags. When the store tab is off, the sender info box
     * is set to px_240 wide.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        countText = findViewById(R.id.tv_gift_count)
        sendGiftLayout = findViewById(R.id.rl_gift_count)
        sendGiftLayout.setOnClickListener(this)
        countdownView = findViewById(R.id.ll_gift_countdown)
        countdownText = findViewById(R.id.tv_hit_countdown)
        countdownView.visibility = View.GONE
        countdownView.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_tab_gift_shop).run {
            visibility = if (SwitchConfig.storeTab) View.VISIBLE else View.GONE
            setOnClickListener { switchTab(0) }
        }
        findViewById<TextView>(R.id.tv_tab_gift_store).run {
            visibility = if (SwitchConfig.storeTab) View.VISIBLE else View.GONE
            setOnClickListener {
                LiveStatisticManager.getInstance().reportEvent("room|warehouse")
                switchTab(1)
            }
        }
        findViewById<TextView>(R.id.tv_tab_gift_box).run {
            visibility = if (SwitchConfig.blindBox2) View.VISIBLE else View.GONE
            setOnClickListener { switchTab(2) }
        }
        // Set here. onStart and updateGiftReceiverInfo read this lateinit field, so they must run
        // after inflation.
        mGiftPanel = findViewById(R.id.ll_gift_layout)
        receiverNameText = findViewById(R.id.tv_gift_user_name)
        setCountTextShow(giftCount)
        sendButton = findViewById<TextView>(R.id.bt_gift_send).also { it.setOnClickListener(this) }
        normalView = findViewById(R.id.ll_gift_send)
        findViewById<View>(R.id.v_gift_layout_bg).setOnClickListener(this)
        if (!SwitchConfig.storeTab) {
            findViewById<View>(R.id.rl_sender_info).run {
                layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.px_240)
            }
        }
    }

    /**
     * Opens the panel: blur, receiver info, view setup, gift data when not sending, balance and
     * birth-gift sync. The refresh at the when uses the tab from the previous opening. The tab for
     * giftType is then selected and switchTab refreshes it only if it differs from currentTab.
     */
    override fun onGiftSent(receiver: GiftData?, giftType: Int, position: Int) {
        onStart()
        setGiftReceiver(receiver)
        updateGiftReceiverInfo()
        initView()
        if (!sending) {
            setupGiftData(selectedGiftId)
        }
        onBalanceChanged()
        if (interceptApplied != interceptEnabled) {
            updateGiftList(interceptEnabled)
        }
        when (selectedTab) {
            1 -> refreshStoreGifts()
            2 -> refreshGiftList()
        }
        selectedTab = typeToTabIndex(giftType)
        oldTab = selectedTab
        selectTabAndGift(selectedTab, position)
    }

    /**
     * 送礼成功回调
     */
    override fun onGiftSent(storeGift: GiftBean, tab: Int) {
        // Only store and box gifts are accepted; a type that maps to any other tab throws. The
        // gift is found by equality. A count of zero or less removes its row, while any other
        // count repaints it.
        val giftTab = typeToTabIndex(storeGift.type)
        val view = tabViews.get(giftTab)
        val gifts = when (giftTab) {
            1 -> storeGifts
            2 -> boxGifts
            else -> throw RuntimeException("Illegal tab!")
        }
        if (view is RecyclerView) {
            val giftIndex = gifts.indexOf(storeGift)
            if (storeGift.num <= 0) {
                gifts.remove(storeGift)
                view.adapter?.notifyItemRemoved(giftIndex)
            } else {
                view.adapter?.notifyItemChanged(giftIndex)
            }
        }
    }

    /**
     * Position of giftId in the list for type's tab, or -1 when the tab is unknown or its list is
     * empty.
     */
    override fun computeValue(type: Int, giftId: Int): Int {
        val gifts = when (typeToTabIndex(type)) {
            0 -> shopGifts
            1 -> storeGifts
            2 -> boxGifts
            else -> null
        }
        if (!gifts.isNullOrEmpty()) {
            return findGiftIndex(gifts, giftId)
        }
        return -1
    }

    /**
     * Throws for any tab outside 0 to 2.
     */
    private fun getGifts(tab: Int): MutableList<GiftBean> {
        return when (tab) {
            2 -> boxGifts
            0 -> shopGifts
            1 -> storeGifts
            else -> throw RuntimeException("Illegal tab!")
        }
    }

    /**
     * Does nothing when pendingGift is null. Otherwise it stores the new count and repaints only
     * shop row 0.
     */
    override fun onSendResult(num: Int) {
        pendingGift?.let {
            it.num = num
            refreshShopList(false)
        }
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION, are ignored. The item's tag must be a
     * GiftBean, and its type picks the tab.
     */
    override fun onItemClick(itemView: View, position: Int) {
        if (position < 0) return
        val giftBean = itemView.tag as GiftBean
        selectGift(typeToTabIndex(giftBean.type), position)
    }

    /**
     * A negative index only switches tabs. Selection needs the tab to hold a RecyclerView, so an
     * empty or unloaded tab skips it.
     */
    private fun selectTabAndGift(tab: Int, index: Int) {
        switchTab(tab)
        if (index >= 0) {
            val recyclerView = tabViews.get(tab)
            if (recyclerView is RecyclerView) {
                selectGift(tab, index)
                recyclerView.scrollToPosition(index)
            }
        }
    }

    /**
     * Choosing a different gift records its id, stops the countdown, resets the count to 1 and
     * shows the gift's panel.
     */
    private fun selectGift(tab: Int, index: Int) {
        val giftBean = getGifts(tab)[index]
        if (giftBean != selectedGift) {
            LiveConfig.setLastGiftPosition(giftBean.id)
            stopCountdown()
            giftCount = 1
            setCountTextShow(1)
            showGiftPanel(giftBean)
        }
        // The old gift must be unchecked and repainted before selectedGift is replaced. The
        // reset call repaints at oldIndex, which still holds the previous position because only
        // the non-reset call updates it.
        selectedGift?.let {
            it.check = false
            updateSelection(index, true, typeToTabIndex(it.type))
        }
        selectedGift = giftBean
        giftBean.check = true
        updateSelection(index, false, typeToTabIndex(giftBean.type))
        // Sending is disabled for type-14 gifts and for gifts whose maxNum is 1.
        setSendButtonEnabled(selectedGift!!.type != 14 && selectedGift!!.maxNum != 1L)
    }

    override fun getDefaultValue(): GiftBean? = null

    companion object {
        const val TAG = "GiftPanelLandscapeView"
    }

    /**
     * Opens the blind box dialog from the empty view's context, then posts a MarkPointEvent with
     * null and false.
     */
    internal class StoryBoxOpenListener(private val anchorView: View) : View.OnClickListener {

        override fun onClick(v: View?) {
            LiveShowGameDialog.openBlindBox(anchorView.context)
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(EventKeys.MarkPointEvent(null, false))
        }
    }
}
