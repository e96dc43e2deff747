/*
 * Shows the outcome of a red-packet grab in a top-anchored, non-cancelable window. showResult
 * picks the background from packet type and win state. It then fills one of three layouts: a cash
 * amount, an item with its name and count (cards also update the total through LuckyManager), or
 * the error message on a loss. Finally it shows the dialog, restarts a 5-second auto-dismiss
 * posted on contentView and plays the result sound. The close control dismisses at any time.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import app.util2.DeviceUtils;
import com.sohu.qianfansdk.lucky.bean.GrabRedPacketResult;

import java.text.DecimalFormat;

import image.ImageLoader;

import com.sohu.qianfan.R;
import com.sohu.qianfansdk.lucky.LuckyManager;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 抢红包的结果
 */
public class LuckyRedPacketResultDialog extends LuckyBaseDialog {
    private ImageView bgView;
    private TextView nameView;
    private TextView titleView;
    private ImageView picView;
    private TextView tipsView;
    private TextView errorView;
    /**
     * Kept so a later showResult can remove the previous pending dismiss before posting a new one.
     */
    private Runnable autoDismissRunnable;

    public LuckyRedPacketResultDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews(View view) {
        bgView = (ImageView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_result_bg);
        titleView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_result_title);
        picView = (ImageView) findViewById(R.id.qfsdk_lucky_dialog_redpadcket_result_pic);
        nameView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_result_name);
        tipsView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_result_tips);
        errorView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_result_error);

        findViewById(R.id.qfsdk_lucky_dialog_redpadcket_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams params) {
        super.onConfigureParams(params);
        params.gravity = Gravity.TOP;
        params.y = dpToPx(65) - DeviceUtils.getStatusBarHeight();
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        window.setWindowAnimations(R.style.qfsdk_varietyshow_topDialogWindowAnim);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_redpacket_result;
    }

    public void showResult(boolean isWon, int packetType, GrabRedPacketResult result, String errorMsg, int baseCount) {
        // Packet types other than 1 and 2 leave the background image unchanged.
        if (packetType == 1) {
            bgView.setImageResource(isWon ? R.drawable.qfsdk_lucky_redpacket_result_bg : R.drawable.qfsdk_lucky_redpacket_result_empty_bg);
        } else if (packetType == 2) {
            bgView.setImageResource(isWon ? R.drawable.qfsdk_lucky_redpacket_result_super_bg : R.drawable.qfsdk_lucky_redpacket_result_super_empty_bg);
        }
        // This params object is edited below to set the name view's top margin for each winning
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();

        // The error text is visible only on a loss. Each win branch sets the visibility of the
        // other views it uses.
        errorView.setVisibility(isWon ? View.GONE : View.VISIBLE);
        // 抢到红包
        if (isWon) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // 现金红包
            if (result.type == 0) {
                picView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);

                titleView.setVisibility(View.VISIBLE);
                titleView.setText("恭喜抢得随机红包");

                float money = result.bonus;
                // Bonuses above 100000 are shown in 万元 by dividing by 1000000, and smaller ones in
                // 元 by dividing by 100. Example: 2500 shows 25.00元, 100000 shows 1000.00元, and
                // 3000000 shows 3.00万元.
                float finalMoney = money > 100000 ? result.bonus / 1000000f : result.bonus / 100f;

                DecimalFormat format = new DecimalFormat("0.00");
                final String fen_or_wan_yuan = format.format(finalMoney);
                builder.append(fen_or_wan_yuan);
                final int strlen = builder.length();
                // The number is sized at 65dp, since the true flag means dip units. The unit
                // suffix gets 17dp converted to pixels, so both parts scale with screen density.
                builder.setSpan(new AbsoluteSizeSpan(65, true), 0, strlen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append((result.bonus > 100000) ? "万元" : "元");
                builder.setSpan(new AbsoluteSizeSpan(dpToPx(17)), strlen, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Loads the typeface from assets each time a cash result is shown; only the amount
                // view uses it.
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/UniversLTStd-Cn.otf");
                nameView.setTypeface(typeFace);
                nameView.setText(builder);
                layoutParams.topMargin = dpToPx(40);
            } else {
                // 物品奖励
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("恭喜你抢到了");
                picView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                // The text is the name, then "x", then the count. The name gets 17dp and the "x"
                // plus the count get 18dp, split at the name's length. Example: a 4-character name
                // with count 3 gives 17dp on indices 0 to 4 and 18dp on 4 to 6.
                SpannableStringBuilder nameBuilder = new SpannableStringBuilder(result.pName + "x" + result.pNum);
                nameBuilder.setSpan(new AbsoluteSizeSpan(17, true), 0, result.pName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameBuilder.setSpan(new AbsoluteSizeSpan(18, true), result.pName.length(), nameBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(nameBuilder);
                layoutParams.topMargin = dpToPx(0);

                // 福卡
                if (result.type == 1) {
                    tipsView.setVisibility(View.VISIBLE);
                    picView.setImageResource(R.drawable.qfsdk_lucky_card160x175);
                    // Sets the card total to the caller's baseCount plus the cards just won; for
                    // example, base 2 and pNum 1 give 3.
                    LuckyManager.getInstance().updateCardCount(baseCount + result.pNum);
                } else if (result.type == 2) {
                    tipsView.setVisibility(View.GONE);
                    // Shows the placeholder drawable while the gift image at pImg loads.
                    ImageLoader.getInstance().placeholder(R.drawable.qfsdk_lucky_redpacket_gift_default).displayImage(result.pImg, picView);
                }
            }

        } else {
            // On a loss, only the background and the error message remain visible.
            titleView.setVisibility(View.GONE);
            picView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            errorView.setText(errorMsg);
        }

        show();

        // Removing the previous runnable restarts the 5-second timer when a new result replaces
        // one still on screen.
        contentView.removeCallbacks(autoDismissRunnable);
        autoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        contentView.postDelayed(autoDismissRunnable, 5 * 1000);

        playSound(LuckyStats.RED_PACKET_RESULT);
    }
}
