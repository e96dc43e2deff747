/*
 * Scrolls queued views from right to left across four horizontal lanes stacked top to bottom, one
 * lane per entry of columns. A repeating animator calls moveView on every child each frame;
 * moveView shifts the child left, removes it once it is past the left edge, and retries the head
 * of pendingViews. queueView fills lanes strictly in turn, placing a view only when that lane's
 * newest view has moved far enough. Each child's lane index is stored as a tag that both layout
 * and removal read.
 */
package com.sohu.qfgame.wawajiclient.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;

import com.sohu.qianfan.R;

import java.util.LinkedList;
import java.util.List;

public class WwjDisplayWallView extends ViewGroup {

    public final int columnCount = 4;
    public final int tagKey = 0x00010086;

    /**
     * Views waiting for room; only the head is tried, and it waits for the lane that nextColumn
     * points to.
     */
    private LinkedList<View> pendingViews;
    private List<LinkedList<View>> columns;
    private ValueAnimator scrollAnimator;

    public int columnSpacing = 0;
    public int scrollStep = 2;

    private boolean paused = false;
    private int nextColumn = 0;

    public WwjDisplayWallView(Context context)
    {
        this(context, null);
    }

    public WwjDisplayWallView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WwjDisplayWallView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        pendingViews = new LinkedList<>();
        columns = new LinkedList<>();
        for (int i = 0; i < columnCount; ++i)
        {
            columns.add(new LinkedList<View>());
        }

        columnSpacing = DensityUtil.dp2px(context, 20.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // Each child gets exactly a quarter of the height and at most the full width; an 800 px
        // tall wall gives 200 px lanes.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height / columnCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Every child is laid out just past the right edge, so only its translationX brings it
        // into view as it moves left.
        int childLeft = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            int key = (int) child.getTag(R.id.display_key);
            int childTop = key * child.getMeasuredHeight();
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if (getVisibility() == View.VISIBLE)
        {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    private float getOffset(View view)
    {
        return Math.abs(view.getTranslationX());
    }

    private void moveView(View view, float distance)
    {
        // Removal happens once the total leftward shift exceeds the wall width plus the view
        // width; with a 1080 px wall and a 200 px view, that is a shift beyond 1280 px.
        if (Math.abs(view.getTranslationX() - distance) > (getMeasuredWidth() + view.getMeasuredWidth()))
        {
            removeView(view);
            LinkedList<View> list = columns.get((int)view.getTag(R.id.display_key));
            list.remove(view);
        } else
        {
            view.setTranslationX(view.getTranslationX() - distance);
        }
        if (!pendingViews.isEmpty() && placeView(pendingViews.getFirst()))
        {
            pendingViews.pop();
        }
    }

    /**
     * A view that does not fit now joins pendingViews only when the posted runnable runs on a
     * later main-thread pass, so a placement check made before then does not see it.
     */
    public void queueView(final View view)
    {
        if (placeView(view))
        {
            return;
        } else
        {
            //稍后加入等待队列
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    pendingViews.add(view);
                }
            });
        }
    }
    private boolean placeView(View view)
    {
        LinkedList<View> list = columns.get(nextColumn);
        if (!list.isEmpty())
        {
            View lastView = list.getLast();
            // Room means the lane's newest view has shifted left by more than its own width plus
            // columnSpacing; a 200 px view with 60 px spacing must pass 260 px.
            if (getOffset(lastView) > (lastView.getMeasuredWidth() + columnSpacing))
            {
                //上一个视图已移出足够距离，放入本列
                addViewToColumn(view, nextColumn);
                return true;
            } else
            {
                //本列空间不足，稍后再放
                return false;
            }
        } else
        {
            addViewToColumn(view, nextColumn);
            return true;
        }
    }

    private void addViewToColumn(View view, int column)
    {
        // The caller passes the current nextColumn, so advancing it first still tags the right
        // lane; the lanes cycle 0, 1, 2, 3, 0.
        nextColumn = (nextColumn + 1) % columnCount;
        view.setTag(R.id.display_key, column);
        columns.get(column).add(view);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void startScrolling()
    {
        // The animated value is unused; the infinite repeat only supplies a per-frame callback
        // that shifts every child by scrollStep pixels.
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                if (!paused)
                {
                    // Iterates backwards because moveView may remove the current child, which
                    // would shift the later indices in a forward loop.
                    for (int i = getChildCount() - 1; i >= 0; --i)
                    {
                        View child = getChildAt(i);
                        moveView(child, scrollStep);
                    }
                }
            }
        });

        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    public void stopScrolling()
    {
        if (scrollAnimator != null )
        {
            scrollAnimator.cancel();
        }
    }

    public void setPause(boolean pause)
    {
        // Pausing leaves the animator running, but its callbacks skip all movement, so the views
        // hold their positions.
        paused = pause;
    }

}
