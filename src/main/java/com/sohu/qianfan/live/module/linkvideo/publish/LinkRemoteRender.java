/*
 * Makes a remote video renderer draggable as a floating window while keeping it clickable. Each
 * touch records the finger's screen position, and the window follows through FloatWindowManager
 * while the finger moves. On release the code either performs a click, when the finger ended less
 * than 15 pixels from where it went down, or commits the final window position.
 */
package com.sohu.qianfan.live.module.linkvideo.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util2.DeviceUtils;

import app.log.qf.Logger;

import org.webrtc.SurfaceViewRenderer;

public class LinkRemoteRender extends SurfaceViewRenderer  {
    public LinkRemoteRender(Context context) {
        this(context,null);
    }

    public LinkRemoteRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch state kept across events: the start values hold the down point inside the view, and
     * the down raw values hold the down point on screen.
     */
    float currentRawX;
    float currentRawY;
    float startX;
    float startY;
    float downRawY;
    float downRawX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentRawX = event.getRawX();  // 距离屏幕左上角的x坐标

        // Screen y less the status bar height; it is used for positioning only, not for the click
        // distance.
        currentRawY = event.getRawY() - DeviceUtils.getStatusBarHeight();  // 去掉状态栏后的y坐标
        Logger.e("startP", "startX" + startX + "====startY" + startY + "rawX =====" + currentRawX + "  rawY====" + currentRawY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX(); // 距离当前对象左上角的x坐标
                startY = event.getY();  // 距离当前对象左上角的y坐标
                downRawX = event.getRawX(); // 距离屏幕左上角的x坐标
                downRawY = event.getRawY();
                Logger.e("startP", "startX" + startX + "====startY" + startY);
                break;
            case MotionEvent.ACTION_MOVE:  // 保持按下点相对视图的偏移，让悬浮窗跟随手指移动
                // Subtracting the down offset keeps the touched point under the finger; for
                // example, a touch 30 px into the view at raw x 330 puts the window's left edge at
                // 300.
                FloatWindowManager.getInstance(getContext()).updatePosition((int) (currentRawX - startX), (int) (currentRawY - startY));
                break;
            case MotionEvent.ACTION_UP:
                float x1 = event.getRawX();
                float y1 = event.getRawY();
                // Both ends use unadjusted raw coordinates, so the status bar offset cancels out.
                // Example: down at (100,200) and up at (109,212) gives sqrt(81+144)=15, which is
                // not below 15, so it counts as a drag.
                double distance = Math.sqrt(Math.abs(downRawX - x1) * Math.abs(downRawX - x1) + Math.abs(downRawY - y1) * Math.abs(downRawY - y1));
                Logger.e("i", "x1 - x2>>>>>>" + distance);
                // 移动距离很小时视为点击
                if (distance < 15) {
                    performClick();
                    // The start offsets are reset on either branch so the next gesture does not
                    // reuse a stale offset.
                    startX = 0;
                    startY = 0;
                    return false;
                } else {
                    FloatWindowManager.getInstance(getContext()).updatePosition((int) (currentRawX - startX), (int) (currentRawY - startY));
                    startX = 0;
                    startY = 0;
                }
                break;
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
