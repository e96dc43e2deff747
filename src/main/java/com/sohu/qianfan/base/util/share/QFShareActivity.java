/*
 * Runs a single QQ or Qzone share and then closes. onCreate reads a serialized
 * QFShareUtil.ShareConfig and an int share type from the launching intent. Type 3 sends a link
 * share to QQ, type 4 sends an image share to Qzone, and any other type finishes at once. Both
 * share paths report to the one ShareListener, which shows a toast and finishes. The SDK's reply
 * comes back through onActivityResult, which passes it to Tencent so the listener fires, then
 * broadcasts the share type with a 200, 102 or 302 result before finishing.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.base.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QFShareActivity extends Activity {
    /**
     * Hot-patch hook. When it is set and PatchProxy reports support for a method's index, that
     * method passes its arguments to the patch and returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * One listener instance serves both share paths and the activity-result dispatch, so every
     * callback reads the same shareConfig.
     */
    private ShareListener shareListener = new ShareListener();
    /**
     * Read once in onCreate. The share methods and the listener use its fields with no null check,
     * so the intent must carry "ShareConfig" whenever a share runs.
     */
    private QFShareUtil.ShareConfig shareConfig;
    /**
     * Holds this activity so the inner listener can load strings and the result handler can send
     * its broadcast.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1031)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 1031);
            return;
        }
        super.onCreate(savedInstanceState);
        activity = this;
        shareConfig = (QFShareUtil.ShareConfig) getIntent().getSerializableExtra("ShareConfig");
        // A missing extra gives 0, which falls to the default branch and closes the activity
        // without sharing.
        int type = getIntent().getIntExtra("ShareType", 0);
        switch (type) {
            case 3:
                shareWithLink();
                break;
            case 4:
                shareWithImages();
                break;
            default:
                finish();
                break;
        }
    }

    private void shareWithLink() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1032)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1032);
            return;
        }
        QqShareHelper helper = new QqShareHelper(activity);
        // The app name from resources goes in as the last QQ parameter, after the title,
        // description, target link and image URL.
        Bundle bundle = helper.buildQQParams(shareConfig.shareTitle, shareConfig.shareDes,
                shareConfig.shareUrl, shareConfig.imageUrl, activity.getString(R.string.app_name));
        helper.shareToQQ(bundle, shareListener);
    }

    private void shareWithImages() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1033)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1033);
            return;
        }
        QqShareHelper helper = new QqShareHelper(activity);
        ArrayList<String> urls = new ArrayList<>();
        // Qzone takes a list of images, and only the one configured image URL is added, so a
        // one-element list is sent.
        urls.add(shareConfig.imageUrl);
        Bundle bundle = helper.buildQzoneParams(shareConfig.shareTitle, shareConfig.shareDes, shareConfig.shareUrl, urls);
        helper.shareToQzone(bundle, shareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 1034)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 1034);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Tencent request codes: 10103 for QQ share, 10104 for Qzone share
            case 10103:
            case 10104:
                // Lets the Tencent SDK parse the reply and call onComplete, onError or onCancel on
                // shareListener; each of these shows a toast and calls finish.
                Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
                // 200 = success, 102 = cancelled, 302 = failed
                int result = 302;
                // The result starts as failure (302), so a null intent or any result string other
                // than complete or cancel reports failure. The share type mirrors onCreate: 3 for
                // the QQ request, changed to 4 for Qzone.
                int shareType = 3;
                if (requestCode == 10104) {
                    shareType = 4;
                }
                if (data != null) {
                    if (TextUtils.equals("complete", data.getStringExtra("result"))) {
                        result = 200;
                    } else if (TextUtils.equals("cancel", data.getStringExtra("result"))) {
                        result = 102;
                    }
                }
                // Example: a cancelled Qzone share sends share_type 4 and share_result 102 to any
                // receiver of this action.
                Intent intent = new Intent("com.sohu.qianfan.extension.share");
                intent.putExtra("share_type", shareType);
                intent.putExtra("share_result", result);
                activity.sendBroadcast(intent);
                break;
        }
        // Reached for every request code, so any activity result closes this screen.
        finish();
    }

    /**
     * Turns each SDK outcome into a toast and closes the activity. When shareConfig.toastCenter is
     * set it uses the two-argument ToastUtil call with 1.
     */
    private class ShareListener implements IUiListener {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onComplete(Object o) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{o}, this, patchRedirect, false, 1028)) {
                PatchProxy.accessDispatchVoid(new Object[]{o}, this, patchRedirect, false, 1028);
                return;
            }
            if (shareConfig.toastCenter) {
                ToastUtil.showToast(R.string.share_success, 1);
            } else {
                ToastUtil.showToast(R.string.share_success);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{uiError}, this, patchRedirect, false, 1029)) {
                PatchProxy.accessDispatchVoid(new Object[]{uiError}, this, patchRedirect, false, 1029);
                return;
            }
            if (shareConfig.toastCenter) {
                // The UiError is appended to the failure text through its string form.
                ToastUtil.showToast(activity.getString(R.string.share_fail) + uiError, 1);
            } else {
                ToastUtil.showToast(activity.getString(R.string.share_fail) + uiError);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1030)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1030);
                return;
            }
            if (shareConfig.toastCenter) {
                ToastUtil.showToast(R.string.share_cancel, 1);
            } else {
                ToastUtil.showToast(R.string.share_cancel);
            }
            finish();
        }
    }
}
