/*
 * Builds a full-screen popup with photo-capture and gallery buttons, and a video button when
 * asked, all wired to one caller-supplied click listener that tells them apart by the clicked
 * view. A tap on the dimmed area above the content panel dismisses it. The type field is only
 * stored and returned; this class never reads it.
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

public class SelectPicPopupWindow extends PopupWindow {

    public View takePhotoButton;
    public View galleryButton;
    /**
     * Stays null unless the constructor is asked to show video.
     */
    public View takeVideoButton;
    public View rootView;
    public int type;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // Shows no video button.
        this(context, false, itemsOnClick);
    }

    public SelectPicPopupWindow(Activity context, boolean isShowVideo, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.select_pic_type, null);
        takePhotoButton = rootView.findViewById(R.id.bt_take_photo);
        galleryButton = rootView.findViewById(R.id.bt_gallery);
        if (isShowVideo) {
            // Only here is the video button looked up, made visible and wired; otherwise it keeps
            // the layout's own visibility.
            takeVideoButton = rootView.findViewById(R.id.bt_take_video);
            takeVideoButton.setVisibility(View.VISIBLE);
            takeVideoButton.setOnClickListener(itemsOnClick);
        }

        galleryButton.setOnClickListener(itemsOnClick);
        takePhotoButton.setOnClickListener(itemsOnClick);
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
                // An ACTION_UP above the top of pop_layout dismisses; returning true consumes
                // every touch reaching the root.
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
