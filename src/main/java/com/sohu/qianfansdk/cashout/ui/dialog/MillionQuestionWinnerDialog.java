/*
 * Full-width dialog for a winner that shows the cash reward, the current user's avatar and an
 * optional qualifying image. Callers construct it, which sets up the window and binds the views,
 * then call showWinner before show so the reward text and invite code are in place. The cash
 * button hands off to the cashout manager and dismisses. The share button opens the invite share
 * dialog with the stored invite code and leaves this dialog open. The close button dismisses.
 */
package com.sohu.qianfansdk.cashout.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import com.sohu.qianfansdk.cashout.CashoutManager;
import sdk.R;

@NBSInstrumented
public class MillionQuestionWinnerDialog extends Dialog implements View.OnClickListener {

  private Context context;
  private TextView rewardText;
  private ImageView avatarView;
  private ImageView qualifyingView;

  /**
   * Saved by showWinner and read only when the share button is clicked. It is null if showWinner
   * was never called.
   */
  private String inviteCode;

  public MillionQuestionWinnerDialog(Context context) {
    super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
    this.context = context;

    configureWindow();

    bindViews();
  }

  private void configureWindow() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    if (window == null) {
      throw new IllegalArgumentException("must create One Dialog Window first!");
    }
    View decorView = window.getDecorView();
    if (decorView == null) {
      throw new IllegalArgumentException("must init content VIEW");
    }
    View rootView = LayoutInflater.from(context).inflate(R.layout.qfsdk_cashout_dialog_million_question_result_win, (ViewGroup) decorView, false);
    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
    if (layoutParams != null) {
      setContentView(rootView, layoutParams);
    } else {
      setContentView(rootView);
    }

    WindowManager.LayoutParams lp = window.getAttributes();
    lp.dimAmount = 0f;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);

    setCanceledOnTouchOutside(true);
  }

  /**
   * Each of these ids must exist in the win layout. If one is missing, findViewById returns null
   * and setOnClickListener throws.
   */
  private void bindViews() {
    rewardText = findViewById(R.id.tv_million_hero_gain);
    avatarView = findViewById(R.id.iv_winner_avatar);
    qualifyingView = findViewById(R.id.iv_winner_qualifying);

    findViewById(R.id.btn_million_hero_share4revive).setOnClickListener(this);
    findViewById(R.id.btn_million_hero_goto_cash).setOnClickListener(this);
    findViewById(R.id.iv_million_hero_close).setOnClickListener(this);
  }

  /**
   * Sets the styled reward text and loads the current user's avatar, with a default header image
   * as placeholder. The qualifying image is loaded only for a non-empty URL; an empty or null URL
   * hides the view with GONE, so it takes no space.
   */
  public void showWinner(String qualifyingUrl, String reward, String inviteCode) {
    this.inviteCode = inviteCode;

    rewardText.setText(buildRewardText(reward));

    ImageLoader.getInstance().placeholder(R.drawable.qfsdk_varietyshow_ic_error_default_header).load(CashoutManager.getInstance().getUser().getAvatar(), avatarView);

    qualifyingView.setVisibility(TextUtils.isEmpty(qualifyingUrl) ? View.GONE : View.VISIBLE);
    if (!TextUtils.isEmpty(qualifyingUrl)) {
      ImageLoader.getInstance().placeholder(0).load(qualifyingUrl,qualifyingView);
    }
  }

  /**
   * Styles the currency sign at 15dp and the amount at 30dp bold, both in the same highlight
   * color. For reward "8.8" the message is "恭喜获得  ¥8.8  现金奖励": moneyStart is 6 and moneyEnd is 10,
   * so the sign spans 6 to 7 and the amount spans 7 to 10.
   */
  private SpannableStringBuilder buildRewardText(@NonNull String reward) {
    SpannableStringBuilder style = new SpannableStringBuilder();
    String msg = "恭喜获得  ¥" + reward + "  现金奖励";
    int moneyStart = msg.indexOf("¥");
    int moneyEnd = msg.indexOf("  现金奖励");
    style.append(msg);
    AbsoluteSizeSpan moneySignSpan = new AbsoluteSizeSpan(15, true);
    style.setSpan(moneySignSpan, moneyStart, moneyStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff4987ff);
    style.setSpan(colorSpan, moneyStart, moneyStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
    style.setSpan(sizeSpan, moneyStart + 1, moneyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    style.setSpan(boldSpan, moneyStart + 1, moneyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(new ForegroundColorSpan(0xff4987ff), moneyStart + 1, moneyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return style;
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    int id = v.getId();

    // Hands off to the cashout screen through the manager, then closes this dialog.
    if (id == R.id.btn_million_hero_goto_cash) {
      CashoutManager.getInstance().goToCash();
      dismiss();

    } else if (id == R.id.btn_million_hero_share4revive) {
      // Opens the invite share dialog with this winner's invite code and does not dismiss this
      // dialog. The context must be an Activity, or the cast throws ClassCastException.
      new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
        @Override
        public void onShare(ShareMessage message) {
          CashoutManager.getInstance().share(message);
        }
      }).setShareParams(
        CashoutManager.buildShareParams(
          inviteCode,
          CashoutManager.getInstance().getShareConfig(),
          CashoutManager.getInstance().getUser()
        )
      ).loadShareInfo();

    } else if (id == R.id.iv_million_hero_close) {
      dismiss();

    }
    NBSEventTraceEngine.onClickEventExit();
  }

  /**
   * Registers the root view for exposure tracking under this class name once the dialog is
   * created, but only when a window exists.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getWindow() != null) {
      ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
    }
  }
}
