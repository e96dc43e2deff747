/*
 * Inflates a gift panel layout and gives it the store gift list, taken from GiftCache or else
 * requested through ApiClient. show() makes the layout visible, starts loading, opens the panel on
 * page 0 with no receiver, and turns off dragging on a hosting PhoneLiveActivity. hide() turns
 * dragging back on unless the activity is publishing. The dataLoaded flag lets later show calls
 * skip loading. The panel gets whatever handler setGiftPanelHandler stored when the list arrives,
 * so a handler set after filling never reaches it.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cache.GiftCache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.bean.StoreGiftListResultBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.utils.ApiClient;

import java.util.TreeMap;

public class LiveGiftLayout extends RelativeLayout {

    private LiveGiftPanelView giftPanel;

    private GiftListBean giftList;
    private boolean dataLoaded = false;
    /**
     * Counts immediate re-requests after non-200 replies; nothing resets it, so the cap of 3 holds
     * for the layout's whole lifetime.
     */
    private int retryCount;

    private PhoneLiveActivity activity;
    private Handler panelHandler;

    public LiveGiftLayout(Context context) {
        this(context, null);
    }

    public LiveGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, R.layout.gift_layout_phone_live, this);
        bindViews(root);
        // When hosted by any other Context, activity stays null, and show and hide then leave
        // dragging untouched.
        if (context instanceof PhoneLiveActivity) {
            activity = (PhoneLiveActivity) context;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        loadGiftPanel();
        showWithReceiver(null, 0);
        if (activity != null) {
            activity.setDragEnabled(false);
        }
    }

    public void setGiftPanelHandler(Handler handler) {
        panelHandler = handler;
    }

    public void hide() {
        setVisibility(GONE);
        // While the activity is publishing, dragging stays off even after the panel closes.
        if (activity != null && !activity.isPublish()) {
            activity.setDragEnabled(true);
        }
    }

    private void bindViews(View root) {
        giftPanel = (LiveGiftPanelView) root.findViewById(R.id.gift_panel_layout_phone_live);
    }

    public void loadGiftPanel() {
        if (dataLoaded) {
            return;
        }
        // A cached result also goes through setGiftPanelData, so a cached non-200 status starts a
        // network request.
        StoreGiftListResultBean result = GiftCache.getCachedGiftList();
        if (result == null) {
            getGiftPanelData();
        } else {
            setGiftPanelData(result);
        }
    }

    public void getGiftPanelData() {
        TreeMap<String, String> params = new TreeMap<>();
        // Asks for a single page of up to 160 rows.
        params.put("rows", "160");
        params.put("type", "14");
        params.put("page", "1");
        ApiClient.getStoreGiftList(new Response.Listener<StoreGiftListResultBean>() {

            @Override
            public void onResponse(StoreGiftListResultBean response) {
                setGiftPanelData(response);
            }
        }, new Response.ErrorListener() {
            // dataLoaded stays false here, so the next loadGiftPanel, such as from show, tries the
            // cache and network again.
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求失败时不处理
            }
        }, params);
    }

    final void setGiftPanelData(StoreGiftListResultBean result) {
        // dataLoaded is set on any 200 reply, even with a null list. Any other status requests
        // again at once, at most 3 times; a later loadGiftPanel asks once more.
        if (200 == result.status) {
            dataLoaded = true;
            giftList = result.message;
            if (giftList != null) {
                fillGiftPanel();
            }
        } else if (retryCount < 3) {
            retryCount++;
            getGiftPanelData();
        }
    }

    private void fillGiftPanel() {
        giftPanel.setHandler(panelHandler);
        giftPanel.setGiftList(giftList);
    }

    public void showWithReceiver(LiveGiftPanelView.GiftReceiver receiver, int page) {
        if (giftPanel != null) {
            // A null receiver is accepted, as show passes one when it opens the panel.
            giftPanel.setGiftReceiver(receiver);
            giftPanel.setVisibility(VISIBLE);
            selectPage(page);
        }
    }

    public void selectPage(int page) {
        giftPanel.showGiftPage(page);
    }
}
