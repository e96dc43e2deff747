/*
 * Builds a full-screen popup with male and female buttons that share one caller-supplied click
 * listener, and dismisses it on a tap above the content panel. The type field is only stored and
 * returned; this class never reads it.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

public class SelectSexPopupWindow extends PopupWindow {

    public View maleButton;
    public View femaleButton;
    public View rootView;
    public int type;

    public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.select_sex_type, null);
        maleButton = rootView.findViewById(R.id.bt_pop_male);
        femaleButton = rootView.findViewById(R.id.bt_pop_female);
        // One listener serves both buttons, so the caller tells them apart by the view passed to
        // onClick.
        maleButton.setOnClickListener(itemsOnClick);
        femaleButton.setOnClickListener(itemsOnClick);
        setContentView(rootView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        // Translucent black fill behind the content, which covers the whole screen.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top of pop_layout, on the dimmed area, dismisses;
                // returning true consumes every touch reaching the root.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }

        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
