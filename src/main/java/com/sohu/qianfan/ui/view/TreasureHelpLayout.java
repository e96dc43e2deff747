/*
 * Fills a help panel for a treasure dig. Once inflated, it finds its text views and colors two
 * character ranges of the explanation text. Callers then pass a list of three box prices, and each
 * row shows that box's name, its price per try and a multiple derived from the price, next to the
 * user's coin balance from UserPrefs. One listener serves both the back and the recharge buttons.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DigBoxPrice;
import app.util.UserPrefs;

import java.util.List;

public class TreasureHelpLayout extends LinearLayout {

    private Context context;

    /**
     * 铜、银、神秘宝箱
     */
    private TextView copperNameText, silverNameText, mysticalNameText,
    /**
     * 铜、银、神秘宝箱价格
     */
            copperPriceText, silverPriceText, mysticalPriceText;
    /**
     * 余额
     */
    private TextView coinText;

    private TextView explainContent;

    public TreasureHelpLayout(Context c) {
        this(c, null);
    }

    public TreasureHelpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureHelpLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinText = (TextView) findViewById(R.id.tv_treasure_help_coin);
        copperNameText = (TextView) findViewById(R.id.tv_treasure_help_copper_name);
        silverNameText = (TextView) findViewById(R.id.tv_treasure_help_silver_name);
        mysticalNameText = (TextView) findViewById(R.id.tv_treasure_help_mystical_name);
        copperPriceText = (TextView) findViewById(R.id.tv_treasure_help_copper_price);
        silverPriceText = (TextView) findViewById(R.id.tv_treasure_help_silver_price);
        mysticalPriceText = (TextView) findViewById(R.id.tv_treasure_help_mystical_price);
        explainContent = (TextView) findViewById(R.id.tv_treasure_dig_explain_content);
        // The explanation is rebuilt as a spannable copy of its current text. The text from the
        // layout must therefore be at least 30 characters long, or setSpan throws for the 22–30
        // range.
        SpannableStringBuilder ssb = new SpannableStringBuilder(explainContent.getText().toString());
        // A single span object can mark only one range, and setting it again just moves it. So the
        // 4–7 range gets its own new span, while this one is used for 22–30.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#e33636"));
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#e33636")), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan, 22,
                30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        explainContent.setText(ssb);
    }

    /**
     * The same listener goes on the back and the recharge buttons, so it must tell them apart by
     * view id. A null listener leaves both buttons untouched.
     */
    public void setBackClick(OnClickListener back) {
        if (back != null) {
            View backBnt = findViewById(R.id.tv_treasure_help_back_bnt);
            backBnt.setOnClickListener(back);
            View rechargeBnt = findViewById(R.id.iv_treasure_help_recharge);
            rechargeBnt.setOnClickListener(back);
        }

    }

    /**
     * 设置宝箱价格和余额
     *
     * @param list 宝箱列表
     */
    public void setBoxPirce(List<DigBoxPrice> list) {
        // The balance is written even when the list is null.
        coinText.setText(UserPrefs.getCoin() + "");
        // Rows are read by index: 0 for copper, 1 for silver and 2 for mystical, so a non-null
        // list needs at least three entries. A null entry leaves its row as it was. The second
        // figure is the price divided by 200 with integer division: a coin of 2000 gives
        // "2000帆币/次\n(10倍概率中头奖)", and 350 gives 1.
        if (list != null) {
            if (list.get(0) != null) {
                copperPriceText.setText(
                        list.get(0).getCoin() + "帆币/次\n(" + list.get(0).getCoin() / 200 + "倍概率中头奖)");
                copperNameText.setText(list.get(0).getSubject());
            }
            if (list.get(1) != null) {
                silverPriceText.setText(
                        list.get(1).getCoin() + "帆币/次\n(" + list.get(1).getCoin() / 200 + "倍概率中头奖)");
                silverNameText.setText(list.get(1).getSubject());
            }
            if (list.get(2) != null) {
                mysticalPriceText.setText(
                        list.get(2).getCoin() + "帆币/次\n(" + list.get(2).getCoin() / 200 + "倍概率中头奖)");
                mysticalNameText.setText(list.get(2).getSubject());
            }
        }
    }
}
