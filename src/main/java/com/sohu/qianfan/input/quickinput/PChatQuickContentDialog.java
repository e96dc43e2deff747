/*
 * Shows the private-chat quick-reply panel as a transparent dialog at the bottom of the screen
 * that follows the soft keyboard. Keyboard events arrive through onSoftKeyBoard, which turns them
 * into the bottom margin of the panel view found in onContentReady. Losing window focus hides the
 * keyboard. onContentReady must run before any event or focus change, since both paths use
 * contentView2.
 */
package com.sohu.qianfan.input.quickinput;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.input.SoftKeyBoardConstants;

import org.greenrobot.eventbus.Subscribe;

/**
 * PChat快捷回复Dialog，跟随键盘
 **/

public class PChatQuickContentDialog extends BaseGravityDialog implements View.OnClickListener {

    public PChatQuickContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PChatQuickContentDialog(Context context) {
        this(context, R.style.InputDialog);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimation() {
        return -1;
    }

    /**
     * Panel view whose bottom margin tracks the keyboard; it stays null until onContentReady runs.
     */
    public View contentView2;

    @Override
    public void onContentReady(View contentView) {
        this.contentView2 = findViewById(R.id.cl_pchat_quick_content);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_pchat_quick_content;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Last keyboard height recorded by a type 0 event; type 1 events add to it.
     */
    public int keyboardHeight;

    @Subscribe
    public void onSoftKeyBoard(SoftKeyBoardConstants.SoftKeyBoardEvent event) {
        int keyboard = event.value;
        // A zero value changes nothing and leaves the recorded height as it is.
        if (keyboard == 0) {
            return;
        }
        switch (event.type) {
            case 0:
                // 直接使用新的高度
                if (keyboard >= 0) {
                    keyboardHeight = keyboard;
                    applyBottomMargin(keyboard);
                } else {
                    applyBottomMargin(0);
                }
                break;
            // Relative change: with 600 recorded and a value of -100, the height becomes 500, and
            // so does the margin.
            case 1:
                // 在已记录的高度上累加
                applyBottomMargin(keyboardHeight += keyboard);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentView2.getWindowToken(), 0);
        }
    }

    public final void applyBottomMargin(int bottom) {
        // The cast holds only when the parent layout gives margin params; setLayoutParams is
        // called again so the new margin gets laid out.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) contentView2.getLayoutParams();
        margin.bottomMargin = bottom;
        contentView2.setLayoutParams(margin);
    }


}
