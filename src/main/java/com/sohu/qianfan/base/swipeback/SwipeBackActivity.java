/*
 * Wraps each layout given by resource ID in a SwipeBackLayout that drags from the left edge by
 * default, placed over a full-size shade ImageView inside a new RelativeLayout root. As the swipe
 * progresses the shade fades, and the setters forward drag edge and enable settings to the layout.
 */
package com.sohu.qianfan.base.swipeback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 滑动返回
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.OnSwipeBackListener {
    public static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    public SwipeBackLayout swipeBackLayout;
    public ImageView backgroundShade;

    @Override
    public void setContentView(int layoutResID) {
        // The wrapper must be built first because it creates swipeBackLayout; only this int
        // overload wraps content, and the helpers below throw if called before it.
        super.setContentView(createContentLayout());
        // Inflating with a null parent drops the layout_ attributes of the inflated root.
        View mParentView = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(mParentView);
    }

    public final View createContentLayout() {
        RelativeLayout rootView = new RelativeLayout(this);

        // 创建滑动控件
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        swipeBackLayout.setOnSwipeBackListener(this);

        backgroundShade = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(backgroundShade, layoutParams);
        rootView.addView(swipeBackLayout);
        return rootView;
    }

    @Override
    public void onSwipeBackFinish() {

    }

    @Override
    public void onSwipeProgress(float scrollPercent, float swipeBackFraction) {
        // A fraction of 0.25 gives shade alpha 0.75; the shade is fully transparent at 1.
        backgroundShade.setAlpha(1 - swipeBackFraction);
    }

    /**
     * 获取滑动控件
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * 设置滑动方向。不设置默认是LEFT
     */
    public void setDragEdge2(SwipeBackLayout.DragEdge edge){
        swipeBackLayout.setDragEdge(edge);
    }

    /**
     * 设置是否允许滑动
     */
    public void setEnablePullToBack(boolean enable){
        swipeBackLayout.setEnablePullToBack(enable);
    }

}
