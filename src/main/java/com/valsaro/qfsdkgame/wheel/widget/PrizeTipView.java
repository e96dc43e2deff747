/*
 * Compound view that inflates its own layout in the constructor and shows two amounts, the user's
 * own and the overall total. An optional qfsdk_wf_prize_bg drawable attribute becomes the prize
 * image. The user's amount is shown as plain digits and can be increased step by step. The total
 * is passed through MoneyFormatUtil.format before display. A cover image can be shown or hidden on
 * top of the view.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfsdkgame.wheel.utils.MoneyFormatUtil;

import res.R;

public class PrizeTipView extends RelativeLayout {

    private static final String TAG = PrizeTipView.class.getSimpleName();

    private LayoutInflater inflater;
    private TextView selfMoneyText;
    private TextView allMoneyText;
    private ImageView coverLayout;
    private ImageView prizeImage;
    private long selfMoney;
    private long allMoney;

    private Drawable prizeBackground;
    private Context context;

    public PrizeTipView(Context context) {
        this(context, null);
    }

    public PrizeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute is read before initView, because initView applies prizeBackground. If the
        // attribute is absent, the drawable is null and the prize image is left empty.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Qfsdk_Wf_PrizeTipView, defStyleAttr, 0);
        prizeBackground = typedArray.getDrawable(R.styleable.Qfsdk_Wf_PrizeTipView_qfsdk_wf_prize_bg);
        // The TypedArray is recycled right after reading, as Android requires.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.qfsdk_wf_customview_prize_tip, this, true);
        selfMoneyText = (TextView) findViewById(R.id.tv_self_money);
        allMoneyText = (TextView) findViewById(R.id.tv_all_money);
        prizeImage = (ImageView) findViewById(R.id.prize_iv);
        prizeImage.setImageDrawable(prizeBackground);
        coverLayout = (ImageView) findViewById(R.id.iv_conver_layout);
        // The view starts at 0 for both amounts.
        setMoney(0, 0);
    }

    public void setMoney(long selfMoney, long allMoney) {
        this.selfMoney = selfMoney;
        this.allMoney = allMoney;
        selfMoneyText.setText(String.valueOf(selfMoney));
        allMoneyText.setText(MoneyFormatUtil.format(allMoney));
    }

    /**
     * Adds to the last stored value; setMoney(200, x) followed by addSelfMoney(100) shows 300. The
     * total is left untouched.
     */
    public void addSelfMoney(long count) {
        selfMoney += count;
        LogUtils.d(TAG, "mSelfMoney = " + selfMoney);
        selfMoneyText.setText(String.valueOf(selfMoney));
    }

    /**
     * Only the total is replaced; the user's own amount keeps its current value.
     */
    public void setAllMoney(long mAllMoney) {
        allMoneyText.setText(MoneyFormatUtil.format(mAllMoney));
        this.allMoney = mAllMoney;
    }

    /**
     * The cover and its opposite, hideCover, only toggle visibility and leave the amounts
     * untouched.
     */
    public void showCover() {
        coverLayout.setVisibility(VISIBLE);
    }

    public void hideCover() {
        coverLayout.setVisibility(GONE);
    }
}
