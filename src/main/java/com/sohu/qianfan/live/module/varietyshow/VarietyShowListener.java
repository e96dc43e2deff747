/*
 * Answers the variety-show SDK's host calls from app state. Identity comes from UserPrefs, and the
 * login and withdraw calls open the app's activities. share maps the SDK's ShareMessage onto
 * QFShareUtil, while toasts, events and log lines go to ToastUtil, StatReporter and Log. Its only
 * state is the share config and share helper, which share refills or rebuilds on each call.
 */
package com.sohu.qianfan.live.module.varietyshow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.util.Toaster;

import app.stat.StatReporter;
import app.util.UserPrefs;

/**
 * What the app gives the room's games (quiz, idiom, words, lucky draw): the signed-in player,
 * the login page, the withdraw page, sharing to WeChat and the others, toasts, statistics and the
 * games' run log.
 */
public class VarietyShowListener implements VarietyShowHost, Toaster {

    private static final String TAG = "VarietyShow";

    private QFShareUtil shareUtil;
    private QFShareUtil.ShareConfig shareConfig;

    @Override
    public String getUid() {
        // An empty string, not null, stands for no signed-in player, including when the login flag
        // is set but no id is stored.
        return UserPrefs.isLoggedIn() && UserPrefs.getUserId() != null ? UserPrefs.getUserId() : "";
    }

    @Override
    public String getNickname() {
        return UserPrefs.getNickname();
    }

    @Override
    public String getAvatarUrl() {
        return UserPrefs.getAvatar();
    }

    @Override
    public boolean isLogin() {
        return UserPrefs.isLoggedIn();
    }

    @Override
    public void showLogin(Context context) {
        // A null context opens nothing; the same holds for openCash.
        if (context != null) {
            PassportLoginActivity.launch(context, null);
        }
    }

    @Override
    public void openCash(Context context) {
        if (context != null) {
            MoneyWithdrawActivity.start(context);
        }
    }

    /**
     * shareChannel: 1 WeChat, 2 Moments, 3 Sohu News, 4 the mini program; a picture is shared
     * when the message says so.
     */
    @Override
    public void share(Activity activity, ShareMessage message) {
        if (activity == null || message == null) {
            return;
        }
        // One config object is kept across shares and its fields are overwritten each time, while
        // the helper is built anew with the current activity.
        if (shareConfig == null) {
            shareConfig = new QFShareUtil.ShareConfig();
        }
        shareUtil = new QFShareUtil(activity, shareConfig);
        // The seven message fields are copied in before the switch calls any share method.
        shareConfig.shareTitle = message.shareTitle;
        shareConfig.shareUrl = message.shareUrl;
        shareConfig.shareDes = message.shareDes;
        shareConfig.imageUrl = message.imageUrl;
        shareConfig.isShareImage = message.isShareImage;
        shareConfig.fromTag = message.fromTag;
        shareConfig.other = message.other;
        switch (message.shareChannel) {
            case 1:
                // isShareImage chooses the picture variant only for WeChat and Moments; the switch
                // ignores it for channels 3 and 4.
                if (message.isShareImage) {
                    shareUtil.shareImageToWeChat();
                } else {
                    shareUtil.shareToWeChat();
                }
                break;
            case 2:
                if (message.isShareImage) {
                    shareUtil.shareImageToMoments();
                } else {
                    shareUtil.shareToMoments();
                }
                break;
            case 3:
                shareUtil.shareToSohuNewsAlt();
                break;
            case 4:
                shareUtil.shareToMiniProgram();
                break;
            default:
                // Any other channel value, 0 included, falls through to shareViaSns.
                shareUtil.shareViaSns();
                break;
        }
    }

    @Override
    public void show(String message) {
        // Toaster's show goes through the same empty-message check as showToast.
        showToast(message);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    /** The statistics id's leading digits name its module (117022 -> 117). */
    @Override
    public void reportEvent(int eventId, String attach) {
        // Integer division drops the id's last three digits to give the module number passed
        // beside the id.
        StatReporter.report(eventId, eventId / 1000, attach);
    }

    @Override
    public void log(String message) {
        Log.i(TAG, message);
    }
}
