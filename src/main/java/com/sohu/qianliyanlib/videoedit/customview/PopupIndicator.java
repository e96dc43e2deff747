package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a PopupMarker above a point of a view (the seek bar's thumb) in a popup window: it opens
 * when shown, follows the thumb horizontally, and closes before the window goes away.
 */
public class PopupIndicator implements PopupMarker.PopupIndicatorListener {

    private final PopupMarker marker;
    private final PopupWindow window;
    private PopupMarker.PopupIndicatorListener listener;
    private View anchor;
    private boolean showing;
    private boolean dismissing;
    private int windowY;
    private final int[] anchorLocation = new int[2];

    public PopupIndicator(Context context, AttributeSet attrs, int defStyleAttr, String maxValue) {
        marker = new PopupMarker(context, maxValue);
        marker.setListener(this);
        window = new PopupWindow(marker, marker.getMarkerWidth(), marker.getMarkerHeight(), false);
        window.setTouchable(false);
        window.setClippingEnabled(false);
    }

    public void setListener(PopupMarker.PopupIndicatorListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * touchBounds are in the parent's coordinates; the marker is centred on them horizontally and
     * put just above their top.
     */
    public void showIndicator(View parent, Rect touchBounds) {
        if (parent.getWindowToken() == null) {
            return;
        }
        anchor = parent;
        parent.getLocationInWindow(anchorLocation);
        int x = windowX(touchBounds.centerX());
        windowY = anchorLocation[1] + touchBounds.top - marker.getMarkerHeight();
        dismissing = false;
        if (window.isShowing()) {
            window.update(x, windowY, -1, -1);
        } else {
            window.showAtLocation(parent, Gravity.NO_GRAVITY, x, windowY);
        }
        showing = true;
        marker.animateOpen();
    }

    /** x is in the anchor's coordinates. */
    public void moveIndicator(int x) {
        if (showing && anchor != null) {
            window.update(windowX(x), windowY, -1, -1);
        }
    }

    private int windowX(int centerX) {
        return anchorLocation[0] + centerX - marker.getMarkerWidth() / 2;
    }

    public void updateText(String text) {
        marker.setText(text);
    }

    /** Closes the marker with its animation; the window goes when it has closed. */
    public void dismiss() {
        if (showing && !dismissing) {
            dismissing = true;
            marker.animateClose();
        }
    }

    /** Removes the window at once. */
    public void dismissNow() {
        dismissing = false;
        showing = false;
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onPopupShown() {
        if (listener != null) {
            listener.onPopupShown();
        }
    }

    @Override
    public void onPopupHidden() {
        if (dismissing) {
            dismissNow();
        }
        if (listener != null) {
            listener.onPopupHidden();
        }
    }
}
