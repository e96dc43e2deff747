/*
 * Bottom dialog that lets the user pick another game from a grid of games. Confirming reports a
 * switch statistic, sends the selected game id to the server and closes at once. A successful
 * reply stores that id in RoomInfoManager. Each time the dialog is shown, the list compares the
 * stored id with the one it last marked, and redraws the running mark when they differ.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live2.RoomInfoManager;
import app.live.controller.BlurBackground;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

/**
 * 切换游戏选择界面
 */

@NBSInstrumented
public class LiveGameChooseDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Set in onContentReady; until then it is null, which the checks in onClick and show cover.
     */
    private LiveGameListChooseRecyclerView mRecyclerView;


    public LiveGameChooseDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_live_game_choose;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View root) {
        super.onContentReady(root);
        findViewById(R.id.tv_switch_game_cancel).setOnClickListener(this);
        findViewById(R.id.tv_switch_game_sure).setOnClickListener(this);

        mRecyclerView = (LiveGameListChooseRecyclerView) findViewById(R.id.rcv_game_publish_setting);
        // Applies the shared blur background to the dialog's decor view.
        BlurBackground.getInstance().applyBlur(decorView, 315, false);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_switch_game_cancel:
                dismiss();
                break;
            case R.id.tv_switch_game_sure:
                // The switch statistic is reported on every confirm, even when no game is
                // selected.
                LiveStatisticManager.getInstance().reportSwitch();

                if (mRecyclerView != null && mRecyclerView.getSelectGameData() != null) {
                    changeGame(mRecyclerView.getSelectGameData().getId());
                }
                // The dialog closes without waiting for the server, so a failed change leaves the
                // old game id in RoomInfoManager.
                dismiss();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void changeGame(final String gameId) {
        LiveApi.changeGame(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) throws Exception {
                super.onSuccess(data);
                // Storing the id here is what updateRunningData compares against the next time the
                // dialog is shown.
                RoomInfoManager.getInstance().setGameId(gameId);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtil.showText("");
            }
        }, gameId);

    }

    @Override
    public void show() {
        // The running mark is refreshed after the base show, so the list reflects any switch made
        // since it was last opened.
        super.show();
        if (mRecyclerView != null) {
            mRecyclerView.updateRunningData();
        }
    }
}
