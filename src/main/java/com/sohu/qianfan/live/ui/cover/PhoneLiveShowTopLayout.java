/*
 * Adds a game container to the phone live top layout. The container is found after the base class
 * sets up its gift animation cover, and it is hidden in landscape and shown in portrait. On each
 * orientation refresh, the game broadcasts kept by the live data manager are either dropped, in
 * landscape, or the last one is reported, in portrait.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowTopLayout;

import java.util.List;

import com.sohu.qianliyanlib.util.ListUtils;

import com.sohu.qianfan.live.ui.manager.EventReporter;

public class PhoneLiveShowTopLayout extends BaseLiveShowTopLayout {

    /**
     * Null until addGiftAnimCover runs; every method here does nothing while it is null.
     */
    private View gameSdkContainer;

    public PhoneLiveShowTopLayout(Context context) {
        this(context, null);
    }

    public PhoneLiveShowTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneLiveShowTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void addGiftAnimCover() {
        super.addGiftAnimCover();
        gameSdkContainer = findViewById(R.id.fl_game_sdk_container);
    }

    @Override
    public void refreshForOrientation() {
        super.refreshForOrientation();
        if (gameSdkContainer != null) {
            gameSdkContainer.setVisibility(landscape ? View.GONE : View.VISIBLE);
            final List<CustomRoomBroadcastMessage> data = getLiveDataManager().gameBroadcasts;
            // An empty list needs neither clearing nor reporting.
            if (ListUtils.isEmpty(data)) {
                return;
            }
            if (landscape) {
                // 语言小游戏，只为竖屏直播准备，横屏，屏蔽信息流
                data.clear();
            } else {
                // Only the last element is reported, with its acType and the string form of its
                // object.
                CustomRoomBroadcastMessage messageVo = data.get(data.size() - 1);
                EventReporter.report(messageVo.acType, messageVo.object.toString());
            }
        }
    }

    public void initGiftLayout(boolean isShow) {
        if (gameSdkContainer != null) {
            gameSdkContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
