/*
 * Pull-up footer for a list that hides itself with negative padding and, while dragged, drives a
 * PluginPullDownTriangle. setBottomPadding turns the drag distance into a scale for the triangle
 * and, once it passes full size, into a rotation. The footer's natural height is measured once at
 * init and is the unit for both the padding and the progress. The STATE_ constants and the state
 * field hold a value for callers, and no method here changes state.
 */
package com.valsaro.qfsdkbase.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.R;

public class PluginFooterToFunView extends LinearLayout {

    private final String tag = "FooterViewToFun";

    // 有更多的状态
    public static final int  STATE_IDLE = 0;
    // 加载更多的状态
    public static final int  STATE_LOADING = 1;
    // 失败的需要点击的状态
    public static final int  STATE_RETRY = 2;
    // 无更多的状态
    public static final int  STATE_END = 3;
    private TextView infoText;
    private LinearLayout footerLayout;
    private PluginPullDownTriangle progressTriangle;
    private int footerHeight;
    private Context context;
    public int state = STATE_IDLE;

    public PluginFooterToFunView(Context context) {
        super(context);
        init(context);
    }

    public PluginFooterToFunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.qfsdk_base_vw_pull_list_footer_fun, null);
        addView(footerLayout);
        footerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        infoText = (TextView) footerLayout.findViewById(R.id.id_info);
        progressTriangle = (PluginPullDownTriangle) footerLayout.findViewById(R.id.id_progress);
        progressTriangle.setVisibility(GONE);
        // Both specs of 0 mean UNSPECIFIED, so the measured height is the layout's natural height;
        // it is cached in footerHeight and not measured again.
        footerLayout.measure(0, 0);
        footerHeight = footerLayout.getMeasuredHeight();
    }
    public int getState(){
        return state;
    }

    public int getFooterViewHeight() {
        return footerHeight;
    }


    public void setBottomPadding(int padding) {
        int bottom=0;

        // Both branches give -(footerHeight + padding), so with footerHeight 100 and padding -40
        // the bottom padding is -60.
        if (Math.abs(padding) <= footerHeight) {
            bottom = -(footerHeight + padding);
        }else{
            bottom=-padding-footerHeight;
        }
        footerLayout.setPadding(0, 0, 0, bottom);
        // The triangle is hidden on every call and shown again only once the drag passes 20dp, so
        // short drags show no triangle.
        progressTriangle.setVisibility(GONE);
        if(Math.abs(padding)>= DisplayUtils.dipToPx(context,20)){
            // Progress is the drag beyond 20dp measured in footer heights: if 20dp is 60px and
            // footerHeight is 100, padding -150 gives 0.9 and padding -180 gives 1.2, which also
            // starts the rotation.
            setCircleProgress((float)(Math.abs(padding)-DisplayUtils.dipToPx(context,20))/footerHeight);
        }
        footerLayout.invalidate();
    }

    public int getBottomPadding() {
        return footerLayout.getPaddingBottom();
    }

    public void hideFooter() {
        // A top padding of minus the measured height shifts the content up by its full height, out
        // of the footer's bounds; showFooter sets it back to 0.
        footerLayout.setPadding(0, -footerHeight, 0, 0);
    }

    public void showFooter(){
        footerLayout.setPadding(0,0,0,0);
    }

    /**
     * <p>
     * Description:设置圆形进度条（三角形变大）
     * </p>
     */
    private void setCircleProgress(float progress){
        if (progressTriangle != null) {
            progressTriangle.setVisibility(VISIBLE);
            progressTriangle.setCircleProgress(progress);
            // At 1.0 and above, the setAngleProgress call that follows resets the triangle's
            // oversized scale to 1 and turns it instead.
            if(progress>=1.0f){
                setAngleProgress(progress);
            }
        }
    }
    public void hideProgress() {
        if(progressTriangle!=null){
            progressTriangle.setVisibility(GONE);
        }

    }

     /**
     * <p>
     * Description:设置角度，渐进式
     * </p>
     */
    public void setAngleProgress(float progress) {
        float angle=0.6f;
        // Values up to 1 are ignored and values above 1.2 are clamped, so the triangle turns
        // between 0 and 90 degrees (450 × (progress − 1)).
        if (progress > 1) {
            if(progress>=angle*2){
                progress=angle*2;
            }
            progressTriangle.setAngleProgress(progress);
        }

    }

}
