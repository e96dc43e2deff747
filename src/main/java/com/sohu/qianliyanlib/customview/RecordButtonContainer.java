/*
 * Hosts a NewRecordButton found under the id record_btn, and paints that button's custom drawing
 * onto its own canvas after its children. The lookup runs once, on the first global layout,
 * because the children are not yet attached in the constructor. The container then registers
 * itself as the button's refresh callback, so a refresh request invalidates the container and the
 * next dispatchDraw repaints the button.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sohu.qianliyanlib.videoedit.customview.NewRecordButton;

import com.sohu.qianfan.R;

public class RecordButtonContainer extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        NewRecordButton.RefreshCallback {
    private static final String TAG = "RecordButtonContainer";

    private int containerWidth;
    private int containerHeight;
    private NewRecordButton recordButton;

    public RecordButtonContainer(@NonNull Context context) {
        this(context, null);
    }

    public RecordButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Deferred to the first layout pass, because inflated children are not present yet during
        // construction.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (recordButton != null) {
            // Drawn after super.dispatchDraw, so the button's graphics land on top of every child.
            recordButton.drawButton(canvas);
        }
    }

    @Override
    public void refresh() {
        // The button is drawn in this container's dispatchDraw, so invalidating the container is
        // what redraws it.
        invalidate();
    }

    @Override
    public void onGlobalLayout() {
        containerHeight = getHeight();
        containerWidth = getWidth();

        View recordBtnView = findViewById(R.id.record_btn);
        // Any other view type under that id is ignored, and recordButton stays null, so nothing
        // extra is drawn.
        if (recordBtnView != null && recordBtnView instanceof NewRecordButton) {
            recordButton = (NewRecordButton) recordBtnView;
            recordButton.setFreshCallback(this);
        }

        // Removed after the first callback, so a record button added later is never picked up.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
