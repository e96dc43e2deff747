/*
 * Checks the currently bound phone number with an SMS code and unbinds it, then moves on to
 * BindPhoneActivity to bind a new one. onCreate reads the number, creates one Handler and starts
 * the 60-second resend countdown right away. The code button restarts the countdown and requests
 * an SMS, and a failed request resets the countdown. Next sends the typed code to the unbind
 * endpoint. The reply status picks between a timed warning, the success flow and a generic failure
 * toast. The shared handler carries both the countdown and the warning-hide posts, and all of them
 * are cleared in onDestroy.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.login2.LoginManager;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;
import login.sso.SsoRetryHandler;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 重新绑定手机号码界面
 */
public class ReBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public TextView warnView;
    public EditText codeInput;
    public Button getCodeButton, nextButton;
    /**
     * Read from the "BindNumber" extra; it is shown masked and is sent as the mobile in both
     * requests.
     */
    public String bindNumber;
    /**
     * Seconds left before resending is allowed; the countdown runnable and resetCountdown both
     * write it.
     */
    public int countdown;
    public Handler handler;
    /**
     * At most one countdown chain is kept, because startCountdown removes the previous runnable
     * before replacing it.
     */
    public Runnable countdownRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_rebindphone, R.string.rebind_phone);
        bindNumber = getIntent().getStringExtra("BindNumber");
        handler = new Handler();
        initViews();
        // The countdown starts when the screen opens, so the code button is disabled for the first
        // 60 seconds without a request from this screen.
        startCountdown();
    }

    public void initViews() {
        TextView phoneView = (TextView) findViewById(R.id.tv_number_rebind);
        warnView = (TextView) findViewById(R.id.tv_warn_rebind);
        codeInput = (EditText) findViewById(R.id.et_smscode_rebind);
        getCodeButton = (Button) findViewById(R.id.btn_gain_code_rebind);
        nextButton = (Button) findViewById(R.id.btn_next_rebind);
        phoneView.setText(UserPrefs.maskMobile(bindNumber));
        codeInput.addTextChangedListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public final void sendCode() {
        // The countdown is started before the request is queued; if the request fails, onFail
        // calls resetCountdown to re-enable the button.
        startCountdown();
        requestSmsCode();
    }

    public final void requestSmsCode() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", bindNumber);
        params.put("type", "4");
        HttpRequest.get("https://auth.example/appphoneoperation/sendcaptcha.do", params)
                .setErrorHandler(new SsoRetryHandler())
                .setSilent(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        JSONObject jsonObj = new JSONObject(response);
                        int status = jsonObj.getInt("status");
                        // Status 1 means the SMS was sent; for any other status the server's msg
                        // is shown as a toast.
                        if (status != 1) {
                            String msg = jsonObj.getString("msg");
                            ToastUtils.showToastDefault(msg);
                        } else {
                            ToastUtils.showToastDefault("短信发送成功");
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        // Setting countdown to 0 also stops the pending chain: its next run takes
                        // the else branch and does not post itself again.
                        resetCountdown();
                    }
                });
    }

    public final void startCountdown() {
        countdown = 60;
        // Removing the old runnable first, which is a no-op on null the first time, keeps a
        // restart from leaving two chains that would each decrement the counter every second.
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run shows 59, and each second shows one less until 0 at about
                // 59 s. The next run at about 60 s re-enables the button and stops posting.
                if (countdown > 0) {
                    getCodeButton.setEnabled(false);
                    countdown--;
                    getCodeButton.setText(getString(R.string.login_regant_code, countdown));
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.login_gant_code);
                }
            }
        };
        handler.post(countdownRunnable);
    }

    public final void resetCountdown() {
        countdown = 0;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.login_gant_code);
    }

    public final void unbindPhone(String code) {
        // The dialog is dismissed in onFinish, which runs after both the success and failure
        // paths.
        final Dialog loadingDialog = LoginManager.createLoadingDialog(activity);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", bindNumber);
        params.put("captcha", code);
        HttpRequest.get("https://auth.example/appphoneoperation/unbind.do", params)
                .setErrorHandler(new SsoRetryHandler())
                .setSilent(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        JSONObject jsonObj = new JSONObject(response);
                        int status = jsonObj.getInt("status");
                        // Status -4 shows the warning and posts a hide after 3 s on the shared
                        // handler, so onDestroy can cancel the hide.
                        if (status == -4) {
                            warnView.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    warnView.setVisibility(View.INVISIBLE);
                                }
                            }, 3 * 1000);
                        } else if (status == 1) {
                            ToastUtils.showToastDefault("解除绑定成功");
                            // The stored mobile is cleared before moving on, so the app no longer
                            // holds the number it just unbound.
                            UserPrefs.saveMobile("");
                            Intent intent = new Intent(activity, BindPhoneActivity.class);
                            intent.putExtra("extra_from", 1);
                            // With FLAG_ACTIVITY_FORWARD_RESULT, a result set by BindPhoneActivity
                            // goes back to whoever started this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToastDefault("操作失败，请联系客服");
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gain_code_rebind:
                sendCode();
                break;
            case R.id.btn_next_rebind:
                unbindPhone(codeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Next is enabled only while the field holds text, so the button cannot send an empty
        // code.
        if (codeInput.getText().length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroy() {
        // The countdown and the hint-hiding posts stop with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
