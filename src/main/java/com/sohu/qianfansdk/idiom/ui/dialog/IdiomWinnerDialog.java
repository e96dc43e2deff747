/*
 * Shows the result dialog for a winning player, with the cash prize and the player's avatar, and
 * routes its three buttons to the cash page, to closing, or to a share dialog. The constructor
 * sets up the window and looks up the views at once, so showWinner can fill them before show() is
 * called. showWinner also stores the share text that showShareDialog later reads, so it should run
 * before the share button can be pressed. onCreate registers exposure tracking on the window's
 * root view.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import com.sohu.qianfan.actionhook.ExposureTracker;

import image.ImageLoader;

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

@NBSInstrumented
public class IdiomWinnerDialog extends Dialog implements View.OnClickListener {

    private TextView gainText;
    private ImageView avatarView;
    private String shareText;
    private Context context;

    /**
     * initWindow must run before bindViews, because findViewById only searches the content that
     * initWindow installs.
     */
    public IdiomWinnerDialog(Context context) {
        super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
        this.context = context;
        initWindow();
        bindViews();
    }

    private void initWindow() {
        // Android requires window features to be requested before any content is set, so this has
        // to come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }

        // Passing the decor view as parent with attachToRoot false lets the root's layout
        // attributes from XML become real LayoutParams. Those params are then handed to
        // setContentView.
        View content = LayoutInflater.from(context).inflate(
                R.layout.qfsdk_idiom_dialog_result_win,
                (ViewGroup) decorView, false);
        ViewGroup.LayoutParams lpContent = content.getLayoutParams();
        if (lpContent != null) {
            setContentView(content, lpContent);
        } else {
            setContentView(content);
        }
        // Removes the background dim, stretches the window to full width and lets its height
        // follow the content.
        WindowManager.LayoutParams lpWin = window.getAttributes();
        lpWin.dimAmount = 0f;
        lpWin.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpWin.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lpWin);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        gainText = (TextView) findViewById(R.id.tv_million_hero_gain);
        avatarView = (ImageView) findViewById(R.id.iv_winner_avatar);
        findViewById(R.id.btn_million_hero_share4revive).setOnClickListener(this);
        findViewById(R.id.btn_million_hero_goto_cash).setOnClickListener(this);
        findViewById(R.id.qfsdk_idiom_dialog_close).setOnClickListener(this);
    }

    /**
     * The gold string goes into the styled message unchanged. The avatar comes from the game
     * manager's current user info, and the error drawable is shown if loading fails.
     */
    public void showWinner(String gold, String shareText) {
        this.shareText = shareText;
        SpannableStringBuilder stringBuilder = buildMessage(gold);
        gainText.setText(stringBuilder);
        ImageLoader.getInstance().errorImage(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(IdiomGameManager.getInstance().getUserInfo().getAvatar(), avatarView);
    }


    /**
     * For gold "12.5", message is "恭喜获得  ¥12.5  现金奖励". startIndex is 6 (the ¥), and endIndex is
     * 11, where the trailing two spaces begin. The ¥ at [6,7) gets 15dp gold, and the amount at
     * [7,11) gets 30dp bold gold.
     */
    private SpannableStringBuilder buildMessage(@NonNull String gold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String message = "恭喜获得  ¥" + gold + "  现金奖励";
        int endIndex = message.indexOf("  现金奖励");
        int startIndex = message.indexOf("¥");
        builder.append(message);
        builder.setSpan(new AbsoluteSizeSpan(15, true), startIndex, startIndex + 1,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFFD2A200), startIndex, startIndex + 1,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(30, true), startIndex + 1, endIndex,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex + 1, endIndex,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFFD2A200), startIndex + 1, endIndex,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * Cash opens the cash page and closes this dialog, and close just dismisses. Share leaves this
     * dialog open underneath the share dialog.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_million_hero_goto_cash) {
            IdiomGameManager.getInstance().openCashPage();
            dismiss();
        } else if (id == R.id.qfsdk_idiom_dialog_close) {
            dismiss();
        } else if (id == R.id.btn_million_hero_share4revive) {
            showShareDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Casts the constructor's context to Activity, so the dialog must be built with an Activity or
     * this throws ClassCastException. Report event 115005 is sent after the share dialog starts
     * loading its info.
     */
    private void showShareDialog() {
        new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
            @Override
            public void onShare(ShareMessage message) {
                IdiomGameManager.getInstance().share(message);
            }
        }).setShareParams(IdiomGameManager.createShareParams(shareText, IdiomGameManager.getInstance().getShareInfo(), IdiomGameManager.getInstance().getUserInfo())).loadShareInfo();
        IdiomGameManager.getInstance().reportEvent(115005, (String) null);
    }

    /**
     * The root view exists only after super.onCreate, so tracking is registered here and only when
     * a window is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getWindow()) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
