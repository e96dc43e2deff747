/*
 * Help page inside the digger dialog. After inflation it finds its text views and colours two
 * fixed character ranges of the explanation text red. setBoxPirce fills each box's name, price and
 * top-prize multiple from the same price list the dialog uses, and setBackClick wires its back and
 * recharge buttons to the dialog.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DigBoxPrice;
import com.sohu.qianfan.utils.UserInfoStore;

import java.util.List;

public class DiggerHelpLayout extends LinearLayout {

    private TextView coinText;
    private TextView copperName;
    private TextView silverName;
    private TextView mysticalName;
    private TextView copperPrice;
    private TextView silverPrice;
    private TextView mysticalPrice;

    private TextView explainText;

    public DiggerHelpLayout(Context context) {
        this(context, null);
    }

    public DiggerHelpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggerHelpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinText = (TextView) findViewById(R.id.tv_treasure_help_coin);

        copperName = (TextView) findViewById(R.id.tv_treasure_help_copper_name);
        silverName = (TextView) findViewById(R.id.tv_treasure_help_silver_name);
        mysticalName = (TextView) findViewById(R.id.tv_treasure_help_mystical_name);

        copperPrice = (TextView) findViewById(R.id.tv_treasure_help_copper_price);
        silverPrice = (TextView) findViewById(R.id.tv_treasure_help_silver_price);
        mysticalPrice = (TextView) findViewById(R.id.tv_treasure_help_mystical_price);

        explainText = (TextView) findViewById(R.id.tv_treasure_dig_explain_content);

        // The span offsets are fixed positions in the layout's text, [4,7) and [22,30), so that
        // text must be at least 30 characters long or setSpan throws. The inclusive flags on the
        // second span make text inserted at its edges red too.
        SpannableStringBuilder builder = new SpannableStringBuilder(explainText.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e33636"));
        ForegroundColorSpan redSpan2
                = new ForegroundColorSpan(Color.parseColor("#e33636"));
        builder.setSpan(redSpan2, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan, 22, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        explainText.setText(builder);
    }

    /**
     * A null listener is ignored; the dialog passes itself, and its onClick handles both ids.
     */
    public void setBackClick(OnClickListener listener) {
        if(listener != null){
            findViewById(R.id.tv_treasure_help_back_bnt).setOnClickListener(listener);
            findViewById(R.id.iv_treasure_help_recharge).setOnClickListener(listener);
        }
    }

    /**
     * A non-null list is assumed to hold at least three entries, which holds because DiggerDialog
     * enables the explain button only after updatePrices saw three. The multiple is the price
     * divided by 200 with integer division: 1000 gives "1000帆币/次" and "(5倍概率中头奖)", while 300 gives
     * 1.
     */
    public void setBoxPirce(List<DigBoxPrice> list) {

        coinText.setText(""+ UserInfoStore.getCoin());
        if (list != null) {
            if(list.get(0)!=null){
                copperPrice.setText(list.get(0).getCoin()
                        +"帆币/次"+"\n"+"("+list.get(0).getCoin()/200+"倍概率中头奖)");
                copperName.setText(list.get(0).getSubject());
            }
            if(list.get(1)!=null){
                silverPrice.setText(list.get(1).getCoin()
                        +"帆币/次"+"\n"+"("+list.get(1).getCoin()/200+"倍概率中头奖)");
                silverName.setText(list.get(1).getSubject());
            }
            if(list.get(2)!=null){
                mysticalPrice.setText(list.get(2).getCoin()
                        +"帆币/次"+"\n"+"("+list.get(2).getCoin()/200+"倍概率中头奖)");
                mysticalName.setText(list.get(2).getSubject());
            }
        }
    }
}
