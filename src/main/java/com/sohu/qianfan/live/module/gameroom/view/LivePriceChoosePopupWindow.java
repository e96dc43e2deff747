/*
 * Full-screen popup for the live price choice, with three option views that all report to one
 * listener supplied by the caller. The window takes focus, sits over a translucent dark backdrop
 * and consumes every touch on its content. A finger lifted above the inner pop_layout container
 * closes it. Each time content is set, it is reported to ExposureTracker.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

import com.sohu.qianfan.actionhook.ExposureTracker;

//自定义 PopupWindow
public class LivePriceChoosePopupWindow extends PopupWindow {

    private View popupView;

    public LivePriceChoosePopupWindow(Activity mContext, View.OnClickListener itemOnClickListener) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // 加载布局
        popupView = inflater.inflate(R.layout.pop_live_price_choose_layout, null);
        // The three views share one listener, so the caller tells them apart by view id.
        popupView.findViewById(R.id.tv_update_live_price_bnt).setOnClickListener(itemOnClickListener);
        popupView.findViewById(R.id.tv_cancel_live_price_bnt).setOnClickListener(itemOnClickListener);
        popupView.findViewById(R.id.tv_live_price_dismiss).setOnClickListener(itemOnClickListener);

        // 设置显示内容的View  在此之前就必须setContentView,否则调用getContentView()等方法时会报空指针异常
        setContentView(popupView);
        // 设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

//        将这个PopuWindow ContentView中最外层的布局（就是LinearLayout最外层的布局）设置的大一些
//        ，然后设置容器点击事件。
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View mRlContaniner = popupView.findViewById(R.id.pop_layout);
                // Both values are in popupView coordinates: with the container's top at 600 px,
                // lifting at y=400 dismisses, while lifting at y=700 keeps the popup open.
                int popupHeight = mRlContaniner.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popupHeight) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, including ones that do not
                // dismiss.
                return true;
            }
        });
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // This also runs from the constructor, so each instance is tracked as soon as it is built.
        ExposureTracker.track(getClass().getName(), 6, contentView);
    }
}
