/*
 * Lets the user enter an invite code and send it with LuckyApi.invite. The confirm button is
 * enabled only while the input is non-empty, and the soft keyboard pops up once, after the input
 * first lays out. On success, the card count in LuckyManager grows by the returned numbers, the
 * InviteListener is told and the dialog closes. On an error or a network failure, a toast is
 * shown, the listener is told and the dialog stays open for another try. The click handler is
 * bracketed by NBSEventTraceEngine enter and exit calls.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.net.ResponseCallback;
import com.sohu.qianfansdk.lucky.bean.Invite;

import com.sohu.qianfansdk.lucky.LuckyApi;

import com.sohu.qianfansdk.varietyshow.util.Toaster;

import com.sohu.qianfan.R;
import com.sohu.qianfansdk.lucky.LuckyManager;

@NBSInstrumented
public class LuckyGainCardDialog extends LuckyBaseDialog implements View.OnClickListener {
    private Toaster toaster;
    private InviteListener inviteListener;
    private EditText inputEdit;
    private Button confirmButton;

    public LuckyGainCardDialog(@NonNull Context context) {
        super(context);
        // Assigned after the base constructor has already run initViews; it is used only in the
        // request callbacks, so it is set by the time they run.
        toaster = LuckyManager.getInstance().getToaster();
    }

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void initViews(View container) {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(LuckyGainCardDialog.this);
        inputEdit = (EditText) findViewById(R.id.qfsdk_lucky_input);
        // The confirm button keeps the state its layout defines until the text first changes.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; both hold the current text.
                String s1 = inputEdit.getText().toString();
                if (TextUtils.isEmpty(s1) == true) {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(0xffbababa);
                    confirmButton.setBackgroundResource(R.drawable.qfsdk_lucky_confirm_disable_bg);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(0xffff8023);
                    confirmButton.setBackgroundResource(R.drawable.qfsdk_lucky_link_apply_cancel);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 输入框布局完成后弹出软键盘
        inputEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on the first layout so the keyboard is requested only once. The request
                // is posted 100 ms later rather than made during layout.
                inputEdit.removeOnLayoutChangeListener(this);
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleSoftInput(true, inputEdit);
                    }
                }, 100);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_gain_card_dialog;
    }

    private void toggleSoftInput(boolean isShow, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Focus is forced first, because the input method shows only for a focused view.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Must pair with onClickEventExit at the end; returning early between the two would skip
        // the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);

        if (v.getId() == confirmButton.getId()) {
            // The code is sent trimmed, and the callback below is the only place the result is
            // handled.
            LuckyApi.invite(inputEdit.getText().toString().trim(), new ResponseCallback() {

                @Override
                public void onSuccess(@NonNull Object data) throws Exception {
                    // The response data is cast to Invite, so the API must return that type for
                    // this request.
                    onInviteSuccess((Invite) data);
                }

                // Not an override; a helper that onSuccess calls.
                public void onInviteSuccess(@NonNull Invite data) throws Exception {

                    LuckyManager.getInstance().log("邀请获得幸运卡specialNum:" + data.specialNum + " normalNum:" + data.normalNum + ",邀请人uid:" + data.inviteUid);
                    if (inviteListener != null) {
                        inviteListener.inviteSuccess();
                    }
                    // The normal and special counts are added together: for example, 1 special and
                    // 2 normal add 3.
                    LuckyManager.getInstance().addCardCount(data.normalNum + data.specialNum);
                    dismiss();
                }

                @Override
                public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                    super.onError(errorCode, errorMsg);
                    // The server's message is shown as it is.
                    toaster.showToast(errorMsg);
                    if (inviteListener != null) {
                        inviteListener.inviteFailed();
                    }
                }

                @Override
                public void onFail(@NonNull Throwable e) {
                    // Unlike onError, this shows a fixed network message, because no server text
                    // is available.
                    super.onFail(e);
                    toaster.showToast("网络连接失败，请重试");
                    if (inviteListener != null) {
                        inviteListener.inviteFailed();
                    }
                }
            });
        }

        NBSEventTraceEngine.onClickEventExit();

    }


    public interface InviteListener {
        void inviteFailed();

        void inviteSuccess();
    }
}
