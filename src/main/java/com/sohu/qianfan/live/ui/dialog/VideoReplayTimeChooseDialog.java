package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.live2.RoomInfoManager;

import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

/**
 * Bottom sheet that asks the server to mark a 2, 5 or 10 minute replay of the current stream.
 */
public class VideoReplayTimeChooseDialog extends BaseGravityDialog implements View.OnClickListener {

    public VideoReplayTimeChooseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_video_replay_choose_time;
    }

    @Override
    public void onContentReady(View content) {
        content.findViewById(R.id.tv_replay_choose_time_2min).setOnClickListener(this);
        content.findViewById(R.id.tv_replay_choose_time_5min).setOnClickListener(this);
        content.findViewById(R.id.tv_replay_choose_time_10min).setOnClickListener(this);
        replaySuccessView = content.findViewById(R.id.tv_replay_choose_time_sccess);
    }

    public final RoomInfoManager getLiveInfo() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public void show() {
        super.show();
        // The success label is hidden again on every show, so a previous success does not linger.
        replaySuccessView.setVisibility(View.GONE);
    }

    public View replaySuccessView;

    @Override
    public void onClick(View v) {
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
        }

        // minute stays 0 for any other view id, so no request is sent.
        if (minute == 2 || minute == 5 || minute == 10) {
            QianfanApi.markVideo(getLiveInfo().getStreamName(), getLiveInfo().getRoomId2(), minute, 0,
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String result) throws Exception {
                            // On success the dialog stays open and shows the label. On error or
                            // failure it is dismissed after a toast, with code 409 getting the
                            // too-short message.
                            replaySuccessView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(int code, @NonNull String msg) throws Exception {
                            if (code == 409) {
                                ToastUtils.showToastDefault("开播少于2分钟，不能保存录像");
                            } else {
                                ToastUtils.showToastDefault("保存失败");
                            }
                            VideoReplayTimeChooseDialog.this.dismiss();
                        }

                        @Override
                        public void onFail(@NonNull Throwable t) {
                            super.onFail(t);
                            ToastUtils.showToastDefault("保存失败");
                            VideoReplayTimeChooseDialog.this.dismiss();
                        }
                    }
            );
        }
    }
}
