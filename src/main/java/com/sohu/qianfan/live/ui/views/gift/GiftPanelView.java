/*
 * Shows the live-room gift panel: a tabbed pager of gift lists, a count selector, the balance, a
 * send button and a recharge link. Gift data comes in through loadGiftData, from the file cache
 * for the room's push type or else from the network. setGiftListData then builds the pager
 * adapter, binds the tab strip and preselects the first hot gift. The adapter keeps one
 * GiftStoreFragment per tab in the shared fragments array, so getDefaultValue, showGiftPanel and
 * instantiateItem all work on the same instances. Tab positions and server gift types are
 * translated both ways by mapTabToGiftType and mapGiftTypeToTab, and a send goes to sendGift for
 * backpack gifts (type 7) and to buyGift for all others.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gift.db.GiftFileCache;
import app.live.controller.BlurBackground;
import anchor.apply.GiftStoreFragment;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.SwitchConfig;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.live.bean.GiftData;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 直播间，礼物面板
 */

public class GiftPanelView extends LiveShowBaseGiftLayout implements View.OnClickListener {
    /**
     * 常量定义
     *
     */
    private static final String TAG = "GiftPanelView";
    /**
     * Bundle keys under which getItem hands each GiftStoreFragment its server gift type and its
     * gift list.
     */
    public static final String KEY_GIFT_LIST = "gift_list";
    public static final String KEY_GIFT_LIST_POSITION = "gift_list_position";
    /**
     * 界面的视图界面
     */
    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * 数据相关的
     */
    private GiftTypeBean giftType;

    //fragments
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * String resource ids of the tab titles in tab order; the adapter's page count and the pager's
     * offscreen limit are both taken from its size.
     */
    ArrayList<Integer> tabTitles;
    GiftPagerAdapter pagerAdapter;
    /**
     * Copied into each send callback at the moment sendGift issues the request.
     */
    int requestId;

