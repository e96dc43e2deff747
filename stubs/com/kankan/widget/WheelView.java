// Stand-in for android-wheel (com.kankan.widget), which no registry serves: a vertical wheel that shows a few items, scrolls and snaps to one, and reports the change.
package com.kankan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kankan.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final LinearLayout items;
    private final Paint linePaint = new Paint();
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    private int scrollingOffset;
    private float lastY;
    private boolean drawShadows = true;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        setShadowColor(0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    }

    private final android.database.DataSetObserver dataObserver = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            setViewAdapter(viewAdapter);
        }
    };

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        scrollingOffset = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /**
     * Always false: this stub has no cyclic mode, while android-wheel's setCyclic(true) lets the
     * wheel wrap from the last item back to the first.
     */
    public boolean isCyclic() {
        return false;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        // An out-of-range index is clamped to the first or last item here, whereas android-wheel
        // leaves the current item unchanged when the index is out of range and the wheel is not
        // cyclic.
        index = Math.max(0, Math.min(index, count() - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /** Moves to the item; the move is not animated here, so animated only asks for what setCurrentItem does. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Builds every item view from the adapter; the wheels here hold a few dozen rows at most. */
    private void rebuild() {
        items.removeAllViews();
        for (int i = 0; i < count(); i++) {
            View view = viewAdapter.getItem(i, null, items);
            if (view != null) {
                items.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        items.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = items.getChildCount() > 0 ? items.getChildAt(0).getMeasuredHeight() : 0;
        int width = resolveSize(items.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        items.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        items.layout(0, 0, items.getMeasuredWidth(), items.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight == 0) {
            return;
        }
        int center = getHeight() / 2;
        canvas.save();
        canvas.translate(getPaddingLeft(), center - itemHeight / 2f - currentItem * itemHeight + scrollingOffset);
        items.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        if (drawShadows) {
            int shadow = itemHeight * (visibleItems / 2);
            topShadow.setBounds(0, 0, getWidth(), shadow);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    /** Dragging moves the items; on release the wheel settles on the item nearest the centre. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0 || itemHeight == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the offset moves during a drag here, and the item changes once, on release.
                // android-wheel changes the current item and calls the changing listeners as a
                // drag crosses item boundaries, and it keeps scrolling after a fling, which this
                // stub lacks.
                scrollingOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                int maxDown = currentItem * itemHeight;
                int maxUp = (count() - 1 - currentItem) * itemHeight;
                scrollingOffset = Math.max(-maxUp, Math.min(maxDown, scrollingOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(scrollingOffset / (float) itemHeight);
                setCurrentItem(currentItem - steps);
                return true;
            default:
                return true;
        }
    }
}
