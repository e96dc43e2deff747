/*
 * Vertical lamp bar drawn from four bitmaps. The empty header and body are always drawn; the lit
 * body is then filled from the bottom in proportion to a light count of 0 to 30, and the lit
 * header is added only at 30. setMessage takes the count from a LightMessage, restores full
 * opacity and restarts a 10-second fade to 30%. Tapping the view toggles an
 * ExplosionLightPopupWindow placed to the left of the bar, which closes itself after 3 seconds.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LightMessage;
import app.util2.DensityUtil;

/**
 * 满30全亮，29时灯身全亮、灯头不亮
 *
 * 现在bitmap就是根据灯头亮不亮分2种素材
 */

@NBSInstrumented
public class ExplosionLightProgress extends View implements View.OnClickListener {
    private Context context;
    /**
     * Number of body steps: 29 fills the whole body, and 30 is handled on its own as the
     * lit-header state.
     */
    private static final int maxProgress = 29;
    private int currentProgress;
    private Bitmap emptyHeader;
    private Bitmap emptyBody;
    private Bitmap fullHeader;
    private Bitmap fullBody;

    private int headerHeight;
    private int bodyHeight;
    private int barWidth;
    private int totalHeight;
    /**
     * Pixel height of one step, by integer division; for example, a bodyHeight of 290 gives 10 px.
     */
    private int stepHeight;

    /**
     * Created on the first tap and reused afterwards.
     */
    ExplosionLightPopupWindow popup;
    private LightMessage message;
    private Runnable dismissRunnable;

    public void setCurrentProgress(int count){
        // Values outside 0 to 30 and unchanged values are ignored without a redraw.
        if(count>30||count<0)return;
        if(this.currentProgress==count)return;
        this.currentProgress=count;
        postInvalidate();
    }

    public void setMessage(LightMessage m){
        if(m==null){//模拟数据测试用
            m = new LightMessage(null);
            m.upgradeCoin=88888;
        }
        this.message = m;
        setCurrentProgress(message.light);
        //每和服务器有交互，重新设为1，10秒后变淡
        setAlpha(1);
        // Removing first keeps only one fade pending, so each new message pushes the fade back to
        // 10 seconds from now.
        removeCallbacks(fadeRunnable);
        postDelayed(fadeRunnable,10000);
    }

    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            setAlpha(0.3f);
        }
    };

    public ExplosionLightProgress(Context context) {
        this(context, null);
    }
    public ExplosionLightProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ExplosionLightProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        emptyHeader = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_light_empty_header);
        emptyBody = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_light_empty_body);
        fullHeader = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_light_full_header);
        fullBody = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_light_full_body);
        headerHeight = emptyHeader.getHeight();
        bodyHeight = emptyBody.getHeight();
        // The header width is used for the whole bar, including the source width taken from the
        // body bitmaps.
        barWidth = emptyHeader.getWidth();
        totalHeight = headerHeight + bodyHeight;
        stepHeight = bodyHeight/maxProgress;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Reacts only when the view carries this id in its layout.
        if(v.getId()==R.id.ex_light_progress){
            if(popup==null){
                popup = new ExplosionLightPopupWindow(context);
            }
            if(popup.isShowing()){
                popup.dismiss();
            }else {
                // No popup opens until a message has arrived; the trace exit still has to be
                // called before returning.
                if(message==null){
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                popup.bindMessage(message);
                int[] location = new int[2];
                getLocationOnScreen(location);
                // x轴是左上角点，-让pop继续左移
                popup.showAtLocation(this, Gravity.NO_GRAVITY, location[0]-DensityUtil.dip2px(100), location[1]);
                // Replaces any auto-dismiss still pending from an earlier tap, so the 3 seconds
                // count from this tap.
                removeCallbacks(dismissRunnable);
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                };
                postDelayed(dismissRunnable, 3000);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The empty parts are always drawn first, and the lit parts are painted over them.
        canvas.drawBitmap(emptyHeader, 0 ,0 ,null);
        canvas.drawBitmap(emptyBody,0,headerHeight,null);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas){
        if(currentProgress>0&&currentProgress<maxProgress){
            // Copies the bottom currentProgress steps of the lit body onto the bottom of the bar.
            // Example: with stepHeight 10 and progress 12, the source is rows 170 to 290 of a 290
            // px body and the destination is the last 120 px of the bar.
            Rect src = new Rect(0, bodyHeight-stepHeight*currentProgress, barWidth, bodyHeight);
            Rect dst = new Rect(0, totalHeight-stepHeight*currentProgress, barWidth, totalHeight);
            canvas.drawBitmap(fullBody, src, dst, null);
        } else if(currentProgress==maxProgress){
            canvas.drawBitmap(fullBody,0,headerHeight,null);
        } else if(currentProgress==30){
            canvas.drawBitmap(fullHeader,0,0,null);
            canvas.drawBitmap(fullBody,0,headerHeight,null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The requested specs are ignored; the size is always the bitmap size.
        setMeasuredDimension(barWidth,totalHeight);
    }

    public void stopFade(){
        // Cancels only the pending fade; the current alpha stays as it is.
        removeCallbacks(fadeRunnable);
    }
}
