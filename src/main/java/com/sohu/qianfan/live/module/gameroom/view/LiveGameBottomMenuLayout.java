/*
 * Bottom menu for the game room, built on the live-show bottom menu. showUpLayout inflates an
 * anchor layout or a viewer layout and registers this view as the click listener on its buttons.
 * onClick lets the parent handle the shared buttons first, then handles the game-switch and
 * end-punishment buttons itself. Switching opens a game-choice dialog that is created once and
 * reused. Ending a punishment asks for confirmation and then posts the punishment record id to the
 * server.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.live.ui.views.LiveShowBottomMenuLayout;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.view.IndicateImageView;

import java.util.TreeMap;

/**
 * 游戏房间底部布局，继承 LiveShowBottomMenuLayout
 */

@NBSInstrumented
public class LiveGameBottomMenuLayout extends LiveShowBottomMenuLayout {

    /**
     * Created on the first switch click and kept, so later clicks reshow the same dialog with its
     * list.
     */
    private LiveGameChooseDialog mLiveGameChooseDialog;

    public LiveGameBottomMenuLayout(Context context) {
        super(context);
    }

    public LiveGameBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void showUpLayout(boolean isHost) {
        // The host flag picks the layout and also decides which ids are looked up below; each id
        // must exist in the chosen layout, or findViewById returns null and setOnClickListener
        // throws.
        inflate(getContext(), isHost ? R.layout.layout_anchor_game_bottom_menu : R.layout.layout_user_game_bottom_menu, this);
        // mSoftKeyboardImageView is a field of the parent class, so the parent's handling of the
        // message button acts on this layout's view.
        mSoftKeyboardImageView = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        mSoftKeyboardImageView.setOnClickListener(this);

        findViewById(R.id.iv_pcshow_bottom_menu_more).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);

        // Only the anchor layout wires settings, switch-game and end-punishment buttons; only the
        // viewer layout wires gift and record buttons.
        if (isHost) {
            findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);
            findViewById(R.id.iv_game_bottom_menu_switch).setOnClickListener(this);
            findViewById(R.id.tv_punish_end).setOnClickListener(this);
        } else {
            findViewById(R.id.iv_pcshow_bottom_menu_gift).setOnClickListener(this);
            ImageView iv_menu_record = (ImageView) findViewById(R.id.iv_show_bottom_menu_record);
            // API 21 以下不显示录制按钮
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                iv_menu_record.setVisibility(GONE);
            } else {
                iv_menu_record.setOnClickListener(this);
            }
        }

    }

    @Override
    public void freshMaikPoint() {
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The parent runs first so the buttons it knows keep their shared behaviour; game-specific
        // ids are then matched in the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_game_bottom_menu_switch: //切换游戏
                showGameChooseDialog();
                break;
            case R.id.tv_punish_end://结束惩罚
                Object tag = v.getTag();
                // The record id travels in the view's tag; without a Long tag the click does
                // nothing.
                if (tag != null && tag instanceof Long) {
                    final long punishRecordId = (long) tag;
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.string.dialog_punish_end, R.string.cancel, R.string.confirm);
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClickListener() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onRightClickListener() {
                            // Confirming posts the record id. On success the dialog closes and the
                            // end-punishment button is hidden. On failure a network-error toast
                            // shows and the dialog stays open, so the user can confirm again.
                            TreeMap<String, String> paramsMap = new TreeMap<>();
                            paramsMap.put("punishRecordId", String.valueOf(punishRecordId));
                            HttpRequest.post("https://live.example/game/award/v1/releasePunish.android", paramsMap).enqueue(new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String result) throws Exception {
                                    confirmDialog.dismiss();
                                    findViewById(R.id.tv_punish_end).setVisibility(GONE);
                                }

                                @Override
                                public void onErrorOrFail() {
                                    ToastUtil.show(R.string.live_network_error);
                                }
                            });
                        }
                    });
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 显示选择游戏弹窗
     */
    private void showGameChooseDialog() {
        // Lazy creation: the dialog and its list are built on first use only.
        if (mLiveGameChooseDialog == null) {
            mLiveGameChooseDialog = new LiveGameChooseDialog(mContext);
        }
        mLiveGameChooseDialog.show();
    }

}
