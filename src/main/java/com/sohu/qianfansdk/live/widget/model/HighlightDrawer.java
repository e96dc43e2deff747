package com.sohu.qianfansdk.live.widget.model;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws decoration (a frame, a ring) around a highlighted area, after the hole is cut.
 */
public interface HighlightDrawer {

    void draw(Canvas canvas, RectF rect);
}
