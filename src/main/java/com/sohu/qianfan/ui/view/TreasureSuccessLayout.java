/*
 * Shows the prize of a dig. showResult picks one of three text formats by the bean's type code,
 * using the constants below, and writes the text to the single result view found after inflation.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DigGiftBean;

public class TreasureSuccessLayout extends RelativeLayout {

    /**
     * These type codes are compared with DigGiftBean.getType(). showResult treats only TYPE_TIMED,
     * TYPE_TIMED_ALT and TYPE_COIN in their own way; every other code uses the count format.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * 按天数计的奖品
     */
    public static final int TYPE_TIMED = 3;
    public static final int TYPE_TIMED_ALT = 4;
    public static final int TYPE_COIN = 5;
    public static final int TYPE_EXTRA = 7;

    private TextView resultText;

    public TreasureSuccessLayout(Context c) {
        this(c, null);
    }

    public TreasureSuccessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureSuccessLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultText = (TextView) findViewById(R.id.tv_dig_treasure_result);
    }

    /**
     * 设置返回按钮监听
     */
    public void setBackClick(OnClickListener back) {
        // A null listener does nothing and keeps any listener already set.
        if (back != null) {
            View backBnt = findViewById(R.id.tv_treasure_success_back);
            backBnt.setOnClickListener(back);
        }
    }

    /**
     * 显示挖宝结果
     */
    public void showResult(DigGiftBean bean) {
        // A null bean leaves the previous text. Every format computes the value as originalCoin
        // times num, so 50 and 4 give 200帆币. Timed prizes show the day count from getTimelevel
        // instead of the item count, and coin prizes show only the value.
        if (bean != null) {
            if (bean.getType() == TYPE_TIMED || bean.getType() == TYPE_TIMED_ALT) {
                resultText.setText(bean.getSubject() +
                        " X " + bean.getTimelevel() + "天\n" +
                        "价值: " + bean.getOriginalCoin() * bean.getNum() + "帆币");
            } else if (bean.getType() == TYPE_COIN) {
                resultText.setText(bean.getOriginalCoin() * bean.getNum() + "帆币");
            } else {
                resultText.setText(bean.getSubject() +
                        " X " + bean.getNum() + "个\n价值: " + bean.getOriginalCoin() * bean.getNum() + "帆币");
            }
        }
    }
}
