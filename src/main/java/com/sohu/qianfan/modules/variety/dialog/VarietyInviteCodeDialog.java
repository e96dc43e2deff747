/*
 * Shows an input dialog for an invite code, sends the trimmed code through
 * DataRequest.useInviteCode and reacts to the answer on the same dialog.
 */
package com.sohu.qianfan.modules.variety.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import app.net.ResponseCallback;
import request.DataRequest;
import variety.StateEvent;

/**
 * Entry of a friend's invite code for the variety games other than the lucky wish (which has its
 * own dialog). A code the server takes closes the dialog and reloads the user's card.
 */
public class VarietyInviteCodeDialog extends Dialog implements View.OnClickListener {

    private final EditText inputEdit;

    public static void show(AppCompatActivity activity) {
        new VarietyInviteCodeDialog(activity).show();
    }

    private VarietyInviteCodeDialog(AppCompatActivity activity) {
        // The dialog reuses the lucky-card input layout, so the ids looked up below must exist in
        // that layout.
        super(activity, R.style.qfsdk_varietyshow_GravityBaseDialog);
        setContentView(R.layout.qfsdk_lucky_gain_card_dialog);
        inputEdit = (EditText) findViewById(R.id.qfsdk_lucky_input);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            String code = inputEdit.getText().toString().trim();
            // Trimming first means a code of only spaces sends nothing and leaves the dialog open.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            DataRequest.useInviteCode(code, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String data) throws Exception {
                    // Only a successful answer dismisses the dialog; the StateEvent then goes to
                    // the default EventBus.
                    dismiss();
                    EventBus.getDefault().post(new StateEvent(6, null));
                }

                @Override
                public void onError(int code, @NonNull String msg) throws Exception {
                    super.onError(code, msg);
                    // The server's message is shown and the dialog stays open, so the user can
                    // correct the code and retry.
                    ToastUtil.show(msg);
                }

                @Override
                public void onFail(@NonNull Throwable t) {
                    super.onFail(t);
                    // A failure without a server answer shows a fixed network-error text instead
                    // of any message.
                    ToastUtil.show(R.string.live_network_error);
                }
            });
        }
    }
}
