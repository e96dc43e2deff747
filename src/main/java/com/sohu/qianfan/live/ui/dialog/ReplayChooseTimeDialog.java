/*
 * Bottom dialog with 2, 5 and 10 minute buttons. A click sends a markVideo request for the current
 * live room with the chosen minutes, and ReplayChooseTimeCallback reports the result. The success
 * view is package-visible so the callback can reveal it, and each show hides it again.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.utils.ApiRequests;

import app.live.controller.LiveDataManager;

public class ReplayChooseTimeDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Hidden on each show and made visible by ReplayChooseTimeCallback on success.
     */
    View successView;

    public ReplayChooseTimeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_video_replay_choose_time;
    }

    @Override
    public void onContentReady(View view) {
        view.findViewById(R.id.tv_replay_choose_time_2min).setOnClickListener(this);
        view.findViewById(R.id.tv_replay_choose_time_5min).setOnClickListener(this);
        view.findViewById(R.id.tv_replay_choose_time_10min).setOnClickListener(this);
        successView = view.findViewById(R.id.tv_replay_choose_time_sccess);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for any id other than the three buttons, and then no request is sent.
        int minute = 0;
        switch (v.getId()) {
            case R.id.tv_replay_choose_time_2min:
                minute = 2;
                break;
            case R.id.tv_replay_choose_time_5min:
                minute = 5;
                break;
            case R.id.tv_replay_choose_time_10min:
                minute = 10;
                break;
            default:
                break;
        }
        if (minute == 2 || minute == 5 || minute == 10) {
            // Room title and id come from the LiveDataManager singleton at click time, so they
            // follow whichever room is current. The trailing argument is always 0.
            ApiRequests.markVideo(getLiveInfo().getRoomTitle(), getLiveInfo().getRoomId(), minute, 0, new ReplayChooseTimeCallback(this));
        }
    }

    private LiveDataManager getLiveInfo() {
        return LiveDataManager.getInstance();
    }

    @Override
    public void show() {
        super.show();
        // Clears a success message left from an earlier show.
        successView.setVisibility(View.GONE);
    }
}
