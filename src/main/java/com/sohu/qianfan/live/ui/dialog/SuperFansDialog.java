/*
 * Bottom dialog for buying super-fan status for one anchor, showing a purchase view with the
 * anchor's name highlighted. Confirm disables its button and sends the purchase with a
 * BuyFansCallback, which calls back into switchState and showBuyFailDialog. switchState swaps
 * between the purchase view and a result view with success or failure icon, text and retry button,
 * and show resets to the purchase view.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.live.controller.BlurBackground;
import app.dialog.MessageDialog;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.utils.ApiRequests;

public class SuperFansDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * State codes for switchState; BuyFansCallback passes the literals 1 and 2, so these values
     * must stay in step with it.
     */
    private final int STATE_LOADING = 0;
    private final int STATE_SUCCESS = 1;
    private final int STATE_FAILED = 2;
    private final int DELAY_MILLIS = 2000;

    private final String anchorId;

    private final String anchorName;

    /**
     * Package-private so BuyFansCallback can re-enable it when a request finishes.
     */
    View confirmButton;

    private View contentLayout;

    private View resultLayout;

    private TextView retryButton;

    private ImageView resultIcon;

    private TextView hintText;
    private TextView resultText;

    private TextView anchorText;

    public SuperFansDialog(Context context, @NonNull String anchorName, @NonNull String anchorId) {
        super(context);

        // Both names are set before initDescription runs, since it reads anchorName.
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        initDescription();

        BlurBackground.getInstance().applyBlur(decorView, 300, false);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_buy_super_fans;
    }

    @Override
    public void onContentReady(View decorView) {
        // Views must be found before listeners are bound, or bindClickListeners would dereference
        // null fields.
        findViews(decorView);
        bindClickListeners();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }


    private void initDescription() {
        // With an empty name the anchor text keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(anchorName)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("成为 ");
            // Start is taken after the prefix so the color span covers only the name: the prefix
            // is 3 characters, so a 4-character name is colored from 3 to 7.
            int anchorNameStart = ssb.length();
            ssb.append(anchorName);
            ssb.setSpan(new ForegroundColorSpan(0xFFCB9C64), anchorNameStart, anchorNameStart + anchorName.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" 的超级粉丝");
            anchorText.setText(ssb);
        }
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void findViews(View decorView) {
        contentLayout = decorView.findViewById(R.id.ll_buy_fans_content);
        resultLayout = decorView.findViewById(R.id.rl_buy_guard_result);

        confirmButton = decorView.findViewById(R.id.btn_buy_fans_confirm);
        anchorText = (TextView) decorView.findViewById(R.id.tv_buy_fans_anchor);

        resultIcon = (ImageView) decorView.findViewById(R.id.iv_buy_guard_result);
        hintText = (TextView) decorView.findViewById(R.id.tv_buy_guard_hint);
        resultText = (TextView) decorView.findViewById(R.id.tv_buy_guard_result);

        // Hint starts hidden; only the success state makes it visible.
        decorView.findViewById(R.id.tv_buy_guard_hint).setVisibility(View.GONE);

        retryButton = (TextView) decorView.findViewById(R.id.btn_buy_guards_retry);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry returns to the purchase view without resending; the purchase goes out again
            // only when confirm is pressed.
            case R.id.btn_buy_guards_retry: {
                switchState(STATE_LOADING);
                break;
            }

            case R.id.btn_buy_fans_confirm: {
                buyFans();
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Resets to the purchase view on every show, so a result from an earlier purchase is not
        // still on screen.
        switchState(STATE_LOADING);
    }

    private void buyFans() {
        // Disabled to block repeat taps while the request is in flight; BuyFansCallback.onFinish
        // enables it again.
        confirmButton.setEnabled(false);
        // No request is sent when anchorId is empty.
        if (!TextUtils.isEmpty(anchorId)) {
            ApiRequests.buyFans(anchorId, new BuyFansCallback(this));
        }
    }

    void switchState(int state) {
        // Values other than the three state codes leave the views unchanged.
        switch (state) {
            case STATE_LOADING: {
                contentLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            }

            case STATE_SUCCESS: {
                contentLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                resultIcon.setImageResource(R.drawable.ic_common_success);

                resultText.setText("开通超级粉丝成功");
                // Fills the success hint resource with the anchor name.
                hintText.setText(getContext().getString(R.string.super_fans_buy_success, anchorName));
                hintText.setVisibility(View.VISIBLE);

                // Retry is hidden on success because there is nothing to retry.
                retryButton.setVisibility(View.GONE);
                break;
            }

            case STATE_FAILED: {
                contentLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.ic_pay_fail);
                resultText.setText("开通超级粉丝失败");
                hintText.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    final void showBuyFailDialog() {
        // Offers to go back or recharge now; DefaultRechargeListener handles both buttons and is
        // given this message dialog so it can dismiss it.
        MessageDialog messageDialog = new MessageDialog(context, R.string.buy_fans_fail_hint, R.string.back, R.string
                .recharge_now);
        messageDialog.setListener(new DefaultRechargeListener(this, messageDialog));
        messageDialog.show();
    }

}
