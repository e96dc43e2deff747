/*
 * A text view that shows the app_name string resource as a watermark, set once the view is
 * inflated.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sohu.qianfan.R;

public class LiveShowWaterMarkLayout extends AppCompatTextView {
    public LiveShowWaterMarkLayout(Context context) {
        super(context);
    }

    public LiveShowWaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowWaterMarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setAppName();

    }

    /**
     * Text set here replaces any text given in the layout XML.
     */
    public final void setAppName() {
        setText(getContext().getString(R.string.app_name));
    }
}
