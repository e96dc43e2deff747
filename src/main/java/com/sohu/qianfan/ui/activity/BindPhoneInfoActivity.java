/*
 * Shows the currently bound number in masked form and starts a rebind. It sends a captcha of type
 * 4 to that number and, on success, hands off to ReBindPhoneActivity. start chooses between a web
 * passport page, when the OtherSwitch setting is on, and this screen. Both hand-offs use
 * FLAG_ACTIVITY_FORWARD_RESULT and then finish this screen. The next screen's result therefore
 * goes straight to whoever started this one.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.preference.QFPreference;

import app.util.UserPrefs;
import app.util.ToastUtils;
import app.thirdparty.PassportWebViewInitializer;
import app.login2.LoginManager;
import login.sso.SsoRetryHandler;
import app.net.HttpRequest;
import app.net.ResponseCallback;

import java.util.TreeMap;

import org.json.JSONObject;

public class BindPhoneInfoActivity extends BaseActivity {

    /**
     * Taken from the "BindNumber" extra. It is used both for the masked display and as the mobile
     * sent with the captcha request.
     */
    String phoneNumber;
    TextView passportView;

    public static final String SEND_CAPTCHA_URL = "https://sso.service.example/appphoneoperation/sendcaptcha.do";
    public static final String UNBIND_URL = "https://sso.service.example/appphoneoperation/unbind.do";
    public static final String BIND_URL = "https://sso.service.example/appphoneoperation/bind.do";

    /**
     * On the web path, phoneNumber is ignored and requestCode travels in the config. Either way
     * the caller receives a result for requestCode.
     */
    public static void start(Activity activity, String phoneNumber, int requestCode) {
        if (QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
            QFWebViewConfig config = new QFWebViewConfig();
            config.forceActivity = true;
            config.requestCode = requestCode;
            config.shareTitle = PassportWebViewInitializer.class.getName();
            QFWebViewActivity.openUrlWithConfig(activity, "https://passport.service.example/app/center", config);
        } else {
            Intent intent = new Intent(activity, BindPhoneInfoActivity.class);
            intent.putExtra("BindNumber", phoneNumber);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_bindphone_info, "绑定手机号");

        phoneNumber = getIntent().getStringExtra("BindNumber");
        // With no bound number there is nothing to rebind: the user binds one on BindPhoneActivity,
        // whose result goes to this screen's caller, and maskPhone always gets a non-empty value.
        if (TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
            return;
        }

        initViews();
    }

    public void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_number_phone_info);
        String maskPhone = UserPrefs.maskMobile(phoneNumber);
        textView.setText(maskPhone);

        findViewById(R.id.btn_rebind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRebindCaptcha();
            }
        });
    }

    /**
     * Type 4, 重新绑定
     */
    void sendRebindCaptcha() {
        // Dismissed in onFinish.
        final Dialog loading = LoginManager.createLoadingDialog(mActivity);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", phoneNumber);
        params.put("type", "4");
        HttpRequest.get(SEND_CAPTCHA_URL, params).setErrorHandler(new SsoRetryHandler())
                .setSilent(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        JSONObject data = new JSONObject(s);
                        int code = data.getInt("status");
                        // Status 1 means the captcha went to the current number. Any other status
                        // shows the server message and keeps this screen open.
                        if (code == 1) {
                            Intent intent = new Intent(mActivity, ReBindPhoneActivity.class);
                            intent.putExtra("BindNumber", phoneNumber);
                            // Forwarding makes ReBindPhoneActivity's result reach this screen's
                            // caller. It must be paired with finishing this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);

                            finish();
                        } else {
                            String message = data.getString("msg");
                            ToastUtils.showToastDefault(message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading.dismiss();
                    }
                });
    }
}
