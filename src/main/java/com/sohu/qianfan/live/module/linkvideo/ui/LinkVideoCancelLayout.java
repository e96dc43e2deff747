/*
 * Shows the waiting state after this anchor asks another anchor to link: the target's avatar, a
 * waiting message and a cancel button. bindData accepts only ApplyLinkRsData, which showApplyData
 * stores and displays before starting a 30-second TaskScheduler timeout under key 16. If the
 * timeout fires it shows a refusal toast, cancels the request by hId and calls setMuted(true).
 * Pressing cancel first removes task 16, then sends the same cancel and calls setMuted(true) in
 * onFinish.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;

import app.image.ConfigHolder;

import app.util.ToastUtils;

import app.linkvideo2.LinkVideoApi;

import app.linkvideo2.TaskScheduler;

import app.net.ResponseCallback;

import linkvideo.LinkVideoManager;

public class LinkVideoCancelLayout extends BaseLinkTopLayout implements View.OnClickListener {

    public ImageView avatarView;
    public TextView waitingText;
    public Context context;
    /**
     * Last bound apply data; the timeout and the cancel button both read its hId, so showApplyData
     * must run before either.
     */
    public ApplyLinkRsData applyData;

    public LinkVideoCancelLayout(Context context) {
        this(context, null);
    }

    public LinkVideoCancelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoCancelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void bindData(@Nullable Object data) {
        // Data of any other type is ignored with no change to the views.
        if (data instanceof ApplyLinkRsData) {
            showApplyData((ApplyLinkRsData) data);
        }
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_apply_cancel, this);
        avatarView = findViewById(R.id.siv_link_cancel_avatar);
        waitingText = findViewById(R.id.tv_waiting_anchor_confirm);
        findViewById(R.id.btn_link_cancel).setOnClickListener(this);
    }

    public final void showApplyData(final ApplyLinkRsData data) {
        applyData = data;
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).
                displayWithDefaults(data.toAvatar, avatarView);
        waitingText.setText("等待" + data.toAname +
                "确认中...");
        // 开启超时监听
        TaskScheduler.getInstance().schedule(16, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastDefault(" 发起失败，对方已拒绝");
                // applyData is read when the timer fires, so a bindData in between changes which
                // hId is cancelled.
                LinkVideoApi.cancelLink(applyData.hId + "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        super.onSuccess(data);
                    }
                });
                // Mute is set right away here, without waiting for the cancel reply as the button
                // path does.
                LinkVideoManager.getInstance().setMuted(true);
            }
        }, 30000L);    // 30 秒超时

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_link_cancel) {
            // 取消申请
            TaskScheduler.getInstance().cancelTask(16);
            LinkVideoApi.cancelLink(applyData.hId + "", new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String data) throws Exception {
                }

                @Override
                public void onFinish() {
                    // setMuted(true) runs in onFinish, once the cancel request has ended.
                    LinkVideoManager.getInstance().setMuted(true);
                }
            });

        }
    }
}
