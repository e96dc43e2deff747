/*
 * Wraps one QQ SDK instance for a single activity. A caller first builds a parameter Bundle with
 * buildQQParams or buildQzoneParams, then passes it with a listener to the matching share method,
 * which starts the share from that activity.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import app.runtime.AppIdHelper;

/**
 * Shares a link card to a QQ chat or to Qzone through the QQ SDK. The result comes to the listener,
 * and to the activity's onActivityResult (request codes 10103 and 10104).
 */
public class QqShareHelper {

    private final Activity activity;
    private final Tencent tencent;

    public QqShareHelper(Activity activity) {
        this.activity = activity;
        // The SDK instance is made from the app's id and the application context, while the
        // activity itself is kept so each share can be started from it.
        this.tencent = Tencent.createInstance(AppIdHelper.getAppId(), activity.getApplicationContext());
    }

    public Bundle buildQQParams(String title, String summary, String targetUrl, String imageUrl, String appName) {
        Bundle params = new Bundle();
        // The default type shares a link card that opens targetUrl, with title, summary and
        // imageUrl filling the card.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        return params;
    }

    public Bundle buildQzoneParams(String title, String summary, String targetUrl, ArrayList<String> imageUrls) {
        Bundle params = new Bundle();
        // Qzone takes a list of image URLs rather than a single one, under the QzoneShare keys, so
        // each share method needs the Bundle from its own builder.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        return params;
    }

    public void shareToQQ(Bundle params, IUiListener listener) {
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Bundle params, IUiListener listener) {
        tencent.shareToQzone(activity, params, listener);
    }
}
