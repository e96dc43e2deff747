/*
 * Landscape gift panel that shows gifts in a one-row horizontal grid. onFinishInflate binds the
 * send, count, countdown and error views and makes this view their click listener. bindPager fills
 * the grid from giftList2 or shows the error view, which reloads the room's gifts when tapped.
 * onGiftSent prepares the panel for a gift: it blurs the background once, sets the receiver,
 * starts a load unless one is running, and selects a position if nothing is chosen.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live.control.BlurBackgroundManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.GiftStoreAdapter;
import com.sohu.qianfan.bean.GiftBean;

import com.sohu.qianfan.view.GridDividerDecoration;

import com.sohu.qianfan.live.bean.GiftData;

@Deprecated
public class VIPGiftPanelLandscapeView extends VipGiftLayout {
    /**
     * Set by onStart so the background blur is applied only once per instance.
     */
    private boolean blurApplied;

    public final String logTag = "VIPGiftPanelLandscapeView";
    public RecyclerView giftRecyclerView;
    public View errorLayout;

    public VIPGiftPanelLandscapeView(Context context) {
        this(context, null);
    }

    public VIPGiftPanelLandscapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPGiftPanelLandscapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onGiftSent(GiftData gift, int num, int position) {
        onStart();
        // 接收者设置
        setGiftReceiver(gift);
        if (!sending) {
            setupGiftData(getBaseDataService().getRoomId2());
        }
        // Only when no gift is selected is the position scrolled to and selected, with a negative
        // position clamped to 0.
        if (selectedGift == null) {
            if (position < 0) {
                position = 0;
            }
            scrollToGift(position);
            selectGift(position);
        }
        hideCountInput();
    }

    @Override
    public void onSendResult(int num) {
        // Only a changed count updates pendingGift and redraws adapter item 0.
        if (pendingGift != null && pendingGift.num != num) {
            pendingGift.num = num;
            refreshItem(0);
        }
    }

    @Override
    public void refreshItem(int position) {
        // Does nothing before the grid has an adapter, that is, before bindPager has found gifts.
        if (giftRecyclerView != null && giftRecyclerView.getAdapter() != null) {
            giftRecyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void bindPager() {
        if (giftList2 != null && giftList2.size() > 0) {
            errorLayout.setVisibility(GONE);
            giftRecyclerView.setVisibility(VISIBLE);
            // Span count 1 with horizontal orientation lays the gifts out in one scrolling row.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
            giftRecyclerView.setLayoutManager(manager);
            giftRecyclerView.setHasFixedSize(true);
            giftRecyclerView.addItemDecoration(new GridDividerDecoration(getContext()));
            giftRecyclerView.setItemAnimator(null);
            GiftStoreAdapter adapter = new GiftStoreAdapter(getContext(), giftList2);
            adapter.setGridMode(true);
            giftRecyclerView.setAdapter(adapter);
            // Item events from the adapter come back to this view through setListener.
            adapter.setListener(this);
        } else {
            showErrorView();
        }
    }

    public final void scrollToGift(int index) {
        if (giftRecyclerView != null) {
            giftRecyclerView.smoothScrollToPosition(index);
        }
    }

    public final void showErrorView() {
        giftRecyclerView.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    @Override
    public GiftBean getDefaultValue() {
        // The default is the first gift, or null when the list is empty or not loaded.
        if (giftList2 != null && giftList2.size() > 0) {
            return giftList2.get(0);
        }
        return null;
    }

    @Override
    public int computeValue(int itemHeight, int maxItemsCount) {
        // Returns -1 whatever the item height and count.
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Tapping the error layout retries the load for the current room; any other click goes to
        // the superclass.
        if (v.getId() == R.id.layout_error) {
            setupGiftData(getBaseDataService().getRoomId2());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        sendGiftLayout = findViewById(R.id.rl_gift_count);
        countText = (TextView) findViewById(R.id.tv_gift_count);
        findViewById(R.id.rl_gift_count).setOnClickListener(this);
        giftRecyclerView = (RecyclerView) findViewById(R.id.vip_rv_gift_content);
        errorLayout = findViewById(R.id.layout_error);
        errorLayout.setOnClickListener(this);
        countdownView = findViewById(R.id.ll_gift_countdown);
        countdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        // The countdown starts hidden, and its clicks reach onClick here.
        countdownView.setVisibility(GONE);
        countdownView.setOnClickListener(this);
        countInputLayout = findViewById(R.id.vip_ll_gift_layout);
        receiverNameText = (TextView) findViewById(R.id.tv_gift_user_name);
        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        normalView = findViewById(R.id.ll_gift_send);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        if (blurApplied) {
            return;
        }
        blurApplied = true;
        // The blur is applied to the count input layout, which onFinishInflate must already have
        // bound.
        BlurBackgroundManager.getInstance().onBlurUpdate(countInputLayout, 146, false);
    }

    @Override
    public boolean dismissGiftPanel() {
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
            return true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }
}
