/*
 * Full-screen popup showing the price-choice layout. Its three buttons all share the caller's
 * click listener, so the caller tells them apart by view id. The background is transparent and the
 * window is focusable. A touch released above the top of pop_layout dismisses the popup.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

public class LivePriceChoosePopupWindow extends PopupWindow {
    private View mMenuView;

    public LivePriceChoosePopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        // The layout is inflated with no parent, so its size comes from the width and height set
        // below.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载价格选择布局
        mMenuView = inflater.inflate(R.layout.pop_live_price_choose_layout, null);
        //为布局里的各按钮设置点击监听
        (mMenuView.findViewById(R.id.tv_update_live_price_bnt)).setOnClickListener(listener);
        (mMenuView.findViewById(R.id.tv_cancel_live_price_bnt)).setOnClickListener(listener);
        (mMenuView.findViewById(R.id.tv_live_price_dismiss)).setOnClickListener(listener);
        //设置内容视图
        this.setContentView(mMenuView);
        //设置宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //软键盘弹出时调整大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //实例化ColorDrawablecolor为0x00000000
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置背景
        this.setBackgroundDrawable(dw);
        // Focusable lets the popup take key events and soft input, which the adjust-resize mode
        // above relies on.
        this.setFocusable(true);
        //为mMenuView设置监听器
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is pop_layout's top inside the full-screen root, so touches above it count
                // as outside. Example: a top of 900 means a release at y=400 dismisses, while a
                // release at y=1000 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, is what makes the root
                // receive the later ACTION_UP that this check relies on.
                return true;
            }
        });
    }
}
