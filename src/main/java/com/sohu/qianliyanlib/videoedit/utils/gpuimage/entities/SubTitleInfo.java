/*
 * Collects overlay entities in insertion order and tracks the overall span they cover, so
 * getMarkerByTime can reject a time outside every window before scanning the list.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印视频信息实体类
 */
public class SubTitleInfo {
    private List<SubTitleEntity> entities = new ArrayList<>();
    /**
     * Both start at 0, and added windows must start at 0 or later, so the overall start stays 0
     * and only the end grows.
     */
    private long startPoint, endPoint;

    private int videoWidth;
    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * 添加水印marker
     */
    public boolean addSubTitle(long startPoint, long endPoint, Bitmap marker, RectF location) {
        boolean added = false;
        // Rejects a null or recycled bitmap, a negative start and an empty or reversed window; for
        // example (500, 500) returns false and adds nothing.
        if ((marker != null) && !marker.isRecycled() && (startPoint >= 0) && (endPoint > startPoint)) {
            if (this.startPoint > startPoint) {
                this.startPoint = startPoint;
            }
            if (this.endPoint < endPoint) {
                this.endPoint = endPoint;
            }
            entities.add(new SubTitleEntity(startPoint, endPoint, marker, location));
            added = true;
        }
        return added;
    }

    public List<SubTitleEntity> getMarkerByTime(long timePoint) {
        List<SubTitleEntity> markers = null;
        if ((timePoint >= startPoint) && (timePoint <= endPoint)) {
            markers = new ArrayList<>();
            for (SubTitleEntity subTitle : entities) {
                if (subTitle.contains(timePoint)) {
                    markers.add(subTitle);
                }
            }
            // Callers get null, not an empty list, both outside the span and when no window
            // matches.
            if (markers.isEmpty()) {
                markers = null;
            }
        }
        return markers;
    }

    /** The markers added, in the order they were added. */
    public List<SubTitleEntity> getEntities() {
        return new ArrayList<>(entities);
    }

    public boolean isEmpty() {
        return entities == null || entities.size() == 0;
    }
}
