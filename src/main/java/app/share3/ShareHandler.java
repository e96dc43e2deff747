/*
 * Carries out a share described by a YShareConfig through the SNS share SDK, then reports the
 * outcome as a local "share_action" broadcast. share() gets the broadcast manager, sets the
 * credentials and registers the SDK receiver. It then builds the parameter map and either shares a
 * loaded image file or a web page. The result callback unregisters the receiver, clears
 * ShareHelper's stored callback and maps the SDK code to a ShareResult. share() must run first,
 * because broadcastManager is assigned only there.
 */
package app.share3;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.sohu.snssharesdk.SNSBroadCastReceiver;
import com.ysbing.yshare_base.YShareConfig;

import java.io.File;
import java.util.HashMap;

import shareutil.ImageFileLoader;
import shareutil.ShareAppInfo;

import share.ShareCallback;
import share.ShareHelper;

import util.Md5Util;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 封装 SNS share sdk
 */
public class ShareHandler implements Sharer {

    public Activity activity;
    public YShareConfig shareConfig;

    public LocalBroadcastManager broadcastManager;
    public final SNSBroadCastReceiver shareReceiver = new SNSBroadCastReceiver();
    /**
     * SDK codes map as follows: 1 means success, 2 means cancel, and 0, 3 or 6 mean failure. Any
     * other code sends no broadcast, but the receiver is still unregistered and the callback still
     * cleared.
     */
    public ShareCallback shareResultCallback = new ShareCallback() {
        @Override
        public void onResult(int which) {
            try {
                // Exceptions from unregistering are swallowed, so the rest of the callback always
                // runs.
                broadcastManager.unregisterReceiver(shareReceiver);
            } catch (Exception e) {
            }
            // Resets the callback field kept in ShareHelper to null once a result has arrived.
            ShareCallbackCleaner.clearShareCallback();
            YShareConfig.ShareResult result = null;
            switch (which) {
                case 1:
                    result = YShareConfig.ShareResult.SHARE_RESULT_SUCCESS;
                    break;
                case 2:
                    result = YShareConfig.ShareResult.SHARE_RESULT_CANCEL;
                    break;
                case 0:
                case 3:
                case 6:
                    result = YShareConfig.ShareResult.SHARE_RESULT_FAILED;
                    break;
            }
            if (result != null) {
                // The broadcast always names the FOXFRIEND channel and carries an empty Bundle as
                // share_data.
                Intent intent = new Intent("share_action");
                intent.putExtra("share_type", YShareConfig.ShareChannel.CHANNEL_FOXFRIEND);
                intent.putExtra("share_result", result);
                intent.putExtra("share_data", new Bundle());
                broadcastManager.sendBroadcast(intent);
            }
        }
    };

    public ShareHandler(@NonNull Activity activity, @NonNull YShareConfig yShareConfig) {
        this.activity = activity;
        this.shareConfig = yShareConfig;
    }

    @Override
    public void share() {
        // The callback above also reads this field, so it must be set before any result can
        // arrive.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        ShareHelper.setAppCredentials(ShareAppInfo.appKey(), ShareAppInfo.appId());
        // The receiver is registered before the SDK call, so the SDK's ACTION_SHARE broadcasts are
        // caught while the share runs.
        broadcastManager.registerReceiver(shareReceiver, new IntentFilter("com.sohu.snssharesdk.ACTION_SHARE"));
        final HashMap params = new HashMap<>();
        params.put("description", shareConfig.shareDes);
        // imageUrl must not be null here; calling toString on null throws before anything is
        // shared.
        params.put("sharePic", shareConfig.imageUrl.toString());
        // The title reuses shareDes, so title and description are the same text unless the data
        // loop below overrides one of them.
        params.put("title", shareConfig.shareDes);
        params.put("url", shareConfig.shareUrl);
        // The current time is mixed into the hash, so sharing the same config twice gives
        // different refer_id values.
        params.put("refer_id", Md5Util.md5String(shareConfig.toString() + System.currentTimeMillis()));

        // A non-empty entry in data replaces a base key of the same name. For example, "title"="X"
        // overrides shareDes, while "title"="" leaves it alone. Bundle.getString gives null for
        // non-String values, so those entries are skipped too.
        for (String key : shareConfig.data.keySet()) {
            String value = shareConfig.data.getString(key);
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }

        // For an image-only share, the image is first loaded into a local file, and the SDK call
        // happens later inside the loader callback.
        if (shareConfig.justImage) {
            ImageFileLoader.load(activity, shareConfig.imageUrl, new ValueCallback<File>() {
                @Override
                public void onReceiveValue(File value) {
                    // The loaded file's absolute path is passed as a one-element array.
                    String[] filePaths = {value.getAbsolutePath()};
                    ShareHelper.sharePictures(activity, filePaths, params, ShareHandler.this.shareResultCallback);
                }
            });
        } else {
            ShareHelper.shareWebPage(activity, params, shareResultCallback);
        }
    }
}
