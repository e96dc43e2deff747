/*
 * Draws a guide layer over an activity's content view and handles its touches and the back key.
 * show() adds a full-size GuideLayout to android.R.id.content and inflates the tip layout at once.
 * Placing each area's beside-layout is posted to run after layout, because areas are measured from
 * on-screen positions. onDraw fills the layer with the dim colour, cuts each area's shape out with
 * a CLEAR paint, then lets the area's drawer decorate it. The layout field is the shared state: it
 * is non-null and attached while showing, and dismiss() detaches it, clears it and tells the
 * attach listener.
 */
package com.sohu.qianfansdk.live.widget.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfansdk.live.widget.model.GuideConfig;
import com.sohu.qianfansdk.live.widget.model.HighLight;
import com.sohu.qianfansdk.live.widget.model.HighLightBuilder;
import com.sohu.qianfansdk.live.widget.model.RelativeGuide;

import listener2.WidgetAttachListener;

/**
 * A guide shown over an activity's content: a dimmed layer with holes at the highlighted areas, the
 * decoration each area's drawer adds, the layouts placed beside the areas and an optional tip
 * layout. A tap inside an area runs that area's click listener.
 */
public class LiveWidget {

    /**
     * ARGB colour: alpha 0xB3 (179 of 255) over black, so the content stays faintly visible
     * through the dim fill.
     */
    private static final int BACKGROUND = 0xB3000000;

    private final Activity activity;
    private final String tag;
    private final HighLightBuilder highLights;
    private final boolean dismissOnTouch;
    private final GuideManager.ChildListener childListener;
    private final WidgetAttachListener attachListener;
    /**
     * The shown layer, or null. show() replaces it and dismiss() clears it, which is how
     * isShowing() and the posted runnable tell a live layer from a stale one.
     */
    private GuideLayout layout;

