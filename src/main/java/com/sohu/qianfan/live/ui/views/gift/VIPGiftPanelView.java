/*
 * Shows VIP gifts as pages of eight in a ViewPager, where each page is a four-column RecyclerView
 * grid, and lets the user choose which anchor receives the gift. Data enters through setupGiftData
 * in the base class, which leads to bindPager and refreshPages; these fill the shared pages list
 * that GiftPageAdapter serves directly to the pager. Gift selection comes back through
 * refreshItem, which maps a flat list index to a page and a slot in it. Anchor choice runs through
 * loadAnchors, setSelectAnchorStyle and setAnchorPanelVisible, and sendGift copies the chosen
 * anchor into the gift receiver before the base class sends. When no gifts are loaded, a single
 * retry page takes the place of the grid pages.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.live.bean.GiftData;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.GiftStoreAdapter;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.ui.views.NothingContentLayout;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

import app.ui.widget.DividerItemDecoration;
import app.ui.widget.PageIndicator;

import app.net.ResponseCallback;

import app.live.control.BlurBackgroundManager;

@Deprecated
public class VIPGiftPanelView extends VipGiftLayout {
    /**
     * Set by the first onStart call, so the background blur for the count input layout is
     * requested only once per view.
     */
    private boolean blurInitialized;

    private final String TAG = "VIPGiftPanelView";
    // 页面中预存的礼物页
    private List<View> pages;
    /**
     * Its adapter reads the pages list directly, so pages must be updated before the pager is
     * notified.
     */
    private ViewPager storePager;

    // 选取的可赠送主播列表
    private VipGiftAnchorList anchorList;
    // 已选中的赠送目标主播
    private VipGiftAnchorList.VipAnchor selectedAnchor;

    // 选中状态的主播选择区
    private AnchorsSelectPanel anchorsPanel;

    /**
     * Values for anchorStyle. The field starts at 0, which matches neither value, so the first
     * setSelectAnchorStyle call always inflates a layout.
     */
    private final int STYLE_SELECTABLE = 1;
    private final int STYLE_NORMAL = 2;

    // 信息栏样式，初始为未设置
    private int anchorStyle;

    /**
     * contentContainer has more than one child only while anchorsPanel is added to it; onClick and
     * dismissGiftPanel rely on that count to tell whether the anchor picker is open.
     */
    private ViewGroup contentContainer, titleContainer;

    /**
     * titleView is inflated once and then reused each time the picker opens; storeView is hidden
     * while the picker is shown.
     */
    private View titleView, storeView;

    // 选择主播后的信息栏
    private RelativeLayout anchorInfoLayout;
    // 显示赠送的主播头像
    private SimpleDraweeView anchorAvatarView;
    // 显示赠送的主播名
    private TextView anchorNameView;


    /**
     * 4 columns by 2 rows gives the 8 gifts per page that refreshPages, refreshItem and
     * scrollToPage use as a literal.
     */
    private final int GRID_SPAN_COUNT = 4;
    private final int GRID_ROW_COUNT = 2;


    public VIPGiftPanelView(Context context) {
        this(context, null);
    }

    public VIPGiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here; the context kept in the inherited field is used later to
     * build pages, inflate layouts and create the picker.
     */
    public VIPGiftPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * In the selectable style, a selected anchor that has a uid has its uid and nickname written
     * into the object returned by getGiftReceiver. With no valid selection, giftReceiver is
     * cleared and the base sendGift runs with no receiver. In the normal style the receiver is
     * left as it is.
     */
    @Override
    public void sendGift(int countInt, GiftBean giftBean) {
        // 可选择赠送对象时，按选中的主播设置接收者
        if (anchorStyle == STYLE_SELECTABLE) {
            if (selectedAnchor != null && !TextUtils.isEmpty(selectedAnchor.uid)) {
                // 有选中的主播，记录赠送目标
                getGiftReceiver().uid = selectedAnchor.uid;
                getGiftReceiver().name = selectedAnchor.nickname;
            } else {
                // 没有选中主播，重置接收者
                giftReceiver = null;
            }
        }

        super.sendGift(countInt, giftBean);
    }

    /**
     * Opens the panel for a given receiver: it requests the blur, closes the picker and stores the
     * receiver. With no receiver, anchors are fetched and may switch on the selectable style;
     * otherwise the normal style shows that receiver's name.
     */
    @Override
    public void onGiftSent(GiftData pReceiver, int two, int index) {
        onStart();

        // 处理主播选择区
        setAnchorPanelVisible(false);
        setGiftReceiver(pReceiver);

        if (pReceiver == null) {
            loadAnchors(getBaseDataService().getRoomId2());
        } else {
            setSelectAnchorStyle(false);
        }


        // Gift data is reloaded only when no load is already running.
        if (!sending) {
            setupGiftData(getBaseDataService().getRoomId2());
        }

        if (selectedGift == null) {
            // A negative index is clamped, so -1 scrolls to page 0 and selects the first gift.
            if (index < 0) {
                index = 0;
            }
            scrollToPage(index);
            selectGift(index);
        }
        hideCountInput();
    }


    /**
     * The status is taken as the new stock count of pendingGift. That star gift sits at list
     * position 0, which is why only item 0 of the first page is redrawn.
     */
    @Override
    public void onSendResult(int status) {
        // 用处：动态调整某个礼物的库存
        if (pendingGift != null && pendingGift.num != status) {
            pendingGift.num = status;

            if (pages != null && pages.get(0) instanceof RecyclerView) {
                RecyclerView giftRV = (RecyclerView) pages.get(0);
                GiftStoreAdapter adapter = (GiftStoreAdapter) giftRV.getAdapter();

                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Returns -1 whatever the arguments are.
     */
    @Override
    public int computeValue(int max, int i) {
        return -1;
    }

    /**
     * Maps a flat index to its page and slot. For example, index 9 gives totalEntri 10, pageCount
     * 2, currentPage 1 and slot 1. Nothing is redrawn when the page has not been built or is the
     * retry page.
     */
    @Override
    public void refreshItem(int index) {
        if (pages == null) {
            return;
        }

        // 每页8个礼物
        int totalEntri = index + 1;
        int pageCount = (totalEntri / 8) + (totalEntri % 8 > 0 ? 1 : 0);
        int currentPage = pageCount - 1;
        int itemIndexInPage = index - currentPage * 8;

        if (pageCount <= pages.size()) {
            View currentPageView = pages.get(currentPage);

            if (currentPageView instanceof RecyclerView) {
                RecyclerView giftRV = (RecyclerView) currentPageView;
                GiftStoreAdapter adapter = (GiftStoreAdapter) giftRV.getAdapter();
                if (adapter != null)
                    adapter.notifyItemChanged(itemIndexInPage);
            }
        }

    }

    /**
     * Rebuilds or reuses pages with recycle set to true, which skips notifying, because a new
     * adapter is installed right after. The pager then reads the fresh pages list, and the
     * indicator is attached to it again.
     */
    @Override
    public void bindPager() {
        refreshPages(true);

        GiftPageAdapter adapter = new GiftPageAdapter();
        storePager.setAdapter(adapter);

        PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.circle_bottom_indicator);
        pageIndicator.setViewPager(storePager);
    }

    /**
     * Hands out the prebuilt views from pages instead of creating views. instantiateItem adds the
     * stored view to the pager and destroyItem removes it again.
     */
    private class GiftPageAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * Set by notifyDataSetChanged to the page count. The next that many getItemPosition calls
         * return POSITION_NONE, so the pager re-instantiates every page. For example, with 3 pages
         * the first three queries return NONE.
         */
        private int pendingRefreshCount = 0;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            // The position can lie past the end of the list after refreshPages has shrunk it, so
            // the check avoids an out-of-range get.
            if (pages.size() > position) {
                View pageView = pages.get(position);
                pager.removeView(pageView);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager pager = (ViewPager) container;
            View pageView = pages.get(position);
            pager.addView(pageView);
            // Returns the view itself, which isViewFromObject matches by identity.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * No pager state is saved, and restoreState ignores what it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();

            super.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first gift, which is the star gift when one was prepended, or null when the list
     * is missing or empty.
     */
    @Override
    public GiftBean getDefaultValue() {
        if (giftList2 == null || giftList2.size() <= 0) {
            return null;
        }
        return giftList2.get(0);
    }

    /**
     * Builds a full-size placeholder page with a hint; tapping it reruns setupGiftData for the
     * current room.
     */
    private View createLoadFailedView() {
        NothingContentLayout nothingVIew = new NothingContentLayout(context);
        nothingVIew.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        nothingVIew.setHintText("\u52a0\u8f7d\u793c\u7269\u6570\u636e\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
        nothingVIew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setupGiftData(getBaseDataService().getRoomId2());
            }
        });

        return nothingVIew;
    }

    // 创建礼物页
    private View createGiftPage(List<GiftBean> gifts, int pageIndex) {

        // Each page is a vertical grid of GRID_SPAN_COUNT columns. With the item animator set to
        // null, notifyItemChanged redraws an item without a change animation. This panel is the
        // adapter's listener.
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new GridLayoutManager(context, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false));
        view.setHasFixedSize(true);
        view.addItemDecoration(new DividerItemDecoration(context));
        view.setItemAnimator(null);

        GiftStoreAdapter storeAdapter = new GiftStoreAdapter(context, gifts, pageIndex);
        view.setAdapter(storeAdapter);
        storeAdapter.setListener(this);

        return view;
    }

    /**
     * Binds the inherited view fields and registers this view as click listener for the count row,
     * countdown, send button and background. The countdown starts hidden.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        sendGiftLayout = findViewById(R.id.rl_gift_count);

        countText = (TextView) findViewById(R.id.tv_gift_count);
        findViewById(R.id.rl_gift_count).setOnClickListener(this);

        storePager = (ViewPager) findViewById(R.id.vp_store);

        contentContainer = (ViewGroup) findViewById(R.id.vip_rv_gift_content);
        titleContainer = (ViewGroup) findViewById(R.id.vip_pst_gift_title);
        storeView = findViewById(R.id.ll_gift_store);

        countdownView = findViewById(R.id.ll_gift_countdown);
        countdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        countdownView.setVisibility(GONE);
        countdownView.setOnClickListener(this);

        countInputLayout = findViewById(R.id.vip_ll_gift_layout);

        anchorInfoLayout = (RelativeLayout) findViewById(R.id.rl_anchor_info);


        setCountTextShow(giftCount);

        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);

        normalView = findViewById(R.id.ll_gift_send);

        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);
    }

    /**
     * The avatar opens the picker when contentContainer has fewer than 2 children, meaning the
     * picker is not yet added, and closes it otherwise. The close icon always closes it, and any
     * other view goes to the base handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sdv_gift_anchor_avatar) {
            setAnchorPanelVisible(contentContainer.getChildCount() < 2);
            return;
        } else if (v.getId() == R.id.iv_title_panel_close) {
            setAnchorPanelVisible(false);
            return;
        }

        super.onClick(v);
    }

    /**
     * Stops the countdown first. The picker is shown only when show is true and it is not yet
     * attached: the send row and store are hidden, the title and picker are added, and anchors are
     * refetched. Every other case restores the gift page and detaches whichever of the picker and
     * title is attached.
     */
    private void setAnchorPanelVisible(boolean show) {
        stopCountdown();

        if (show && anchorsPanel.getParent() == null) {
            // 隐藏当前页
            normalView.setVisibility(GONE);

            // 显示主播选择面板
            if (titleView == null) {
                titleView = LayoutInflater.from(context)
                        .inflate(R.layout.part_anchor_select_title, null, false);
                titleView.findViewById(R.id.iv_title_panel_close).setOnClickListener(this);
            }
            titleContainer.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            storeView.setVisibility(GONE);
            contentContainer.addView(anchorsPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            loadAnchors(getBaseDataService().getRoomId2());

        } else {
            // 显示礼物页
            normalView.setVisibility(VISIBLE);
            storeView.setVisibility(VISIBLE);

            // 移除主播列表面板
            if (anchorsPanel != null && anchorsPanel.getParent() != null) {
                contentContainer.removeView(anchorsPanel);
            }

            if (titleView != null && titleView.getParent() != null) {
                titleContainer.removeView(titleView);
            }
        }
    }

    /**
     * Applies the style for the list already held, so the selectable bar stays up while the
     * request runs. onFinish applies it again once the result has replaced or cleared anchorList.
     */
    private void loadAnchors(String roomId) {
        setSelectAnchorStyle(anchorList != null);

        QianfanApi.fetchVipAnchorList(roomId, new ResponseCallback<VipGiftAnchorList>() {

            @Override
            public void onSuccess(@NonNull VipGiftAnchorList anchorList) {
                // Only a non-empty result is kept; an empty or missing one clears anchorList,
                // which turns the selectable style off in onFinish.
                if (anchorList != null && anchorList.anchors != null && anchorList.anchors.size() > 0) {
                    VIPGiftPanelView.this.anchorList = anchorList;

                    // 为面板列表添加最后一项（添加不选择项）
                    VIPGiftPanelView.this.anchorList.anchors.add(new VipGiftAnchorList.VipAnchor());

                    // The picker is created once, and later fetches only give it the new list.
                    // Choosing an entry shows that anchor and closes the picker.
                    if (anchorsPanel == null) {
                        anchorsPanel = new AnchorsSelectPanel(context);
                        anchorsPanel.setOnAnchorChanged(new AnchorsSelectPanel.AnchorChangeListener() {
                            @Override
                            public void onSelected(VipGiftAnchorList.VipAnchor anchor) {
                                showAnchor(anchor);
                                setAnchorPanelVisible(false);
                            }
                        });
                    }

                    anchorsPanel.setAnchorList(anchorList);
                } else {
                    VIPGiftPanelView.this.anchorList = null;
                }
            }


            @Override
            public void onFinish() {
                // 请求结束后，按是否有主播数据切换信息栏样式
                setSelectAnchorStyle(anchorList != null);
            }
        });

    }

    /**
     * An anchor with a uid becomes the selection and its avatar and nickname are shown. A null
     * anchor, or one without a uid, clears the selection and shows the placeholder icon with a
     * prompt text.
     */
    private void showAnchor(VipGiftAnchorList.VipAnchor anchor) {
        if (anchor != null && !TextUtils.isEmpty(anchor.uid)) {
            selectedAnchor = anchor;

            loadAvatar(anchor.avatar);
            anchorNameView.setText(anchor.nickname);
        } else {
            // 设置为待选择状态时
            selectedAnchor = null;
            loadAvatar(null);

            anchorNameView.setText("\u9009\u62e9\u9001\u793c\u5bf9\u8c61");
        }
    }

    /**
     * With no URL, the corner radius is set to 0 and the placeholder drawable is loaded through a
     * res-scheme Uri whose path is its resource id. Otherwise the radius is set to 4 and the URL
     * is loaded. The rounding params are set on the hierarchy again so the change takes effect.
     */
    private void loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            RoundingParams roundingParams = anchorAvatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setCornersRadius(0f);
            }
            anchorAvatarView.getHierarchy().setRoundingParams(roundingParams);

            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_vip_anchor_select))
                    .build();
            anchorAvatarView.setImageURI(uri);
        } else {
            RoundingParams roundingParams = anchorAvatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setCornersRadius(4f);
            }
            anchorAvatarView.getHierarchy().setRoundingParams(roundingParams);
            anchorAvatarView.setImageURI(avatarUrl);
        }
    }

    /**
     * Does nothing when the style is unchanged. Otherwise it empties the info bar, inflates the
     * matching layout into it and rebinds the views from that layout, since views from an earlier
     * layout are no longer attached.
     */
    private void setSelectAnchorStyle(boolean selectable) {
        if (anchorStyle == (selectable ? STYLE_SELECTABLE : STYLE_NORMAL))
            return;

        anchorStyle = selectable ? STYLE_SELECTABLE : STYLE_NORMAL;

        anchorInfoLayout.removeAllViewsInLayout();
        LayoutInflater.from(context)
                .inflate(selectable ?
                                R.layout.part_vip_anchor_info_selectable : R.layout.part_vip_anchor_info,
                        anchorInfoLayout);

        // 可选择赠送对象的样式
        if (selectable) {
            anchorNameView = (TextView) anchorInfoLayout.findViewById(R.id.tv_gift_anchor_name);
            anchorAvatarView = (SimpleDraweeView) anchorInfoLayout.findViewById(R.id.sdv_gift_anchor_avatar);

            // Shows the current selection, or the prompt when there is none, in the newly inflated
            // views.
            showAnchor(selectedAnchor);

            anchorAvatarView.setOnClickListener(this);
        } else {
            // 普通样式，显示接收者名称
            receiverNameText = (TextView) anchorInfoLayout.findViewById(R.id.tv_gift_user_name);

            // The receiver's name is used when it is present; otherwise the room anchor's name
            // from the base data service is shown.
            String userName = giftReceiver != null && !TextUtils.isEmpty(giftReceiver.name)
                    ? giftReceiver.name
                    : getBaseDataService().getAnchorName();
            receiverNameText.setText(userName);
        }
    }

    /**
     * Turns a flat gift index into a page. Index 8 becomes 9 entries, which is 2 pages, so item 1
     * is shown; index 0 shows item 0.
     */
    private void scrollToPage(int totalIndex) {
        if (storePager != null) {
            totalIndex += 1;

            int total = totalIndex / 8 + (totalIndex % 8 > 0 ? 1 : 0);

            storePager.setCurrentItem(total - 1);
        }
    }

    /**
     * Splits giftList2 into pages of 8; for example, 17 gifts give 3 pages holding 8, 8 and 1.
     * Existing grid pages get their new slice through setGiftsWithSpan, new pages are created, and
     * extra pages are dropped. A missing or empty list leaves a single retry page.
     */
    private void refreshPages(boolean recycle) {
        if (pages == null)
            pages = new ArrayList<>();

        if (giftList2 != null && giftList2.size() > 0) {

            int size = giftList2.size();
            int page = size / 8;
            if (size % 8 > 0) {
                page += 1;
            }

            boolean dataChanged = false;

            for (int i = 0; i < page; i++) {
                ArrayList<GiftBean> giftInPage = new ArrayList<>();
                for (int j = 0; j < 8; j++) {
                    int index = i * 8 + j;

                    if (index < size) {
                        giftInPage.add(giftList2.get(index));
                    } else {
                        break;
                    }
                }

                // 重用已有的礼物页
                if (pages.size() > i) {
                    View pageView = pages.get(i);
                    if (pageView instanceof RecyclerView) {
                        RecyclerView rv = (RecyclerView) pageView;
                        GiftStoreAdapter adapter = (GiftStoreAdapter) rv.getAdapter();
                        adapter.setGiftsWithSpan(giftInPage, i);
                    } else {
                        // 发生了界面切换，移除所有页面，并重新添加
                        pages.clear();

                        View view = createGiftPage(giftInPage, i);
                        pages.add(view);

                        // With recycle false the pager must be notified, because its children were
                        // just removed while the adapter stayed the same.
                        dataChanged = !recycle;
                        storePager.removeAllViews();
                    }
                } else {
                    View view = createGiftPage(giftInPage, i);
                    pages.add(view);
                    dataChanged = !recycle;
                }
            }

            // Drops trailing pages; for example, going from 3 pages to 2 removes index 2.
            if (pages.size() > page) {
                for (int i = pages.size() - 1; i > page - 1; i--) {
                    pages.remove(i);
                }

                dataChanged = !recycle;
            }

            if (dataChanged) {
                // Notifying GiftPageAdapter sets pendingRefreshCount, so the pager re-adds every
                // page from the updated list.
                storePager.getAdapter().notifyDataSetChanged();
            }
        } else {
            pages.clear();
            View pageView = createLoadFailedView();
            pages.add(pageView);

            // With recycle true, bindPager installs a new adapter instead, so no removal or notify
            // is needed here.
            if (!recycle) {
                storePager.removeAllViews();
                storePager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles a back request in this order: the count popup, then the anchor picker, then the
     * panel itself. Returns true when it closed something.
     */
    @Override
    public boolean dismissGiftPanel() {
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
            return true;
        } else if (contentContainer != null && contentContainer.getChildCount() > 1) {
            setAnchorPanelVisible(false);
            return true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * The first call marks the blur as done and asks BlurBackgroundManager to blur behind
     * countInputLayout; later calls return at once.
     */
    @Override
    public void onStart() {
        if (blurInitialized)
            return;
        blurInitialized = true;
        BlurBackgroundManager.getInstance().onBlurUpdate(countInputLayout, 328, false);
    }
}
