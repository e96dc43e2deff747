/*
 * Result page of the digger dialog: showResult turns one dig prize into a single text, and
 * setBackClick routes its back button to the dialog.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DigGiftBean;

public class DiggerSuccessLayout extends RelativeLayout {

    private TextView resultText;

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_7 = 7;

    public DiggerSuccessLayout(Context context) {
        this(context, null);
    }

    public DiggerSuccessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggerSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // resultText is found once here, so showResult works only after the layout has been
        // inflated from its stub.
        resultText = (TextView) findViewById(R.id.tv_dig_treasure_result);
    }

    public void setBackClick(OnClickListener listener){
        if(listener != null){
            findViewById(R.id.tv_treasure_success_back).setOnClickListener(listener);
        }
    }

    /**
     * Types 3 and 4 show the subject, timelevel in days and value; type 5 shows only the value;
     * every other type shows the subject and count. The value is originalCoin × num, so 100 × 3
     * gives "价值: 300帆币". A null bean leaves the previous text in place.
     */
    public void showResult(DigGiftBean bean) {
        if (bean != null) {
            if (bean.getType() == TYPE_3 || bean.getType() == TYPE_4) {
                resultText.setText(bean.getSubject() + " X " + bean.getTimelevel()+"天"+"\n"
                        + "价值: " + bean.getOriginalCoin() * bean.getNum() + "帆币");

            } else if(bean.getType() == TYPE_5) {
                resultText.setText(bean.getOriginalCoin() * bean.getNum() + "帆币");
            }else {
                if(bean.getType() == TYPE_1) {
                }else if(bean.getType() == TYPE_2){
                }
                resultText.setText(bean.getSubject() + " X " + bean.getNum()+"个"+"\n"
                        + "价值: " + bean.getOriginalCoin() * bean.getNum() + "帆币");
            }
        }
    }

}