    LiveWidget(Activity activity, String tag, HighLightBuilder highLights, boolean dismissOnTouch,
               GuideManager.ChildListener childListener, WidgetAttachListener attachListener) {
        this.activity = activity;
        this.tag = tag;
        this.highLights = highLights;
        this.dismissOnTouch = dismissOnTouch;
        this.childListener = childListener;
        this.attachListener = attachListener;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowing() {
        // A layer removed from its parent by other code also counts as not showing, so a later
        // show() builds a new one.
        return layout != null && layout.getParent() != null;
    }

    void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // With no content view, or with the guide already showing, nothing is added and the attach
        // listener is not called again.
        if (content == null || isShowing()) {
            return;
        }
        layout = new GuideLayout(activity);
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A tipLayoutRes of 0 means no tip. Inflating against layout gives the tip its
        // LayoutParams without attaching it. As a child, it is drawn after onDraw, so it sits
        // above the dim fill.
        if (highLights.tipLayoutRes != 0) {
            View tip = LayoutInflater.from(activity).inflate(highLights.tipLayoutRes, layout, false);
            layout.addView(tip);
            notifyChild(tip);
        }
        // The areas are measured once the targets and the layer are laid out.
        final GuideLayout guide = layout;
        layout.post(new Runnable() {
            @Override
            public void run() {
                // After dismiss() the field is null or another layer, so a late run adds nothing
                // to a detached layer.
                if (layout != guide) {
                    return;
                }
                // Only areas whose config has a relativeGuide get a beside-layout. invalidate()
                // then redraws the holes at the settled positions.
                for (HighLight highLight : highLights.highLights) {
                    RelativeGuide relative = highLight.config == null ? null : highLight.config.relativeGuide;
                    if (relative != null) {
                        addRelativeView(highLight, relative);
                    }
                }
                layout.invalidate();
            }
        });
        // Focus lets the layer receive key events, so dispatchKeyEvent sees the back key.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        if (attachListener != null) {
            attachListener.onAttached(this);
        }
    }

    public void dismiss() {
        // A second dismiss() returns here, so onDetached runs at most once for each layer that
        // show() attached.
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) layout.getParent()).removeView(layout);
        layout = null;
        if (attachListener != null) {
            attachListener.onDetached(this);
        }
    }

    private void notifyChild(View child) {
        if (childListener != null) {
            childListener.onChildCreated(this, child);
        }
    }

    /**
     * Measures the inflated view with AT_MOST the layer's size, places it by margins beside the
     * area's rect, then clamps it inside the layer. Example: a rect with left 100, right 300 and
     * top 500, and a 120×80 view with Gravity.TOP, gives leftMargin 200−60=140 and topMargin
     * 500−80=420.
     */
    private void addRelativeView(HighLight highLight, RelativeGuide relative) {
        View view = LayoutInflater.from(activity).inflate(relative.layoutRes, layout, false);
        view.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.AT_MOST));
        RectF rect = highLight.getRect(layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Gravity values are compared as raw ints, so BOTTOM, CENTER or a combination such as
        // TOP|START falls to the default case, centred below the area.
        switch (relative.gravity) {
            case Gravity.TOP:
                params.leftMargin = (int) (rect.centerX() - width / 2f);
                params.topMargin = (int) (rect.top - height);
                break;
            case Gravity.LEFT:
            case Gravity.START:
                params.leftMargin = (int) (rect.left - width);
                params.topMargin = (int) (rect.centerY() - height / 2f);
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                params.leftMargin = (int) rect.right;
                params.topMargin = (int) (rect.centerY() - height / 2f);
                break;
            default:
                params.leftMargin = (int) (rect.centerX() - width / 2f);
                params.topMargin = (int) rect.bottom;
                break;
        }
        // Clamping keeps the view on the layer. With a layer 1080 wide and a view 120 wide, a
        // leftMargin of −20 becomes 0 and 1000 becomes 960. A view wider than the layer ends at 0
        // because max is applied last.
        params.leftMargin = Math.max(0, Math.min(params.leftMargin, layout.getWidth() - width));
        params.topMargin = Math.max(0, Math.min(params.topMargin, layout.getHeight() - height));
        layout.addView(view, params);
        notifyChild(view);
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {

        /**
         * The CLEAR mode erases the dim fill wherever a shape is drawn, leaving a transparent
         * hole.
         */
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            // A FrameLayout skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            // A software layer gives the view its own offscreen bitmap, so CLEAR erases only the
            // dim fill and the content beneath shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Clickable, and with onTouchEvent always returning true, the layer takes every touch,
            // so nothing below can be tapped through it.
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // getRect runs on every draw, so the holes follow their views' current window
            // positions. For CIRCLE, getRect has already made the rect square, so half its width
            // is the radius.
            canvas.drawColor(BACKGROUND);
            for (HighLight highLight : highLights.highLights) {
                RectF rect = highLight.getRect(this);
                switch (highLight.shape) {
                    case CIRCLE:
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, clearPaint);
                        break;
                    case OVAL:
                        canvas.drawOval(rect, clearPaint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rect, highLight.round, highLight.round, clearPaint);
                        break;
                    default:
                        canvas.drawRect(rect, clearPaint);
                        break;
                }
                GuideConfig config = highLight.config;
                if (config != null && config.drawer != null) {
                    config.drawer.draw(canvas, rect);
                }
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_UP is checked. The first area containing the point, in builder order,
            // takes the tap even when it has no click listener. A tap outside every area closes
            // the guide only when dismissOnTouch is set.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : highLights.highLights) {
                    if (highLight.getRect(this).contains(event.getX(), event.getY())) {
                        if (highLight.config != null && highLight.config.onClickListener != null) {
                            highLight.config.onClickListener.onClick(highLight.view);
                        }
                        return true;
                    }
                }
                if (dismissOnTouch) {
                    dismiss();
                }
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The guide closes on the key's release, and only when the builder is cancelable.
            // Other keys, and a non-cancelable back key, go through normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && highLights.cancelable) {
                dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
