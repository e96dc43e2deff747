/*
 * Eagerly created singleton that holds the screen size and record-button sizes scaled to that
 * screen. Call init(Context) before the getters. Until then they return the defaults, which are
 * sized for a 720x1280 portrait screen.
 */
package com.sohu.qianliyanlib.constant;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class LayoutConstant {

    private static final String TAG = LayoutConstant.class.getSimpleName();

    private static LayoutConstant INSTANCE = new LayoutConstant();

    public static LayoutConstant getInstance() {
        return INSTANCE;
    }

    private LayoutConstant() {
    }

    private int mScreenHeight = 1280;
    private int mScreenWidth = 720;

    private static final float SCREEN_WIDTH_BASE = 720f;

    private int mRecordBtnWidth = 150;
    private int mRecordBtnWhiteWidth = 100;
    private int mRecordBtnYellowWidth = 8;
    private int mCropSeekBarHeight = 200;

    public void init(Context context) {
        DisplayMetrics dm = new android.util.DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Sizes are always stored as portrait whatever the current orientation, so mScreenWidth
        // always holds the shorter side.
        if (dm.heightPixels > dm.widthPixels){
            mScreenHeight = dm.heightPixels;
            mScreenWidth = dm.widthPixels;
        }else {
            mScreenHeight = dm.widthPixels;
            mScreenWidth = dm.heightPixels;
        }

        // Scale factor against a 720-pixel-wide design. For example, a 1080-pixel-wide screen
        // gives 1.5, so the button widths become 225, 150 and 12; the int casts truncate any
        // fraction.
        float times = mScreenWidth/SCREEN_WIDTH_BASE;

        mRecordBtnWidth = (int)(150 * times);
        mRecordBtnWhiteWidth = (int)(100 * times);
        mRecordBtnYellowWidth = (int)(8 * times);
    }

    public int getScreenWith() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getmRecordBtnYellowWidth() {
        return mRecordBtnYellowWidth;
    }

    public int getmRecordBtnWidth() {
        return mRecordBtnWidth;
    }

    public int getmRecordBtnWhiteWidth() {
        return mRecordBtnWhiteWidth;
    }
}
