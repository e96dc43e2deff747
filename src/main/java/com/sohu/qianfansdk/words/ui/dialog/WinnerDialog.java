/*
 * Builds a standalone winning dialog, not based on BaseResultDialog, that shows the prize amount
 * and the host user's avatar, with buttons to share, open the cash page or close. The constructor
 * sets up the window and binds views at once, so showResult can fill in the amount and avatar
 * before show is called. show loads the background lazily and keeps retrying until one load
 * succeeds, and onCreate registers the window for exposure tracking. The share code passed to
 * showResult is kept for the share button.
 */
package com.sohu.qianfansdk.words.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import com.sohu.qianfan.actionhook.ExposureTracker;

import image.ImageLoader;

import sdk.R;
import com.sohu.qianfansdk.words.SdkManager;

import com.sohu.qianfansdk.varietyshow.util.BackgroundUtils;

@NBSInstrumented
public class WinnerDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private RelativeLayout winnerLayout;
    /**
     * Becomes true once BackgroundUtils.loadBackground returns true; until then each show retries
     * the load.
     */
    private boolean backgroundSet;
    private TextView gainText;
    private ImageView avatarView;
    /**
     * Set by showResult and read by the share button; stays null if showResult was never called.
     */
    private String shareCode;

    public WinnerDialog(Context context) {
        super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
        this.context = context;
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Window setup has to run before bindViews, because views are looked up in the content set
        // here.
        if (window == null) throw new IllegalArgumentException("must create One Dialog Window first!");
        View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.qfsdk_words_dialog_result_win, (ViewGroup) decorView, false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp != null) {
            setContentView(contentView, lp);
        } else {
            setContentView(contentView);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Zero dim leaves the screen behind the dialog undimmed; the window then spans the full
        // width and wraps its height.
        layoutParams.dimAmount = 0.0f;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 设置宽度
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 设置高度
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void bindViews() {
        winnerLayout = findViewById(R.id.rl_qfsdk_winner_dialog);
        gainText = findViewById(R.id.tv_qfsdk_gain);
        avatarView = findViewById(R.id.iv_winner_avatar);
        findViewById(R.id.btn_qfsdk_share4revive).setOnClickListener(this);
        findViewById(R.id.btn_qfsdk_goto_cash).setOnClickListener(this);
        findViewById(R.id.iv_qfsdk_dialog_close).setOnClickListener(this);
    }

    @Override
    public void show() {
        applyBackground();
        super.show();
    }

    private void applyBackground() {
        if (backgroundSet) {
            return;
        }
        // Keeps the call's result, so a failed load is tried again on the next show.
        backgroundSet = BackgroundUtils.loadBackground(context, R.drawable.qfsdk_words_dialog_base_bg, winnerLayout);
    }

    /**
     * Can be called before or after show, since views were bound in the constructor; the error
     * image is set on the loader before the avatar URL from the host is loaded.
     */
    public void showResult(String gain, String shareCode) {
        this.shareCode = shareCode;
        gainText.setText(buildResultText(gain));
        String avatarUrl = SdkManager.getInstance().getHostDelegate().getAvatarUrl();
        ImageLoader.getInstance().setErrorImage(R.drawable.qfsdk_varietyshow_ic_error_default_header).load(avatarUrl, avatarView);
    }

    /**
     * For gain "8.88" the text is "恭喜获得  ¥8.88  现金奖励": keyIndex is 6 and dashIndex is 11, so ¥
     * gets [6,7) at 15dp and the amount gets [7,11) at 30dp in bold, both in the same color.
     * indexOf("¥") finds the prefix's symbol first, since nothing before it can hold one.
     */
    private SpannableStringBuilder buildResultText(@NonNull String gain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text = "恭喜获得  ¥" + gain + "  现金奖励";
        int dashIndex = text.indexOf("  现金奖励");
        int keyIndex = text.indexOf("¥");

        ssb.append(text);

        // 符号
        AbsoluteSizeSpan sizeSPanKey = new AbsoluteSizeSpan(15, true);
        ssb.setSpan(sizeSPanKey, keyIndex, keyIndex + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFEA7E00), keyIndex, keyIndex + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 款项
        AbsoluteSizeSpan sizeSPanDash = new AbsoluteSizeSpan(30, true);
        ssb.setSpan(sizeSPanDash, keyIndex + 1, dashIndex,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), keyIndex + 1, dashIndex,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFEA7E00), keyIndex + 1, dashIndex,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The cash button opens the host's cash page and dismisses; close only dismisses; share
        // starts the invite flow and reports event 118005 but leaves this dialog open.
        if (v.getId() == R.id.btn_qfsdk_goto_cash) {
            SdkManager.getInstance().getHostDelegate().openCash(context);
            dismiss();
        } else if (v.getId() == R.id.iv_qfsdk_dialog_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_qfsdk_share4revive) {
            // Casts the stored context to Activity, so the dialog must be built from one; unlike
            // the base-derived dialogs, the share params use the share code stored by showResult.
            new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
                @Override
                public void onShare(@NonNull ShareMessage shareMessage) {
                    SdkManager.getInstance().getHostDelegate().share((Activity) context, shareMessage);
                }
            }).setShareParams(SdkManager.buildShareParams(shareCode, SdkManager.getInstance().getSession(), SdkManager.getInstance().getHostDelegate())).loadShareInfo();
            SdkManager.getInstance().reportEvent(118005, (String) null);

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Registers the root view for exposure tracking after super.onCreate, once the window
            // content exists.
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
