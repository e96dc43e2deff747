package com.sohu.qianfan.im2.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * While a message panel is open over a room, a touch that lands outside it closes the panel and goes
 * no further.
 */
public class ImTouchFilter {

    private static ImTouchFilter instance;
    private View panel;
    private Runnable closer;
    private final Rect bounds = new Rect();

    public static synchronized ImTouchFilter getInstance() {
        if (instance == null) {
            instance = new ImTouchFilter();
        }
        return instance;
    }

    public void attach(View panel, Runnable closer) {
        this.panel = panel;
        this.closer = closer;
    }

    public void detach() {
        panel = null;
        closer = null;
    }

    /**
     * True when the event closed the panel and must not reach the views below.
     */
    public boolean filter(MotionEvent ev) {
        if (panel == null || ev.getAction() != MotionEvent.ACTION_DOWN || !panel.isShown()) {
            return false;
        }
        panel.getGlobalVisibleRect(bounds);
        if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        Runnable close = closer;
        detach();
        if (close != null) {
            close.run();
        }
        return true;
    }
}
