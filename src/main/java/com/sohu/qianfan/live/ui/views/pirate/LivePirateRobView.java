/*
 * Pirate-ship image that becomes visible when the server reports state 1 for the current room.
 * checkPirateShip does nothing while FluxPirateManager reports a ship showing or the app flag is
 * off. A guest needs only the room state to be 1, while a logged-in user needs its own state to be
 * 1 first and then the room state. A success with any other state leaves visibility unchanged, and
 * an error or failure hides the view. Tapping a shown view reports a statistic and opens the
 * red-packet dialog.
 */
package com.sohu.qianfan.live.ui.views.pirate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.bean.PirateStateBean;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.FluxPirateManager;
import com.sohu.qianfan.live.ui.dialog.LivePirateRedPacketDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.live.control.LiveStatisticManager;
import app.util.UserPrefs;

/**
 * 主播观众的海盗船图标
 */

public class LivePirateRobView extends AppCompatImageView implements View.OnClickListener {

    public LivePirateRobView(Context context) {
        super(context, null);
    }

    public LivePirateRobView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LivePirateRobView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * 检查播主主播的海盗船弹幕的状态
     */
    public void checkPirateShip() {
        if (FluxPirateManager.getInstance().isPirateShowing()) {
            return;
        }

        if (!AppConfig2.pirateEnabled) {
            return;
        }

        // Final so the nested callbacks below can use the room URL. A room's address is its id.
        final String url = RoomInfoManager.getInstance().getRoomId2();

        // Guests skip the per-user check and query the room state directly.
        if (!UserPrefs.isLoggedIn()) {//未登录流程
            LiveApi.getRoomPirateState(url, new ResponseCallback<PirateStateBean>() {
                @Override
                public void onSuccess(PirateStateBean pirateStateBean) throws Exception {
                    // A null bean or any status other than 1 changes nothing here, so whatever
                    // visibility the view had before stays.
                    if (pirateStateBean != null && pirateStateBean.getPirateShipStatus() == 1) {
                        setVisibility(View.VISIBLE);
                        // The click listener is attached only at the moment the ship is shown.
                        setOnClickListener(LivePirateRobView.this);
                    }
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    setVisibility(View.GONE);
                }
            });
        } else {
            LiveApi.getUserPirateState(new ResponseCallback<PirateStateBean>() {
                @Override
                public void onSuccess(PirateStateBean pirateStateBean) throws Exception {
                    if (pirateStateBean != null) {
                        // The room lookup is chained inside the user callback, so it is sent only
                        // after the user state comes back as 1. A null bean or any other status
                        // ends the check with no change.
                        if (pirateStateBean.getPirateShipStatus() == 1) {
                            LiveApi.getRoomPirateState(url, new ResponseCallback<PirateStateBean>() {
                                @Override
                                public void onSuccess(PirateStateBean pirateStateBean) throws Exception {
                                    if (pirateStateBean != null && pirateStateBean.getPirateShipStatus() == 1) {
                                        setVisibility(View.VISIBLE);
                                        setOnClickListener(LivePirateRobView.this);
                                    }
                                }

                                @Override
                                public void onErrorOrFail() {
                                    super.onErrorOrFail();
                                    setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    // A failed user lookup hides the view even when an earlier check had shown it.
                    setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the tap before the dialog opens, so each click is counted once.
        LiveStatisticManager.getInstance().reportCustom(111023, 111, null);
        new LivePirateRedPacketDialog(getContext()).show();
    }
}
