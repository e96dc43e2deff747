/*
 * Shows one prize cell: an icon inside a padded LinearLayout whose background switches between a
 * selected drawable and a default drawable. LuckDrawView creates one cell per item, sets its icon,
 * and flips the background as the ring steps.
 */
package com.valsaro.qfsdkgame.wheel.widget.luckdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.R;

/**
 * 奖品视图
 */
@SuppressLint("AppCompatCustomView")
public class PrizeView extends LinearLayout {

    private ImageView icon;

    public PrizeView(Context context) {
        super(context);
        initView();
    }

    public PrizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The 10 px padding leaves a border where the background drawable shows around the icon.
        setPadding(10, 10, 10, 10);

        icon = new ImageView(getContext());
        addView(icon);
    }

    public void setImageResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Only the background changes; the icon stays as it was set.
     */
    public void showSelected() {
        setBackgroundResource(R.drawable.qfsdk_wf_icon_fruits_selected);
    }

    public void showDefault() {
        setBackgroundResource(R.drawable.qfsdk_wf_icon_fruits_default);
    }
}
