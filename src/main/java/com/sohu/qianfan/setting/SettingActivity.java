/*
 * Main settings menu: each row opens a sub-screen or a web page, and a logout button ends the
 * session. logout2 is static so it can run with any Context; it fires the passport logout request
 * without waiting for it, then clears local user data, caches, cookies and running services. The
 * activity registers itself on the USERINFO_PREF store in onCreate and removes itself in
 * onDestroy, so the phone-binding label tracks changes while the screen is open.
 */
package com.sohu.qianfan.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.PassportLogoutData;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.modules.storage.PrefStorage;
import com.sohu.qianfan.screenshot.view.ScreenshotService;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import com.sohu.qianfan.push.PushUtils;
import app.util2.HomeDataCache;
import app.util2.LogWriter;
import app.camera.LiveConfig;
import app.login.LoginManager;
import app.message.QuestionCache;
import prefs.PrefsChangeListener;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.prefs.PrefsStore;
import app.util.AppPrefs;
import app.util.CookieHelper;
import app.util.UserPrefs;

import java.util.TreeMap;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener, PrefsChangeListener {

    public static final String TAG = SettingActivity.class.getSimpleName();
    public TextView logoutButton;
    public TextView accountText;

    /**
     * Local cleanup does not depend on the network result: both callbacks are empty and the steps
     * below run right after the request is started.
     */
    public static void logout2(final Context context) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("passport", UserPrefs.getPassport());
        params.put("appSessionToken", UserPrefs.getToken());

        LoginManager.getInstance().getSdk().logout(context, UserPrefs.getPassport(), UserPrefs.getToken(), "", "", new HttpCallBack<PassportLogoutData>() {
            @Override
            public void onSuccess(PassportLogoutData passportLogoutData) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        PrefsStore.clear("USERINFO_PREF");
        TeenagerManager.restoreModeState();
        CookieHelper.clearCookies();
        StatsParams.getInstance().reset();
        HomeDataCache.getInstance().clearAnchors();
        HomeDataCache.getInstance().clearHostTypes();
        LiveConfig.clearNetPublishConfig();

        context.stopService(new Intent(context, ScreenshotService.class));// 退出登录的时候，停止截屏
        PushUtils.refreshAlias();
        // Broadcasts the logout action so receivers elsewhere in the app can react.
        context.sendBroadcast(new Intent().setAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT"));

        UserPrefs.saveLoginTag(false);
        AppPrefs.clearRedGuide();
        QuestionCache.saveLastMessage(-1L);
        // The floating video service is stopped only when it is found running.
        if (FloatingVideoService.isServiceRunning(context, FloatingVideoService.class.getName())) {
            FloatingVideoService.stopService(context);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_setting, R.string.my_setting);
        // Pairs with removeListener in onDestroy; without the removal the store would keep calling
        // back into a destroyed activity.
        PrefStorage.getInstance().addListener("USERINFO_PREF", this);
        initViews();
        LogWriter.writeLog("30000", String.format("#30001#设置页点击入口#%s#", UserPrefs.getUserId()));
    }

    public final void initViews() {
        logoutButton = findViewById(R.id.bt_logout);
        // Logout is hidden for guests, and the live settings row is shown only for anchors.
        logoutButton.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        accountText = findViewById(R.id.tv_setting_account);
        // Only checks whether a mobile number is stored; the same rule is reapplied in
        // onPreferenceChanged.
        accountText.setText(TextUtils.isEmpty(UserPrefs.loadMobile()) ? "未绑定手机" : "已绑定手机");
        findViewById(R.id.rl_setting_live).setVisibility(UserPrefs.isAnchor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_account:
                AccountSettingActivity.launch(this);
                break;
            case R.id.rl_setting_live:
                LiveSetitingActivity.start(this);
                break;
            case R.id.rl_setting_common:
                CommonSetitingActivity.launch(this);
                break;
            case R.id.rl_setting_privacy:
                PrivacySettingActivity.start(this);
                break;
            case R.id.rl_secret_rule:
                QFWebViewActivity.openUrl(activity, "https://mobile.example/feh5/help/special/user_secret/index.html");
                break;
            case R.id.rl_setting_about:
                AboutUsActivity.launch(this);
                break;
            case R.id.rl_third_party_info:
                QFWebViewActivity.openUrl(activity, "https://web.example/feh5/vu/app.html#/third");
                break;
            case R.id.rl_collected_infor:
                QFWebViewActivity.openUrl(activity, "https://web.example/feh5/vu/app.html#/personal");
                break;
            case R.id.rl_system_permission:
                PermissionsActivity.start(this);
                break;
            case R.id.bt_logout:
                StatReporter.report(100069, 100, "");
                // After the local logout the home page opens at index 0 and then the login screen,
                // without waiting for the server logout.
                logout2(activity);
                HomePageActivity.startHomePage(activity, 0);
                PassportLoginActivity.launch(this, null);
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so no preference change reaches accountText afterwards.
        PrefStorage.getInstance().removeListener(this);
        super.onDestroy();
        // The logger used by the entry log in onCreate is closed after the activity is destroyed.
        LogWriter.closeLogger();
    }

    @Override
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the MOBILE key matters here; other changes in the store are ignored.
        if ("MOBILE".equals(key)) {
            accountText.setText(TextUtils.isEmpty(UserPrefs.loadMobile()) ? "未绑定手机" : "已绑定手机");
        }
    }

}
