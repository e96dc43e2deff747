/*
 * Holds one overlay bitmap with an inclusive time window and a drawing rectangle; the rectangle is
 * copied in and out so callers cannot change a stored position, while the bitmap is shared by
 * reference.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 水印信息实体类
 */
public class SubTitleEntity {
    /**
     * 需要绘制的marker
     */
    private Bitmap marker;

    /**
     * marker在视频中出现和结束时间
     */
    public final long startPoint, endPoint;

    /**
     * 要绘制的大小和位置
     */
    private RectF location;

    public SubTitleEntity(long startPoint, long endPoint, Bitmap marker, RectF location) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        setMarker(marker);
        this.location = new RectF(location);
    }

    public void setMarker(Bitmap marker) {
        this.marker = marker;
    }

    public Bitmap getMarker() {
        return this.marker;
    }

    public RectF getLocation() {
        return new RectF(this.location);
    }

    public boolean contains(long timePoint) {
        // Both ends count: a window of 1000 to 2000 contains 1000 and 2000 but not 2001.
        return (timePoint >= startPoint) && (timePoint <= endPoint);
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if (other instanceof SubTitleEntity) {
            SubTitleEntity ve = (SubTitleEntity) other;
            // The bitmap is not compared, so two entities with different images but the same
            // window and rectangle are equal.
            equals = (ve.startPoint == this.startPoint) && (ve.endPoint == this.endPoint) && (ve.location.equals(this.location));
        }
        return equals;
    }
}
