/*
 * Close button for the player whose top margin depends on orientation: a fixed offset in
 * landscape, and that offset plus the status bar height otherwise.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import app.live.controller.LiveDataManager;
import app.util2.DeviceUtils;

public class LiveShowPlayerCloseLayout extends ImageView{
    private int topMarginPx;
    public LiveShowPlayerCloseLayout(Context context) {
        this(context,null);
    }

    public LiveShowPlayerCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPlayerCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once at construction.
        topMarginPx = context.getResources().getDimensionPixelOffset(R.dimen.px_20);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void updateTopMargin() {
        // The parent must supply margin layout params, or the cast fails, and the margin is
        // written into that existing params object. For example, with a 20 px offset and a 50 px
        // status bar, portrait gives 70 px and landscape 20 px.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(getLiveDataManager().isLandscape()){
            marginLayoutParams.topMargin = topMarginPx;
        }else{
            marginLayoutParams.topMargin = DeviceUtils.getStatusBarHeight() + topMarginPx;
        }

    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }
}
