/*
 * Full-width result dialog for a player who did not win, covering three cases: late, wrong answer
 * or eliminated. The constructor configures the window, binds the views and then applies the
 * result. applyResult sets the title and body and decides whether the action button shares
 * directly. updateRankMessage can rewrite the body later, once a rank is known. onClick either
 * shares a prepared message directly or opens the invite share dialog, and then dismisses.
 */
package com.sohu.qianfansdk.cashout.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfansdk.cashout.CashoutManager;
import sdk.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

@NBSInstrumented
public class MillionQuestionErrorDialog extends Dialog implements View.OnClickListener {

  /**
   * These are the result kinds the constructor accepts. A value outside 0 to 2 matches no case, so
   * only the layout's default texts show and direct sharing stays off.
   */
  public static final int TYPE_LATE = 0;
  public static final int TYPE_WRONG = 1;
  public static final int TYPE_ELIMINATED = 2;
  private Context context;
  private TextView titleText;
  private TextView contentText;
  private TextView reviveButton;

  private int type;
  /**
   * When true, the action button shares a ready-made message directly. It is set only by the late
   * case or by a rank of 3 or better, and nothing here sets it back to false.
   */
  private boolean shareEnabled;
  /**
   * The stored rank fills the direct share text, and the stored amount fills the top-rank body
   * text.
   */
  private int rank;
  private long amount;

  public MillionQuestionErrorDialog(
    Context context,
    int type,
    int rank,
    long amount
  ) {
    super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
    this.context = context;

    configureWindow();

    bindViews();

    // applyResult writes to the bound views, so it must come after bindViews. bindViews in turn
    // needs the content view that configureWindow sets.
    applyResult(type, rank, amount);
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
    View rootView = LayoutInflater.from(context).inflate(R.layout.qfsdk_cashout_dialog_million_question_result_others, (ViewGroup) decorView, false);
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

  protected void bindViews() {
    titleText = findViewById(R.id.tv_million_hero_message_title);
    contentText = findViewById(R.id.tv_million_hero_message_content);
    reviveButton = findViewById(R.id.btn_million_hero_share4revive);
    reviveButton.setOnClickListener(this);
    findViewById(R.id.iv_million_hero_close).setOnClickListener(this);
  }

  private void applyResult(int type, int rank, long amount) {
    this.type = type;
    this.rank = rank;
    this.amount = amount;

    switch (type) {
      case TYPE_LATE:
        reviveButton.setText(R.string.qfsdk_cashout_million_share_program_btn);
        titleText.setText(R.string.qfsdk_cashout_million_sorry4late_title);
        contentText.setText(R.string.qfsdk_cashout_million_sorry4late_content);
        shareEnabled = true;
        break;

      // The wrong case only sets the title and centers the body. The button and body text keep
      // their layout defaults until updateRankMessage fills them.
      case TYPE_WRONG:
        titleText.setText(R.string.qfsdk_cashout_million_sorry4wrong_title);
        contentText.setGravity(Gravity.CENTER);
        break;

      case TYPE_ELIMINATED:
        titleText.setText(R.string.qfsdk_cashout_million_sorry4eliminate_title);
        // Any rank of 3 or below takes the share branch. For example, rank 2 with amount 500
        // formats 500 into the share-program body and enables direct sharing, while rank 4 shows
        // the plain eliminated text.
        if (rank <= 3) {
          reviveButton.setText(R.string.qfsdk_cashout_million_share_program_btn);
          contentText.setText(contentText.getResources().getString(R.string.qfsdk_cashout_million_sorry4eliminate_share_program_content, amount));
          shareEnabled = true;
        } else {
          contentText.setText(R.string.qfsdk_cashout_million_sorry4eliminate_content);
        }
        break;
    }
  }

  @Override
  public void show() {
    super.show();

    // For a late result, the late event is reported 260 ms after showing. It is posted on the
    // title view, so it runs on the UI thread.
    if (TYPE_LATE == type) {
      titleText.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            LuckyStats.getInstance().report(LuckyStats.EVENT_LATE);
          }
        },
        260
      );
    }
  }

  /**
   * Rewrites the body from a rank that arrives after construction. A rank of 3 or better switches
   * to the share-program text with the stored amount and enables direct sharing; otherwise rankStr
   * is formatted into the wrong-answer text. The rank argument only picks the branch and is not
   * stored.
   */
  public void updateRankMessage(int rank, String rankStr) {
    if (rank <= 3) {
      reviveButton.setText(R.string.qfsdk_cashout_million_share_program_btn);
      contentText.setText(contentText.getResources().getString(R.string.qfsdk_cashout_million_sorry4eliminate_share_program_content, amount));
      shareEnabled = true;
    } else {
      contentText.setText(context.getResources().getString(R.string.qfsdk_cashout_million_sorry4wrong_content, rankStr));
    }
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    int id = v.getId();
    if (id == R.id.btn_million_hero_share4revive) {
      // 分享
      if (shareEnabled) {
        /// 直接跳过分享列表
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.imageUrl = "";
        // The share text is built from the rank stored at construction. With an empty image URL,
        // only the text and channel value 4 go to the manager's share call.
        shareMessage.shareDes = contentText.getResources().getString(R.string.qfsdk_cashout_share_program_content, rank);
        shareMessage.shareChannel = 4;
        CashoutManager.getInstance().share(shareMessage);
      } else {
        // Without direct sharing, the invite share dialog opens with a null invite code. The
        // context must be an Activity here, or the cast throws ClassCastException.
        new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
          @Override
          public void onShare(ShareMessage message) {
            CashoutManager.getInstance().share(message);
          }
        }).setShareParams(
          CashoutManager.buildShareParams(
            null,
            CashoutManager.getInstance().getShareConfig(),
            CashoutManager.getInstance().getUser()
          )
        ).loadShareInfo();
      }

      // The result dialog closes on both share paths, right after sharing is started.
      dismiss();

    } else if (id == R.id.iv_million_hero_close) {
      dismiss();
    }
    NBSEventTraceEngine.onClickEventExit();
  }

  /**
   * Registers the root view for exposure tracking under this class name, but only when a window
   * exists.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getWindow() != null) {
      ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
    }
  }
}
