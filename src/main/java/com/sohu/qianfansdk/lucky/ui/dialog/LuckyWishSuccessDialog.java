/*
 * Shows the outcome of a wish audit only when the status changes: handleAuditResult reads the last
 * status stored for the game id, and only when the new one differs does it store it and show a
 * pass or reject layout. LuckyWishDialog.onWishSubmitted stores -1 under the same key, so a later
 * pass (1) or reject (-2) counts as new. From the reject layout the user can reopen a
 * LuckyWishDialog for the stored game id.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfansdk.lucky.storage.LuckyWishStore;

import com.sohu.qianfan.R;

@NBSInstrumented
public class LuckyWishSuccessDialog extends LuckyBaseDialog implements View.OnClickListener {

    private View successLayout;
    private View failLayout;

    private ImageView bottleImage;
    private TextView tipsText;
    private LuckyWishDialog wishDialog;

    private long wishGameId;

    public LuckyWishSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_wish_success;
    }

    public void handleAuditResult(long wishGameId, int auditStatus, boolean inHistory) {
        // -100 is returned when nothing is stored, so any first status differs from it. Example:
        // stored -1, audit 1, so 1 is stored and the pass view shows; a repeat call with 1 shows
        // nothing.
        int preAuditStatus = ((Integer) LuckyWishStore.get("lucky_wish_history", String.valueOf(wishGameId), Integer.valueOf(-100))).intValue();
        if (preAuditStatus != auditStatus) {
            LuckyWishStore.put("lucky_wish_history", String.valueOf(wishGameId), Integer.valueOf(auditStatus));
            this.wishGameId = wishGameId;
            // These window attributes are changed in place and show() follows on each branch that
            // displays something.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Any status other than 1 or -2 is still stored above, but nothing is shown.
            if (auditStatus == 1) {
                // 许愿通过
                updateResultView(params, true, inHistory);
                show();
            } else if (auditStatus == -2) {
                // A reject found in history uses the success-style layout with the unpass image;
                // otherwise the separate fail layout is centred and offers to edit right away.
                if (inHistory) {
                    updateResultView(params, false, inHistory);
                } else {
                    successLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    params.gravity = Gravity.CENTER;
                    params.y = 0;
                }
                show();
            }
        }
    }

    /**
     * Pass tips depend on inHistory, while a reject always uses one text. Either way the window is
     * pinned to the top, 143 dp down.
     */
    private void updateResultView(WindowManager.LayoutParams params, boolean success, boolean inHistory) {
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        bottleImage.setImageResource(success ?
                R.drawable.qfsdk_lucky_wish_pass :
                R.drawable.qfsdk_lucky_wish_unpass);

        int passTipsTxt = inHistory ? R.string.qfsdk_lucky_wish_pass_tips :
                R.string.qfsdk_lucky_wish_pass_tips1;
        tipsText.setText(success ? passTipsTxt : R.string.qfsdk_lucky_wish_unpass_tips);

        params.gravity = Gravity.TOP;
        params.y = dpToPx(143.0F);
    }

    @Override
    public void initViews(View view) {
        successLayout = findViewById(R.id.qfsdk_lucky_wish_sucess_layout);
        failLayout = findViewById(R.id.qfsdk_Lucky_wish_unpass_layout);

        bottleImage = (ImageView) findViewById(R.id.qfsdk_lucky_wish_success_bottle);
        tipsText = (TextView) findViewById(R.id.qfsdk_lucky_wish_sucess_tips);
        findViewById(R.id.qfsdk_lucky_wish_success_okBtn).setOnClickListener(this);
        findViewById(R.id.qfsdk_lucky_wish_unpass_later).setOnClickListener(this);
        findViewById(R.id.qfsdk_lucky_wish_unpass_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.qfsdk_lucky_wish_success_okBtn || v.getId() == R.id.qfsdk_lucky_wish_unpass_later) {
            dismiss();
        } else if (v.getId() == R.id.qfsdk_lucky_wish_unpass_now) {
            // 去修改
            if (wishDialog == null) {
                wishDialog = new LuckyWishDialog(context);
            }
            wishDialog.showWishDialog(wishGameId);
            // This dialog closes after the edit dialog has been asked to show.
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
