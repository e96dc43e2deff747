/*
 * Full-screen popup offering take-photo, gallery and optionally video buttons, all sharing one
 * click listener from the caller. The constructor inflates the layout, wires the buttons, and
 * dismisses the popup when a touch on the content view is released above the inner pop_layout
 * panel. pickMode is only stored and returned here.
 */
package com.sohu.qianfan.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

public class SelectPicPopupWindow extends PopupWindow {

    public View contentView;

    public int pickMode;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // Defaults to leaving the video button as the layout defines it.
        this(context, false, itemsOnClick);

    }

    public SelectPicPopupWindow(Activity context, boolean showVideoMode,
                                View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_pic_type, null);
        View mTakePhoto = contentView.findViewById(R.id.bt_take_photo);
        View mAlbum = contentView.findViewById(R.id.bt_gallery);
        // Only with this flag is the video button made visible and given the listener.
        if (showVideoMode) {//显示录视频
            View mTakeVideo = contentView.findViewById(R.id.bt_take_video);
            mTakeVideo.setVisibility(View.VISIBLE);
            mTakeVideo.setOnClickListener(itemsOnClick);
        }
        // 设置按钮监听
        mAlbum.setOnClickListener(itemsOnClick);
        mTakePhoto.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        setContentView(contentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 弹出输入法时调整布局大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置SelectPicPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置SelectPicPopupWindow的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击弹出布局上方的区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Read on each touch, since the panel's top is known only after layout.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) motionEvent.getY();
                // Only the release position is checked; a touch released on or below the panel's
                // top keeps the popup open.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every touch reaching the content view itself, including those
                // that do not dismiss.
                return true;
            }
        });
    }

    public int getPickMode() {
        return pickMode;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }
}
