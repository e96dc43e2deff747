/*
 * Full-width dialog that shows the player which award they won. The static fetchAndShow asks the
 * exam API for a date and wave. Only when the result reports a win does it build the dialog, fill
 * in the prize with showPrize and show it. The constructor must run configureWindow before
 * bindViews, because the views are looked up in the layout that configureWindow installs. Both
 * buttons only dismiss.
 */
package com.sohu.qianfansdk.cashout.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfansdk.cashout.bean.ExamTreasureBean;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfansdk.cashout.CashoutManager;
import sdk.R;

import com.sohu.qianfansdk.cashout.ExamApi;

@NBSInstrumented
public class MillionQuestionAwardDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView messageText;

    public MillionQuestionAwardDialog(@NonNull Context context) {
        super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
        this.context = context;

        configureWindow();

        bindViews();
    }

    /**
     * Inflates the layout against the decor view so that the root's layout params come from the
     * layout file. It then widens the window to the full screen width with no background dim.
     * requestWindowFeature has to run before setContentView, or the platform throws.
     */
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
        View rootView = LayoutInflater.from(context).inflate(R.layout.qfsdk_cashout_dialog_treasure_award, (ViewGroup) decorView, false);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Passing the inflated params keeps the size declared in the layout. Without them,
        // setContentView falls back to its default params.
        if (layoutParams != null) {
            setContentView(rootView, layoutParams);
        } else {
            setContentView(rootView);
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of zero leaves whatever is behind the dialog at full brightness.
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        // This text stays as the layout defines it until showPrize fills it.
        messageText = findViewById(R.id.tv_treasure_msg);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Highlights the prize inside the message with a color span and a size span. Both spans run
     * from the first occurrence of the prize to the start of the trailing suffix. For prize "10"
     * the message is "获得 10 奖励", prizeIndex is 3 and keyIndex is 5, so characters 3 and 4 are
     * styled.
     */
    public void showPrize(String pirze) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String msg = "获得 " + pirze + " 奖励";
        int keyIndex = msg.indexOf(" 奖励");
        int prizeIndex = msg.indexOf(pirze);
        style.append(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff4987ff);
        style.setSpan(colorSpan, prizeIndex, keyIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 25 a dip value, so the prize text scales with screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(25, true);
        style.setSpan(sizeSpan, prizeIndex, keyIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageText.setText(style);
    }

    /**
     * Close and confirm both only dismiss. A click on any other view does nothing beyond the trace
     * calls.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Fetches the award result for the given date and wave and shows the dialog only on a win.
     * isWin must equal exactly 1; any other value shows nothing. The context is captured for the
     * callback, so it must still be able to host a dialog when the response arrives, or show()
     * fails.
     */
    public static void fetchAndShow(final Context context, String date, int wave) {
        ExamApi.getTreasureAward(date, wave, new ResponseCallback<ExamTreasureBean>() {
            @Override
            public void onSuccess(@NonNull ExamTreasureBean examTreasureBean) throws Exception {
                if (examTreasureBean.isWin == 1) {
                    MillionQuestionAwardDialog dialog = new MillionQuestionAwardDialog(context);
                    dialog.showPrize(examTreasureBean.name);
                    dialog.show();
                }
            }

            @Override
            public void onResponse(@NonNull Response<ExamTreasureBean> response) throws Exception {
                // onResponse only logs the payload. Whether to show the dialog is decided only in
                // onSuccess.
                CashoutManager.getInstance().log("用户请求获取宝藏题获奖结果 resultBean " + response.getData());
            }
        });
    }

    /**
     * Once the dialog is created, registers its root view for exposure tracking under the class
     * name. Tracking is skipped when there is no window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
