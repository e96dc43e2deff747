/*
 * Runs the account cancellation flow in two stages inside one activity. checkCancellationStatus
 * asks the server first and opens the activity only on a 200 response. The activity then loads the
 * agreement text, runs a 5-second countdown on the confirm button, and lets the user tick the
 * agreement, which enables that button. Pressing confirm swaps in CancelLationFragment, where the
 * user requests an SMS code for the stored mobile and submits it. codeSent, set by a successful
 * send, gates that submission. A 200 answer to the apply request logs out, finishes all activities
 * tracked by ActivityStack and opens passport login with the response body.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseFragment;

import app.login2.LoginManager;
import app.runtime.ResultDeserializer;
import app.stat.StatReporter;
import util.ActivityStack;
import app.util.CryptoUtil;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import java.util.TreeMap;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

/**
 * 账号注销界面
 */
public class CancelLationActivity extends BaseActivity {

    public TextView titleView;
    public TextView contentView;
    public TextView agreeView;
    public Button confirmButton;
    public CountDownTimer countDownTimer;

    public static final String AGREEMENT_URL = "https://portal.example/kefu/getContent.do?tag=agreement-cancellation";
    public static final String STATUS_URL = "https://sso.example/cancellation/getStatus.android";
    public static final String SEND_CODE_URL = "https://sso.example/cancellation/sendVerifyCode.android";
    public static final String APPLY_URL = "https://sso.example/cancellation/apply.android";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_cancel_lation, "注销账号");
        titleView = findViewById(R.id.tv_cancellcation_title);
        contentView = findViewById(R.id.tv_cancellcation_content);
        agreeView = findViewById(R.id.cb_cancellcation_content);
        // Confirm is enabled exactly while the agreement view is selected, because each toggle
        // copies the new selected state onto the button.
        agreeView.setOnClickListener((v) -> {
            agreeView.setSelected(!agreeView.isSelected());
            confirmButton.setEnabled(agreeView.isSelected());
        });

        confirmButton = findViewById(R.id.btn_cancellcation_confirm);
        // Replaces the content of cancellcation_layout with the fragment, sliding it in from the
        // right. The transaction is not added to the back stack.
        confirmButton.setOnClickListener((v) -> {
            setTitle("手机验证");
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, 0)
                    .replace(R.id.cancellcation_layout, new CancelLationFragment())
                    .commit();
        });
        loadAgreement();
    }

    /**
     * Static so AccountSettingActivity can call it with any Context. A non-200 code shows the
     * response body as a toast and opens nothing.
     */
    public static void checkCancellationStatus(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserPrefs.getUserId());
        HttpRequest.post(STATUS_URL, params).enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response<String> res) throws Exception {
                super.onResponse(res);
                if (res.getCode() == 200) {
                    Intent intent = new Intent(context, CancelLationActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToastDefault(res.getBody());
                }
            }
        });
    }

    public final void loadAgreement() {
        // With ResultDeserializer installed, the callback is typed as JsonObject. onSuccess reads
        // its title and content fields and renders content as HTML.
        HttpRequest.get(AGREEMENT_URL).setInterceptor(ResultDeserializer.create()).enqueue(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject obj) {
                titleView.setText(obj.get("title").getAsString());
                contentView.setText(Html.fromHtml(obj.get("content").getAsString()));
                // The countdown starts only after the agreement text has arrived.
                startCountDown(5000);
            }
        });
    }

    public final void startCountDown(long millisInFuture) {
        // Cancels any earlier timer first, so repeated calls never leave two timers writing the
        // button label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // The +1 makes the label count 5 down to 1 instead of 4 down to 0. A first tick
                // just under 5000 ms divides to 4 and is shown as 5s.
                confirmButton.setText(String.format("确定注销（%ds）", millisUntilFinished / 1000 + 1));
            }

            public void onFinish() {
                confirmButton.setText("确定注销");
                // The agreement view becomes enabled only when the countdown ends.
                agreeView.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish cannot touch views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Verification stage. It sends an SMS code to the stored mobile, counts down before a resend,
     * and submits the entered code to the apply endpoint.
     */
    public static class CancelLationFragment extends BaseFragment {

        public Button sendCodeButton;
        public EditText smsCodeInput;

        /**
         * Seconds left before the send-code button can be used again. 0 means idle.
         */
        public int countdownSeconds = 0;
        public Handler handler = new Handler();
        /**
         * Set only by a 200 response from the send-code request. Submission is refused until then.
         */
        public boolean codeSent;
        public Button bindButton;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_cancel_lation, container, false);
            TextView phone = view.findViewById(R.id.tv_cancellcation_phone);
            String mobile = UserPrefs.loadMobile();
            // Keeps characters 0 to 2 and everything from index 7. For an 11-character value this
            // shows the first three and last four around the stars. substring(7) needs a value at
            // least 7 characters long.
            phone.setText(String.format("%s****%s", mobile.substring(0, 3), mobile.substring(7)));

            sendCodeButton = view.findViewById(R.id.bt_gain_code);
            sendCodeButton.setOnClickListener((v) -> {
                // Starts a 60-second lockout. The first run is immediate and later runs come one
                // second apart, so the label shows 59 down to 0 and the run after 0 re-enables the
                // button. Callbacks from an earlier press are removed first so only one chain ever
                // runs.
                countdownSeconds = 60;
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds > 0) {
                            countdownSeconds--;
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(getString(R.string.login_regant_code, countdownSeconds));
                            handler.postDelayed(this, 1000);
                        } else {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(R.string.login_gant_code);
                        }
                    }
                });
                // The request goes out right after the countdown starts. If it fails,
                // resetCountdown zeroes the counter so the button is usable again at once.
                requestVerifyCode();
            });

            smsCodeInput = (EditText) view.findViewById(R.id.et_smscode);
            bindButton = view.findViewById(R.id.bt_bind);
            bindButton.setOnClickListener((v) -> {
                String code = smsCodeInput.getText().toString();
                // The check uses only codeSent, not the entered text. The bind button's enabled
                // state separately tracks whether any text has been entered.
                if (!codeSent) {
                    ToastUtils.showToastDefault("请先获取验证码");
                    return;
                }

                Dialog dialog = LoginManager.createLoadingDialog(getActivity());
                TreeMap<String, String> params = new TreeMap<>();
                params.put("uid", UserPrefs.getUserId());
                params.put("code", code);
                params.put("source", "qf_android");
                HttpRequest.post(APPLY_URL, params).enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(@NonNull Response<String> res) throws Exception {
                        super.onResponse(res);
                        // The loading dialog is dismissed for every response, whether it succeeds
                        // or fails.
                        dialog.dismiss();
                        JsonObject json = new JsonObject();
                        // On 200, the user is logged out through SettingActivity.logout2, the
                        // activity stack is cleared and passport login opens with the response
                        // body. Otherwise the status code is recorded and the body is shown as a
                        // toast.
                        if (res.getCode() == 200) {
                            json.addProperty("type", "success");
                            SettingActivity.logout2(getActivity());
                            ActivityStack.getInstance().finishAll();
                            PassportLoginActivity.launch(getActivity(), res.getBody());
                        } else {
                            json.addProperty("type", res.getCode());
                            ToastUtils.showToastDefault(res.getBody());
                        }
                        // The stat event is reported for every response and carries either type
                        // success or the numeric code.
                        StatReporter.report(107111, 107, json.toString());
                    }
                });
            });

            smsCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The submit button is enabled only while the input is non-empty.
                    bindButton.setEnabled(smsCodeInput.getText().length() > 0);
                }
            });
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Stops the countdown chain so it cannot touch the button after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }

        public final void requestVerifyCode() {
            TreeMap<String, String> params = new TreeMap<>();
            String cell = UserPrefs.loadMobile();
            // The mobile is sent encrypted through CryptoUtil, alongside the uid and a fixed
            // source tag.
            params.put("mobile", CryptoUtil.encrypt(cell, "YOUR_LOGIN_AES_KEY"));
            params.put("uid", UserPrefs.getUserId());
            params.put("source", "qf_android");
            HttpRequest.post(SEND_CODE_URL, params).enqueue(new ResponseCallback<String>() {
                @Override
                public void onResponse(@NonNull Response<String> res) throws Exception {
                    super.onResponse(res);
                    // On success, codeSent unlocks submission and the toast shows getData. On
                    // failure, the countdown is cleared so the user can request a code again right
                    // away.
                    if (res.getCode() == 200) {
                        codeSent = true;
                        ToastUtils.showToastDefault(res.getData());
                    } else {
                        resetCountdown();
                        ToastUtils.showToastDefault(res.getBody());
                    }
                }
            });
        }

        /**
         * Zeroes the counter as well as restoring the button, so a pending countdown run takes its
         * idle branch.
         */
        public final void resetCountdown() {
            countdownSeconds = 0;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.login_gant_code);
        }
    }
}
