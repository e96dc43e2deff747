/*
 * Builds the game-room bottom menu bar and handles its game-specific buttons. initViews inflates
 * either the anchor or the viewer layout, depending on its flag, and routes each wired button's
 * clicks to this view. onClick always runs the base handler first, then handles two ids. The
 * punish-end button opens a confirm dialog and posts the record id from its view tag. The switch
 * button opens a game-choice dialog that is created once and reused. showMoreDialog opens only for
 * the room's own anchor, and builds its one-item dialog on first use.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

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
import com.sohu.qianfan.live.module.gameroom.view.LiveGameChooseDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.view.IndicateImageView;

import java.util.TreeMap;

/**
 * Gameview 底部菜单
 */
@NBSInstrumented
public class LiveGameBottomMenuLayout extends LiveShowBottomMenuLayout {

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
    public void initViews(boolean liveTypeMode) {
        // A true flag selects the anchor layout. Both layouts must contain the message, share and
        // more ids, because those are looked up on every path. The anchor-only ids are looked up
        // only in the true branch, and the gift and record ids only in the else branch.
        inflate(getContext(), liveTypeMode ? R.layout.layout_anchor_game_bottom_menu : R.layout.layout_user_game_bottom_menu, this);
        IndicateImageView msgView = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
        msgView.setOnClickListener(this);
        // Both layouts have the more button, but only the anchor branch shows it and gives it a
        // listener. Viewers get it as GONE.
        View vMore = findViewById(R.id.iv_pcshow_bottom_menu_more);
        if (liveTypeMode) {
            vMore.setVisibility(VISIBLE);
            vMore.setOnClickListener(this);
            findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);
            findViewById(R.id.iv_game_bottom_menu_switch).setOnClickListener(this);
            findViewById(R.id.tv_punish_end).setOnClickListener(this);
        } else {
            vMore.setVisibility(GONE);
            findViewById(R.id.iv_pcshow_bottom_menu_gift).setOnClickListener(this);
            // 框录制
            ImageView recordIv = (ImageView) findViewById(R.id.iv_show_bottom_menu_record);
            // Below API 21 the record button is hidden and never gets a listener, so it can never
            // reach onClick.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                recordIv.setVisibility(GONE);
            } else {
                recordIv.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The switch below matches only the punish-end and game-switch ids. Every other wired
        // button is handled solely by super.onClick.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_punish_end:// 惩罚结束
                Object tag = view.getTag();
                // The punish-end button must carry a Long tag holding the punishment record id.
                // With no tag, or a tag of another type, the click does nothing.
                if (tag!=null&&tag instanceof Long) {
                    final long recordId = (long) tag;
                    final ConfirmDialog dialog = new ConfirmDialog(context, R.string.dialog_punish_end, R.string.cancel, R.string.confirm);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClickListener() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClickListener() {
                            // The record id goes to the server as a decimal string under
                            // punishRecordId; for example, tag 42L is sent as "42".
                            TreeMap<String, String> params = new TreeMap<>();
                            params.put("punishRecordId", String.valueOf(recordId));
                            HttpRequest.post("https://api.example/game/award/v1/releasePunish.android", params).enqueue(new ResponseCallback<String>() {
                                @Override public void onSuccess(String s) throws Exception {
                                    // The dialog closes only on success. On error or failure it
                                    // stays open with a toast, so the user can press confirm again
                                    // to retry.
                                    dialog.dismiss();
                                    // The button is hidden only after the server accepts the
                                    // release. It is looked up again by id rather than reusing the
                                    // clicked view.
                                    findViewById(R.id.tv_punish_end).setVisibility(GONE);
                                }

                                @Override public void onErrorOrFail() {
                                    ToastUtil.show(R.string.live_network_error);
                                }
                            });
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.iv_game_bottom_menu_switch:// 切换游戏
                showChooseDialog();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Null until the first switch click, then the same dialog instance is shown each time.
     */
    private LiveGameChooseDialog chooseDialog;

    private void showChooseDialog() {
        if (chooseDialog == null) {
            chooseDialog = new LiveGameChooseDialog(context);
        }

        chooseDialog.show();
    }

    @Override
    public void showMoreDialog() {
        // Viewers get nothing here. In their layout the more button is also hidden and has no
        // listener.
        if (!getBaseDataService().isSelfAnchor()) {
            return;
        }

        // The item list is built only when the dialog is first created, so later calls reuse it
        // without adding "video_replay" again.
        if (moreDialog == null) {
            moreDialog = new LiveShowMoreDialog(getContext());
            moreDialog.addItem("video_replay");
            moreDialog.setupAdapter();
        }
        moreDialog.show();
    }

    /**
     * Resets nothing: the built base has no reset step for this layout to replace.
     */
    public void reset() {

    }
}
