/*
 * Bottom-anchored share sheet that sends a page url, title and content to one of several social
 * targets, or copies the url. The constructor lays out the sheet and starts ShareLogoTask to copy
 * the logo image to SHARE_LOGO_PATH. Each tap in onClick runs one share helper and dismisses. QQ
 * and Qzone report back through ShareUiListener and onShareResult, which callers feed with
 * activity results. The huyou path registers shareReceiver and relies on ShareResultListener to
 * unregister it and broadcast the outcome, which is why activity and shareReceiver are
 * package-private.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.snssharesdk.SNSBroadCastReceiver;
import com.sohu.snssharesdk.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.sohu.qianfan.base.util.share.QqShareHelper;
import android.net.Uri;

import app.sina.SinaShareHandler;
import com.ysbing.yshare_base.YShareConfig;
import com.sohu.qianfan.base.util.share.WxShareHelper;

import java.util.ArrayList;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Local copy of the share logo, written by ShareLogoTask and sent as the Qzone image.
     */
    final static String SHARE_LOGO_PATH = StoragePaths.getRootPath() + "share_logo.jpg";

    /**
     * The constructor always overwrites this default, even with null.
     */
    private String title = "千帆直播";
    private String url = "";
    private String content = "";
    /**
     * Registered on each huyou share and unregistered by ShareResultListener when that result
     * arrives.
     */
    SNSBroadCastReceiver shareReceiver = new SNSBroadCastReceiver();

    Activity activity;
    /**
     * Created on the first QQ or Qzone share and then reused; it is null until then, including
     * inside onShareResult.
     */
    private ShareUiListener tencentListener;
    /**
     * Null unless setImageUrl is called; only the huyou and Sina shares read it.
     */
    private String imageUrl;

    public ShareDialog(Activity activity, String url, String title, String content) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.content = content;
        this.imageUrl = null;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        loadShareLogo();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void initViews() {
        // Content must be set first, or the findViewById calls below would return null.
        setContentView(R.layout.layout_pcshow_share);

        findViewById(R.id.vg_share_root).setBackgroundColor(activity.getResources().getColor(R.color.black));
        findViewById(R.id.layout_pcshow_share_moment).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_qq).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_wechat).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_qzone).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_sina).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_huyou).setOnClickListener(this);
        findViewById(R.id.layout_pcshow_share_clipboard).setOnClickListener(this);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setWindowAnimations(R.style.bottomDialogWindowAnim);
        // The window is undimmed, full width, wrap height and pinned to the bottom over a
        // transparent background.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;  //背景暗度 [0-1],0.0f完全不暗
        lp.gravity = Gravity.BOTTOM;     //显示的位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //设置高度
        window.setAttributes(lp);
    }

    private void loadShareLogo() {
        new ShareLogoTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        // Every handled id dismisses the dialog right after starting its action; ids without a
        // case do nothing.
        switch (view.getId()) {
            case R.id.layout_pcshow_share_moment:
                shareToMoments();
                dismiss();
                break;
            case R.id.layout_pcshow_share_qq:
                shareToQq();
                dismiss();
                break;
            case R.id.layout_pcshow_share_wechat:
                shareToWechat();
                dismiss();
                break;
            case R.id.layout_pcshow_share_sina:
                shareToSina();
                dismiss();
                break;
            case R.id.layout_pcshow_share_huyou:
                shareToHuyou();
                dismiss();
                break;
            case R.id.layout_pcshow_share_qzone:
                shareToQzone();
                dismiss();
                break;
            case R.id.layout_pcshow_share_clipboard:
                // Copies the plain url as the clip and confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                ToastUtils.displayToast(activity, "已复制分享链接", 0);
                dismiss();
                break;
        }
    }

    private void shareToHuyou() {
        ShareHelper.setAppInfo("YOUR_APP_KEY", "YOUR_APP_ID");
        // Registration happens before share is called; ShareResultListener.onResult unregisters
        // the receiver again.
        activity.registerReceiver(shareReceiver, new IntentFilter("com.sohu.snssharesdk.ACTION_SHARE"));
        ShareHelper.share(activity, content, imageUrl, content, url, url, new ShareResultListener(this));
    }

    private void shareToQzone() {
        // Qzone gets the locally copied logo as its single image, so that path may not exist yet
        // if ShareLogoTask has not finished or has failed.
        if (tencentListener == null) tencentListener = new ShareUiListener();
        QqShareHelper qqHelper = new QqShareHelper(activity);
        ArrayList<String> list = new ArrayList<>();
        list.add(SHARE_LOGO_PATH);
        qqHelper.shareToQzone(qqHelper.buildQzoneParams(title, content, url, list), tencentListener);
    }

    private void shareToQq() {
        if (tencentListener == null) tencentListener = new ShareUiListener();
        QqShareHelper qqHelper = new QqShareHelper(activity);
        // QQ points at qf_logo.png under the storage root, a different file from SHARE_LOGO_PATH
        // that this class does not create.
        qqHelper.shareToQQ(qqHelper.buildQQParams(title, content, url, StoragePaths.getRootPath() + "qf_logo.png", activity.getString(R.string.app_name)), tencentListener);
    }

    private void shareToMoments() {
        // The transaction tag joins a target prefix with the current time, so each request gets
        // its own tag.
        WxShareHelper.getInstance(activity).shareToMoments(buildMomentsMessage(), "MOMENTS-" + System.currentTimeMillis());
    }

    private void shareToWechat() {
        WxShareHelper.getInstance(activity).shareToFriend(buildFriendsMessage(), "FRIENDS-" + System.currentTimeMillis());
    }

    private void shareToSina() {
        YShareConfig config = new YShareConfig();
        config.shareTitle = title;
        config.shareDes = content;
        config.shareUrl = url;
        // A null or empty imageUrl sends no image.
        config.imageUrl = TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl);
        new SinaShareHandler(activity, config).shareToSina(false);
    }

    /**
     * Moments uses content as both title and description, while buildFriendsMessage uses title.
     * Both decode the raw logo as the thumbnail on every call.
     */
    private WXMediaMessage buildMomentsMessage() {
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.raw.share_logo);
        return WxShareHelper.getInstance(activity).buildWebPageMessage(url, content, content, thumb);
    }

    private WXMediaMessage buildFriendsMessage() {
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.raw.share_logo);
        return WxShareHelper.getInstance(activity).buildWebPageMessage(url, title, content, thumb);
    }

    /**
     * The Tencent SDK sees every result first. A broadcast follows only when data is non-null. A
     * listed request code whose result extra is complete sends share_type 3 or 4 with share_result
     * 200; for example, 10104 with complete gives 4 and 200. Any other result sends -1 for the
     * type and -1 for the result.
     */
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        if (data != null) {
            int shareType = -1;
            int shareResult = 200;
            switch (requestCode) {
                case 10103:
                    if (TextUtils.equals("complete", data.getStringExtra("result"))) {
                        shareType = 3;
                    } else {
                        shareResult = -1;
                    }
                    break;
                case 10104:
                    if (TextUtils.equals("complete", data.getStringExtra("result"))) {
                        shareType = 4;
                    } else {
                        shareResult = -1;
                    }
                    break;
                default:
                    shareResult = -1;
            }
            Intent intent = new Intent("com.sohu.qianfan.extension.share");
            intent.putExtra("share_type", shareType);
            intent.putExtra("share_result", shareResult);
            activity.sendBroadcast(intent);
        }
    }


    /**
     * Non-static so its toasts can use the dialog's activity; the QQ and Qzone shares both use it.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort(activity, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort(activity, "分享失败" + uiError);
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort(activity, "分享取消");
        }
    }

}
