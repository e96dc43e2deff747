/*
 * Places up to nine coin views from a PirateCoinAdapter at fixed spots inside a frame, and
 * rebuilds them whenever the adapter reports a data change. setAdapter registers this layout as
 * the adapter's listener and calls refreshCoins. refreshCoins clears the children and asks the
 * adapter for one view per item, or for an empty view when there are no items. layoutCoin
 * positions each coin but adds it only while the layout is attached to a window, and
 * onAttachedToWindow runs the refresh again to add them. onCoinGrabbed hides a grabbed coin; when
 * more than nine packets exist, it moves the tenth packet into that slot and shows the coin again
 * after half a second.
 */
package com.sohu.qianfan.ui.view.coinlayout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.PirateShipInfoBean;

import java.util.List;

/**
 * 包装{@linkplain PirateCoinAdapter}中的view
 */
public class PirateCoinLayout extends FrameLayout implements CoinAdapter.DataSetListener {
    /**
     * setAdapter casts to this type, so passing any other kind of CoinAdapter throws
     * ClassCastException.
     */
    protected PirateCoinAdapter adapter;
    /**
     * Becomes true in onAttachedToWindow and false in onDetachedFromWindow; layoutCoin adds coin
     * views only while it is true.
     */
    private boolean attachedToWindow = false;
    /**
     * Upper limit on coins shown at once; it matches the nine positions, 0 to 8, handled in
     * layoutCoin.
     */
    private static final int MAX_COINS = 9;

    public PirateCoinLayout(Context context) {
        super(context);
        init();
    }

    public PirateCoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PirateCoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PirateCoinLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    public void setAdapter(CoinAdapter adapter) {
        // A null adapter is ignored, and the previous adapter and its listener stay in place.
        if (adapter != null) {
            this.adapter = (PirateCoinAdapter) adapter;
            this.adapter.setDataSetListener(this);
            refreshCoins();
        }
    }

    /**
     * Needs a non-null adapter; setAdapter assigns it first, and onAttachedToWindow checks it
     * before calling.
     */
    protected void refreshCoins() {
        removeAllViews();
        int coins = adapter.getCount();
        // For example, twelve items give nine coin views for positions 0 to 8; items 9 to 11 are
        // not shown.
        if (coins > MAX_COINS) {
            coins = MAX_COINS;
        }
        if (coins > 0) {
            for (int i = 0; i < coins; i++) {
                View coinView = adapter.getView(this, i, adapter.getItem(i));
                if (coinView != null) {
                    layoutCoin(i, coinView);
                }
            }
        } else {
            // The empty view is added with its own layout params and without the attachment check
            // that applies to coins.
            View coinView = adapter.getEmptyView(this);
            if (coinView != null) {
                addView(coinView);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // If the adapter was set before attachment, layoutCoin skipped every coin, so this refresh
        // is what actually adds them.
        if (adapter != null) {
            refreshCoins();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    private void layoutCoin(int position, View view) {
        // The cast requires the adapter's coin views to carry MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        //设置金币位置,9个坐标不规则分布
        int topMargin = 0;
        int leftMargin = 0;
        // Positions 0 to 8 each map to a fixed pair of dimension resources; any other position
        // leaves both margins at zero.
        switch (position) {
            case 0:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_193);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_392);
                break;
            case 1:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_200);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_238);
                break;
            case 2:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_170);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_510);
                break;
            case 3:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_122);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_160);
                break;
            case 4:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_8);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_330);
                break;
            case 5:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_10);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_120);
                break;
            case 6:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_8);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_566);
                break;
            case 7:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_100);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_20);
                break;
            case 8:
                topMargin = getResources().getDimensionPixelOffset(R.dimen.px_100);
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_620);
                break;
        }

        params.topMargin = topMargin;
        // Every left margin is reduced by the px_75 dimension; for example, position 0 gets px_392
        // minus px_75.
        params.leftMargin = leftMargin - getResources().getDimensionPixelOffset(R.dimen.px_75);
        // Coins are added only while attached; a refresh before attachment is made up by the one
        // in onAttachedToWindow.
        if (attachedToWindow) {
            ((PirateCoinView) view).createFloatAnimator(position).start();
            addView(view, params);
        }
    }

    public void onCoinGrabbed(View view) {
        ToastUtil.show("抢金币成功");
        view.setVisibility(View.GONE);

        // The coin's child index is used directly as its index in the packet list.
        List<PirateShipInfoBean.Packet> packets = adapter.getPackets();
        int index = indexOfChild(view);
        if (index >= 0 && (packets == null || index < packets.size())) {
            // Refill happens only when packets beyond the nine shown exist. For example, with
            // eleven packets and the coin at index 3 grabbed, packet 9 replaces packet 3, the list
            // shrinks to ten, and the same view is shown again after 500 ms. With nine or fewer
            // packets the coin stays hidden.
            if (packets != null && packets.size() > MAX_COINS) {
                packets.set(index, packets.get(MAX_COINS));
                packets.remove(MAX_COINS);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This restarts the float animator that layoutCoin created for this view;
                        // the cast requires the view to be a PirateCoinView.
                        view.setVisibility(View.VISIBLE);
                        ((PirateCoinView) view).startFloating();
                    }
                }, 500);
            }
        }
    }

    public CoinAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDataSetChanged() {
        // Any adapter change removes every child and rebuilds all coin views.
        refreshCoins();
    }
}
