/*
 * Shows a bottom sheet offering share targets, a copyable invite code and a copyable link, backed
 * by a locally generated poster image. Callers set ShareParams and then call either loadShareInfo,
 * which fetches share info over HTTP and builds the poster asynchronously, or showWithInviteCode,
 * which builds the poster from given values. Both first delete any previous poster, so a share
 * button works only once the new file exists and otherwise shows a toast. Share clicks fill the
 * shared ShareMessage with the poster path and a channel number and pass it to the ShareListener.
 */
package com.sohu.qianfansdk.varietyshow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import com.sohu.qianfansdk.varietyshow.data.ShareInfoBean;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.sohu.qianfan.utils.NumberFormatter;
import com.sohu.qianfansdk.varietyshow.util.ShareImageUtil;

import com.sohu.qianfansdk.varietyshow.util.Toaster;

import com.sohu.qianfan.R;

import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 邀请分享Dialog。<br>
 *
 */
@NBSInstrumented
public class InviteShareDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; share clicks then only dismiss the dialog.
     */
    private ShareListener shareListener;
    private Activity activity;
    private ShareMessage shareMessage;
    private TextView inviteCodeView;
    /**
     * Raw invite code without spaces, as copied to the clipboard; the view shows the formatted
     * form.
     */
    private String inviteCode;
    private String shareUrl;
    private ShareParams shareParams;

    /**
     * initWindow must run before initViews, because the click targets are found in the content it
     * sets.
     */
    public InviteShareDialog(@NonNull Activity context, ShareListener listener) {
        super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
        shareListener = listener;

        activity = context;
        initWindow();
        initViews();
        shareMessage = new ShareMessage();
        shareMessage.isShareImage = true;
    }



    /**
     * Must be called before loadShareInfo, which reads shareParams.type and passes the params to
     * requestShareInfo. titleResId replaces the textView7 text only when it is positive.
     */
    public InviteShareDialog setShareParams(@NonNull ShareParams params) {
        shareParams = params;
        if (params.titleResId > 0) {
            TextView textView = findViewById(R.id.textView7);
            if (textView != null) {
                textView.setText(params.titleResId);
            }
        }
        return this;
    }

    /**
     * Requests no title before setContentView, then anchors the window at the bottom at full
     * width, content height and no dim.
     */
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }

        // The root's layout params, kept by inflating against the decor view, are passed to
        // setContentView when present.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.qfsdk_varietyshow_dialog_invite_share, (ViewGroup) decorView, false);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            setContentView(contentView, params);
        } else {
            setContentView(contentView);
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.f;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        if (getWindow() != null) {
            // Writes 0.5 straight into the attributes object that initWindow set to 0, without
            // another setAttributes call.
            getWindow().getAttributes().dimAmount = 0.5f;
        }
        inviteCodeView = findViewById(R.id.tv_invite_code);

        findViewById(R.id.iv_friends).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_weibo).setOnClickListener(this);
        findViewById(R.id.iv_link).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
    }

    /**
     * 加载分享信息。
     */
    public void loadShareInfo() {

        // Removing the old poster keeps prepareShareImage from sharing a stale image while the new
        // one is generated.
        File oldFile = ShareImageUtil.getShareImageFile(activity.getApplicationContext());
        if (oldFile.exists()) {
            oldFile.delete();
        }

        // The request runs asynchronously: show() below displays the dialog at once, and the
        // callback fills in the code and builds the poster when the response arrives.
        requestShareInfo(shareParams, new ResponseCallback<ShareInfoBean>() {
            @Override
            public void onSuccess(@NonNull ShareInfoBean info) throws Exception {
                boolean isMatch = true;
                String titleText = info.title;
                String bonusTitle = info.bonusTitle;

                // For types 102 and 109, a non-empty bonus other than "0" selects titleWin and the
                // formatted bonus; otherwise the plain title and bonusTitle are used.
                if (shareParams.type == 102 || shareParams.type == 109) {
                    isMatch = !TextUtils.isEmpty(info.bonus) && !TextUtils.equals(info.bonus, "0");
                    titleText = isMatch ? info.titleWin : info.title;
                    bonusTitle = isMatch ? NumberFormatter.format(info.bonus) : info.bonusTitle;
                } else {
                    bonusTitle = info.bonus;
                    titleText = info.title;
                    // Titles longer than 12 characters get a line break after the twelfth; a
                    // 15-character title becomes 12 characters, a newline, then 3.
                    if (titleText.length() > 12) {
                        titleText = titleText.substring(0, 12) + "\n" + titleText.substring(12);
                    }
                    // Other types count as a match whenever winCoin is present, which shows the
                    // formatted coin amount; otherwise bonusTitle stays the raw bonus.
                    if (!TextUtils.isEmpty(info.winCoin)) {
                        isMatch = true;
                        bonusTitle = NumberFormatter.format(info.winCoin);
                    } else {
                        isMatch = false;
                    }
                }

                String code = info.code;
                // With an empty code, the view keeps its text, inviteCode keeps any earlier value,
                // and the raw code goes to the poster.
                if (!TextUtils.isEmpty(info.code)) {
                    inviteCode = info.code;
                    code = formatInviteCode(info.code);
                    inviteCodeView.setText(code);
                }

                shareUrl = info.url;
                ShareImageUtil.generateShareImage(activity.getApplicationContext(), code, info.nickname, shareParams, titleText, bonusTitle, isMatch);
            }

        });

        show();
    }

    /**
     * Synchronous variant of loadShareInfo: the code, name and link are supplied, no request is
     * made, and the poster uses the shorter generateShareImage overload.
     */
    public void showWithInviteCode(@NonNull String code, @NonNull String name, @NonNull String shareUrl) {

        File oldFile = ShareImageUtil.getShareImageFile(activity.getApplicationContext());
        if (oldFile.exists()) {
            oldFile.delete();
        }

        inviteCode = code;
        inviteCodeView.setText(formatInviteCode(code));
        this.shareUrl = shareUrl;
        // Any exception from poster generation is ignored so the dialog still shows. If no file
        // results, share buttons report the image as not ready.
        try {
            ShareImageUtil.generateShareImage(activity.getApplicationContext(), code, name, shareParams);
        } catch (Exception e) {
        }
        show();
    }

    /**
     * Groups the code in threes from the left, with a shorter last group. For "12345678", i = 3
     * and 6 add "123" and "456", then i = 8 adds "78", giving "123 456 78". A length that is a
     * multiple of three yields no empty trailing group.
     */
    private String formatInviteCode(String code) {
        //少于六位不需要格式化，否则每三位用空格分隔
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return code;
        }
        List<String> strings = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= code.length(); i++) {
            if (i % 3 == 0) {
                strings.add(code.substring(start, i));
                start = i;
            } else if (i == code.length()) {
                strings.add(code.substring(start, i));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            sb.append(strings.get(i));
            if (i != strings.size() - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();

        // Copies the unformatted code, not the spaced text shown.
        if (id == R.id.tv_invite_code) {
            final ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(inviteCode);
            showToast("已复制邀请码");
        } else if (id == R.id.iv_wechat) {
            // Each share button sends only when the poster exists, then dismisses either way.
            // Channels 1, 2 and 3 go with the wechat, friends and weibo views.
            if (prepareShareImage()) {
                shareMessage.shareChannel = 1;
                if (shareListener != null) {
                    shareListener.onShare(shareMessage);
                }
            }
            dismiss();
        } else if (id == R.id.iv_friends) {
            if (prepareShareImage()) {
                shareMessage.shareChannel = 2;
                if (shareListener != null) {
                    shareListener.onShare(shareMessage);
                }
            }
            dismiss();
        } else if (id == R.id.iv_weibo) {
            if (prepareShareImage()) {
                shareMessage.shareChannel = 3;
                if (shareListener != null) {
                    shareListener.onShare(shareMessage);
                }
            }
            dismiss();
        } else if (id == R.id.iv_link) {
            // With no link loaded, the click does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(shareUrl)) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareUrl);
                showToast("复制成功");
                dismiss();
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * When the poster file exists, points shareMessage.imageUrl at it, replacing the default URL.
     * Returns whether the share may go ahead.
     */
    private boolean prepareShareImage() {

        File imageFile = ShareImageUtil.getShareImageFile(activity.getApplicationContext());
        boolean exist = imageFile.exists();
        if (exist) {
            shareMessage.imageUrl = imageFile.getAbsolutePath();
        } else {
            showToast("分享图片生成中,稍后访问");
        }
        return exist;
    }

    /**
     * Messages are dropped when no ShareParams or toaster has been set.
     */
    private void showToast(@NonNull String message) {
        if (shareParams != null && shareParams.toaster != null) {
            shareParams.toaster.show(message);
        }
    }

    public interface ShareListener {
        void onShare(ShareMessage message);
    }

    /**
     * Request settings and poster inputs: title is the first argument to HttpRequest.get, params
     * its parameters, request its interceptor, and type selects the title logic in loadShareInfo.
     */
    public static class ShareParams {


        public String message;
        public String title;
        public int type;
        public int flags;
        @Nullable
        public ViewClickListener clickListener;
        @StringRes
        public int titleResId;
        public Toaster toaster;
        private final HttpConfig request;
        /**
         * The TreeMap keeps the parameters ordered by key.
         */
        public TreeMap<String, String> params = new TreeMap<>();

        public ShareParams(@NonNull HttpConfig config, Toaster toast) {
            request = config;
            toaster = toast;
        }

    }

    /**
     * 分享Dialog的点击事件Listener. <br>
     */
    public interface ViewClickListener {

        /**
         * the view is clicked, type of {@link View.OnClickListener#onClick(View)}
         *
         * @param view clicked view.
         */
        void onViewClick(View view);
    }

    /**
     * Builds a GET from params.title and params.params, applies the HttpConfig as interceptor and
     * enqueues it, so the callback fires later with the parsed ShareInfoBean.
     */
    public static void requestShareInfo(@NonNull ShareParams params, ResponseCallback<ShareInfoBean> callback) {
        HttpRequest.get(params.title, params.params)
                .setInterceptor(params.request)
                .enqueue(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Reports exposure by class name with the window's root view once created.
            ExposureTracker.track(this.getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
