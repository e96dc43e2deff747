/*
 * Bottom dialog with a text field for writing a notice. Confirm trims the text and rejects an
 * empty result with a toast. Otherwise it sends the text to DeviceApi.publishNotice for the
 * current room from LiveDataManager and closes at once; the answer arrives later as a toast.
 * show() focuses the field and opens the keyboard shortly after the dialog appears. It relies on
 * onContentReady having set input by the time super.show() returns, or input.postDelayed would
 * throw a NullPointerException.
 */
package com.sohu.qianfan.live.module.bossnotice.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live.controller.LiveDataManager;
import app.util2.KeyboardUtil;

import com.sohu.qianfan.utils.DeviceApi;
import app.net.ResponseCallback;
import app.net.Response;

/**
 * <pre>
 *
 *      百万英雄 输入框
 *
 * </pre>
 */
public class NoticeEditDialog extends BaseGravityDialog {
    /**
     * Both views are looked up in onContentReady and are null until then.
     */
    private EditText input;
    private Button confirmButton;

    public NoticeEditDialog(Context context) {
        super(context, R.style.QFBaseDialog);
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        input = (EditText) view.findViewById(R.id.et_input_notice);
        confirmButton = (Button) view.findViewById(R.id.btn_input_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input such as "   " count as empty, so it is
                // never sent.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    DeviceApi.publishNotice(LiveDataManager.getInstance().getRoomId(), text, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Response<JsonObject> response) throws Exception {
                            super.onResponse(response);
                            if (response.getCode() == 200 && TextUtils.isEmpty(response.getMessage())) {
                                ToastUtil.show("发布成功");
                            } else {
                                ToastUtil.show(response.getMessage());
                            }
                        }
                    });
                    // Dismissing before the reply is fine because the callback only shows toasts
                    // and touches no views of this dialog.
                    dismiss();
                } else {
                    ToastUtil.show("输入不能为空!");
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Focus and keyboard are posted 120 ms later instead of run at once, so they happen after
        // the dialog window has been shown.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                KeyboardUtil.showKeyboard(context, input);
            }
        }, 120);
    }


    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_million_hero_notice_edit;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.white;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
