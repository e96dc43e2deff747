/*
 * Pull-down refresh header that shows either a rotating loading image or a PluginPullDownTriangle.
 * While the user drags, callers grow the triangle with setCircleProgress and then turn it with
 * setAngleProgress. startRefreshing swaps the triangle for the loading image, and reset or
 * stopLoading hide the image again.
 */
package com.valsaro.qfsdkbase.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valsaro.qfsdkbase.R;

/**
 * 顶部下拉刷新动画效果
 *
 */
public class PluginPullHeadView extends LinearLayout {

    private final String tag = "NewPullHeadView";
    private NewRotateImageView rotateImage;
    private PluginPullDownTriangle triangle;

    public PluginPullHeadView(Context context) {
        super(context);
        init(context);
    }

    public PluginPullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qfsdk_base_vw_pull_list_new_header, this, true);
        rotateImage = (NewRotateImageView) findViewById(R.id.pull_to_refresh_progress);
        triangle = (PluginPullDownTriangle) findViewById(R.id.progress_pulldown_triangle);
    }

    /**
     * 重置
     */
    public void reset() {
        rotateImage.stopAnimation();
        // Both indicators end up GONE, leaving the header empty until the next drag or refresh.
        rotateImage.setVisibility(View.GONE);
        triangle.setVisibility(GONE);
    }

    /**
     * 正在刷新
     */
    public void startRefreshing() {
        // The image is stopped before it is shown and started, so each call begins from a stopped
        // state.
        rotateImage.stopAnimation();
        rotateImage.setVisibility(View.VISIBLE);//显示loading效果
        rotateImage.startAnimation();//开始loading动画
        triangle.setVisibility(GONE);//隐藏三角形
    }

    /**
     * 停止刷新
     *
     * @param isShowError 是否判断有错误效果
     */
    public void stopLoading(boolean isShowError) {
        // Only the loading image is hidden here; the triangle keeps whatever visibility it had.
        rotateImage.stopAnimation();
        rotateImage.setVisibility(GONE);
    }

    public void showTriangle() {
        rotateImage.stopAnimation();
        rotateImage.setVisibility(GONE);//隐藏loading效果
        triangle.setVisibility(VISIBLE);//显示三角形
    }

    /**
     * <p>
     * Description:设置圆形进度条（三角形变大）
     * </p>
     */
    public void setCircleProgress(float progress) {
        if (triangle != null) {
            // Hiding the loading image first means a drag that starts during a refresh replaces it
            // with the triangle.
            rotateImage.stopAnimation();
            rotateImage.setVisibility(GONE);//隐藏loading框
            triangle.setVisibility(VISIBLE);//显示三角形
            triangle.setCircleProgress(progress);
        }
    }

    /**
     * <p>
     * Description:设置角度（渐进式）
     * </p>
     */
    public void setAngleProgress(float progress) {
        float angle = 0.6f;
        // Progress up to 1 leaves the triangle unchanged and progress above 1.2 is clamped, so 1.1
        // turns it 45 degrees. Visibility is not touched here, so setCircleProgress or
        // showTriangle must already have shown the triangle.
        if (progress > 1) {
            if (progress >= angle * 2) {
                progress = angle * 2;
            }
            triangle.setAngleProgress(progress);
        }
    }

}
