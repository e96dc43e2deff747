/*
 * Share sheet for a live room, placed at the right in landscape or at the bottom in portrait. It
 * has buttons for WeChat friends and moments, QQ, Qzone, Weibo, the SNS share SDK and the
 * clipboard. setLandscape inflates the layout and binds the buttons; until it has run, show plays
 * no animation. show rebuilds the share title, URL, text and images from LiveDataManager. Each
 * click picks a random template text, starts that channel's share and dismisses the dialog. QQ and
 * Qzone results arrive through onActivityResult and SNS SDK results through HuyouShareCallback;
 * both are broadcast on the share-extension action.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.live.controller.BlurBackground;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.SwitchConfig;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;
import com.sohu.qianfan.utils.AppPreferences;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.TextWidthUtils;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.snssharesdk.SNSBroadCastReceiver;
import com.sohu.snssharesdk.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.sohu.qianfan.base.util.share.QqShareHelper;
import app.sina.SinaShareHandler;
import com.ysbing.yshare_base.YShareConfig;
import com.sohu.qianfan.base.util.share.WxShareHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 横竖屏分享
 */
public class ShareDialog extends BaseLiveShowDialog implements View.OnClickListener {
    /**
     * Registered on the activity by shareToHuyou and unregistered by HuyouShareCallback when the
     * result arrives. It is package-visible so the callback can reach it.
     */
    SNSBroadCastReceiver shareReceiver = new SNSBroadCastReceiver();
    /**
     * The hosting activity. It supplies resources, toasts, the clipboard and broadcasts, and is
     * the context for every share SDK.
     */
    Activity activity;


    private View wechatView, momentView, qqView, qzoneView, sinaView, clipboardView;
    private String shareTitle;
    private String shareWords;
    /**
     * Share texts built from the stored templates with the anchor name filled in. When the list is
     * non-empty, onClick picks one at random to replace shareWords.
     */
    private List<String> shareWordsList;
    private String shareUrl;
    private String shareImage;
    /**
     * Image for Weibo and the SNS share. It is set only when the Weibo avatar switch is on and is
     * null otherwise.
     */
    private String sinaImage;
    /**
     * One QQ listener shared by QQ, Qzone and onActivityResult. It is created lazily on the first
     * QQ or Qzone share.
     */
    private QqShareListener webDialog;
    private Random random;
    /**
     * Together with layoutReady, lets setLandscape skip re-inflating when the orientation has not
     * changed.
     */
    private boolean landscape;
    private boolean layoutReady;
    private View huyouView;

