package com.sohu.qianfan.live.module.turntable.view.wheel.adapters;

import android.content.Context;
import android.widget.TextView;

/**
 * The turntable wheels' text adapter: the wheel's text adapter with a text colour of its own.
 */
public abstract class AbstractWheelTextAdapter extends com.kankan.widget.adapters.AbstractWheelTextAdapter {

    private Integer textColor;

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        if (textColor != null) {
            view.setTextColor(textColor);
        }
    }
}
