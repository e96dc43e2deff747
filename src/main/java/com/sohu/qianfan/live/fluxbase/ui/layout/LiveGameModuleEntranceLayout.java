package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import org.json.JSONObject;

/**
 * Every lifecycle, broadcast and event hook below is empty. The lucky-gift and entrance-data hooks
 * override the base's (showLuckyGift, loadEntranceData), so that base handling does not run in the
 * game room; the built base has no hooks for the others.
 */
public class LiveGameModuleEntranceLayout extends LiveShowModuleEntranceLayout {

    /**
     * Constructors chain into the three-argument form with null attrs and style 0.
     */
    public LiveGameModuleEntranceLayout(Context context) {
        this(context, null);
    }

    public LiveGameModuleEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameModuleEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        // Only forwards to super; kept as an override point.
        super.onFinishInflate();
    }

    protected void onReset() {

    }

    protected void onLiveStart() {
    }

    protected void onLiveStop() {
    }

    protected void onMeteorForecast(CustomBroadcastMessage.MeteorForecastBc body) {
    }

    protected void refresh() {
    }

    @Override
    public void showLuckyGift(CustomRoomBroadcastMessage.LuckyGiftRoomBc body) {
    }

    public void onRoomEnter() {

    }

    public void onRoomExit() {

    }

    public void onGameUpdate() {

    }

    @Override
    public void loadEntranceData(int event, JSONObject object) {

    }
}