    public ShareDialog(Activity context) {
        super(context, R.style.QFBaseDialog);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public void setLandscape(boolean landscape) {
        // The layout is rebuilt only on the first call or when the orientation changes; a repeat
        // call with the same value keeps the current views.
        if (!layoutReady || this.landscape != landscape) {
            if (landscape) {
                setContentView(R.layout.layout_show_share_landscape);
            } else {
                setContentView(R.layout.layout_pcshow_share);
            }

            // 沉浸式
            if (landscape) {
                // Landscape setup: fullscreen, slides in from the right, full height and as wide
                // as its content, with no dimming behind it.
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setWindowAnimations(R.style.rightDialogWindowAnim);
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                params.gravity = Gravity.RIGHT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            } else {
                // Portrait setup: leaves fullscreen, uses a translucent status bar on API 19 and
                // up, and slides up from the bottom at full width.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                window.setWindowAnimations(R.style.bottomDialogWindowAnim);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.0f;
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }

            // Must come after setContentView, because the button ids are looked up in the newly
            // inflated layout.
            bindShareButtons();
            BlurBackground.getInstance().applyBlur(findViewById(R.id.vg_share_root),
                    landscape ? 220 : 260,
                    false);
            // The state is recorded only after the layout is built and bound, so later checks of
            // layoutReady can rely on the button fields being set.
            this.landscape = landscape;
            layoutReady = true;
        }
    }

    private void playButtonAnimation() {
        // Skipped before setLandscape has run, because the button views are still null then. All
        // seven buttons share one animation instance, so they zoom together.
        if (layoutReady) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.view_anim_zoom);
            momentView.startAnimation(anim);
            qqView.startAnimation(anim);
            wechatView.startAnimation(anim);
            qzoneView.startAnimation(anim);
            sinaView.startAnimation(anim);
            huyouView.startAnimation(anim);
            clipboardView.startAnimation(anim);
        }
    }

    @Override
    public void show() {
        // The share content is rebuilt on every show, so any room or user change since the last
        // show is picked up.
        super.show();
        prepareShareContent();
        playButtonAnimation();
    }

    private void bindShareButtons() {
        momentView = findViewById(R.id.layout_pcshow_share_moment);
        momentView.setOnClickListener(this);

        qqView = findViewById(R.id.layout_pcshow_share_qq);
        qqView.setOnClickListener(this);

        wechatView = findViewById(R.id.layout_pcshow_share_wechat);
        wechatView.setOnClickListener(this);

        qzoneView = findViewById(R.id.layout_pcshow_share_qzone);
        qzoneView.setOnClickListener(this);

        sinaView = findViewById(R.id.layout_pcshow_share_sina);
        sinaView.setOnClickListener(this);

        huyouView = findViewById(R.id.layout_pcshow_share_huyou);
        huyouView.setOnClickListener(this);

        clipboardView = findViewById(R.id.layout_pcshow_share_clipboard);
        clipboardView.setOnClickListener(this);

    }

    private LiveDataManager getUserInfo() {
        return LiveDataManager.getInstance();
    }

    /**
     * The user id is added to the URL only when it is non-empty: with user 45, "&uid=45" is
     * appended to the formatted share_h5 string. The avatar and Weibo image stay null when their
     * switches are off, and the channels then send the bundled logo or no image.
     */
    private void prepareShareContent() {
        shareWordsList = TextWidthUtils.replaceShareHolders(
                activity,
                AppPreferences.getShareTemplates(),
                getUserInfo().getAnchorName());

        shareTitle = "千帆直播";
        shareUrl = activity.getResources().getString(R.string.share_h5, getUserInfo().getRoomId());
        String uid = getUserInfo().getUserId();
        if (!TextUtils.isEmpty(uid)) {
            shareUrl += "&uid=" + uid;
        }
        shareWords = String.format(activity.getResources().getString(R.string.share_words),
                getUserInfo().getAnchorName());
        shareImage = SwitchConfig.shareAvatarRoomSwitch ? getUserInfo().getAnchorAvatar() : null;
        sinaImage = SwitchConfig.weiboShareAvatarSwitch ? getUserInfo().getAnchorPic13() : null;
    }

    @Override
    public void onClick(View v) {
        // A template is chosen again on every click, so each share may use a different text. With
        // no templates, shareWords keeps the formatted share_words text.
        if (shareWordsList != null && shareWordsList.size() > 0) {
            if (random == null) {
                random = new Random();
            }
            shareWords = shareWordsList.get(random.nextInt(shareWordsList.size()));
        }
        switch (v.getId()) {
            case R.id.layout_pcshow_share_moment://朋友圈
                LiveShowStatistics.getInstance().statShare("2");
                shareToMoments();
                dismiss();
                break;
            case R.id.layout_pcshow_share_qq:
                LiveShowStatistics.getInstance().statShare("3");
                shareToQq();
                dismiss();
                break;
            case R.id.layout_pcshow_share_wechat:
                LiveShowStatistics.getInstance().statShare("1");
                shareToWechat();
                dismiss();
                break;
            case R.id.layout_pcshow_share_sina:
                LiveShowStatistics.getInstance().statShare("5");
                shareToSina();
                dismiss();
                break;
            case R.id.layout_pcshow_share_huyou:
                shareToHuyou();
                dismiss();
                break;
            case R.id.layout_pcshow_share_qzone:
                LiveShowStatistics.getInstance().statShare("4");
                shareToQzone();
                dismiss();
                break;
            case R.id.layout_pcshow_share_clipboard:
                LiveShowStatistics.getInstance().statShare("6");
                // Only the share URL is copied to the clipboard; a toast confirms the copy before
                // the dialog dismisses.
                ClipboardManager clipboardManager = ((ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE));
                clipboardManager.setText(shareUrl);//发送到剪切板
                ToastUtils.displayToast(activity, "已复制分享链接", 0);
                dismiss();
                break;

        }
    }

    /**
     * Sharing to moments and to a friend differs in the message built and in the transaction
     * prefix. The flag passed to buildTransaction is true only when room info is in use and the
     * anchor is marked secret.
     */
    private void shareToMoments() {
        WxShareHelper.getInstance(activity).
                shareToMoments(buildTimelineMessage(),
                        WxShareHelper.buildTransaction("SHOW_WXMM-",
                                getUserInfo().isUseRoomInfo() && UserInfoStore.isAnchorSecret()));
    }

    private void shareToWechat() {
        WxShareHelper.getInstance(activity).
                shareToFriend(buildWebpageMessage(),
                        WxShareHelper.buildTransaction("SHOW_WXFR-",
                                getUserInfo().isUseRoomInfo() && UserInfoStore.isAnchorSecret()));
    }

    /**
     * loadImageSync blocks until the avatar has loaded. With no avatar, the message carries no
     * thumbnail bitmap.
     */
    private WXMediaMessage buildWebpageMessage() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(shareImage)) {
            bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(shareImage);
        }
        return WxShareHelper.getInstance(activity).buildWebPageMessage(shareUrl, shareTitle, shareWords, bitmap);
    }

    private WXMediaMessage buildTimelineMessage() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(shareImage)) {
            bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(shareImage);
        }
        // Uses shareWords as both the title and the description, whereas buildWebpageMessage uses
        // shareTitle as the title.
        return WxShareHelper.getInstance(activity).buildWebPageMessage(shareUrl, shareWords, shareWords, bitmap);
    }

    private void shareToHuyou() {
        ShareHelper.setAppInfo("YOUR_APP_KEY", "YOUR_APP_ID");
        // The receiver is registered before sharing so the SDK's result broadcast can be received;
        // HuyouShareCallback later unregisters it.
        activity.registerReceiver(shareReceiver, new IntentFilter("com.sohu.snssharesdk.ACTION_SHARE"));
        String hyUrl = shareUrl;
        try {
            URL u = new URL(shareUrl);
            hyUrl = u.getProtocol() + "://" + u.getHost() + u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ShareHelper.share(activity, shareWords, sinaImage, shareWords, hyUrl, hyUrl, new HuyouShareCallback(this));
    }

    private void shareToQzone() {
        if (webDialog == null) {
            webDialog = new QqShareListener();
        }

        QqShareHelper shareHelper = new QqShareHelper(activity);
        ArrayList<String> images = new ArrayList<>();
        // Qzone takes a list of images. Without an avatar, the logo file under the storage root
        // path is sent instead.
        images.add(TextUtils.isEmpty(shareImage) ? StoragePaths.getRootPath() + "qf_logo.png" : shareImage);
        Bundle bundle = shareHelper.buildQzoneParams(shareTitle, shareWords, shareUrl, images);
        shareHelper.shareToQzone(bundle, webDialog);
    }

    private void shareToSina() {
        YShareConfig config = new YShareConfig();
        config.shareTitle = shareTitle;
        config.shareDes = shareWords;
        config.shareUrl = shareUrl;
        // When there is no Weibo image, the config carries no image URI.
        config.imageUrl = TextUtils.isEmpty(sinaImage) ? null : Uri.parse(sinaImage);
        new SinaShareHandler(activity, config).shareToSina(false);
    }

    private void shareToQq() {
        if (webDialog == null) {
            webDialog = new QqShareListener();
        }
        QqShareHelper shareHelper = new QqShareHelper(activity);
        // The QQ parameters are the title, text, URL, an image (the avatar or the stored logo
        // file) and the app name.
        Bundle params = shareHelper.buildQQParams(shareTitle, shareWords, shareUrl,
                TextUtils.isEmpty(shareImage) ? StoragePaths.getRootPath() + "qf_logo.png" : shareImage,
                activity.getString(R.string.app_name));
        shareHelper.shareToQQ(params, webDialog);
    }

    /**
     * Tencent.onActivityResultData passes the result to webDialog, which shows a toast. Then a
     * broadcast is sent for any non-null data. For QQ (10103) and Qzone (10104), a "complete"
     * result becomes share_type 3 or 4 with result 200. Any other case, including other request
     * codes, sends -1 for both.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, webDialog);

        if (data != null) {
            int action = -1;
            int result = -1;
            switch (requestCode) {
                case 10103:// QQ分享
                    if (TextUtils.equals("complete", data.getStringExtra("result"))) {
                        action = 3;
                        result = 200;
                    }
                    break;
                case 10104:// QQ空间分享
                    if (TextUtils.equals("complete", data.getStringExtra("result"))) {
                        action = 4;
                        result = 200;
                    }
                    break;
            }

            Intent intent = new Intent("com.sohu.qianfan.extension.share");
            intent.putExtra("share_type", action);
            intent.putExtra("share_result", result);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Listener for QQ and Qzone shares that only shows toasts; the error toast appends the UiError
     * text.
     */
    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort(activity, "分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showShort(activity, "分享失败" + error);
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort(activity, "分享取消");
        }

    }
}
