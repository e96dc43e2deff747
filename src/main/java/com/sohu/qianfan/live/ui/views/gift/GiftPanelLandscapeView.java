/*
 * A landscape gift panel that loads the room's gift catalogue, shows it as tabbed horizontal
 * pages, and sends or buys the chosen gift. loadGiftData takes the catalogue from the file cache,
 * or else from a network request, and setGiftListData builds a GiftPagerAdapter whose pages are
 * created lazily and kept in pageViews by position. Each page's grid reports taps to onItemClick,
 * which tracks the single selectedGift and its index and refreshes the affected rows. The send
 * button routes type 7 gifts to sendGift after a stock check, and all other gifts to buyGift.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.base.SwitchConfig;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.live.bean.GiftData;
import com.sohu.qianfan.live.ui.views.NothingContentLayout;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.view.GridDividerDecoration;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.gift.db.GiftFileCache;
import app.live.controller.BlurBackground;
import live.room.ui.GiftAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GiftPanelLandscapeView extends LiveShowBaseGiftLayout implements View.OnClickListener, OnItemClickListener {

    private static final String TAG = "GiftPanelLandscapeView";

    private PagerSlidingTabStrip tabStrip;

    private GiftTypeBean giftTypeBean;

    ViewPager viewPager;

    GiftPagerAdapter giftPagerAdapter;

    /**
     * Page views keyed by page position. They stay here after destroyItem, so each page is built
     * once and then reattached, and onItemClick, scrollToPage and updateLastPageGifts look pages
     * up here.
     */
    SparseArray<View> pageViews = new SparseArray<View>();

    /**
     * Position of selectedGift within its page's list, used to refresh its row when the selection
     * moves.
     */
    private int selectedGiftIndex;

    /**
     * Title resources in page order. Its size is the page count, and its last entry is the page
     * that updateLastPageGifts fills.
     */
    ArrayList<Integer> tabTitleResIds;

    public GiftPanelLandscapeView(Context context) {
        this(context, null);
    }

    public GiftPanelLandscapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Only the three-argument constructor body runs, so the list is built once: three fixed
        // tabs plus up to two more from the switches, giving 3 to 5 pages.
        if (tabTitleResIds == null) {
            tabTitleResIds = new ArrayList<>();
        }
        tabTitleResIds.add(R.string.gift_tab_hot);
        tabTitleResIds.add(R.string.gift_tab_advanced);
        tabTitleResIds.add(R.string.gift_tab_luxury);
        if (SwitchConfig.personalTabSwitch) {
            tabTitleResIds.add(R.string.gift_tab_personal);
        }
        if (SwitchConfig.storeTabSwitch) {
            tabTitleResIds.add(R.string.gift_tab_store);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        countText = (TextView) findViewById(R.id.tv_gift_count);
        findViewById(R.id.rl_gift_count).setOnClickListener(this);
        countdownView = findViewById(R.id.ll_gift_countdown);
        countdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        countdownView.setVisibility(GONE);
        countdownView.setOnClickListener(this);
        // setGiftList uses viewPager and tabStrip, so gift data must not arrive before inflation
        // has finished.
        viewPager = (ViewPager) findViewById(R.id.vp_gift_content);
        panelLayout = findViewById(R.id.ll_gift_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_gift_tab);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        receiverNameText = (TextView) findViewById(R.id.tv_gift_user_name);
        // Shows the base class's current giftCount as soon as the count text exists.
        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        normalView = findViewById(R.id.ll_gift_send);
        findViewById(R.id.go_charge).setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);
        BlurBackground.getInstance().applyBlur(panelLayout, 146, false);
    }

    // 礼物类型对应的页签位置
    private int getTabType(int giftType) {
        // Maps a gift type to its page: 1 to 1, 2 to 2, 6 to 3, 7 to 4, and any other type, such
        // as 4, to page 0. getGiftListForPage uses the same page numbering.
        int type = 0;
        switch (giftType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_charge:
                // Recharge opens only for a logged-in user; without a user id the tap does
                // nothing.
                String uid = getLiveDataManager().getLoggedInUserId(context);
                if (!TextUtils.isEmpty(uid)) {
                    RechargeActivity.openRecharge(getContext(), "room|pay", 0L);
                }
                break;
            case R.id.rl_gift_count:
                if (selectedGift == null) {
                    ToastUtils.showShort(context, "请先选定一个礼物!");
                } else {
                    // The count popup is capped by the selected gift's maxNum.
                    showCountPopup(selectedGift.maxNum);
                }
                break;
            case R.id.ll_gift_countdown:
            case R.id.bt_gift_send:
                if (selectedGift == null) {
                    ToastUtils.showShort(context, "请先选定一个礼物!");
                    return;
                }
                // Type 7 gifts are sent directly from stock. For example, with num 3 a count of 3
                // sends, and a count of 5 shows the shortage toast. Every other type goes through
                // buyGift.
                if (selectedGift.getType() == 7) {
                    // 背包礼物库存数量判断
                    if (giftCount <= selectedGift.num) {
                        sendGift(giftCount, selectedGift);
                    } else {
                        ToastUtils.showShort(context, "库存数量不足!");
                    }
                } else {
                    buyGift(giftCount, selectedGift);
                }
                break;
            case R.id.v_gift_layout_bg:
                // Tapping the backdrop closes whichever layer dismissGiftPanel picks.
                dismissGiftPanel();
                break;
        }
    }

    @Override
    public void sendGift(int num, final GiftBean giftBean) {
        // A null gift is ignored, and a missing user, anchor or room id also skips the request
        // without any message.
        if (giftBean == null) {
            return;
        }
        String uid = getLiveDataManager().getLoggedInUserId(context);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(roomId)) {
            // The TreeMap keeps the parameters sorted by key: giftId, num, roomId, toUid, uid.
            TreeMap<String, String> sortedParams = new TreeMap<>();
            sortedParams.put("uid", uid);
            sortedParams.put("toUid", getGiftReceiver().uid);
            sortedParams.put("giftId", "" + giftBean.getId());
            sortedParams.put("num", "" + num);
            sortedParams.put("roomId", roomId);
            // The index is copied at send time, so the callback gets the gift's position even if
            // the selection changes before the response.
            final int selectedIndex = selectedGiftIndex;
            ApiRequests.consumeWabo(sortedParams, new GiftSendResultCallback(this,
                    num, giftBean, selectedIndex));
        }
    }

    @Override
    public GiftBean getDefaultValue() {
        return null;
    }

    @Override
    public boolean dismissGiftPanel() {
        // Closes one layer per call: the count popup first, otherwise the visible panel. False
        // means nothing was open, so the caller can handle the event itself.
        boolean handled = true;
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            handled = false;
        }
        return handled;
    }

    /** The views are all found in onFinishInflate. */
    @Override
    public void initView() {
    }

    /** The base's load entry: data is the room's push type, loaded with the handler kept before. */
    @Override
    public void onDataChanged(Object data) {
        loadGiftData(handler, data);
    }

    /** The base's open entry: opens on the page of the gift type, at the gift at position. */
    @Override
    public void onGiftSent(GiftData receiver, int type, int position) {
        // A null receiver stays null rather than becoming an empty GiftReceiver.
        GiftReceiver giftReceiver = null;
        if (receiver != null) {
            giftReceiver = new GiftReceiver();
            giftReceiver.userId = receiver.uid;
            giftReceiver.userName = receiver.name;
        }
        // For example, type 6 opens page 3 at the given position.
        showGiftPanel(giftReceiver, getTabType(type), position);
    }

    /** Index of the gift id on the page of the gift type, -1 when it is not there. */
    @Override
    public int computeValue(int type, int id) {
        // Returns -1 while no pager adapter exists; the search is linear and returns the first
        // match.
        List<GiftBean> list = giftPagerAdapter == null ? null : giftPagerAdapter.getGiftListForPage(getTabType(type));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void loadGiftData(Handler handler, Object parameter) {
        // Only the first load that reaches setGiftListData applies. After it sets dataLoaded,
        // later calls return here, even those with another push type.
        if (dataLoaded) {
            return;
        }
        setHandler(handler);
        // A parameter that is not an Integer loads nothing, but the handler is still stored.
        if (parameter instanceof Integer) {
            int pushType = (int) parameter;
            // The cached JSON is tried first. An empty cache entry, or a parsed catalogue that is
            // null or empty, falls back to the network request.
            String giftType5JSON = GiftFileCache.load(pushType);
            if (TextUtils.isEmpty(giftType5JSON)) {
                requestGiftList(pushType);
            } else {
                GiftTypeBean tempGiftType5Bean = new Gson().fromJson(giftType5JSON, GiftTypeBean.class);
                if (tempGiftType5Bean == null || tempGiftType5Bean.isEmpty()) {
                    requestGiftList(pushType);
                } else {
                    setGiftListData(tempGiftType5Bean);
                }
            }
        }
    }

    private void requestGiftList(int pushType) {
        TreeMap<String, String> sortedParams = new TreeMap<>();
        // The request sends fixed paging values plus the push type, and LandscapeGiftListCallback
        // receives this panel and the push type.
        sortedParams.put("rows", "160");
        sortedParams.put("type", "0");
        sortedParams.put("page", "1");
        sortedParams.put("pushType", "" + pushType);
        ApiRequests.getGiftList(sortedParams, new LandscapeGiftListCallback(this, pushType));
    }

    final void setGiftListData(GiftTypeBean bean) {
        // dataLoaded is set first, so loadGiftData ignores any further calls from here on.
        dataLoaded = true;
        setGiftList(bean);
        preloadGifPlayers(bean);
    }

    private void setGiftList(GiftTypeBean typeBean) {
        giftTypeBean = typeBean;
        // Each call builds a new adapter but keeps pageViews, so pages that were already built are
        // reused as they are.
        giftPagerAdapter = new GiftPagerAdapter(giftTypeBean);
        viewPager.setAdapter(giftPagerAdapter);
        tabStrip.setViewPager(viewPager);

        // The first gift is selected automatically only if page 0's view already exists and is a
        // grid. If page 0 is empty or not yet built, nothing is selected.
        View firstPageView = pageViews.get(0);
        if (firstPageView instanceof RecyclerView) {
            RecyclerView firstPageRecycleView = (RecyclerView) firstPageView;
            GiftAdapter firstPageAdapter = (GiftAdapter) firstPageRecycleView.getAdapter();
            GiftBean firstSelectedGift = firstPageAdapter.getGift(0);
            // A throwaway view carries the gift as its tag because onItemClick reads the gift from
            // the tag, so the first gift is selected as if tapped at position 0.
            View useLessView = new View(context);
            useLessView.setTag(firstSelectedGift);
            onItemClick(useLessView, 0);
        }
    }

    @Override
    public void showGiftPanel(GiftReceiver giftReceiver, int currentPageIndex, int selectedGiftPageIndex) {
        setGiftReceiver(giftReceiver);
        prepareLayout();
        // The page and gift position are applied only while no gift is selected, so reopening the
        // panel keeps the earlier choice; -1 for either becomes 0.
        if (selectedGift == null) {
            if (currentPageIndex == -1) {
                currentPageIndex = 0;
            }
            if (selectedGiftPageIndex == -1) {
                selectedGiftPageIndex = 0;
            }
            scrollToPage(currentPageIndex, selectedGiftPageIndex);
            // The item selection runs 300 ms later through GiftItemSelectRunnable, after
            // scrollToPage has set the page.
            postDelayed(new GiftItemSelectRunnable(GiftPanelLandscapeView.this, currentPageIndex, selectedGiftPageIndex), 300);
        }

        // Depot gifts are requested again on every open.
        loadRoomInfo();
    }

    private void scrollToPage(int page, final int giftIndex) {
        viewPager.setCurrentItem(page);
        // pageViews.size() counts built pages, not the highest position. With pages 0 and 1 built,
        // a request for page 2 only sets the current item.
        if (pageViews != null && page < pageViews.size()) {
            View view = pageViews.get(page);
            if (view instanceof RecyclerView) {
                RecyclerView gridView = (RecyclerView) view;
                // Scrolls the grid so the gift's position is in view; the selection itself does
                // not change here.
                gridView.scrollToPosition(giftIndex);
            }
        }
    }

    public void loadRoomInfo() {
        // Depot gifts are fetched only when the personal tab is on and a user id is stored.
        if (SwitchConfig.personalTabSwitch) {
            if (!TextUtils.isEmpty(UserInfoStore.getUserId())) {
                ApiRequests.getDepotGifts(new DigGiftListCallback(this));

            }
        }
    }

    /**
     * Supplies one page per tab title, maps positions to the catalogue's typed lists, and caches
     * the built views in the outer pageViews.
     */
    class GiftPagerAdapter extends PagerAdapter {

        private GiftTypeBean giftTypeBean;
        private List<GiftBean> type1List;
        private List<GiftBean> type2List;
        private List<GiftBean> type4List;
        private List<GiftBean> type5List;
        private List<GiftBean> type6List;

        public GiftPagerAdapter(GiftTypeBean giftTypeBean) {
            this.giftTypeBean = giftTypeBean;
            // With a null catalogue every list stays null, so each page shows the empty view.
            if (this.giftTypeBean != null) {
                type1List = this.giftTypeBean.getType1().getList();
                type2List = this.giftTypeBean.getType2().getList();
                type4List = this.giftTypeBean.getType4().getList();
                type6List = this.giftTypeBean.getType6().getList();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the tab titles, not the lists, so a page without a list shows
            // the empty view.
            return tabTitleResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so view identity is the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View tab = pageViews.get(position);
            // A page is built once: as a grid when its list has gifts, otherwise as the empty
            // view.
            if (tab == null) {
                List<GiftBean> currentGiftList = getGiftListForPage(position);
                if (currentGiftList != null && currentGiftList.size() > 0) {
                    tab = createGiftGridView(currentGiftList, position);
                } else {
// 物品数为空时另做处理
                    tab = createEmptyView();
                }
                pageViews.put(position, tab);
                container.addView(tab);
            } else {
                tab = pageViews.get(position);
                // A view can have only one parent, so it is detached before it is added to this
                // container.
                if (tab.getParent() != null) {
                    ((ViewGroup) tab.getParent()).removeView(tab);
                }
                container.addView(pageViews.get(position));
            }
            return pageViews.get(position);
        }

        private List<GiftBean> getGiftListForPage(int position) {
            List<GiftBean> currentGiftList = null;
            // Maps positions to lists: 0 to type4, 1 to type1, 2 to type2, 3 to type6, 4 to type5.
            // Any other position gets null and the empty view. The constructor leaves type5List
            // null, so page 4 starts as the empty view.
            if (position == 0) {
                currentGiftList = type4List;
            } else if (position == 1) {
                currentGiftList = type1List;
            } else if (position == 2) {
                currentGiftList = type2List;
            } else if (position == 3) {
                currentGiftList = type6List;
            } else if (position == 4) {
                currentGiftList = type5List;
            }
            return currentGiftList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container; it stays in pageViews for reuse.
            if (pageViews.size() > position) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitleResIds.get(position));
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps nothing across state saves.
            return null;
        }

        public void updateLastPageGifts(List<GiftBean> giftList) {
            // The last tab's page gets the list. An existing grid takes it through setGifts. Any
            // other cached view, or no view, is replaced by a new grid, which the pager attaches
            // the next time it instantiates that page.
            View tab = pageViews.get(tabTitleResIds.size() - 1);
            if (tab instanceof RecyclerView) {
                GiftAdapter tempGiftAdapter = (GiftAdapter)((RecyclerView) tab).getAdapter();
                tempGiftAdapter.setGifts(giftList);
            } else {
                pageViews.put(tabTitleResIds.size() - 1, createGiftGridView(giftList,
                        tabTitleResIds.size() - 1));
            }
        }
    }

    private View createEmptyView() {
        // Fills the whole page with a hint text instead of a grid.
        NothingContentLayout layout = new NothingContentLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setHintText("你的仓库暂时缺货");
        return layout;
    }

    private View createGiftGridView(List<GiftBean> gifts, int position) {
        RecyclerView gridView = new RecyclerView(getContext());
        // A horizontal grid with a span of 1 lays the gifts out in a single row that scrolls
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1,
                GridLayoutManager.HORIZONTAL, false);
        gridView.setLayoutManager(layoutManager);
        gridView.setHasFixedSize(true);
        gridView.addItemDecoration(new GridDividerDecoration(getContext()));
        // With no item animator, the notifyItemChanged calls in onItemClick redraw rows without a
        // change animation.
        gridView.setItemAnimator(null);
        GiftAdapter giftAdapter = new GiftAdapter(getContext(), gifts);
        gridView.setAdapter(giftAdapter);
        // Gift taps from every page arrive in onItemClick.
        giftAdapter.setOnGiftClickListener(this);
        return gridView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The gift travels as the view's tag, so a view without one is ignored.
        GiftBean clickedGift = (GiftBean) view.getTag();
        if (clickedGift == null) {
            return;
        }
        // Choosing a different gift stops the countdown and resets the count to 1; tapping the
        // selected gift again keeps both.
        if (!clickedGift.equals(selectedGift)) {
            stopCountdown();
            giftCount = 1;
            setCountTextShow(giftCount);
        }
        // The old row is refreshed on its gift type's page at its old index, so it shows as
        // unchecked even when it sits on another page.
        if (selectedGift != null) {
            selectedGift.check = false;
            int lastSelectedGiftPageIndex = getTabType(selectedGift.getType());
            if (viewPager != null) {
                View view1 = pageViews.get(lastSelectedGiftPageIndex);
                if (view1 != null) {
                    ((RecyclerView) view1).getAdapter().notifyItemChanged(selectedGiftIndex);
                }
            }
        }
        selectedGift = clickedGift;
        selectedGiftIndex = position;
        selectedGift.check = true;
        // The new row is refreshed on the page now shown, which is the page a tap comes from.
        if (viewPager != null) {
            int currentPageIndex = viewPager.getCurrentItem();
            View currentPageView = pageViews.get(currentPageIndex);
            if (currentPageView != null) {
                ((RecyclerView) currentPageView).getAdapter().notifyItemChanged(position);
            }

        }
    }
}
