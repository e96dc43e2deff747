package com.sohu.qianfan.live.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.service.ShowService;


import com.sohu.qianfan.utils.LiveApi;

import app.event.Dispatcher;

import app.event.EventSource;

import app.live2.RoomInfoManager;

import app.runtime.SwitchConfig;

import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

/**
 * Centred confirmation for ending a broadcast, with an optional checkbox to save the replay.
 */
public class PublishExitDialog extends BaseGravityDialog implements View.OnClickListener {

    public TextView saveVideoCheckBox;

    public PublishExitDialog(@NonNull Context context) {
        this(context, false);
    }

    public PublishExitDialog(@NonNull Context context, boolean touchCancelable) {
        super(context, R.style.QFBaseDialog);
        final Resources r = context.getResources();
        final int widthPx = r.getDimensionPixelSize(R.dimen.px_620);
        // The width is fixed to the px_620 dimension.
        setDialogWidth(widthPx);
    }

    public final RoomInfoManager getLiveInfo() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Order: the event is posted, the show service stopped and the stop request sent, and only
     * then is the replay save requested. The dialog is dismissed whether or not a save was
     * requested.
     */
    public final void finishPublish() {
        Dispatcher.getInstance(EventBus.getDefault()).
                postMessage(new NoOpCallback());
        ShowService.stop(context);
        LiveApi.stopShowWithDialog(getLiveInfo().getRoomId2(), getLiveInfo().getStreamName(), context);

        if (isSaveVideoSelected()) {
            saveVideoReplay();
        }
        dismiss();
    }

    @Override
    public void onContentReady(View content) {
        super.onContentReady(content);
        saveVideoCheckBox = (TextView) findViewById(R.id.tv_publish_exit_video_save);
        // The checkbox appears only when both switches are on and the user is not signed.
        saveVideoCheckBox.setVisibility(SwitchConfig.videoRecordMore && !getLiveInfo().isSignedUser() && SwitchConfig.myVideo ? View.VISIBLE : View.GONE);
        saveVideoCheckBox.setOnClickListener(this);
        if (saveVideoCheckBox.getVisibility() == View.VISIBLE) {
            // It is pre-checked only if more than 150000 ms (150 s) have passed since the last
            // sync time, in either direction, and the room is not a test room.
            if (Math.abs(getLiveInfo().getLastSyncTime() - System.currentTimeMillis()) > 150000L && !getLiveInfo().isTestRoom()) {
                saveVideoCheckBox.setSelected(true);
            }
        }
        findViewById(R.id.tv_publish_finish_left).setOnClickListener(this);
        findViewById(R.id.tv_publish_continue_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_finish_left:
                finishPublish();
                break;
            case R.id.tv_publish_continue_right:
                dismiss();
                break;
            case R.id.tv_publish_exit_video_save:
                // Below 150000 ms the toggle is refused. At exactly 150000 ms it is allowed.
                if (Math.abs(getLiveInfo().getLastSyncTime() - System.currentTimeMillis()) < 150000L) {
                    ToastUtils.showToastDefault("开播少于2分钟，不能保存录像");
                } else {
                    saveVideoCheckBox.setSelected(!saveVideoCheckBox.isSelected());
                }
        }
    }

    /**
     * 保存录像
     */
    public final void saveVideoReplay() {
        // Passes 0 and 1 in the places where VideoReplayTimeChooseDialog passes the chosen minutes
        // and 0. Server code 409 gets the too-short toast.
        QianfanApi.markVideo(getLiveInfo().getStreamName(), getLiveInfo().getRoomId2(), 0, 1,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        ToastUtils.showToastDefault("已保存录像到个人空间");
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        if (code == 409) {
                            ToastUtils.showToastDefault("开播少于2分钟，不能保存录像");
                        } else {
                            ToastUtils.showToastDefault("保存失败");
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtils.showToastDefault("保存失败");
                    }
                }
        );
    }

    public boolean isSaveVideoSelected() {
        // A hidden checkbox never triggers a save, even if it is selected.
        return saveVideoCheckBox.getVisibility() == View.VISIBLE && saveVideoCheckBox.isSelected();
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_publish_exit_layout;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    public static class NoOpCallback implements EventSource.Event {
    }
}
