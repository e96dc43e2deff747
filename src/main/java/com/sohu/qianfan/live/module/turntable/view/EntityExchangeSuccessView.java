/*
 * Shows the success message after a prize is exchanged for coins, with the coin amount drawn in
 * white, and exposes a back button. The message view is found in onFinishInflate. setValueGot and
 * setChildClickListener therefore need the view inflated from a layout that contains those ids.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class EntityExchangeSuccessView extends RelativeLayout {

    public TextView successView;

    public EntityExchangeSuccessView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        successView = findViewById(R.id.tv_awards_exchange_success);
    }

    public void setValueGot(int value) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("兑换 ");
        // start marks where the number begins, which is 3 after the three-character prefix; for
        // value 50 the span covers indices 3 to 5.
        int start = spannableString.length();
        spannableString.append(String.valueOf(value));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the suffix appended next from picking up the white color,
        // so only the digits are highlighted.
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(" 帆币成功");
        successView.setText(spannableString);
    }
    public EntityExchangeSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntityExchangeSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EntityExchangeSuccessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setChildClickListener(View.OnClickListener onClickListener) {
        // Only the back button is wired, and the caller's listener receives its clicks.
        findViewById(R.id.tv_awards_exchange_back).setOnClickListener(onClickListener);
    }
}
