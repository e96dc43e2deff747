/*
 * Screen that binds a phone number to an account during login and then hands the result to the
 * login flow. A launcher puts credentials into the intent, either account and password or
 * third-party keys. The user enters a valid phone, requests a code through the passport SDK, may
 * solve an image code, and then submits. Requesting a code goes through sendVCode and
 * VCodeCallback, which drive the countdown and set the codeSent flag that submitBind requires.
 * Submitting picks the password or third-party login by loginType. A successful reply goes to
 * proceedLogin, and every failed login reply closes the shared loadingDialog.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import passport.PassportActivityHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.login2.LoginManager;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.LoginLogger;
import app.util.ToastUtils;
import app.util2.PhoneValidator;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.GetImageVCodeData;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

import util.MainThread;

public class PassportBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public EditText cellInput;
    public View clearCellButton;
    public Button getCodeButton;
    public EditText smsCodeInput;
    public Button bindButton;
    public TextView cellWrongTip;
    /**
     * Created lazily by proceedLogin on the first successful reply and reused after that; its
     * onDone callback is what closes loadingDialog after a successful bind.
     */
    public LoginManager bindConfirmDialog;
    public View verificationLayout;
    public EditText imageVCodeInput;
    public TextView imageVCodeTip;
    public ImageView imageVCodeView;
    /**
     * Stored only when a get-code tap passes PhoneValidator. Both login requests send this value,
     * not the live text of cellInput, so edits made after requesting a code are not submitted.
     */
    public String cell;
    public PassportSDKUtil passportSDK;
    public String account;
    public String password;
    public String openKey;
    public String openId;
    public String userId;
    public String accessToken;
    public String platform;
    /**
     * Read from the intent: 0 and 4 take the account-and-password path and 1 takes the third-party
     * path. Any other value leaves the credential fields null, and submitBind's switch matches no
     * case.
     */
    public int loginType;
    /**
     * Image-code token, replaced on every image fetch with the current time in milliseconds. The
     * same value is passed to getVCode and loginByPwd along with the typed image answer, and it
     * stays null until the first fetch.
     */
    public String ctoken;
    /**
     * Set when a reply calls for an image code (by ResendCodeTask or the image-code branch in
     * loginByPassword). The next successful image fetch reads it once to move focus to the image
     * input and then clears it.
     */
    public boolean imageVCodeNeeded;
    /**
     * Becomes true through setCodeSent after a successful code request; until then submitBind
     * shows a toast and sends nothing.
     */
    public boolean codeSent;
    /**
     * A new dialog is created on each submit. It is closed by the failure handlers or by
     * bindConfirmDialog's onDone, both of which read the field when they run, so they close the
     * most recent dialog.
     */
    public Dialog loadingDialog;
    /**
     * Seconds left before the get-code button is enabled again. A value of 0 means idle, and a
     * pending tick that reads 0 stops rescheduling itself.
     */
    public int countdownSeconds;
    public Handler handler;
    /**
     * The current tick is kept so that startCountdown can cancel the previous chain before it
     * posts a new one.
     */
    public Runnable countdownRunnable;
    public PassportActivityHelper presenter = new PassportActivityHelper(this);

    /**
     * Entry point for the password path; loginType should be 0 or 4, because onCreate reads acc
     * and pwd only for those values.
     */
    public static void startWithPassword(Activity context, String acc, String pwd, int loginType) {
        Intent intent = new Intent(context, PassportBindPhoneActivity.class);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
        intent.putExtra("loginType", loginType);
        context.startActivity(intent);
    }

    /**
     * Entry point for the third-party path; onCreate reads these extras only when loginType is 1,
     * and the keys must match the ones read there, including the lowercase accesstoken.
     */
    public static void startWithThirdParty(Activity context, String openKey, String openId, String userId, String accesstoken, String platform, int loginType) {
        Intent intent = new Intent(context, PassportBindPhoneActivity.class);
        intent.putExtra("biz", "signin");
        intent.putExtra("openKey", openKey);
        intent.putExtra("openId", openId);
        intent.putExtra("userId", userId);
        intent.putExtra("accesstoken", accesstoken);
        intent.putExtra("platform", platform);
        intent.putExtra("loginType", loginType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is fetched from the singleton here, before any click can use it, and every
        // request below goes through it.
        passportSDK = app.login.LoginManager.getInstance().getSdk();
        // A missing extra defaults to 0, which is the password path.
        loginType = getIntent().getIntExtra("loginType", 0);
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
        // The layout must be set before initViews, because its findViewById calls look up views in
        // this layout.
        setContentViewWithTitle(R.layout.activity_bindphone, "绑定手机");
        initViews();
    }

    /**
     * Binds views and listeners; it is called once from onCreate. The Handler is created on the
     * thread running onCreate, which is the main thread, so its delayed posts (hiding the tip and
     * the countdown ticks) run where views can be touched.
     */
    public void initViews() {
        handler = new Handler();
        getCodeButton = findViewById(R.id.bt_gain_code);
        getCodeButton.setOnClickListener(this);
        cellInput = findViewById(R.id.et_bind_cell);
        smsCodeInput = findViewById(R.id.et_smscode);
        cellWrongTip = findViewById(R.id.tv_cell_wrong);
        clearCellButton = findViewById(R.id.iv_account_clear_input);
        bindButton = findViewById(R.id.bt_bind);
        verificationLayout = findViewById(R.id.ll_verification_code);
        imageVCodeInput = findViewById(R.id.et_verification_code_login);
        imageVCodeTip = findViewById(R.id.tv_verific);
        imageVCodeView = findViewById(R.id.view_verific);
        clearCellButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Both inputs share one TextWatcher, so afterTextChanged re-checks both buttons whichever
        // field changed.
        cellInput.addTextChangedListener(this);
        smsCodeInput.addTextChangedListener(this);
        imageVCodeTip.setOnClickListener(this);
        imageVCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_gain_code) {
            String input = cellInput.getText().toString();
            // If PhoneValidator rejects the input, no request is made; the wrong-number tip is
            // shown instead.
            if (PhoneValidator.isPhoneNumber(input)) {
                cell = input;
                sendVCode(cell, false);
            } else {
                cellWrongTip.setVisibility(View.VISIBLE);
                // Each invalid tap posts its own 3000 ms hide. After quick repeated taps, the
                // earliest timer hides the tip before the latest tap's three seconds are up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cellWrongTip.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
            }
        } else if (id == R.id.bt_bind) {
            // The stat is reported on every tap, even when submitBind then stops because no code
            // was sent.
            StatReporter.reportStat("ucenter|mobile", StatsParams.getInstance());
            submitBind();
        } else if (id == R.id.iv_account_clear_input) {
            cellInput.setText("");
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            Map<String, String> parameters = new TreeMap<>();
            // A fresh ctoken is stored before the request, so later code and login requests carry
            // the token of the most recently requested image.
            ctoken = String.valueOf(System.currentTimeMillis());
            parameters.put("ctoken", ctoken);
            passportSDK.getImageVCode(hostActivity, ctoken, new HttpCallBack<GetImageVCodeData>() {
                @Override
                public void onSuccess(GetImageVCodeData data) {
                    // For an unsuccessful reply, the tip is shown again as the place to retry and
                    // the image is hidden, the same as on a network failure.
                    if (data.isSuccessful()) {
                        final Bitmap bitmap = data.getImageData();
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                imageVCodeTip.setVisibility(View.INVISIBLE);
                                imageVCodeView.setVisibility(View.VISIBLE);
                                imageVCodeView.setImageBitmap(bitmap);
                                imageVCodeInput.setText("");
                                // Focus moves to the image input only for fetches started by an
                                // error reply; clearing the flag means later manual refreshes
                                // leave focus where it is.
                                if (imageVCodeNeeded) {
                                    imageVCodeInput.requestFocus();
                                    imageVCodeNeeded = false;
                                }
                            }
                        });
                    } else {
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                imageVCodeTip.setVisibility(View.VISIBLE);
                                imageVCodeView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    // The outcome is logged for both success and failure, with the SDK's
                    // suggestion text for the status.
                    LoginLogger.log(String.format("#绑定手机->获取图形验证码:%s",
                            passportSDK.getSuggestTextByStatus(hostActivity, data.getStatus())));

                }

                @Override
                public void onFailure(Exception e) {
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            imageVCodeTip.setVisibility(View.VISIBLE);
                            imageVCodeView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Requests an SMS or voice code for phone, sending the image answer currently typed and
     * ctoken. The reply goes to a new VCodeCallback, which keeps the phone and the mode so that a
     * voice retry can reuse them.
     */
    public final void sendVCode(String phone, final boolean isVoiceCode) {
        String verifyCode = imageVCodeInput.getText().toString();
        passportSDK.getVCode(hostActivity, "86", phone, "signin", isVoiceCode, verifyCode, ctoken, new VCodeCallback(this, isVoiceCode, phone));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The bind button depends only on the SMS code field, and the clear button only on the phone
     * field. A filled code field enables binding even before any code was requested; submitBind
     * then stops that case through codeSent.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int length = cellInput.getText().length();
        if (smsCodeInput.getText().length() > 0) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
        if (length > 0) {
            clearCellButton.setVisibility(View.VISIBLE);
        } else {
            clearCellButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the login that carries the bind. It requires codeSent, creates the loading dialog,
     * and then dispatches by loginType with the typed SMS code; only the password path uses the
     * image answer.
     */
    public final void submitBind() {
        String smsCode = smsCodeInput.getText().toString();
        String ccode = imageVCodeInput.getText().toString();
        // Without a successful code request the user gets only a toast, and no dialog is created.
        if (!codeSent) {
            ToastUtils.showToastDefault("请先获取验证码");
            return;
        }
        // The dialog is stored in the field so that the async callbacks and proceedLogin's onDone
        // can close it.
        loadingDialog = LoginManager.createLoadingDialog(hostActivity);
        switch (loginType) {
            case 0:
                loginByPassword(smsCode, ccode);
                break;
            case 1:
                loginByThirdPlatform(smsCode);
                break;
            case 4:
                loginByPassword(smsCode, ccode);
                break;
        }

    }

    /**
     * Password login that also binds cell, sending the account, password, image answer, ctoken and
     * SMS code. On success it passes the passport and session token to proceedLogin and leaves the
     * loading dialog open for onDone to close. Any unsuccessful status shows a toast for that
     * status, and then the dialog is closed.
     */
    public final void loginByPassword(String smsCode, String imgCode) {
        LoginLogger.log("#账号密码登录绑定手机，请求");
        passportSDK.loginByPwd(hostActivity, account, password, imgCode, ctoken, "86", cell, smsCode, new HttpCallBack<PassportLoginData>() {
            @Override
            public void onSuccess(final PassportLoginData data) {
                if (data.isSuccessful()) {
                    final String passport = data.getData().passport;
                    final String sessionToken = data.getData().appSessionToken;
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            proceedLogin(passport, sessionToken);
                        }
                    });
                } else {
                    // Each listed status has its own message, except two that reopen the
                    // image-code row and fetch a fresh image so the user can answer it and submit
                    // again.
                    switch (data.getStatus()) {
                        case 40102:
                            ToastUtils.showToastDefault("请重新获取验证码");
                            break;
                        case 40104:
                            ToastUtils.showToastDefault("请刷新页面后再试");
                            break;
                        case 40321:
                            ToastUtils.showToastDefault("手机绑定账号超限，请更换手机再试");
                            break;
                        case 40108:
                        // Same steps as ResendCodeTask: set imageVCodeNeeded, show the row, then
                        // performClick on the image to fetch it with a new ctoken.
                        case 40105:
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    imageVCodeNeeded = true;
                                    verificationLayout.setVisibility(View.VISIBLE);
                                    imageVCodeView.performClick();
                                }
                            });
                            break;
                        case 40502:
                            ToastUtils.showToastRes(R.string.no_set_pwd_tip);
                            break;
                        case 40101:
                            ToastUtils.showToastDefault("验证码有误");
                            break;
                        case 40301:
                            ToastUtils.showToastDefault("帐号异常");
                            break;
                        // Unlisted statuses show the SDK's suggestion text, or the generic
                        // connection message when that text is empty.
                        default:
                            String log = passportSDK.getSuggestTextByStatus(hostActivity, data.getStatus());
                            if (!TextUtils.isEmpty(log)) {
                                ToastUtils.showToastDefault(log);
                            } else {
                                ToastUtils.showToastRes(R.string.connect_error_tip);
                            }
                            break;
                    }
                    // The dialog is closed after the switch for every unsuccessful status,
                    // including the image-code ones.
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
                LoginLogger.log("#账号密码登录绑定手机，请求结果rs=" + passportSDK.getSuggestTextByStatus(hostActivity, data.getStatus()));
            }

            // On a network failure the generic message is shown and the dialog is closed; nothing
            // else changes, so the user can submit again.
            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToastRes(R.string.connect_error_tip);
                MainThread.runAndWait(new Runnable() {
                    @Override
                    public void run() {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Third-party login that also binds cell, sending the stored platform credentials and the SMS
     * code. No image answer or ctoken is sent, so a status that the password path answers by
     * reopening the image row only gets a toast here. Otherwise it handles results like
     * loginByPassword, but it logs only unsuccessful results.
     */
    public final void loginByThirdPlatform(String smsCode) {
        LoginLogger.log("#第三方登录绑定手机，请求");
        passportSDK.loginByThirdPlatform(hostActivity, openKey, openId, userId, platform, accessToken,
                "", "", "86", cell, smsCode, "", new HttpCallBack<PassportLoginData>() {
                    @Override
                    public void onSuccess(final PassportLoginData data) {
                        if (data.isSuccessful()) {
                            final String passport = data.getData().passport;
                            final String sessionToken = data.getData().appSessionToken;
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    proceedLogin(passport, sessionToken);
                                }
                            });
                        } else {
                            int status = data.getStatus();
                            switch (status) {
                                case 40102:
                                    ToastUtils.showToastDefault("请重新获取验证码");
                                    break;
                                case 40321:
                                    ToastUtils.showToastDefault("手机绑定账号超限，请更换手机再试");
                                    break;
                                case 40601:
                                    ToastUtils.showToastDefault("授权失败，请重试");
                                    break;
                                case 40105:
                                    ToastUtils.showToastDefault("图形验证码有误");
                                    break;
                                case 40101:
                                    ToastUtils.showToastDefault("验证码有误");
                                    break;
                                case 40301:
                                    ToastUtils.showToastDefault("帐号异常，稍候再试");
                                    break;
                                default:
                                    String log = passportSDK.getSuggestTextByStatus(hostActivity, status);
                                    if (!TextUtils.isEmpty(log)) {
                                        ToastUtils.showToastDefault(log);
                                    } else {
                                        ToastUtils.showToastRes(R.string.connect_error_tip);
                                    }
                                    break;
                            }
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != loadingDialog) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            LoginLogger.log("#第三方登录绑定手机，请求结果rs=" + passportSDK.getSuggestTextByStatus(hostActivity, status));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.showToastRes(R.string.connect_error_tip);
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                if (null != loadingDialog) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Passes the passport and session token to ssoLogin along with loginType. The manager is built
     * once and reused, and its onDone closes whichever loadingDialog is current; this is the only
     * place where a successful bind closes it.
     */
    public final void proceedLogin(String passport, String appSessionToken) {
        if (null == bindConfirmDialog) {
            bindConfirmDialog = new LoginManager(hostActivity, new LoginManager.LoginCallback() {
                @Override
                public void onDone() {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
        bindConfirmDialog.ssoLogin(passport, appSessionToken, loginType);
    }

    /**
     * Locks the get-code button for 60 seconds. The first tick runs at once and decrements before
     * it draws, so the label shows 59 down to 0, one step per second. The tick after 0 enables the
     * button again and restores its text. The previous chain is removed first, so a second start
     * does not run two chains at double speed.
     */
    public final void startCountdown() {
        countdownSeconds = 60;
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(getString(R.string.login_regant_code, countdownSeconds));
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.login_gant_code);
                }
            }
        };
        handler.post(countdownRunnable);
    }

    /**
     * Stops the countdown by setting the counter to zero rather than removing the posted tick. A
     * pending tick then takes the else branch, enables the button and does not post again.
     */
    public final void resetCountdown() {
        countdownSeconds = 0;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.login_gant_code);
    }

    /**
     * Both back paths, this one and the title button, finish with an empty number.
     */
    @Override
    public void onBackPressed() {
        finishWithCell("");
    }

    /**
     * Returns RESULT_OK with the launching intent plus the number in EXTRA_BIND_CELL; both back
     * paths send an empty string here.
     */
    public final void finishWithCell(String cell) {
        Intent intent = getIntent();
        intent.putExtra("EXTRA_BIND_CELL", cell);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initLeftButton(ImageView backView) {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCell("");
            }
        });
    }

    /**
     * Static accessors and forwarders used by the helper classes in this package; the several
     * getActivityFor methods all return the same hostActivity.
     */
    public static Dialog getLoadingDialog(PassportBindPhoneActivity activity) {
        return activity.loadingDialog;
    }

    public static BaseActivity getActivityForImageVCodeLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static EditText getImageVCodeInput(PassportBindPhoneActivity activity) {
        return activity.imageVCodeInput;
    }

    public static int getCountdownSeconds(PassportBindPhoneActivity activity) {
        return activity.countdownSeconds;
    }

    public static void setCountdownSeconds(PassportBindPhoneActivity activity, int countdownSeconds) {
        activity.countdownSeconds = countdownSeconds;
    }

    public static Button getGetCodeButton(PassportBindPhoneActivity activity) {
        return activity.getCodeButton;
    }

    public static Handler getHandler(PassportBindPhoneActivity activity) {
        return activity.handler;
    }

    public static View getVerificationLayout(PassportBindPhoneActivity activity) {
        return activity.verificationLayout;
    }

    public static void setImageVCodeNeeded(PassportBindPhoneActivity activity, boolean imageVCodeNeeded) {
        activity.imageVCodeNeeded = imageVCodeNeeded;
    }

    public static BaseActivity getActivityForLoginLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static TextView getImageVCodeTip(PassportBindPhoneActivity activity) {
        return activity.imageVCodeTip;
    }

    public static ImageView getImageVCodeView(PassportBindPhoneActivity activity) {
        return activity.imageVCodeView;
    }

    public static boolean isImageVCodeNeeded(PassportBindPhoneActivity activity) {
        return activity.imageVCodeNeeded;
    }

    public static BaseActivity getActivityForBindLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static void setCodeSent(PassportBindPhoneActivity activity, boolean codeSent) {
        activity.codeSent = codeSent;
    }

    public static void proceedLoginFromListener(PassportBindPhoneActivity activity, String passport, String appSessionToken) {
        activity.proceedLogin(passport, appSessionToken);
    }

    public static BaseActivity getActivityForPasswordLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static PassportSDKUtil getPassportSDK(PassportBindPhoneActivity activity) {
        return activity.passportSDK;
    }

    public static BaseActivity getActivityForThirdPartyLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static BaseActivity getActivityForVoiceWarn(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static void sendVCodeFromListener(PassportBindPhoneActivity activity, String cell, boolean isVoiceCode) {
        activity.sendVCode(cell, isVoiceCode);
    }

    public static TextView getCellWrongTip(PassportBindPhoneActivity activity) {
        return activity.cellWrongTip;
    }

    public static BaseActivity getActivityForSmsLog(PassportBindPhoneActivity activity) {
        return activity.hostActivity;
    }

    public static void resetCountdownFromTask(PassportBindPhoneActivity activity) {
        activity.resetCountdown();
    }

    public static void startCountdownFromTask(PassportBindPhoneActivity activity) {
        activity.startCountdown();
    }

    public static void finishWithCellFromListener(PassportBindPhoneActivity activity, String cell) {
        activity.finishWithCell(cell);
    }
}
