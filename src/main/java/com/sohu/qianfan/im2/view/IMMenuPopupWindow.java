/*
 * Builds a popup menu with two text rows whose icons and labels follow mode, with one set for
 * MODE_CHAT and another for MODE_MEMBERS. The constructor inflates and binds the rows, sizes the
 * window to its content and measures that content once, so showAtAnchor knows the width before the
 * menu is first shown. Callers set the click handling through the two listener setters.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * @Desc: im消息页面popupwindow
 */
public class IMMenuPopupWindow extends PopupWindow {

    public static final int MODE_CHAT    = 0;
    public static final int MODE_MEMBERS = 1;
    /**
     * Starts as MODE_CHAT; set it through setMode so the rows are redrawn.
     */
    public int mode = MODE_CHAT;
    public int menuWidth; // 弹窗的宽度 在屏幕的右侧显示

    public TextView            firstTip;
    public TextView            secondTip;
    public Context context;

    public IMMenuPopupWindow(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_window_more_menu, null);

        bindViews(contentView);

        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        View contentView2 = getContentView();
        if (contentView2 != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so the content takes its natural size and
            // getMeasuredWidth is usable in showAtAnchor.
            contentView2.measure(0, 0);
        }

        refreshTips();
    }

    public final void refreshTips() {
        // A mode other than the two constants leaves the rows unchanged.
        switch (mode) {
            case MODE_CHAT:
                setTipItem(firstTip, R.drawable.im_menu_group_chat, "创建群聊");
                setTipItem(secondTip, R.drawable.im_group_increase2, "添加好友");

                break;
            case MODE_MEMBERS:
                setTipItem(firstTip, R.drawable.im_group_increase2, "添加成员");
                setTipItem(secondTip, R.drawable.im_group_reduce2, "踢出成员");
                break;
        }
    }

    public final void bindViews(View root) {
        firstTip = (TextView) root.findViewById(R.id.tv_tips_one);
        secondTip = (TextView) root.findViewById(R.id.tv_tips_two);
    }

    public final void setTipItem(TextView textView, int resId, String tip) {
        if (textView == null) {
            return;
        }
        // A negative resId skips the icon and an empty tip keeps the current text, so either part
        // can be updated on its own.
        if (resId >= 0) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            textView.setCompoundDrawables(drawable, null, null, null); //设置到控件中
        }
        if (!TextUtils.isEmpty(tip)) {
            textView.setText(tip);
        }
    }

    /**
     * @param mode top content type
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshTips();
    }

    public void showAtAnchor(View anchor) {
        // The width from the constructor's measurement is read once and cached; 0 means it has not
        // been read yet.
        if (menuWidth == 0) {
            View contentView = getContentView();
            menuWidth = contentView.getMeasuredWidth();
        }
        // x uses only the anchor's width, so the menu's right edge sits that far from the screen's
        // left edge, e.g. a 1080px anchor and a 300px menu give x = 780; y is the anchor's bottom
        // on screen, placing the menu just below it.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location); // 获得anchor在屏幕中的位置

        // show below the anchor
        showAtLocation(anchor, Gravity.NO_GRAVITY , anchor.getWidth() - menuWidth,
             location[1] + anchor.getHeight());


    }

    public void setFirstClickListener(View.OnClickListener listener) {
        firstTip.setOnClickListener(listener);
    }

    public void setSecondClickListener(View.OnClickListener listener) {
        secondTip.setOnClickListener(listener);
    }
}
