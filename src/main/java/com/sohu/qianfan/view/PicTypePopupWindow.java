/*
 * Builds a full-screen, dimmed popup offering take-photo and gallery buttons, both wired to the
 * caller's click listener. PicTypeTouchListener dismisses it when a touch is lifted above the
 * R.id.pop_layout panel. selectedType is only stored and returned through its accessors.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

/**
 * 选择拍照或相册 popup
 */

public class PicTypePopupWindow extends PopupWindow {

    View contentView;
    private View takePhotoButton;
    private View galleryButton;
    /**
     * Never written inside this class; it holds whatever the caller last set, 0 by default.
     */
    private int selectedType;

    public PicTypePopupWindow(Activity context, View.OnClickListener itemClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_pic_type, null);
        takePhotoButton = contentView.findViewById(R.id.bt_take_photo);
        galleryButton = contentView.findViewById(R.id.bt_gallery);

        // One shared listener handles both buttons, so the caller tells them apart by the clicked
        // view's id.
        galleryButton.setOnClickListener(itemClick);
        takePhotoButton.setOnClickListener(itemClick);


        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置当窗口弹出时，键盘的显示状态
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 激活
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The content fills the screen, so this listener sees taps on the dimmed area above the
        // panel.
        contentView.setOnTouchListener(new PicTypeTouchListener(this));
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

}
