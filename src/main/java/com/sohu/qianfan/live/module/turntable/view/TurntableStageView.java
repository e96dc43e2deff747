/*
 * Hosts the dial's award-record text and a ScrollNumTextView, both found after inflation, and
 * passes number commands to that view. The panel calls resetScroll, scrollNumber and stopScroll,
 * and each does nothing while numberView is null. setMarkPoint redraws the record text's leading
 * icon with or without a colored dot.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class TurntableStageView extends LinearLayout {

    public ScrollNumTextView numberView;
    public TextView recordText;

    public TurntableStageView(Context context) {
        super(context);
    }

    public TurntableStageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TurntableStageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TurntableStageView(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        super(context, attrs, defStyle1, defStyle2);
    }

    public void resetScroll() {
        if (numberView != null)
            numberView.resetToZero();
    }

    /**
     * Same effect as resetScroll: the number returns to zero.
     */
    public void stopScroll() {
        if (numberView != null)
            numberView.resetToZero();
    }

    public void scrollNumber(int targetNumber, long diff) {
        if (numberView != null)
            numberView.setNumber(targetNumber, diff);
    }

    public boolean isScrolling() {
        return numberView != null && numberView.isScrolling();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so both fields stay null until then;
        // this is why the methods above check numberView.
        recordText = findViewById(R.id.tv_mine_award_record);
        numberView = findViewById(R.id.snt_dial_num);
    }

    /**
     * recordText must already be set, so this works only after inflation; TurntablePanelView calls
     * it after inflating its layout.
     */
    public void setChildClickListener(View.OnClickListener listener) {
        if (listener != null) {
            recordText.setOnClickListener(listener);
        }
    }

    public void setMarkPoint(boolean mark) {
        if (mark) {

            Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dial_mine_gifts);
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            // The canvas is twice the icon's width, with the icon drawn in the right half and the
            // dot in the left half.
            Bitmap resultBitmap = Bitmap.createBitmap(srcWidth * 2, srcHeight, source.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            canvas.drawBitmap(source, source.getWidth(), 0, paint);
            paint.setColor(0xFFFF3E2A);
            // The dot's center and radius scale with the icon's width. Example: a 46 by 40 icon
            // gives a 92 by 40 bitmap with a dot centered at (10, 20) with radius 11.
            float x = srcWidth / 4.6f;
            float y = srcHeight / 2;
            float radius = 1 + srcWidth / 4.6f;
            canvas.drawCircle(x, y, radius, paint);
            recordText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), resultBitmap), null, null, null);

            // The icon's pixels are already drawn into resultBitmap, so the decoded source can be
            // freed.
            source.recycle();

        } else {

            // Restores the plain icon from the resource, without the dot.
            recordText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dial_mine_gifts, 0, 0, 0);

        }
    }

}
