/*
 * Spaces RecyclerView items and fades out the list's top edge. onDraw opens an offscreen layer
 * before the items draw, and onDrawOver masks the top band of that layer with a vertical gradient
 * in DST_IN mode before restoring it, so content under the top edge fades toward transparent.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 渐变RecyclerView Item
 */
public class FadeItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels of gap below every item.
     */
    public final int spacing = 10;
    public Paint paint;
    public int saveLayerId;
    public Xfermode xfermode;
    public LinearGradient gradient;

    public FadeItemDecoration() {
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Alpha runs from transparent at y=0 to opaque black at y=70; CLAMP keeps it opaque below
        // 70.
        gradient = new LinearGradient(0, 0, 0, 70, new int[]{0, Color.BLACK}, null, Shader.TileMode.CLAMP);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        // Top spacing is added only for the item at layout position 0.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Items are drawn into this offscreen layer, so the DST_IN mask in onDrawOver can fade them.
        saveLayerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (state.getItemCount() > 0) {
            paint.setXfermode(xfermode);
            paint.setShader(gradient);
            // Under DST_IN only the mask's alpha counts: content at y=35 keeps about half its
            // alpha, from 70 to 120 it is kept whole, and below 120 nothing is masked.
            c.drawRect(0, 0, parent.getRight(), 120, paint);
            paint.setXfermode(null);
            // Restoring composites the masked layer back onto the RecyclerView's canvas.
            c.restoreToCount(saveLayerId);
        }
    }
}
