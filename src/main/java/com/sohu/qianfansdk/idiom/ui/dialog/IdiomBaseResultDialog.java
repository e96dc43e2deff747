/*
 * Base template for the idiom game's result dialogs. The constructor inflates a shared layout
 * sized to a fraction of the screen width. onCreate then calls bindViews, which looks up the
 * title, tips and button and passes each to a subclass hook, sizes the button container and wires
 * its click to the subclass listener. The close view always dismisses. The hooks run in onCreate,
 * on first show, so any state a subclass needs must be ready by then.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfan.R;

public abstract class IdiomBaseResultDialog extends Dialog{

    protected Context context;
    protected View contentView;
    protected View decorView;
    protected LinearLayout contentLayout;

    public IdiomBaseResultDialog(@NonNull Context context) {
        super(context);
        // The title feature has to be removed before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        this.decorView = getWindow().getDecorView();
        if(this.decorView == null){
            throw new IllegalArgumentException("must init content VIEW");
        }

        // decorView is passed as the parent only so the layout root's params are built;
        // attachToRoot is false, so setContentView attaches it.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.qfsdk_idiom_base_dialog, (ViewGroup) decorView, false);
        ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
        // For example, a screen 1080px wide gives 936px.
        params.width = widthByRatio(0.8666667f);
        if(params != null){
            setContentView(this.contentView, params);
        }else{
            setContentView(this.contentView);
        }

        // The alpha byte is zero, so the window background color is fully transparent.
        this.decorView.setBackgroundColor(0xffffff);

        // The default is a modal dialog; subclasses reopen cancelling in their own constructors.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private int widthByRatio(float ratio){
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The product is truncated toward zero by the int cast.
        return (int) (ratio * screenSize.x);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews(contentView);

        // Exposure is reported under the concrete subclass's name, so each dialog type is tracked
        // apart.
        if(getWindow() != null)ExposureTracker.track(this.getClass().getName(), 5, getWindow().getDecorView().getRootView());
    }

    protected void bindViews(View contentView){
        contentLayout = contentView.findViewById(R.id.qfsdk_idiom_dialog_content);

        TextView title = contentView.findViewById(R.id.qfsdk_idiom_dialog_title);
        TextView tips = contentView.findViewById(R.id.qfsdk_idiom_dialog_tips);
        Button button = contentView.findViewById(R.id.qfsdk_idiom_dialog_button);

        bindTitle(title);
        bindTips(tips);
        bindButton(button);

        // The click listener is set on the FrameLayout that holds the button, not on the Button
        // itself. Its width is a fraction of the screen, e.g. 0.712 × 1080 = 768.96, which gives
        // 768.
        FrameLayout buttonLayout = findViewById(R.id.qfsdk_idiom_dialog_button_layout);
        buttonLayout.getLayoutParams().width = widthByRatio(0.712f);
        buttonLayout.setOnClickListener(getButtonClickListener());
        findViewById(R.id.qfsdk_idiom_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract void bindTitle(TextView title);

    protected abstract void bindTips(TextView tips);

    protected abstract void bindButton(Button button);

    protected abstract View.OnClickListener getButtonClickListener();
}
