/*
 * Adds wish data to the base card. For anchors whose game type is 2, each bind requests the wish
 * info. The result is kept for getWishInfoBean and is also posted on the event bus, but only while
 * this card is selected.
 */
package com.sohu.qianfan.modules.variety.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.sohu.qianfan.modules.variety.bean.VarietyTabWishInfoBean;
import app.net.ResponseCallback;

import variety.StateEvent;

import request.DataRequest;

public class LuckyVarietyTabLiveView extends BaseVarietyTabLiveView {
    /**
     * Null until the first response arrives; it is not cleared on rebind, so it can still hold the
     * previous anchor's data.
     */
    private VarietyTabWishInfoBean wishInfoBean;

    public LuckyVarietyTabLiveView(@NonNull Context context) {
        this(context, null);
    }

    public LuckyVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LuckyVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadExtraInfo() {
        // 如果是心愿，请求数据
        if (anchor == null) return;
        if (anchor.getGameType() == 2) {
            DataRequest.getWishInfo(anchor.getGameId(), new ResponseCallback<VarietyTabWishInfoBean>() {
                @Override
                public void onSuccess(@NonNull VarietyTabWishInfoBean response) throws Exception {
                    handleWishInfo(response);
                }

                public void handleWishInfo(@NonNull VarietyTabWishInfoBean response) throws Exception {
                    wishInfoBean = response;
                    // An unselected card stores the data silently, and callers can read it later
                    // through getWishInfoBean.
                    if (LuckyVarietyTabLiveView.this.isSelected())
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StateEvent(9, wishInfoBean));

                }
            });
        }
    }

    public VarietyTabWishInfoBean getWishInfoBean() {
        return wishInfoBean;
    }
}
