/*
 * Sizes itself once, in the constructor, from the widest text it must show, and lays the text view
 * and the MarkerDrawable over the same box at that size. animateOpen and animateClose drive the
 * drawable's state animation. The drawable's completion callbacks then show the text and tell the
 * listener, so PopupIndicator can remove its window only after closing ends. The text is visible
 * only between the end of opening and the start of closing.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The bubble that the seek bar's popup shows: a MarkerDrawable that opens from a small square to a
 * box around the text, with the text on top once it is open.
 */
public class PopupMarker extends ViewGroup implements MarkerDrawable.MarkerAnimationListener {

    /** Told when the bubble has finished opening or closing. */
    public interface PopupIndicatorListener {
        void onPopupShown();

        void onPopupHidden();
    }

    private static final int PRESSED_COLOR = Color.parseColor("#CC000000");
    private static final int NORMAL_COLOR = Color.parseColor("#66000000");

    private final TextView textView;
    private final MarkerDrawable markerDrawable;
    private final int closedSize;
    private final int padding;
    private final int textWidth;
    private final int textHeight;
    private PopupIndicatorListener listener;

    public PopupMarker(Context context, String maxValue) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        closedSize = (int) (12 * density);
        padding = (int) (8 * density);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // Kept hidden until onOpeningComplete, so no text is drawn over the shape while it is
        // still small.
        textView.setVisibility(INVISIBLE);
        // The box is sized once, for the widest text it will show.
        textWidth = (int) Math.ceil(textView.getPaint().measureText(maxValue)) + 2 * padding;
        // With density 2, padding is 16 px; a max text measuring 39.2 px gives a width of 40 + 32
        // = 72 px.
        textHeight = textView.getLineHeight() + 2 * padding;
        addView(textView, new LayoutParams(textWidth, textHeight));

        // A ColorStateList takes the first state set that matches, and the empty set matches every
        // state, so it must stay last or the pressed color would never be chosen.
        int[][] states = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_pressed}, {}};
        markerDrawable = new MarkerDrawable(new ColorStateList(states, new int[]{PRESSED_COLOR, NORMAL_COLOR}), closedSize);
        markerDrawable.setTextWidth(textWidth);
        markerDrawable.setTextHeight(textHeight);
        markerDrawable.setPadding(padding);
        // Lets the drawable's invalidations redraw this view; this works together with
        // verifyDrawable below.
        markerDrawable.setCallback(this);
        markerDrawable.setMarkerListener(this);
        setWillNotDraw(false);
    }

    public int getMarkerWidth() {
        return textWidth;
    }

    public int getMarkerHeight() {
        return textHeight;
    }

    public void setListener(PopupIndicatorListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void animateOpen() {
        markerDrawable.animateToPressed();
    }

    public void animateClose() {
        // Hidden before the shape starts shrinking, so the text does not spill outside it.
        textView.setVisibility(INVISIBLE);
        markerDrawable.animateToNormal();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view always matches the window size
        // PopupIndicator gives from getMarkerWidth and getMarkerHeight.
        measureChildren(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(textWidth, textHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        textView.layout(0, 0, textWidth, textHeight);
        markerDrawable.setBounds(0, 0, textWidth, textHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so the text appears on top of the shape.
        markerDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == markerDrawable || super.verifyDrawable(who);
    }

    @Override
    public void onOpeningComplete() {
        textView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPopupShown();
        }
    }

    @Override
    public void onClosingComplete() {
        // PopupIndicator uses this call to dismiss its window once a requested close has finished.
        if (listener != null) {
            listener.onPopupHidden();
        }
    }
}
