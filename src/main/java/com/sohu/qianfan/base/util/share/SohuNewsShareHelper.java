/*
 * Each call to share registers a fresh SNS broadcast receiver on the activity, records it as the
 * one pending receiver, and passes the config's description, image, title and URL to the Sohu SDK
 * with a callback. The callback unregisters its receiver and clears the static pending fields if
 * they still point at it. It then maps the SDK's code to a result number and message, shows the
 * toast and sends the broadcast. The static fields span calls, even from different activities, so
 * only the latest share keeps a registered receiver.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.snssharesdk.SNSBroadCastReceiver;
import com.sohu.snssharesdk.ShareHelper;

import share.ShareCallback;

/**
 * Shares a link to the Sohu News client. The outcome is shown as a toast (in the screen's centre
 * when asked) and sent on as the "com.sohu.qianfan.extension.share" broadcast with share type 5.
 */
public class SohuNewsShareHelper {

    private final Activity activity;

    private static SNSBroadCastReceiver pendingReceiver;
    private static Activity pendingActivity;

    public SohuNewsShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(final QFShareUtil.ShareConfig config, final boolean toastCenter) {
        final SNSBroadCastReceiver receiver = new SNSBroadCastReceiver();
        ShareHelper.setAppInfo("YOUR_SNS_APP_KEY", "YOUR_SNS_APP_ID");
        // A receiver left by an earlier share that never reported is unregistered from the
        // activity that registered it before the new receiver takes its place.
        if (pendingReceiver != null) {
            try {
                pendingActivity.unregisterReceiver(pendingReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        pendingReceiver = receiver;
        pendingActivity = activity;
        activity.registerReceiver(receiver, new IntentFilter(SNSBroadCastReceiver.ACTION_SHARE));
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onResult(int code) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                    // already unregistered by an earlier result
                }
                // The pending fields are cleared only when they still hold this share's receiver,
                // so a late result from an older share cannot drop a newer one.
                if (pendingReceiver == receiver) {
                    pendingReceiver = null;
                    pendingActivity = null;
                }
                int result;
                int message;
                // Codes 1 and 2 give 200 and 102 with the success and cancel messages; 4 and 5
                // both give 302, each with its own message; any other code gives 302 with the
                // general failure message. For example, code 5 sends share_result 302 and shows
                // share_sohunews_version_low.
                switch (code) {
                    case 1:
                        result = 200;
                        message = R.string.share_success;
                        break;
                    case 2:
                        result = 102;
                        message = R.string.share_cancel;
                        break;
                    case 4:
                        result = 302;
                        message = R.string.share_sohunews_uninstall;
                        break;
                    case 5:
                        result = 302;
                        message = R.string.share_sohunews_version_low;
                        break;
                    default:
                        result = 302;
                        message = R.string.share_fail;
                        break;
                }
                if (toastCenter) {
                    // The 1 here is Toast.LENGTH_LONG, so a centred result stays on screen longer.
                    ToastUtil.showWithType(message, 1);
                } else {
                    ToastUtil.show(message);
                }
                activity.sendBroadcast(new Intent("com.sohu.qianfan.extension.share")
                        .putExtra("share_type", 5).putExtra("share_result", result));
            }
        };
        // Results that come back later from the news client reach the receiver, which reports to
        // the share SDK's callback.
        share.ShareHelper.callback = callback;
        // The share URL is passed twice, filling two of the SDK's URL parameters.
        ShareHelper.share(activity, config.shareDes, config.imageUrl, config.shareTitle, config.shareUrl,
                config.shareUrl, callback);
    }
}
