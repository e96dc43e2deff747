/*
 * Bottom-anchored dialog with two actions. Publish opens NoticeEditDialog so the user can type a
 * notice. Unpublish asks DeviceApi.cancelNotice to take down the notice for the room id held by
 * LiveDataManager, then toasts the result. Any click dismisses this dialog straight away, without
 * waiting for the request to answer, so the result appears only as a toast.
 */
package com.sohu.qianfan.live.module.bossnotice.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live.controller.LiveDataManager;

import com.sohu.qianfan.utils.DeviceApi;
import app.net.ResponseCallback;
import app.net.Response;

/**
 * <pre>
 *
 *      老板/百万英雄 中间公告Dialog
 *
 * </pre>
 */
public class BossNoticeDialog extends BaseGravityDialog implements View.OnClickListener {

    public BossNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        View viewPublish = view.findViewById(R.id.tv_publish_notice);
        View viewUnpublish = view.findViewById(R.id.tv_unpublish_notice);

        // Both views share this dialog's onClick, which tells them apart by view id.
        viewPublish.setOnClickListener(this);
        viewUnpublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_notice:
                // A fresh edit dialog is built on each click and shown before this one is
                // dismissed below.
                final NoticeEditDialog noticeEditDialog = new NoticeEditDialog(getContext());
                noticeEditDialog.show();
                break;
            case R.id.tv_unpublish_notice:
                DeviceApi.cancelNotice(LiveDataManager.getInstance().getRoomId(), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Response<JsonObject> response) throws Exception {
                        super.onResponse(response);
                        // Success needs both code 200 and an empty message; a 200 that carries a
                        // message shows that message instead of the success toast.
                        if (response.getCode() == 200 && TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.show("下线成功");
                        } else {
                            ToastUtil.show(response.getMessage());
                        }
                    }
                });
                break;
        }
        // This runs for every click, including ids the switch does not handle. The cancel callback
        // only toasts, so it still works after the dialog is gone.
        dismiss();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_live_show_more_boss_notice;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_ffffff_10_top_half_corner;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
