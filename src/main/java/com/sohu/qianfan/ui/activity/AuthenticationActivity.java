/*
 * Runs a real-name verification screen: on creation it wires the views, then asks the server
 * whether the user is already verified and shows a success panel, an intro panel whose agree
 * button opens the form, or an error panel that retries when tapped. The form sends an SMS code to
 * the entered phone, and after three sends it requires a picture captcha, which the server must
 * accept before each further SMS request. Submitting checks the fields locally, including an
 * 18-digit ID checksum, encrypts the phone and ID, and posts them; on success the verified flag is
 * saved in UserPrefs. A shared Handler drives the resend countdown and is cleared in finish, so no
 * ticks run afterwards.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.im2.view.MyMessageActivity;

import app.util.CryptoUtil;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.QianfanApi;

import java.util.TreeMap;

import app.log.qf.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

import app.runtime.StatsParams;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import app.login2.LoginManager;
import app.stat.StatReporter;
import login.sso.SsoRetryHandler;
import play.show.PlayShowTask;

//实名认证
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Widget references filled by initViews; every other method assumes it has already run.
     */
    public EditText nameEdit;
    public EditText idNumEdit;
    public EditText phoneEdit;
    public EditText captchaEdit;
    public EditText codeEdit;
    public Button phoneButton;
    public Button commitButton;
    public ImageView captchaImage;
    /**
     * successLayout, authLayout, errorLayout and aboutAuthLayout are panels switched by
     * showSuccess, showAuthForm and loadAuthStatus; loadingView is hidden once a status answer or
     * error arrives.
     */
    public View successLayout;
    public View authLayout;
    public View errorLayout;
    public View aboutAuthLayout;
    public RelativeLayout captchaLayout;
    public View loadingView;
    /**
     * Created on the first submit and reused on later submits; the request's onFinish dismisses
     * it.
     */
    public Dialog loadingDialog;
    public TextView signStatementView;

    //网络请求相关
    public final String captchaUrlPrefix = "https://sso.example/utils/createPic.do?userid=";
    /**
     * Receives the phone number as userid and the typed captcha as pictureCaptcha; a JSON reply
     * whose code is 0 means the captcha matched.
     */
    public final String verifyUrl = "https://sso.example/utils/verifyPic.do";
    /**
     * Number of SMS sends allowed before a captcha is required; onSendCodeClick compares it with
     * captchaFailures.
     */
    public final int MAX_CAPTCHA_FAILURES = 3;
    /**
     * Despite the name, this goes up once for each SMS request sent while the captcha row is
     * hidden, so after three such sends the fourth click forces the captcha row.
     */
    public int captchaFailures = 0;
    /**
     * Seconds left before the send-code button is enabled again; startCountdown sets it to 60 and
     * its runnable counts it down.
     */
    public int countdown; //倒计时秒数
    /**
     * Set to null in finish; startCountdown checks for null, so a countdown never starts after the
     * screen has finished.
     */
    public Handler handler = new Handler();

    public static final String EXTRA_SIGN = "sign";

    /**
     * Opens the screen with the sign statement hidden.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with EXTRA_SIGN set to true, which makes initViews show the clickable sign
     * statement.
     */
    public static void startForSign(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(EXTRA_SIGN, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_authentication, "实名认证");
        // initViews must run before loadAuthStatus because the status callbacks change the
        // visibility of the views it looks up.
        initViews();
        loadAuthStatus();
    }

    @Override
    public void finish() {
        // Pending countdown ticks are removed before the handler is dropped, so no queued runnable
        // touches the button after finish.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.finish();
    }

    public final void initViews() {
        aboutAuthLayout = findViewById(R.id.about_authentication_layout);
        findViewById(R.id.btn_about_agree).setOnClickListener(
                this::onAboutAgreeClick);
        nameEdit = findViewById(R.id.et_name);
        idNumEdit = findViewById(R.id.et_identification);
        phoneEdit = findViewById(R.id.et_phone_num);
        captchaEdit = findViewById(R.id.et_graphical_verify_code);
        codeEdit = findViewById(R.id.et_verify_code);

        phoneButton = findViewById(R.id.btn_phone_num);
        captchaImage = findViewById(R.id.iv_graphical_verify_code);

        successLayout = findViewById(R.id.rl_authentication_success);
        authLayout = findViewById(R.id.rl_authentication);
        errorLayout = findViewById(R.id.ll_authentication_error);
        errorLayout.setOnClickListener(this);
        captchaLayout = findViewById(R.id.rl_graphical_verify_code);

        loadingView = findViewById(R.id.layout_loading);

        captchaImage.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        Button startLive = findViewById(R.id.btn_start_live);
        Button sign = findViewById(R.id.btn_sign);
        // For anchors the sign button is relabelled to start a live show and the separate
        // start-live button is hidden; onClick checks the same flag to pick the action.
        if (UserPrefs.isAnchor()) {
            sign.setText("立即开播");
            startLive.setVisibility(View.GONE);
        }
        sign.setOnClickListener(this);
        startLive.setOnClickListener(this);

        TextWatcher phoneNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send-code button is enabled only when the raw text is exactly 11 characters;
                // a 10-digit entry, for example, keeps it disabled.
                if (s.length() == 11) {
                    phoneButton.setEnabled(true);
                } else {
                    phoneButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneEdit.addTextChangedListener(phoneNumWatcher);
        // Prefills a stored mobile number; because the phone watcher is already attached, an
        // 11-character value enables the send-code button at once.
        String s = UserPrefs.loadMobile();
        if (!TextUtils.isEmpty(s)) {
            phoneEdit.setText(s);
        }

        signStatementView = findViewById(R.id.tv_sign_statement);
        SpannableString signStatement = new SpannableString(getString(R.string.apply_sign_statement));
        // Characters 0 up to 4, the first four of the statement, become a link that shows a
        // loading dialog and checks the sign-up application status, the same action the sign
        // button takes for non-anchors.
        signStatement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Dialog dialog = LoginManager.createLoadingDialog(AuthenticationActivity.this);
                new PlayShowTask(AuthenticationActivity.this).checkApplyStatus(dialog);
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signStatementView.setText(signStatement);
        signStatementView.setMovementMethod(LinkMovementMethod.getInstance());
        // The statement is visible only when the screen was opened through startForSign.
        boolean forSign = getIntent().getBooleanExtra(EXTRA_SIGN, false);
        signStatementView.setVisibility(forSign ? View.VISIBLE : View.GONE);

        TextWatcher required = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit stays disabled until name, ID, SMS code and phone are all non-blank after
                // trimming; the captcha field is not part of this check, and submitAuthentication
                // checks each field again anyway.
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(idNumEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(codeEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        };

        // One watcher instance is shared by four fields, so a change in any of them checks all
        // four again.
        codeEdit.addTextChangedListener(required);
        nameEdit.addTextChangedListener(required);
        idNumEdit.addTextChangedListener(required);
        phoneEdit.addTextChangedListener(required);

        findViewById(R.id.tv_contact_customer).setOnClickListener(this);
    }

    private void onAboutAgreeClick(View view) {
        showAuthForm();
    }

    public final void loadAuthStatus() {
        QianfanApi.checkVerify(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String msg) throws Exception {
                errorLayout.setVisibility(View.GONE);
                // The server answer is a plain string; only exactly "true" counts as verified, and
                // anything else shows the intro panel.
                boolean checked = TextUtils.equals(msg, "true");
                if (checked) {
                    UserPrefs.saveRealNameChecked(true);
                    showSuccess();
                } else {
                    aboutAuthLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorOrFail() {
                // errorLayout is clickable and onClick sends it back to loadAuthStatus, which
                // gives a retry.
                errorLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public final void showAuthForm() {
        errorLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        aboutAuthLayout.setVisibility(View.GONE);
    }

    public final void showCaptchaLayout() {
        // The guard stops repeated calls from reloading the captcha each time; only the first
        // reveal loads one, by simulating a tap on the image, which onClick routes to
        // loadCaptchaImage.
        if (captchaLayout.getVisibility() != View.VISIBLE) {
            captchaLayout.setVisibility(View.VISIBLE);
            captchaImage.performClick();
        }
    }

    public final void showSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        authLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        aboutAuthLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                StatReporter.reportStat("sureName|submit", StatsParams.getInstance());
                submitAuthentication();
                break;
            case R.id.iv_graphical_verify_code:
                loadCaptchaImage();
                break;
            case R.id.btn_phone_num:
                onSendCodeClick();
                break;
            case R.id.ll_authentication_error:
                loadAuthStatus();
                break;
            case R.id.btn_start_live:
                new PlayShowTask(context).show();
                break;
            case R.id.btn_sign:
                if (UserPrefs.isAnchor()) {
                    new PlayShowTask(context).show();
                } else {
                    Dialog dialog = LoginManager.createLoadingDialog(this);
                    new PlayShowTask(this).checkApplyStatus(dialog);
                }
                break;
            case R.id.tv_contact_customer: {// 联系客服
                MyMessageActivity.startFromCustomer(this);
                StatReporter.report(107006, 107, null);
                break;
            }
        }
    }

    public final void onSendCodeClick() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToastDefault("请输入手机号");
            return;
        }
        // Once three sends have been made, the captcha row is revealed, and from then on every
        // click goes through verifyCaptcha, which calls requestSmsCode only after the server
        // accepts the captcha. Trace: at counts 0, 1 and 2 the code is sent directly and the count
        // rises to 3; the fourth click shows the captcha.
        if (captchaFailures >= MAX_CAPTCHA_FAILURES) {
            showCaptchaLayout();
        }
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            verifyCaptcha();
        } else {
            captchaFailures++;
            requestSmsCode();
        }
    }

    public final void requestSmsCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToastDefault("请输入手机号");
            return;
        }

        // The countdown starts before the request is sent, so the button stays locked for the full
        // period even if sending fails.
        startCountdown();

        String encryptPhoneNum = CryptoUtil.encrypt(phoneNum, "YOUR_ENCRYPTION_KEY");
        QianfanApi.sendSmsCode(encryptPhoneNum, new ResponseCallback<String>() {
            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Only code 124 gets a message in this callback; it reports that the daily SMS
                // limit for that number is used up.
                if (code == 124) {
                    ToastUtils.showToastDefault("该手机号今天短信已用完");
                }
            }
        });
    }

    public final void startCountdown() {
        if (handler == null) {
            return;
        }
        countdown = 60;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first run happens at once and shows 59; later ticks are 1100 ms apart, so
                // the label counts from 59 down to 0, and the run after 0 restores the button,
                // about 66 seconds in total.
                if (countdown > 0) {
                    --countdown;
                    phoneButton.setEnabled(false);
                    phoneButton.setText(getString(R.string.login_regant_code, countdown));
                    handler.postDelayed(this, 1100);
                } else {
                    phoneButton.setEnabled(true);
                    phoneButton.setText(R.string.login_gant_code);
                }
            }
        });
    }

    public final void loadCaptchaImage() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToastDefault("请输入手机号");
            return;
        }
        // The captcha is tied to the phone number passed as userid, which matches the userid that
        // verifyCaptcha sends.
        String link = captchaUrlPrefix + phoneNum;
        com.bumptech.glide.Glide.with(this)
                .load(link)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                )
                .into(captchaImage);
    }

    public final void verifyCaptcha() {
        String verifyCode = captchaEdit.getText().toString().trim();
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToastDefault("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastDefault("请输入图片验证码");
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("userid", phoneNum);
        params.put("pictureCaptcha", verifyCode);
        HttpRequest.get(verifyUrl, params)
                .setErrorHandler(new SsoRetryHandler())
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String content) throws Exception {
                        int code;
                        try {
                            // Unparseable JSON or a missing code becomes -1, which takes the same
                            // path as a wrong captcha.
                            JSONObject object = new JSONObject(content);
                            code = object.getInt("code");
                        } catch (JSONException e) {
                            Logger.error(e);
                            code = -1;
                        }
                        if (code == 0) {
                            requestSmsCode();
                        } else {
                            onErrorOrFail();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        ToastUtils.showToastDefault("验证码错误");
                        // Tapping the image in code loads a new captcha, so the user retries with
                        // a fresh one.
                        captchaImage.performClick();
                    }
                });
    }

    public final void submitAuthentication() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String idNum = idNumEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastDefault("请输入姓名");
            return;
        }
        try {
            // isValidIdNumber throws NumberFormatException when one of the first 17 characters of
            // an 18-character ID is not a digit; it is caught here and shown as the same
            // invalid-ID message.
            if (TextUtils.isEmpty(idNum) || !isValidIdNumber(idNum)) {
                ToastUtils.showToastDefault("请正确的输入身份证号码");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showToastDefault("请正确的输入身份证号码");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastDefault("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastDefault("请输入验证码");
            return;
        }
        TreeMap<String, String> builder = new TreeMap<>();
        builder.put("name", name);
        // Phone and ID number are encrypted with CryptoUtil before sending; the name and SMS code
        // are sent as plain text.
        builder.put("mobile", CryptoUtil.encrypt(phone, "YOUR_ENCRYPTION_KEY"));
        builder.put("idNum", CryptoUtil.encrypt(idNum, "YOUR_ENCRYPTION_KEY"));
        builder.put("mblCode", verifyCode);
        // The first submit only creates the dialog through LoginManager; later submits show the
        // same instance again.
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(this);
        } else {
            loadingDialog.show();
        }
        QianfanApi.verifyId(builder, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String content) throws Exception {
                StatReporter.reportStat("sureName|success", StatsParams.getInstance());

                showSuccess();
                UserPrefs.saveRealNameChecked(true);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Codes 121 to 123 map to fixed messages (daily submit limit, account already
                // verified, ID already used); any other code shows the server's own message.
                switch (code) {
                    case 121:
                        ToastUtils.showToastDefault("今天提交机会已用完");
                        break;
                    case 122:
                        ToastUtils.showToastDefault("当前账号已认证过");
                        break;
                    case 123:
                        ToastUtils.showToastDefault("该身份证号已在星河平台实名认证过，请联系客服");
                        break;
                    default:
                        ToastUtils.showToastDefault(msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("验证失败，请重试！");
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that was shown before the request.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 15/18位身份证验证，验证成功返回true，验证失败返回false
     */
    public final boolean isValidIdNumber(String certificateNo) throws NumberFormatException {
        // Only lengths 15 and 18 pass; a 15-character ID is accepted on length alone, with no
        // digit or checksum check.
        if ((certificateNo.length() != 15) && (certificateNo.length() != 18)) {
            return false;
        }
        if (15 == certificateNo.length()) {
            return true;
        }

        final char[] cs = certificateNo.toCharArray();
        int power = 0;
        // W holds the weight for each of the first 17 digits, and V holds the expected check
        // character for each remainder from 0 to 10.
        final int[] W = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};//加权因子
        final String[] V = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};//校验字符

        if (18 == certificateNo.length()) {
            //验证前17位是否为数字
            final int cardNumLength = certificateNo.length();
            final int[] iW = new int[cardNumLength - 1];

            for (int i = 0; i < cardNumLength - 1; i++) {
                // Integer.parseInt throws NumberFormatException for a non-digit, and the caller
                // catches it.
                iW[i] = Integer.parseInt(String.valueOf(cs[i]));
            }

            for (int i = 0; i < 17; i++) {
                power += iW[i] * W[i];
            }

            // The weighted sum modulo 11 picks the expected last character, and the comparison
            // ignores case, so both x and X pass. Example: if the first digit is 1 and the other
            // sixteen are 0, power is 7 and V[7] is "5"; if only the second digit is 1, power is 9
            // and the ID must end in "3".
            return V[power % 11].equalsIgnoreCase(certificateNo.charAt(certificateNo.length() - 1) + "");
        }

        return false;
    }
}
