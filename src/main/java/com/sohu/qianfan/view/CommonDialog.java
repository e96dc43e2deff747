/*
 * Dialog that remembers its content view and a caller-set tag. createDialog builds one with a
 * fixed style, no title, full width and content height, gravity merged from an int array, and an
 * optional window animation. onCreate then adds a window flag that it looks up by name through
 * reflection.
 */
package com.sohu.qianfan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;

import java.lang.reflect.Field;

import app.log.qf.Logger;

/**
 * 公用的dialog
 */
public class CommonDialog extends Dialog {
    /**
     * 外部通过Tag来给dialog做个可以分辨的编号
     */
    public Object tag;
    /**
     * Set by setCustomView and returned by getContentView.
     */
    public View contentView;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int style) {
        super(context, style);
    }

    public Object getTag() {
        return tag;
    }

    public View getContentView() {
        return contentView;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CommonDialog(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * 根据参数创建dialog
     *
     * @param context     上下文
     * @param customView  自定义布局view
     * @param gravity     布局位置
     * @param aniResource dialog的窗口动画资源
     */
    public static CommonDialog createDialog(final Context context, View customView, int[] gravity,
                                            Integer aniResource) {
        // Every dialog built here uses the menudialogStyle theme.
        final CommonDialog dialog = new CommonDialog(context,
                R.style.menudialogStyle);
        // The no-title feature has to be requested before setCustomView adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCustomView(customView);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (gravity == null) {
            win.setGravity(Gravity.CENTER);
        } else {
            // One to four gravity values are ORed together, so {Gravity.BOTTOM,
            // Gravity.CENTER_HORIZONTAL} gives bottom and horizontally centered; an empty array or
            // more than four entries fall back to CENTER.
            switch (gravity.length) {
                case 1:
                    win.setGravity(gravity[0]);
                    break;
                case 2:
                    win.setGravity(gravity[0] | gravity[1]);
                    break;
                case 3:
                    win.setGravity(gravity[0] | gravity[1] | gravity[2]);
                    break;
                case 4:
                    win.setGravity(gravity[0] | gravity[1] | gravity[2] | gravity[3]);
                    break;
                default:
                    win.setGravity(Gravity.CENTER);
                    break;
            }
        }
        // Width fills the window and height follows the content; these take effect only through
        // setAttributes below.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Null keeps the style's default window animation.
        if (aniResource != null) {
            win.setWindowAnimations(aniResource);
        }
        win.setAttributes(params);
        return dialog;
    }

    /**
     * 设置dialog的contentview
     */
    public void setCustomView(View customView) {
        // Kept so callers can later find views in it through getContentView.
        this.contentView = customView;
        this.setContentView(customView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The flag is read by name from a static field, hence getInt(null); if the field is
            // missing or cannot be accessed, the exception is logged and the dialog shows without
            // the flag.
            Field e = WindowManager.LayoutParams.class
                    .getField("FLAG_NEEDS_MENU_KEY");
            int flag = e.getInt(null);
            getWindow().addFlags(flag);
        } catch (NoSuchFieldException e) {
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        }
    }
}
