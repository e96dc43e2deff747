/*
 * Lets the viewer buy super-fan status for one anchor from a bottom-anchored dialog, then shows
 * the outcome in the same dialog. When the content is ready, the views are looked up and the
 * confirm and retry buttons are wired, and every show() starts from the idle purchase view.
 * Confirm sends one purchase request for anchorId and keeps the button disabled until that request
 * finishes. The callbacks then move the dialog to the success or failure result through showState,
 * and retry only returns to the idle view without sending anything.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

import app.live2.RoomInfoManager;

/**
 * 购买超级粉丝弹框
 */
public class LiveShowBuySuperFansDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * State codes for showState: idle shows the purchase content, while success and failed both
     * show the result block with a different icon, text and buttons.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_SUCCESS = 1;
    public final int STATE_FAILED = 2;
    public final long delayMillis = 1000;

    /**
     * Key of the purchase request; when it is empty, buySuperFans returns at once and nothing is
     * sent.
     */
    @NonNull
    public final String anchorId;
    /**
     * Highlighted in the title and filled into the success hint; when it is empty, showTitle
     * leaves the title text untouched.
     */
    @NonNull
    public final String anchorName;

    /**
     * contentLayout and guardResultLayout are shown one at a time, because each showState branch
     * sets both of them.
     */
    public View contentLayout;
    public View guardResultLayout;
    public View confirmButton;
    public View awardLayout;

    public TextView anchorText;
    public ImageView resultIcon;
    public TextView hintText;
    public TextView resultText;
    public TextView retryButton;

    /**
     * ----------------------------------------------------------------------------------------
     * 构造函数
     * ----------------------------------------------------------------------------------------
     **/

    public LiveShowBuySuperFansDialog(Context context, @NonNull String anchorName, @NonNull String anchorId) {
        super(context);
        // Both fields are assigned before showTitle runs, since it reads anchorName.
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        showTitle();
    }

    /**
     * ----------------------------------------------------------------------------------------
     * 继承来的方法
     * ----------------------------------------------------------------------------------------
     **/

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_rect_top_radius_portrait;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_buy_super_fans;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * ----------------------------------------------------------------------------------------
     * 自身的方法
     * ----------------------------------------------------------------------------------------
     **/

    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    public final void buySuperFans() {
        if (TextUtils.isEmpty(anchorId)) {
            return;
        }
        // Disabled so a second tap can't start another purchase while this one is in flight;
        // onFinish turns it back on after any outcome.
        confirmButton.setEnabled(false);
        QianfanApi.buyFans(anchorId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                // User info is refreshed before the success view appears, so room state picks up
                // the new status.
                RoomInfoManager.getInstance().refreshUserInfo();
                showState(STATE_SUCCESS);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                // Error code 103 opens the recharge prompt instead of the failure view and leaves
                // the purchase content on screen.
                if (code == 103) {
                    openRecharge();
                    return;
                }
                showState(STATE_FAILED);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showState(STATE_FAILED);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds a title with the anchor name colored in the middle. Example: the prefix has 3 chars,
     * so for the name "Ann" startIndex is 3 and the span covers indexes 3 to 6.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the suffix appended afterwards out of the colored span.
     */
    public final void showTitle() {
        if (TextUtils.isEmpty(anchorName)) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String promptString = "成为 ";
        spannableStringBuilder.append(promptString);
        int startIndex = spannableStringBuilder.length();
        spannableStringBuilder.append(anchorName);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(0xFFFAB10A);
        spannableStringBuilder.setSpan(foregroundColorSpan, startIndex,
                startIndex + anchorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" 的超级粉丝");
        // Only signed rooms get the extra reward line and the visible award layout; otherwise
        // awardLayout keeps the visibility its layout gave it.
        if (RoomInfoManager.getInstance().isSigned()) {
            spannableStringBuilder.append("\n你还可以获得以下奖励");
            awardLayout.setVisibility(View.VISIBLE);
        }
        anchorText.setText(spannableStringBuilder);
    }

    /**
     * Called from onContentReady; the hint starts hidden, and only the success state shows it.
     */
    public final void findViews(View view) {
        contentLayout = view.findViewById(R.id.ll_buy_fans_content);
        guardResultLayout = view.findViewById(R.id.rl_buy_guard_result);
        confirmButton = view.findViewById(R.id.btn_buy_fans_confirm);
        anchorText = view.findViewById(R.id.tv_buy_fans_anchor);
        resultIcon = view.findViewById(R.id.iv_buy_guard_result);
        hintText = view.findViewById(R.id.tv_buy_guard_hint);
        resultText = view.findViewById(R.id.tv_buy_guard_result);
        hintText = view.findViewById(R.id.tv_buy_guard_hint);
        hintText.setVisibility(View.GONE);
        retryButton = view.findViewById(R.id.btn_buy_guards_retry);
        awardLayout = view.findViewById(R.id.ll_pgc_award);
    }

    /**
     * Any value other than the three state codes changes nothing.
     */
    public final void showState(int state) {
        switch (state) {
            case STATE_IDLE:
                contentLayout.setVisibility(View.VISIBLE);
                guardResultLayout.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                contentLayout.setVisibility(View.GONE);
                guardResultLayout.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.ic_common_success);
                resultText.setText("开通超级粉丝成功");
                // The success hint is a string resource formatted with the anchor name.
                hintText.setText(getContext().getString(R.string.super_fans_buy_success, anchorName));
                hintText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                contentLayout.setVisibility(View.GONE);
                guardResultLayout.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.ic_pay_fail);
                resultText.setText("开通超级粉丝失败");
                hintText.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 余额不足时打开充值
     */
    public final void openRecharge() {
        // Opens the recharge confirmation tagged "room|pay" with the amount 10 (Math.ceil(10) is
        // 10.0, cast to 10) and the buy-fans failure hint.
        RechargeActivity.showRechargeConfirmById(context, "room|pay", (long) Math.ceil(10), R.string.buy_fans_fail_hint);
    }

    /**
     * ----------------------------------------------------------------------------------------
     * 覆写父类的回调方法
     * ----------------------------------------------------------------------------------------
     **/

    @Override
    public void onContentReady(View view) {
        // Views must be found before bindListeners, which sets listeners on confirmButton and
        // retryButton.
        findViews(view);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm starts a purchase; retry only switches back to the purchase content so the user
        // can confirm again.
        if (id == R.id.btn_buy_fans_confirm) {
            buySuperFans();
        } else if (id == R.id.btn_buy_guards_retry) {
            showState(STATE_IDLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Reset after super.show so that a dialog reopened after a success or failure starts on
        // the purchase content again.
        showState(STATE_IDLE);
    }
}