    //当点击礼物选中的时候，回调
    GiftStoreFragment.OnGiftClickListener giftSelectListener = new GiftItemClickListener(this);

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Tabs 0 to 2 are always hot, advanced and luxury; personal and store are appended only when
     * their SwitchConfig flags are on, so with both flags on there are five tabs. The list must be
     * complete here, because onFinishInflate reads its size.
     */
    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        tabTitles.add(R.string.gift_tab_hot);
        tabTitles.add(R.string.gift_tab_advanced);
        tabTitles.add(R.string.gift_tab_luxury);
        if (SwitchConfig.personalTabSwitch) {
            tabTitles.add(R.string.gift_tab_personal);
        }
        if (SwitchConfig.storeTabSwitch) {
            tabTitles.add(R.string.gift_tab_store);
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
        viewPager = (ViewPager) findViewById(R.id.vp_gift_content);
        // With five tabs this limit is 4, so no tab fragment is torn down while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size() - 1);
        panelLayout = findViewById(R.id.ll_gift_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_gift_tab);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        receiverNameText = (TextView) findViewById(R.id.tv_gift_user_name);
        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        normalView = findViewById(R.id.ll_gift_send);
        findViewById(R.id.go_charge).setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);
        BlurBackground.getInstance().applyBlur(panelLayout, 328, false);
    }

    // 将 tab 位置转换为礼物列表的类型
    private int mapTabToGiftType(int tab) {
        // Any tab outside 0 to 4 yields -1. For example, tab 0 (hot) gives type 4, tab 3 gives 6
        // and tab 4 gives 7.
        int result = -1;
        switch (tab) {
            case 0:
                //热门
                result = 4;
                break;
            case 1:
                //高级
                result = 1;
                break;
            case 2:
                //豪华
                result = 2;
                break;
            case 3:
                result = 6;
                break;
            case 4:
                result = 7;
                break;
        }
        return result;
    }

    // 将礼物类型转换为 tab 位置
    final int mapGiftTypeToTab(int tab) {
        // Any unknown type, including 4 (hot), falls through to tab 0. For example, type 6 gives
        // tab 3, so for tabs 0 to 4 this reverses mapTabToGiftType.
        int result = 0;
        switch (tab) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 6:
                result = 3;
                break;
            case 7:
                result = 4;
                break;
        }
        return result;
    }

    //所有的点击事件都在这里了
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gift_count:
                // The count popup is capped at the selected gift's maxNum, and nothing opens
                // before a gift is selected.
                if (selectedGift != null) {
                    showCountPopup(selectedGift.maxNum);
                }
                break;
            case R.id.bt_gift_send:
            case R.id.ll_gift_countdown:
                if (selectedGift != null) {
                    // 背包礼物
                    if (selectedGift.getType() == 7) {
                        if (giftCount <= selectedGift.num) {
                            sendGift(giftCount, selectedGift);
                        } else {
                            ToastUtils.showShort(context, "库存数量不足!");
                        }
                    } else {
                        // 付费礼物
                        buyGift(giftCount, selectedGift);
                    }
                }
                break;
            case R.id.go_charge:
                // Recharge opens only for a logged-in user; otherwise the click does nothing.
                if (!TextUtils.isEmpty(getLiveDataManager().getLoggedInUserId(context))) {
                    RechargeActivity.openRecharge(getContext(), "room|pay", 0L);
                }
                break;
            case R.id.v_gift_layout_bg:
                dismissGiftPanel();
                break;
        }
    }

    //这里才是发送礼物的地方
    @Override
    public void sendGift(int count, GiftBean giftBean) {
        // The method returns silently, with no request, when the gift, the user id, the anchor id
        // or the room id is missing.
        if (giftBean == null) {
            return;
        }
        String loggedInUserId = getLiveDataManager().getLoggedInUserId(context);
        if (TextUtils.isEmpty(loggedInUserId) || TextUtils.isEmpty(anchorId)
                || TextUtils.isEmpty(roomId)) {
            return;
        }
        // The TreeMap keeps the request parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", loggedInUserId);
        params.put("toUid", getGiftReceiver().uid);
        params.put("giftId", giftBean.getId() + "");
        params.put("num", count + "");
        params.put("roomId", roomId);
        // The value is captured now, so the callback holds the id as it stood when this request
        // went out, even if the field changes before the reply.
        final int requestId = this.requestId;
        ApiRequests.consumeWabo(params, new GiftPanelSendResultCallback(this, count, giftBean, requestId));
    }

    @Override
    public boolean dismissGiftPanel() {
        // Closing happens in two steps: the first call only closes an open count popup and the
        // second hides the panel. A false return means nothing was open to close.
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
            return true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    @Override
    public GiftBean getDefaultValue() {
        GiftBean message = null;
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            // getItem returns the cached fragment for the current tab, or creates and caches one
            // if none exists yet.
            GiftStoreFragment fragment = (GiftStoreFragment) pagerAdapter.getItem(item);
            message = fragment.getFirstGift();
        }
        return message;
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

    /** The base's open entry: opens on the tab of the gift type, at the gift at position. */
    @Override
    public void onGiftSent(GiftData receiver, int type, int position) {
        // A null receiver is passed on as null to showGiftPanel.
        GiftReceiver giftReceiver = null;
        if (receiver != null) {
            giftReceiver = new GiftReceiver();
            giftReceiver.userId = receiver.uid;
            giftReceiver.userName = receiver.name;
        }
        showGiftPanel(giftReceiver, mapGiftTypeToTab(type), position);
    }

    /** Index of the gift id in the list of the tab of the gift type, -1 when it is not there. */
    @Override
    public int computeValue(int type, int id) {
        // The lookup is a linear scan by id. It also gives -1 when no adapter exists yet or when
        // the tab has no list, as with type 7, which maps to tab 4.
        List<GiftBean> list = pagerAdapter == null ? null : pagerAdapter.getGiftsForTab(mapGiftTypeToTab(type));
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
    public void loadGiftData(Handler handler, Object data) {
        // Once a list has been applied, every later call does nothing.
        if (dataLoaded) {
            return;
        }
        // The handler is stored even when data is not an Integer; in that case nothing else
        // happens.
        setHandler(handler);
        if (data instanceof Integer) {
            int pushType = (int) data;
            String body = GiftFileCache.load(pushType);
            // On a cache miss, the list is fetched from the network.
            if (TextUtils.isEmpty(body)) {
                fetchGiftList(pushType);
                return;
            }
            try {
                GiftTypeBean gift = new Gson().fromJson(body, GiftTypeBean.class);
                // A null or empty parse result, like a parse exception below, falls back to the
                // network fetch.
                if (gift == null || gift.isEmpty()) {
                    fetchGiftList(pushType);
                } else {
                    setGiftListData(gift);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fetchGiftList(pushType);
            }
        }

    }

    private void fetchGiftList(final int pushType) {
        TreeMap<String,String> params = new TreeMap<>();
        // Requests the first page, with up to 160 gifts, for this push type.
        params.put("rows", "160");
        params.put("type", "0");
        params.put("page","1");
        params.put("pushType", pushType + "");
        ApiRequests.getGiftList(params,
                new GiftPanelListCallback(this, pushType));
    }

    final void setGiftListData(GiftTypeBean giftTypeBean) {
        // The flag is set before the views are built, so repeated load calls return early from
        // then on.
        dataLoaded = true;
        setGiftList(giftTypeBean);
        preloadGifPlayers(giftTypeBean);
    }

    // 把礼物list 设置给各个adapter
    private void setGiftList(GiftTypeBean data) {
        giftType = data;
        //把礼物列表的数据，设置到view pager adapter里面
        pagerAdapter = new GiftPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), giftType);
        viewPager.setAdapter(pagerAdapter);
        //把tab strip 与 view pager 关联起来
        tabStrip.setViewPager(viewPager);
        //选中第一个礼物
        GiftBean firstGift = pagerAdapter.getGiftAt(0, 0);
        if (firstGift != null) {
            giftSelectListener.onGiftClick(null, firstGift, 0);
        }
    }

    /**
     * 接口==>显示礼物面板，参数1：需要设置给谁礼物  参数2：需要选中的tab index  参数3：需要选中的礼物 index
     *
     * @param receiver
     * @param tabIndex
     * @param giftIndex
     */
    @Override
    public void showGiftPanel(GiftReceiver receiver, final int tabIndex, int giftIndex) {
        //设置礼物接收人
        setGiftReceiver(receiver);
        prepareLayout();

        //当还没有点击卡片的礼物，刚刚打开选择礼物面板的时候，才会执行选中礼物操作
        if (selectedGift == null) {
            // An index of -1 defaults to the first tab or the first gift.
            int tab = tabIndex != -1 ? tabIndex : 0;
            int gift = giftIndex != -1 ? giftIndex : 0;
            viewPager.setCurrentItem(tab);
            // SparseArray.size counts only the fragments created so far, so this direct selection
            // runs only when that count exceeds the tab index. The delayed runnable below is
            // posted in every case.
            if (fragments != null && tab < fragments.size()) {
                Fragment fragment = fragments.get(tab);
                if (fragment instanceof GiftStoreFragment) {
                    ((GiftStoreFragment) fragment).selectPage(gift);
                }
            }
            // GiftItemRunnable is posted to run 300 ms later with the same tab and gift index.
            viewPager.postDelayed(new GiftItemRunnable(this, tab, gift), 300L);
        }
        // Depot gifts are requested on every open, whether or not a gift was already selected. The
        // request is made only while the personal tab is enabled and a user id is stored.
        loadDepotGifts();
    }

    private void loadDepotGifts() {
        if (SwitchConfig.personalTabSwitch && !TextUtils.isEmpty(UserInfoStore.getUserId())) {
            ApiRequests.getDepotGifts(new DigGiftCallback(this));
        }
    }

    /**
     * 标签的显示页面
     */
    class GiftPagerAdapter extends FragmentPagerAdapter {
        /**
         * Lists for tabs 0 to 3 only. There is no list for tab 4, so getGiftsForTab returns null
         * there.
         */
        private List<GiftBean> type4List;
        private List<GiftBean> type1List;
        private List<GiftBean> type2List;
        private List<GiftBean> type6List;
        private GiftTypeBean giftTypeData;
        private FragmentManager fm;

        public GiftPagerAdapter(FragmentManager fm, GiftTypeBean giftData) {
            super(fm);
            this.fm = fm;
            giftTypeData = giftData;
            // With null gift data, every list stays null and each tab gets a null list.
            if (giftTypeData != null) {
                type1List = giftTypeData.getType1().getList();
                type2List = giftTypeData.getType2().getList();
                type4List = giftTypeData.getType4().getList();
                type6List = giftTypeData.getType6().getList();
            }
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment ret;
            // A fragment is created at most once per position and stored in the outer fragments
            // array. That stored instance is what getDefaultValue and showGiftPanel later reach.
            if (fragments.get(position) == null) {
                List<GiftBean> list = getGiftsForTab(position);
                GiftStoreFragment storeFragment = GiftStoreFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_GIFT_LIST_POSITION, mapTabToGiftType(position));
                // The cast requires each list to be an ArrayList or null; tab 4 passes null.
                bundle.putParcelableArrayList(KEY_GIFT_LIST, (ArrayList<? extends Parcelable>) list);
                storeFragment.setArguments(bundle);
                storeFragment.setListener(giftSelectListener);
                fragments.put(position, storeFragment);
                ret = storeFragment;
            } else {
                ret = fragments.get(position);
            }
            return ret;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment that the FragmentManager restored by tag rather
            // than the cached instance. Such a stray fragment is replaced under the same tag with
            // the cached one, which carries the listener. commitNowAllowingStateLoss applies the
            // swap at once, even after state has been saved.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            final String tag = fragment.getTag();
            if (fragment != fragments.get(position)) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragment);

                fragment = getItem(position);
                transaction.add(container.getId(), fragment, tag);
                transaction.attach(fragment);

                transaction.commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per tab title, so the count follows the SwitchConfig flags read in the
            // constructor.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String value = getResources().getString(tabTitles.get(position));
            return value;
        }

        public GiftBean getGiftAt(int tab, int position) {
            List<GiftBean> list = getGiftsForTab(tab);
            // Returns null when the tab has no list or the position is past its end.
            if (list != null && list.size() > position) {
                return list.get(position);
            }
            return null;
        }

        public List<GiftBean> getGiftsForTab(int tab) {
            List<GiftBean> list = null;
            if (tab == 0) {
                list = type4List;
            } else if (tab == 1) {
                list = type1List;
            } else if (tab == 2) {
                list = type2List;
            } else if (tab == 3) {
                list = type6List;
            }
            return list;
        }
    }
}
