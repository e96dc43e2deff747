/*
 * ImageView that draws its state in onDraw without calling super, so only these bitmaps are shown.
 * Disliked draws the dislike icon; liking draws the like icon over it under a moving clip and
 * keeps requesting frames; normal draws nothing. Both bitmaps are decoded once from drawable
 * resources during construction.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sohu.qianfan.R;

public class SupportImageView extends ImageView {

    public static final int STATE_DISLIKED = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LIKING = 2;

    private static final int dislikeResId = R.drawable.ic_space_icon_dislike;
    private static final int likeResId = R.drawable.ic_space_icon_like;

    /**
     * A new view starts in STATE_LIKING, so it animates from its first draw.
     */
    private int state = STATE_LIKING;
    private Bitmap dislikeBitmap;
    private Bitmap likeBitmap;
    /**
     * Top edge, in pixels, of the region where the like bitmap shows; it grows by one on each
     * liking draw.
     */
    private int animatedHeight = 0;

    public SupportImageView(Context context) {
        this(context, null);
    }

    public SupportImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {
        dislikeBitmap = BitmapFactory.decodeResource(context.getResources(), dislikeResId);
        likeBitmap = BitmapFactory.decodeResource(context.getResources(), likeResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_DISLIKED:
                canvas.drawBitmap(dislikeBitmap, 0, 0, null);
                break;

            case STATE_NORMAL:
                break;

            case STATE_LIKING:
                // draw the liked icon below a clip edge that moves down one pixel per frame
                animatedHeight++;
                // The dislike icon is drawn whole first. The like icon then covers only the rows
                // from animatedHeight down to the measured height: at animatedHeight 10 in a 48 px
                // view, rows 10 through 47 show it.
                canvas.drawBitmap(dislikeBitmap, 0, 0, null);
                // save and restore limit the clip to the like bitmap so that later drawing on this
                // canvas is unclipped.
                canvas.save();
                canvas.clipRect(0, animatedHeight, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawBitmap(likeBitmap, 0, 0, null);
                canvas.restore();
                // A new frame is posted until the edge reaches the measured height, one draw per
                // pixel. A 48 px view gets 48 liking draws, and the last one posts nothing.
                if(animatedHeight != getMeasuredHeight()) {
                    postInvalidate();
                }
                break;
        }
    }
}
