/*
 * Shows a popup where the user picks 1, 10 or 50 of a gift and presses send. The constructor
 * inflates the layout, styles the three radio labels, and wires the send button. On send, the
 * popup reads the checked radio button's string tag as an integer and passes it to the count
 * listener, so setCountListener must be called before the first send. The popup takes focus and
 * closes on outside touches. Every content view it is given is reported to ExposureTracker.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;

import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 选择赠送礼物个数的选择框
 */
public class PrifGiftCountPopupWindow extends PopupWindow {

    private Context context;

    /**
     * Null until setCountListener is called; the send click calls it without a check.
     */
    GiftCountListAdapter.OnCountSelectedListener countListener;
    private RadioGroup countGroup;
    private TextView sendButton;

    public PrifGiftCountPopupWindow(final Context context) {
        this.context = context;

        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pri_gift_count, null);

        countGroup = (RadioGroup) contentView.findViewById(R.id.group_pri_gift_count);
        RadioButton group50RadioButton= (RadioButton)contentView.findViewById(R.id.btn_count50);
        SpannableString span=new SpannableString("x50");
        // AbsoluteSizeSpan(int) sizes are in pixels: for "x50", index 0 ('x') is 34px and indexes
        // 1 to 2 ('50') are 40px.
        span.setSpan(new AbsoluteSizeSpan(34),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(40),1,span.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        group50RadioButton.setText(span);

        RadioButton group10RadioButton= (RadioButton)contentView.findViewById(R.id.btn_count10);
        span=new SpannableString("x10");
        span.setSpan(new AbsoluteSizeSpan(34),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(40),1,span.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        group10RadioButton.setText(span);

        RadioButton group1RadioButton= (RadioButton)contentView.findViewById(R.id.btn_count1);
        span=new SpannableString("x1");
        span.setSpan(new AbsoluteSizeSpan(34),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(40),1,span.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        group1RadioButton.setText(span);


        sendButton= (TextView) contentView.findViewById(R.id.tv_pri_gift_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The count comes from the checked button's tag, not its label, so each tag must
                // be a numeric string.
                View countView=contentView.findViewById(countGroup.getCheckedRadioButtonId());
                String countText= (String) countView.getTag();
                // e.g. a tag of "10" yields 10, which reaches the listener unchanged.
                int count=Integer.parseInt(countText);
                countListener.onCountSelected(count);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets the outside-touchable setting close the popup when the user
        // taps outside it.
        setBackgroundDrawable(new ColorDrawable());
    }


    /**
     * 设置选择个数监听
     * @param listener
     */
    public void setCountListener(GiftCountListAdapter.OnCountSelectedListener listener){
        countListener=listener;
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Each content view set, including the one from the constructor, is registered under the
        // class name with the number 6.
        ExposureTracker.track(this.getClass().getName(),6,contentView);
    }
}
