package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import org.json.JSONObject;

/**
 * Every lifecycle, broadcast and event hook below is overridden with an empty body. None of the
 * base-class handling for these events runs in the game room.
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

    @Override
    protected void onReset() {

    }

    @Override
    protected void onLiveStart() {
    }

    @Override
    protected void onLiveStop() {
    }

    @Override
    protected void onMeteorForecast(CustomBroadcastMessage.MeteorForecastBc body) {
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onLuckyGift(CustomRoomBroadcastMessage.LuckyGiftRoomBc body) {
    }

    @Override
    public void onRoomEnter() {

    }

    @Override
    public void onRoomExit() {

    }

    @Override
    public void onGameUpdate() {

    }

    @Override
    public void onEvent(int event, JSONObject object) {

    }
}
