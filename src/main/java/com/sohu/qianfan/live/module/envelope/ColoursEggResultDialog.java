/*
 * Shows the outcome of grabbing a coloured egg in a dimmed, titleless dialog that closes on a
 * touch outside it. The constructor sets the content view before initViews binds the views, so the
 * lookups find them. Callers then pass the won amount and a nickname to showResult, which switches
 * between a win layout with two highlighted lines and a no-win layout.
 */
package com.sohu.qianfan.live.module.envelope;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;

/**
 * des:抢彩蛋结果展示dialog
 */
public class ColoursEggResultDialog extends BaseAutoCloseDialog {

    public Context context;

    public View resultContent;

    public TextView patronText;

    public TextView gainText;

    public TextView resultAction;

    public ColoursEggResultDialog(Context context) {
        super(context, R.style.QFBaseDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_colours_egg_result);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
            mLayoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(mLayoutParams);
        }
        initViews();
    }

    public void initViews() {
        resultContent = findViewById(R.id.ic_ce_result_content);
        patronText = findViewById(R.id.tv_ce_patron);
        gainText = findViewById(R.id.tv_ce_gain);
        resultAction = findViewById(R.id.tv_ce_result_do);

        findViewById(R.id.iv_ce_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A positive amount counts as a win; zero or a negative amount shows the regret text and hides
     * the patron line. On a win nick must not be null, because its length is read.
     */
    public void showResult(int amount, String nick) {
        if (amount > 0) {
            resultContent.setBackgroundResource(R.drawable.bg_colours_egg_result);
            resultAction.setText(R.string.colours_egg_congratulations);

            String coinText = amount + "帆币";
            int coinLength = coinText.length();
            SpannableStringBuilder coinBuilder = new SpannableStringBuilder(context.getString(R.string.colours_egg_gain, coinText));
            // Colours the coin text on the assumption that the formatted string places it at index
            // 2: amount 500 gives 500帆币 of length 6, so characters 2 to 8 are coloured.
            coinBuilder.setSpan(new ForegroundColorSpan(0xFFFFF712), 2, 2 + coinLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gainText.setText(coinBuilder);

            int nickLength = nick.length();
            // The builder is cleared and reused for the patron line, with the same index-2
            // assumption for the nickname.
            coinBuilder.clear();
            coinBuilder.append(context.getString(R.string.colours_egg_patron, nick));
            coinBuilder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 2, 2 + nickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            patronText.setText(coinBuilder);

            patronText.setVisibility(View.VISIBLE);
        } else {
            resultContent.setBackgroundResource(R.drawable.bg_colours_egg_non_result);
            resultAction.setText(R.string.colours_egg_regret);
            gainText.setText(R.string.colours_egg_non);

            patronText.setVisibility(View.GONE);
        }

    }
}
