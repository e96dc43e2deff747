/*
 * Collects a phone number and an SMS code to bind that number during login, then completes the
 * login against a second server. The user first requests a code with sendVerificationCode, which
 * starts a 60-second countdown and sets codeSent. Pressing bind then sends a password request or
 * an open-account request, chosen by loginType. A 200 reply yields a passport and a session token,
 * which loginToSso exchanges for a user id and an app token stored in UserPrefs. When a reply
 * demands a picture captcha, the captcha row is shown and a fresh image is fetched under a
 * millisecond-timestamp token that later requests send back with the typed text.
 */
package com.sohu.qianfan.module.login.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;

import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.module.bean.UserLoginBean;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.net.Response;
import app.util2.PhoneValidator;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import java.util.TreeMap;

import app.agent.AppKeyInfo;
import app.login2.LoginManager;
import app.runtime.LegacyResultDeserializer;
import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import res.R;
import stats.report.StatParams;
import stats.report.StatReporter;
@NBSInstrumented

public class PassportBindPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Trace unit field used by the NBS instrumentation; the code of this class never assigns it.
     */
    public NBSTraceUnit traceUnit;
    private EditText bindCellEdit;
    private EditText smsCodeEdit;
    private TextView cellWrongText;
    private View clearInputView;
    private Button bindButton;
    private Button getCodeButton;
    private Handler handler; //处理倒计时Handler
    /**
     * Holds the current countdown task so startCountdown can remove a pending one before posting a
     * new one, which keeps two tickers from running at once.
     */
    private Runnable countdownRunnable;
    private boolean needRefreshCaptcha; //图片验证码是否需要刷新，是否激活输入框
    private boolean codeSent;//是否已经发送验证码
    private int loginType; //登录类型 0 普通登录 1 第三方登录
    /**
     * Created in submitBind for each bind attempt and dismissed by the response callbacks; it is
     * null until the first attempt, hence the null checks before each dismiss.
     */
    private Dialog loadingDialog;
    private View verificationCodeLayout;
    private EditText verificationCodeEdit;
    private ImageView verificationImage;
    private TextView verificationText;
    private JsEvaluator jsEvaluator = new JsEvaluator(this);
    /**
     * Seconds left before the get-code button is enabled again; 60 at start, 0 once reset.
     */
    private int countdown;
    /**
     * Millisecond timestamp sent as ctoken when an image is fetched; later code and login requests
     * send it back with the typed captcha so the server can match the two.
     */
    private String captchaToken;
    /**
     * Read from the phone field when a code is requested, not when bind is pressed, so the login
     * sends the number the code went to even if the field was edited afterwards.
     */
    private String mobile;
    /**
     * Open-account fields are filled only for loginType 1; account and password below only for
     * types 0 and 4. All others stay null.
     */
    private String openKey;
    private String openId;
    private String userId;
    private String accessToken;
    private String platform;
    private String account;
    private String password;

    /**
     * Launch for a password login; loginType should be 0 or 4, the two values for which onCreate
     * reads the "acc" and "pwd" extras.
     */
    public static void startWithPassword(Activity activity, String account, String password, int loginType) {
        Intent intent = new Intent(activity, PassportBindPhoneActivity.class);
        intent.putExtra("acc", account);
        intent.putExtra("pwd", password);
        intent.putExtra("loginType", loginType);
        activity.startActivity(intent);
    }

    /**
     * Launch for a third-party login; the extra keys here must match the ones onCreate reads for
     * loginType 1. The "biz" extra is not read in this class.
     */
    public static void startWithOpenAccount(Activity activity, String openKey, String openId, String userId, String accesstoken, String platform, int loginType) {
        Intent intent = new Intent(activity, PassportBindPhoneActivity.class);
        intent.putExtra("biz", "signin");
        intent.putExtra("openKey", openKey);
        intent.putExtra("openId", openId);
        intent.putExtra("userId", userId);
        intent.putExtra("accesstoken", accesstoken);
        intent.putExtra("platform", platform);
        intent.putExtra("loginType", loginType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, layout included, is measured
        // up to activityCreateEndIns.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Defaults to 0, so a launch without the extra is treated as a password login.
        loginType = getIntent().getIntExtra("loginType", 0);
        // Any loginType other than 0, 1 or 4 leaves every credential field null, and submitBind
        // will then send no request.
        switch (loginType) {
            case 0:
                account = getIntent().getStringExtra("acc");
                password = getIntent().getStringExtra("pwd");
                break;
            case 1:
                openKey = getIntent().getStringExtra("openKey");
                openId = getIntent().getStringExtra("openId");
                userId = getIntent().getStringExtra("userId");
                accessToken = getIntent().getStringExtra("accesstoken");
                platform = getIntent().getStringExtra("platform");
                break;
            case 4:
                account = getIntent().getStringExtra("acc");
                password = getIntent().getStringExtra("pwd");
                break;
        }
        setContentViewWithTitle(R.layout.activity_bindphone, "绑定手机");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Must run after the content view is set, since every lookup below needs the inflated layout;
     * the handler is created on the calling main thread, so countdown and hint tasks run there.
     */
    public void initViews() {
        handler = new Handler();
        getCodeButton = (Button) findViewById(R.id.bt_gain_code);
        getCodeButton.setOnClickListener(this);
        bindCellEdit = (EditText) findViewById(R.id.et_bind_cell);
        smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
        cellWrongText = (TextView) findViewById(R.id.tv_cell_wrong);
        clearInputView = findViewById(R.id.iv_account_clear_input);
        bindButton = (Button) findViewById(R.id.bt_bind);
        verificationCodeLayout = findViewById(R.id.ll_verification_code);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code_login);
        verificationText = (TextView) findViewById(R.id.tv_verific);
        verificationImage = (ImageView) findViewById(R.id.view_verific);
        clearInputView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Both fields share one watcher; afterTextChanged checks both lengths each time rather
        // than the Editable it is given.
        bindCellEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
        verificationText.setOnClickListener(this);
        verificationImage.setOnClickListener(this);
    }

    /**
     * Returns the launching intent as the result, with the bound number under EXTRA_BIND_CELL;
     * back and the title's left button both pass an empty string.
     */
    private void setResultAndFinish(String bindCell) {
        Intent intent = getIntent();
        intent.putExtra("EXTRA_BIND_CELL", bindCell);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.bt_gain_code) {
            // Stored in the field so that loginWithPassword and loginWithOpenAccount send this
            // exact number.
            mobile = bindCellEdit.getText().toString();
            // An invalid number shows the warning text for 3 seconds and sends nothing.
            if (PhoneValidator.isPhoneNumber(mobile)) {
                sendVerificationCode(mobile, false);
            } else {
                cellWrongText.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cellWrongText.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
            }
        } else if (id == R.id.bt_bind) {
            // Reported before submitBind's checks, so the event counts taps even when no code has
            // been sent yet.
            StatReporter.reportEvent("ucenter|mobile", UserPrefs.getUserId(), StatParams.getInstance());
            submitBind();
        } else if (id == R.id.iv_account_clear_input) {
            bindCellEdit.setText("");
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            // Each tap makes a new token, so each refreshed image is tied to its own token and the
            // previous one is dropped.
            captchaToken = String.valueOf(System.currentTimeMillis());
            TreeMap<String, String> params = new TreeMap<>();
            params.put("ctoken", captchaToken);
            HttpRequest.post("https://account.example/sapi/captcha", params)
                    .enqueue(new ResponseCallback<JsonObject>() {

                        @Override
                        public void onSuccess(@NonNull JsonObject data) throws Exception {
                            super.onSuccess(data);
                            // The reply's "content" string is Base64 image data, decoded into a
                            // bitmap for the image view; the text link is hidden while an image
                            // shows.
                            byte[] decoded = Base64.decode(data.get("content").getAsString(), Base64.DEFAULT);
                            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decoded, 0, decoded.length);
                            verificationText.setVisibility(View.INVISIBLE);
                            verificationImage.setVisibility(View.VISIBLE);
                            verificationImage.setImageBitmap(bitmap);
                            verificationCodeEdit.setText("");
                            // Only a refresh triggered by a 40105 or 40108 reply moves focus to
                            // the captcha field; refreshes the user taps leave focus where it is.
                            if (needRefreshCaptcha) {
                                verificationCodeEdit.requestFocus();
                                needRefreshCaptcha = false;
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            verificationText.setVisibility(View.VISIBLE);
                            verificationImage.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish("");
    }

    @Override
    public void initLeftButton(ImageView leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                setResultAndFinish("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reads both fields before the check so the values are fixed for this attempt; without a sent
     * code it only shows a toast and creates no dialog.
     */
    private void submitBind() {
        final String smsCode = smsCodeEdit.getText().toString();
        final String captcha = verificationCodeEdit.getText().toString();
        if (!codeSent) {
            ToastUtil.show("请先获取验证码");
            return;
        }
        loadingDialog = LoginManager.createLoadingDialog(context);
        // Types 0 and 4 both go through loginWithPassword, which picks the URL and account key
        // from loginType; type 1 sends no picture captcha.
        switch (loginType) {
            case 0:
                loginWithPassword(smsCode, captcha);
                break;
            case 1:
                loginWithOpenAccount(smsCode);
                break;
            case 4:
                loginWithPassword(smsCode, captcha);
                break;
        }
    }

    private void loginWithPassword(final String smsCode, String captcha) {
        // Type 4 uses the passport endpoint and sends the account as "passport"; type 0 sends it
        // as "acc". Example: loginType 4 with account "a" posts passport=a, pwd, mcode and mobile
        // to the passport URL.
        String url = loginType == 4 ? "https://account.example/sapi/login/pwd/passport"
                : "https://account.example/sapi/login/pwd";
        TreeMap<String, String> params = new TreeMap<>();
        if (loginType == 0) {
            params.put("acc", account);
        } else if (loginType == 4) {
            params.put("passport", account);
        }
        params.put("pwd", password);
        params.put("mcode", smsCode);
        params.put("mobile", mobile);
        // Captcha and its token are sent only together and only when text was typed, so a request
        // made before any captcha challenge carries neither.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
            params.put("ctoken", captchaToken);
        }
        PassportApi.post(url, params)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Response<JsonObject> response) throws Exception {
                        super.onResponse(response);
                        // Switches on the server's business code, not on the HTTP status; each
                        // non-200 code shows its own message or, for a captcha challenge, reveals
                        // the captcha row.
                        switch (response.getCode()) {
                            case 200:
                                JsonObject data = response.getData();
                                // A 200 reply must carry both "passport" and "appSessionToken";
                                // they are passed unchanged to loginToSso.
                                String pp = data.get("passport").getAsString();
                                String token = data.get("appSessionToken").getAsString();
                                loginToSso(pp, token);
                                break;
                            case 40101:
                                ToastUtil.show("验证码有误");
                                break;
                            case 40102:
                                ToastUtil.show("请重新获取验证码");
                                break;
                            case 40104:
                                ToastUtil.show("请刷新页面后再试");
                                break;
                            // Both codes ask for a picture captcha: the flag makes the fresh image
                            // take focus, and performClick runs the same fetch path as a user tap
                            // in onClick.
                            case 40105:
                            case 40108:
                                needRefreshCaptcha = true;
                                verificationCodeLayout.setVisibility(View.VISIBLE);
                                verificationImage.performClick();
                                break;
                            case 40301:
                                ToastUtil.show("帐号异常");
                                break;
                            case 40321:
                                ToastUtil.show("手机绑定账号超限，请更换手机再试");
                                break;
                            case 40502:
                                ToastUtil.show(R.string.no_set_pwd_tip);
                                break;
                            default:
                                // Unlisted codes show the server's message, or a generic
                                // connection error when that message is empty.
                                String msg = response.getMessage();
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtil.show(msg);
                                else
                                    ToastUtil.show(R.string.connect_error_tip);
                                break;
                        }
                        // On success the dialog stays open because loginToSso continues the login
                        // and closes it in its onFinish; any other status closes it here.
                        if (response.getStatus() != QFHttp.ResultStatus.STATUS_SUCCESS) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Unlike the password path, this sends no picture captcha, and the SMS code is added only when
     * non-empty.
     */
    private void loginWithOpenAccount(final String smsCode) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("openkey", openKey);
        params.put("openid", openId);
        params.put("userid", userId);
        params.put("platform", platform);
        params.put("accesstoken", accessToken);
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(smsCode))
            params.put("mcode", smsCode);
        HttpRequest.post("https://account.example/sapi/login/open", params)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Response<JsonObject> response) throws Exception {
                        super.onResponse(response);
                        switch (response.getCode()) {
                            case 200:
                                JsonObject data = response.getData();
                                String pp = data.get("passport").getAsString();
                                String token = data.get("appSessionToken").getAsString();
                                loginToSso(pp, token);
                                break;
                            case 40101:
                                ToastUtil.show("验证码有误");
                                break;
                            case 40102:
                                ToastUtil.show("请重新获取验证码");
                                break;
                            // On this path a captcha code only shows a toast; the captcha row is
                            // not revealed.
                            case 40105:
                                ToastUtil.show("图形验证码有误");
                                break;
                            case 40301:
                                ToastUtil.show("帐号异常，稍候再试");
                                break;
                            case 40321:
                                ToastUtil.show("手机绑定账号超限，请更换手机再试");
                                break;
                            case 40601:
                                ToastUtil.show("授权失败，请重试");
                                break;
                            default:
                                String msg = response.getMessage();
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtil.show(msg);
                                else
                                    ToastUtil.show(R.string.connect_error_tip);
                                break;
                        }
                        // Same dialog rule as the password path: kept open on success so
                        // loginToSso can close it.
                        if (response.getStatus() != QFHttp.ResultStatus.STATUS_SUCCESS) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Exchanges the passport and session token for the app login. The URL follows loginType: 1
     * uses the third-party URL, 2 the SMS URL, and 0 or any unlisted type such as 4 the default
     * login URL.
     */
    private void loginToSso(String pp, String token) {
        final String url;
        switch (loginType) {
            case 0:
                url = "https://login.example/app/login_v2.do";
                break;
            case 1:
                url = "https://login.example/app/third_login_v2.do";
                break;
            case 2:
                url = "https://login.example/app/sms_login_v2.do";
                break;
            default:
                url = "https://login.example/app/login_v2.do";
        }
        // Sends the passport, token and device data (gid, app version, client IP, user agent);
        // every value except the token pair comes from app-wide helpers.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pp", pp);
        params.put("gid", LoginHttpModule.getGid());
        params.put("token", token);
        params.put("appvs", DeviceInfo.getInstance().getAppVersion());
        params.put("appid", "YOUR_APP_ID");
        params.put("rip", BaseApplication.getIp());
        params.put("ua", AppKeyInfo.getUserAgent());
        // The interceptor turns the server's reply into a UserLoginBean, the type the callbacks
        // below receive.
        HttpRequest.post(url, params)
                .setInterceptor(LegacyResultDeserializer.create())
                .enqueue(new ResponseCallback<UserLoginBean>() {

                    @Override
                    public void onSuccess(@NonNull UserLoginBean data) throws Exception {
                        super.onSuccess(data);
                        // Saves user id, token and passport before opening the login screen, so
                        // that screen finds the new session already stored.
                        UserPrefs.saveLogin(data.userid);
                        UserPrefs.saveToken(data.apptoken);
                        UserPrefs.savePassport(data.passport);
                        PassportLoginActivity.openLogin(activity, data.userid, String.valueOf(data.isNewUser));
                    }

                    @Override
                    public void onResponse(@NonNull Response<UserLoginBean> response) throws Exception {
                        super.onResponse(response);
                        // Cookies are stored only on success, tied to the app token from the
                        // parsed body; response.getData() is read only in that case.
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), response.getData().apptoken);
                        }
                    }

                    @Override
                    public void onError(int retCode, @NonNull String retMsg) throws Exception {
                        super.onError(retCode, retMsg);
                        ToastUtil.show(retMsg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtil.show(R.string.connect_error_tip);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Requests an SMS code, or a voice code when voice is true, for the bind purpose. The mobile
     * parameter shadows the field, so a voice retry reuses the number from the first request.
     */
    private void sendVerificationCode(final String mobile, final boolean voice) {
        String captcha = verificationCodeEdit.getText().toString();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("biz", "bind");
        params.put("voice", String.valueOf(voice));
        params.put("mobile", mobile);
        // Same rule as the login requests: captcha and token travel together only when text was
        // typed.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
            params.put("ctoken", captchaToken);
        }
        HttpRequest.post("https://account.example/sapi/mobile/sendcode", params)
                .setInterceptor(QFHttp.getInstance())
                .enqueue(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(@NonNull String str) throws Exception {
                        super.onSuccess(str);
                        // The countdown starts and codeSent is set only on success, so submitBind
                        // blocks binding until a code has actually been sent.
                        startCountdown();
                        codeSent = true;
                        if (voice) {
                            ToastUtil.show(R.string.voicecode_send_success);
                        } else {
                            ToastUtil.show(R.string.smscode_send_success);
                        }
                    }

                    @Override
                    public void onError(int retCode, @NonNull String retMsg) throws Exception {
                        super.onError(retCode, retMsg);
                        // Any error re-enables the get-code button at once so the user can try
                        // again.
                        resetCountdown();
                        switch (retCode) {
                            case 40105:
                            case 40108:
                                needRefreshCaptcha = true;
                                verificationCodeLayout.setVisibility(View.VISIBLE);
                                verificationImage.performClick();
                                break;
                            // Offers a voice code instead; on confirm the dialog closes and this
                            // method runs again with voice true.
                            case 40109:
                                final ConfirmDialog dialog = new ConfirmDialog(context, R.string.voice_bind_warn, R.string.sure);
                                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        dialog.dismiss();
                                        sendVerificationCode(mobile, true);
                                    }
                                });
                                dialog.show();
                                break;
                            // Other error codes reset the button but show nothing.
                            case 40201:
                                ToastUtil.show(R.string.code_send_count_limit);
                                break;
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtil.show("网络错误");
                    }
                });
    }

    /**
     * Setting countdown to 0 also sends a pending countdown task into its else branch on its next
     * tick, so it stops instead of counting on.
     */
    private void resetCountdown() {
        countdown = 0;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.login_gant_code);
    }

    /**
     * Counts down once a second from 60. Traced: the first tick runs at once and shows 59; the
     * tick that shows 0 still posts again, and the next tick, about 60 seconds after the start,
     * re-enables the button and stops.
     */
    private void startCountdown() {
        countdown = 60;
        // Removing the old task first keeps a second countdown from running alongside the first
        // when a code is sent again.
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            public void run() {
                if (countdown > 0) {
                    countdown--;
                    getCodeButton.setEnabled(false);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int cellEditLength = bindCellEdit.getText().length();
        int codeEditLength = smsCodeEdit.getText().length();
        if (codeEditLength > 0) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
        if (cellEditLength > 0) {
            clearInputView.setVisibility(View.VISIBLE);
        } else {
            clearInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for the NBS instrumentation before the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
