/*
 * Runs a password-setting screen for a user who signs in by mobile number. A companion check
 * starts it when the user-info response asks for a password. The user refreshes an image captcha,
 * which regenerates imageVCodeToken. The captcha text and that token then go to an SMS or voice
 * code request, which starts a 60-second countdown on success. Submitting sends the code and new
 * password to the passport SDK, then logs in again with that password and finishes with an SSO
 * login. The isRequesting flag links the loading state to a background thread that animates the
 * progress bar until resetRegisterButton clears it.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import app.login2.LoginManager
import app.util2.DebounceGuard
import util.ActivityStack
import app.util.CryptoUtil
import app.util.LoginLogger
import app.util.ToastUtils
import app.net.Response
import app.net.ResponseCallback
import res.R.id.bt_gain_code
import res.R.id.btn_register
import res.R.id.et_password
import res.R.id.et_password_again
import res.R.id.et_phone_code
import res.R.id.et_verific
import res.R.id.progressBar
import res.R.id.tv_set_pwd_mobile
import res.R.id.tv_verific
import res.R.id.tv_voice_code
import res.R.id.tv_warn
import app.stat.StatReporter
import util.MainThread

import com.google.gson.JsonObject
import com.sohu.passport.common.HttpCallBack
import com.sohu.passport.core.beans.DefaultData
import com.sohu.passport.core.beans.GetImageVCodeData
import com.sohu.passport.core.beans.PassportLoginData
import com.sohu.passport.sdk.PassportSDKUtil
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseActivity
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfan.setting.SettingActivity

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import kotlin.jvm.JvmStatic

class PassportChangePasswordActivity : BaseActivity(), TextWatcher {
    /**
     * The intent extras below are read lazily, on first use, so they are only available once the
     * activity has its intent.
     */
    private val mobile: String? by lazy {
        intent.getStringExtra("mobile")
    }
    private val passport: String? by lazy {
        intent.getStringExtra("passport")
    }
    /**
     * Defaults to 0 when the extra is absent; the companion only launches this screen with a
     * non-zero value, and 2 hides the up arrow and swallows the back key.
     */
    private val forceSetPwd: Int by lazy {
        intent.getIntExtra("forceSetPwd", 0)
    }

    /**
     * Passed unchanged to both getVCode and changePassPortPwdSecset.
     */
    private val sessionId = ""
    /**
     * Holds the token of the last captcha image requested; getVCode sends it with the typed
     * captcha text, so each refresh changes what the next SMS request is checked against.
     */
    private var imageVCodeToken = ""
    lateinit var sdkUtil: PassportSDKUtil

    /**
     * Written on the UI thread and polled by the progress loop in showRegisterLoading; that loop
     * keeps running while this stays true.
     */
    var isRequesting = false

    /**
     * Kept so onDestroy and a restarted countdown can cancel the previous one.
     */
    private var countdownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithTitle(R.layout.activity_change_password, "")
        // A forced password set (forceSetPwd 2) shows no back arrow in the title bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(forceSetPwd != 2)
        // sdkUtil must be set here before initViews and loadImageVCode, since both use it.
        sdkUtil = app.login.LoginManager.getInstance().sdk
        initViews()
        loadImageVCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown from touching the button after the activity is gone.
        countdownJob?.cancel()
        LoginLogger.upload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // forceSetPwd 为 2 时屏蔽返回键
        return if (keyCode == KeyEvent.KEYCODE_BACK && forceSetPwd == 2) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun initViews() {
        // Masks the number as its first 3 and last 4 characters, so an 11-digit number shows 3
        // digits, four stars, 4 digits; it assumes the number has at least 4 characters.
        mobile?.apply {
            findViewById<TextView>(tv_set_pwd_mobile)?.text =
                "${substring(0, 3)}****${substring(length - 4, length)}"
        }
        findViewById<TextView>(tv_verific).setOnClickListener {
            loadImageVCode()
        }
        // The debounce ignores a click that comes within 800 ms of the last one, so one tap sends
        // one request.
        findViewById<Button>(bt_gain_code).setOnClickListener {
            if (!DebounceGuard.isDebounced(it, 800L)) requestSmsCode(false)
        }
        findViewById<TextView>(tv_voice_code).apply {
            text = SpannableStringBuilder("收不到短信，试试语音验证码").apply {
                // Index 8 is where "语音验证码" starts in this 13-character string, so only that phrase
                // is orange.
                setSpan(ForegroundColorSpan(0xFFFF7A22.toInt()), 8, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setOnClickListener {
                if (!DebounceGuard.isDebounced(it, 800L)) requestSmsCode(true)
            }
        }
        findViewById<EditText>(et_password).apply {
            // Setting filters replaces any filters already on the field; both password fields get
            // the same one.
            filters = arrayOf(SpaceInputFilter)
            addTextChangedListener(this@PassportChangePasswordActivity)
        }
        findViewById<EditText>(et_password_again).apply {
            filters = arrayOf(SpaceInputFilter)
            addTextChangedListener(this@PassportChangePasswordActivity)
        }
        // Each tap reports event 120006 with a JSON payload such as {"type":2} before it checks
        // the passwords.
        findViewById<Button>(btn_register).setOnClickListener {
            "${JsonObject().apply {
                addProperty("type", forceSetPwd)
            }}".apply {
                StatReporter.report(120006, 100, this)
            }
            // TextUtils.equals compares the two editables character by character, so identical
            // text in both fields counts as a match.
            if (!TextUtils.equals(findViewById<EditText>(et_password).text, findViewById<EditText>((et_password_again)).text)) {
                ToastUtils.showToastDefault("密码不一致，请重新输入")
            } else {
                showRegisterLoading()
                val vCode =
                    findViewById<EditText>(et_phone_code).text.toString().trim()
                // The second field is used as the password; the equality check above makes both
                // fields the same.
                val password =
                    findViewById<EditText>(et_password_again).text.toString().trim()
                sdkUtil.changePassPortPwdSecset(
                    this,
                    vCode,
                    mobile,
                    password,
                    passport,
                    sessionId,
                    object : HttpCallBack<DefaultData> {
                        override fun onSuccess(t: DefaultData) {
                            if (t.isSuccessful) {
                                LoginLogger.log("#设置密码成功，开始同步token")
                                loginWithPassword(password)

                                "${JsonObject().apply {
                                    addProperty("type", forceSetPwd)
                                }}".apply {
                                    StatReporter.report(120005, 100, this)
                                }
                            } else {
                                // A non-success status is turned into its suggested text and sent
                                // through onFailure, so the user sees the same UI path as for a
                                // network error.
                                this.onFailure(Exception(sdkUtil.getSuggestTextByStatus(applicationContext, t.status)))
                            }
                        }

                        override fun onFailure(e: Exception) {
                            LoginLogger.log("${e.message}")
                            // SDK callbacks may arrive off the UI thread, so view changes go
                            // through MainThread.
                            MainThread.runAndWait(Runnable {
                                resetRegisterButton()
                                findViewById<TextView>(tv_warn).apply {
                                    text = e.message
                                    visibility = View.VISIBLE
                                    // The warning hides itself after 3 seconds through the shared
                                    // hideWarnRunnable.
                                    postDelayed(hideWarnRunnable, 3000)
                                }
                            })
                        }
                    })
            }
        }
    }

    private fun requestSmsCode(isvoice: Boolean) {
        val imageCode: String =
            findViewById<EditText>(et_verific).text.toString().trim()
        // No SMS request goes out without captcha text; the button stays enabled in that case.
        if (imageCode.isEmpty()) {
            ToastUtils.showToastRes(R.string.login_code_hint)
            return
        }
        // Disabled until either the countdown ends or onFailure turns it back on.
        findViewById<Button>(bt_gain_code).isEnabled = false
        sdkUtil.getVCode(
            this,
            sessionId,
            mobile,
            "mcode",
            isvoice,
            imageCode,
            imageVCodeToken,
            object : HttpCallBack<DefaultData> {
                override fun onSuccess(t: DefaultData) {
                    MainThread.runAndWait(Runnable {
                        if (t.isSuccessful) {
                            startCountdown(60)
                            ToastUtils.showToastRes(if (isvoice) R.string.voicecode_send_success else R.string.smscode_send_success)
                        } else {
                            var msg = sdkUtil.getSuggestTextByStatus(
                                applicationContext,
                                t.status
                            )
                            // Captcha-related statuses 40105 and 40108 also load a new image,
                            // which replaces the token for the next try; 40109 and 40201 swap in
                            // local messages.
                            when (t.status) {
                                40105, 40108 -> loadImageVCode()
                                // 手机号已绑定
                                40109 -> msg = getString(R.string.bind_warn)
                                // 计数超限
                                40201 -> msg = getString(R.string.code_send_count_limit)
                            }
                            // This is the callback's own onFailure, so the button is enabled again
                            // and the warning is shown.
                            onFailure(Exception(msg))
                        }
                    })
                }

                override fun onFailure(e: Exception) {
                    LoginLogger.log("${if (isvoice) "" else ""}${e.message}")
                    MainThread.runAndWait(Runnable {
                        findViewById<Button>(bt_gain_code).isEnabled = true
                        findViewById<TextView>(tv_warn).apply {
                            text = e.message
                            visibility = View.VISIBLE
                            postDelayed(hideWarnRunnable, 3000)
                        }
                    })
                }
            })
    }

    private fun loadImageVCode() {
        // The current time in milliseconds serves as the token, so every refresh sends a new one.
        imageVCodeToken = System.currentTimeMillis().toString()
        sdkUtil.getImageVCode(this, imageVCodeToken, object : HttpCallBack<GetImageVCodeData> {
            override fun onSuccess(data: GetImageVCodeData) {
                if (data.isSuccessful) {
                    MainThread.runAndWait(Runnable {
                        findViewById<TextView>(tv_verific).apply {
                            text = ""
                            // The captcha bitmap becomes the view's background and the text is
                            // cleared, so a tap on the image loads another.
                            background = BitmapDrawable(resources, data.imageData)
                        }
                    })
                } else {
                    this.onFailure(
                        Exception(sdkUtil.getSuggestTextByStatus(applicationContext, data.status)))
                }
            }

            override fun onFailure(e: Exception) {
                LoginLogger.log("${e.message}")
                MainThread.runAndWait(Runnable {
                    findViewById<TextView>(tv_verific).apply {
                        background = null
                        // On failure a single space carries a refresh icon span, so the view still
                        // shows something to tap.
                        text = SpannableStringBuilder(" ").apply {
                            setSpan(ImageSpan(baseActivity, R.mipmap.ic_login_btn_refresh, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                })
            }
        })
    }

    private fun startCountdown(duration: Int) {
        // temp counts down from duration; the button text is formatted with it before the first
        // delay, so it shows 60 straight away when called with 60.
        var temp = duration
        findViewById<Button>(bt_gain_code).text =
            getString(R.string.login_regant_code, temp)
        countdownJob?.cancel()
        countdownJob = launchAfterDelay {
            // Each step waits 1000 ms and then updates the button on the main dispatcher. With 60,
            // the 60th step brings temp to 0, which turns the button on again and restores its
            // label.
            repeat(duration) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    --temp
                    getString(R.string.login_regant_code, temp).apply countdownText@{
                        findViewById<Button>(bt_gain_code).apply {
                            text = this@countdownText
                            if (temp <= 0) {
                                isEnabled = true
                                text = getString(R.string.login_gant_code)
                            }
                        }
                    }
                }
            }
        }

    }

    private val hideWarnRunnable: Runnable = Runnable {
        findViewById<TextView>(tv_warn).visibility = View.GONE
    }

    /**
     * A single shared instance, since the filter keeps no state.
     */
    private object SpaceInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Only an insertion that is exactly one space is dropped (an empty result replaces
            // it). Returning null keeps the insertion as typed, so pasted text with spaces inside
            // is accepted.
            return if (" " == source) "" else null
        }
    }

    /**
     * Runs after the password change succeeds: it logs in with the mobile number and new password
     * to get a passport and session token, then hands them to an SSO login.
     */
    private fun loginWithPassword(password: String) {
        sdkUtil.loginByPwd(
            baseActivity,
            mobile, password, "", "","", "", "", object : HttpCallBack<PassportLoginData> {
                override fun onSuccess(t: PassportLoginData) {
                    if (t.isSuccessful) {
                        LoginLogger.log("#设置密码->同步token成功")
                        val p = t.data.passport
                        val session = t.data.appSessionToken
                        // The loading state is cleared only when the SSO login reports onDone.
                        LoginManager(baseActivity, object : LoginManager.LoginCallback {
                            override fun onDone() {
                                resetRegisterButton()
                            }
                        }).ssoLogin(p, session, 0)
                    } else {
                        this.onFailure(Exception(sdkUtil.getSuggestTextByStatus(baseActivity, t.status)))
                    }
                }

                // If this login fails, the user is logged out through SettingActivity and sent
                // back to the home screen rather than kept on this page.
                override fun onFailure(e: Exception) {
                    LoginLogger.log("${e.message}")
                    MainThread.runOnMainThread(Runnable {
                        resetRegisterButton()
                        SettingActivity.logout2(baseActivity)
                        ActivityStack.getInstance().returnToHome()
                    })
                }
            })
    }

    /**
     * Undoes showRegisterLoading; setting isRequesting to false ends its background progress loop.
     */
    private fun resetRegisterButton() {
        findViewById<Button>((btn_register)).apply {
            isClickable = true
            isSelected = false
            text = ""
        }
        findViewById<ProgressBar>(progressBar).visibility = View.GONE
        isRequesting = false
    }

    /**
     * Clickable and selected change together with the label, so the button can't be tapped again
     * until resetRegisterButton runs.
     */
    private fun showRegisterLoading() {
        findViewById<Button>((btn_register)).apply {
            isClickable = false
            isSelected = true
            text = getString(R.string.requesting_btn_text)
        }
        findViewById<ProgressBar>(progressBar).visibility = View.VISIBLE
        isRequesting = true
        var p = 0
        // A single item is emitted on an io thread. The subscriber then loops every ~10 ms while
        // isRequesting holds, posting p % 100 to the UI thread, so the bar runs from 0 to 99 about
        // once a second.
        Observable
            .just(Void::class.java)
            .subscribeOn(Schedulers.io())
            .subscribe { t ->
                while (isRequesting) {
                    Thread.sleep(10)
                    ++p
                    runOnUiThread {
                        findViewById<ProgressBar>(progressBar).progress = p % 100
                    }
                }
            }
    }


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Either password field triggers this; the button turns on only when both hold at least 8
     * characters, so 7 characters in one field keeps it off.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        findViewById<Button>(btn_register).apply {
            isEnabled = findViewById<EditText>(et_password).text.length >= 8
                    && findViewById<EditText>(et_password_again).text.length >= 8
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    companion object {

        /**
         * 检查是否需要让用户设置密码
         */
        @JvmStatic
        fun checkForceSetPwd(context: Activity, userId: Int) {
            // Reads mobile, forceSetPwd and passport from the user info. The screen opens only
            // when mobile is non-empty and forceSetPwd is non-zero, and event 120004 is reported
            // with that value.
            LoginManager.requestUserInfo(userId, object : ResponseCallback<JsonObject>() {

                override fun onSuccess(result: JsonObject) {
                    val mobile = result.get("mobile").asString
                    val forceSetPwd = result.get("forceSetPwd").asInt
                    if (!TextUtils.isEmpty(mobile) && forceSetPwd != 0) {
                        val passport = result.get("passport").asString
                        context.startActivity(
                            Intent(
                                context,
                                PassportChangePasswordActivity::class.java
                            ).apply {
                                // The mobile value in the response is decrypted before it is
                                // passed on, because the screen masks and sends it as plain text.
                                putExtra("mobile", CryptoUtil.decrypt(mobile, ""))
                                putExtra("passport", passport)
                                putExtra("forceSetPwd", forceSetPwd)
                            }
                        )
                        "${JsonObject().apply {
                            addProperty("type", forceSetPwd)
                        }}".apply {
                            StatReporter.report(120004, 100, this)
                        }
                    }
                }

                override fun onResponse(resultBean: Response<JsonObject>) {
                    // Logs the message of every response, whether or not the screen is launched.
                    LoginLogger.log("#查询是否需要设置密码：${resultBean.getMessage()}")
                }
            })
        }
    }
}
