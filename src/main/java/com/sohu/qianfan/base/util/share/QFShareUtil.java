/*
 * Sends one ShareConfig to a share channel. Each public method passes a fixed tag to
 * dispatchWeChatShare or dispatchOtherShare. Those methods call WxShareHelper, SohuNewsShareHelper
 * or the SNS SDK path, or start QFShareActivity with the config and the tag. After dispatch, and
 * after shareToWeibo, registerShareResultReceiver waits for one broadcast on the share action and
 * passes it to the ShareCallback, so setShareListener must be called before sharing. The SNS path
 * sends that same broadcast itself once its SDK calls back.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.snssharesdk.SNSBroadCastReceiver;
import com.ysbing.yshare_base.YShareConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import app.log.qf.Logger;
import app.util.ImageUtils;

public class QFShareUtil {
    private Activity activity;
    private ShareConfig shareConfig;
    private ShareCallback shareListener;
    /**
     * The receiver currently registered for results, so that the next registration can remove it
     * first; null when none is registered.
     */
    private BroadcastReceiver shareResultReceiver;

    public QFShareUtil(Activity activity, ShareConfig shareConfig) {
        this.activity = activity;
        this.shareConfig = shareConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void shareToMoments() {
        dispatchWeChatShare(2);
    }

    public void shareImageToMoments() {
        dispatchOtherShare(9);
    }

    public void shareToWeChat() {
        dispatchWeChatShare(1);
    }

    public void shareImageToWeChat() {
        dispatchOtherShare(8);
    }

    public void shareToSohuNews() {
        dispatchWeChatShare(5);
    }

    public void shareToSohuNewsAlt() {
        dispatchOtherShare(12);
    }

    public void shareViaSns() {
        dispatchWeChatShare(7);
    }

    public void shareViaSnsAlt() {
        dispatchOtherShare(13);
    }

    public void openShareActivity() {
        dispatchWeChatShare(3);
    }

    public void openShareActivityAlt() {
        dispatchOtherShare(10);
    }

    public void openShareActivityThird() {
        dispatchWeChatShare(4);
    }

    public void openShareActivityFourth() {
        dispatchOtherShare(11);
    }

    public void shareToMiniProgram() {
        dispatchWeChatShare(14);
    }

    /**
     * Weibo, through the share manager the share dialog uses for its Sina channel.
     */
    public void shareToWeibo() {
        YShareConfig config = new YShareConfig();
        config.shareTitle = shareConfig.shareTitle;
        config.shareDes = shareConfig.shareDes;
        config.shareUrl = shareConfig.shareUrl;
        if (!TextUtils.isEmpty(shareConfig.imageUrl)) {
            config.imageUrl = Uri.parse(shareConfig.imageUrl);
        }
        // The image Uri is set only when imageUrl is non-empty; otherwise the config goes to the
        // share manager without one.
        ShareHelper.createShareManager(activity, config).shareToSina(false);
        registerShareResultReceiver();
    }

    public void setShareListener(ShareCallback shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Tags 1, 2 and 14 share a link with a thumbnail, and 5 goes to SohuNewsShareHelper. Tags 3
     * and 4 open QFShareActivity, and 7 uses the SNS SDK. Any other tag shares nothing but still
     * reaches the receiver registration.
     */
    void dispatchWeChatShare(int tag) {
        switch (tag) {
            case 2:
            case 1:
            case 14:
                shareLinkWithThumb(tag);
                break;
            case 5:
                shareSohuNews();
                break;
            case 3:
            case 4:
                // The whole config travels as a Serializable extra, so ShareConfig and every value
                // it holds must stay serializable.
                Intent intent = new Intent(activity, QFShareActivity.class).putExtra("ShareConfig", shareConfig).putExtra("ShareType", tag);
                activity.startActivity(intent);
                break;
            case 7:
                shareViaSnsSdk();
                break;
            default:
                break;
        }
        // A new receiver, replacing any previous one, is registered on every dispatch, but only
        // when a listener has been set.
        registerShareResultReceiver();
    }

    /**
     * Covers image tags 8 and 9, news tag 12, SNS tag 13 and activity tags 10 and 11; unknown tags
     * only reach the registration.
     */
    public void dispatchOtherShare(int tag) {
        switch (tag) {
            case 9:
            case 8:
                shareImage(tag);
                break;
            case 12:
                shareSohuNewsCenter();
                break;
            case 13:
                shareViaSnsSdk();
                break;
            case 10:
            case 11:
                Intent intent = new Intent(activity, QFShareActivity.class).putExtra("ShareConfig", shareConfig).putExtra("ShareType", tag);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
        registerShareResultReceiver();
    }

    /**
     * 分享结果广播
     */
    private void registerShareResultReceiver() {
        if (shareListener != null) {
            // Removing the old receiver first means at most one result receiver from this instance
            // is registered; otherwise two would both call the listener for one result.
            if (shareResultReceiver != null) {
                activity.unregisterReceiver(shareResultReceiver);
                shareResultReceiver = null;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver removes itself on its first delivery, so one registration
                    // reports one result. The identity check keeps it from clearing a newer
                    // receiver that has replaced it.
                    activity.unregisterReceiver(this);
                    if (shareResultReceiver == this) {
                        shareResultReceiver = null;
                    }
                    // Missing extras fall back to share type 1 and result -1; the third-party id
                    // may be null.
                    int shareType = intent.getIntExtra("share_type", 1);
                    int shareResult = intent.getIntExtra("share_result", -1);
                    String thirdPartyId = intent.getStringExtra("share_third_party_id");
                    shareListener.onShare(shareType, shareResult, thirdPartyId);
                }
            };
            shareResultReceiver = receiver;
            activity.registerReceiver(receiver, new IntentFilter("com.sohu.qianfan.extension.share"));
        }
    }

    private void shareLinkWithThumb(final int shareType) {
        // The download runs on an io scheduler thread because Glide's submit().get() blocks; the
        // WxShareHelper call then runs on that same thread.
        Observable.just(shareConfig.imageUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o2) throws Exception {
                        shareWithThumb((String) o2);
                    }

                    public void shareWithThumb(String imageUrl) throws Exception {
                        Bitmap bitmap = null;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // An empty imageUrl skips the download, and an interrupted or failed
                            // download is logged; either way, bitmap stays null for the share.
                            FutureTarget<File> futureTarget = Glide.with(activity).downloadOnly().load(imageUrl).submit();
                            try {
                                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(futureTarget.get().getAbsolutePath());
                                bitmap = ImageUtils.compressToLimit(bitmap);
                            } catch (InterruptedException | ExecutionException e) {
                                Logger.logException(e);
                            }
                        }
                        WxShareHelper helper = WxShareHelper.getInstance(activity);
                        // Tag 2 goes to shareToMoments and 14 to shareToMiniProgram; anything
                        // else, which here can only be tag 1, goes to shareToFriend.
                        if (shareType == 2) {
                            helper.shareToMoments(helper.buildWebPageMessage(shareConfig.shareUrl, shareConfig.shareDes, shareConfig.shareDes, bitmap), WxShareHelper.buildTransaction("SHOW_WXMM-", shareConfig.toastCenter));
                        } else if (shareType == 14) {
                            helper.shareToMiniProgram(helper.buildMiniProgramMessage(shareConfig.shareDes, shareConfig.shareDes, bitmap), WxShareHelper.buildTransaction("SHOW_WXFRPROGRAM-", shareConfig.toastCenter));
                        } else {
                            helper.shareToFriend(helper.buildWebPageMessage(shareConfig.shareUrl, shareConfig.shareTitle, shareConfig.shareDes, bitmap), WxShareHelper.buildTransaction("SHOW_WXFR-", shareConfig.toastCenter));
                        }
                    }
                });
    }

    private void shareImage(int shareType) {
        WxShareHelper helper = WxShareHelper.getInstance(activity);
        // Tag 9 goes to moments and any other tag to a friend. Unlike the link path, this runs on
        // the calling thread and passes the image URL without downloading it.
        if (shareType == 9) {
            helper.shareToMoments(helper.buildImageMessage(shareConfig.imageUrl), WxShareHelper.buildTransaction("SHOW_WXMMIMG-", shareConfig.toastCenter));
        } else {
            helper.shareToFriend(helper.buildImageMessage(shareConfig.imageUrl), WxShareHelper.buildTransaction("SHOW_WXFRIMG-", shareConfig.toastCenter));
        }
    }

    private void shareSohuNews() {
        new SohuNewsShareHelper(activity).share(shareConfig, false);
    }

    private void shareSohuNewsCenter() {
        new SohuNewsShareHelper(activity).share(shareConfig, true);
    }

    /**
     * A fresh receiver is registered for each call and removed in onResult; the empty catch
     * ignores an unregister that throws.
     */
    private void shareViaSnsSdk() {
        final SNSBroadCastReceiver receiver = new SNSBroadCastReceiver();
        share.ShareHelper.setAppCredentials("YOUR_SNS_APP_KEY", "YOUR_SNS_APP_ID");
        activity.registerReceiver(receiver, new IntentFilter("com.sohu.snssharesdk.ACTION_SHARE"));
        HashMap<String, String> shareInfo = new HashMap<String, String>();
        shareInfo.put("description", shareConfig.shareDes);
        shareInfo.put("sharePic", shareConfig.imageUrl);
        shareInfo.put("title", shareConfig.shareDes);
        shareInfo.put("url", shareConfig.shareUrl);
        shareInfo.put("refer_id", shareConfig.shareUrl);
        // Entries in other are copied last, so a key such as "url" or "title" there replaces the
        // value set above.
        for (String key : shareConfig.other.keySet()) {
            shareInfo.put(key, shareConfig.other.get(key));
        }
        share.ShareHelper.shareWebPage(activity, shareInfo, new share.ShareCallback() {
            @Override
            public void onResult(int code) {
                try {
                    activity.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
                int result = -1;
                // Code 1 maps to 200, 2 to 102, and 0, 3 and 6 to 302. Codes 4 and 5 only show a
                // toast and leave the result at -1, so no broadcast goes out and a waiting result
                // receiver stays registered. Each toast goes through showWithType with type 1 when
                // toastCenter is set, otherwise through show.
                switch (code) {
                    case 1:
                        result = 200;
                        if (shareConfig.toastCenter) {
                            ToastUtil.showWithType(R.string.share_success, 1);

                        } else {
                            ToastUtil.show(R.string.share_success);
                        }
                        break;
                    case 2:
                        result = 102;
                        if (shareConfig.toastCenter) {
                            ToastUtil.showWithType(R.string.share_cancel, 1);
                        } else {
                            ToastUtil.show(R.string.share_cancel);
                        }
                        break;
                    case 5:
                        if (shareConfig.toastCenter) {
                            ToastUtil.showWithType(R.string.share_sohunews_version_low, 1);
                        } else {
                            ToastUtil.show(R.string.share_sohunews_version_low);
                        }
                        break;
                    case 4:
                        if (shareConfig.toastCenter) {
                            ToastUtil.showWithType(R.string.share_sohunews_uninstall, 1);
                        } else {
                            ToastUtil.show(R.string.share_sohunews_uninstall);
                        }
                        break;
                    case 0:
                    case 3:
                    case 6:
                        result = 302;
                        if (shareConfig.toastCenter) {
                            ToastUtil.showWithType(R.string.share_fail, 1);
                        } else {
                            ToastUtil.show(R.string.share_fail);
                        }
                        break;
                    default:
                        break;
                }
                if (result > 0) {
                    // The action matches the one registerShareResultReceiver listens on; no
                    // third-party id is added, so the listener gets null.
                    activity.sendBroadcast(new Intent("com.sohu.qianfan.extension.share").putExtra("share_type", 7).putExtra("share_result", result));
                }
            }
        });
    }

    @Keep
    public static class ShareConfig implements Serializable {
        public static final int LIVE_TAG = 1;
        public ArrayList<ShareDialogBean> extendBean = new ArrayList<>();
        public boolean isShareImage;
        public int fromTag;
        /**
         * 用于微信分享
         */
        public String shareTitle = "星光秀场";
        public String shareUrl = "https://live.example";
        public String shareDes = "看看现在的我";
        public String imageUrl = "http://file.live.example/style/common/base/v2/img/logoForShare.png";
        public boolean toastCenter = false;
        public Map<String, String> other = new HashMap<>();
    }

    /**
     * Called from onReceive of the result receiver, which was registered without a handler and so
     * runs on the main thread.
     */
    public interface ShareCallback {
        void onShare(int shareType, int resultStatus, String thirdPartyId);
    }
}
