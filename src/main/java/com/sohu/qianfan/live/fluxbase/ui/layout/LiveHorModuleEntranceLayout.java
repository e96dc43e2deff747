/*
 * Subclass of LiveShowModuleEntranceLayout that keeps the parent's constructors and inflation but
 * makes every entrance feature it overrides do nothing. Light fragment, entrance data, birthday,
 * week-star sponsors, lucky gift, activity info, anchor tip dialog and channel tag calls all
 * return without effect.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import org.json.JSONObject;

public class LiveHorModuleEntranceLayout extends LiveShowModuleEntranceLayout {

    public LiveHorModuleEntranceLayout(Context context) {
        this(context, null);
    }

    public LiveHorModuleEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveHorModuleEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls the parent, so the superclass's inflation setup still runs.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void attachLightFragment() {
        // do nothing
    }

    /**
     * Entrance data of any type is ignored.
     */
    @Override
    public void loadEntranceData(int dataType, JSONObject object) {
        // do nothing
    }

    @Override
    public void showBirthdayLayout() {
        // do nothing
    }

    @Override
    public void loadWeekStarSponsors() {
        // do nothing
    }

    @Override
    public void showLuckyGift(CustomRoomBroadcastMessage.LuckyGiftRoomBc data) {
        // do nothing
    }

    @Override
    public void showActInfo() {
        // do nothing
    }

    @Override
    public void hideActInfo() {
        // do nothing
    }

    @Override
    public void showAnchorTipDialog() {
        // do nothing
    }

    @Override
    public void showChannelTag() {
        // do nothing
    }
}
