/*
 * Collects subtitle bitmaps with their time ranges and rectangles, and returns every one visible
 * at a given time.
 */
package com.sohu.videoedit.edittool.entities;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕信息
 */
public class SubTitleInfo {

    private List<SubTitleEntity> entities = new ArrayList<>();

    private long startPoint;

    private long endPoint;

    /**
     * Returns false and stores nothing when the bitmap is null or recycled, when start is
     * negative, or when end is not after start. Because accepted starts are never negative, the
     * window's lower bound stays at 0.
     */
    public boolean addSubTitle(long start, long end, Bitmap bitmap, RectF location) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (start < 0 || end <= start) {
            return false;
        }
        if (startPoint > start) {
            startPoint = start;
        }
        if (endPoint < end) {
            endPoint = end;
        }
        entities.add(new SubTitleEntity(start, end, bitmap, location));
        return true;
    }

    /**
     * Subtitles may overlap, so all matches are gathered in insertion order. Null, not an empty
     * list, means no subtitle matches.
     */
    public List<SubTitleEntity> getMarkerByTime(long time) {
        if (time < startPoint || time > endPoint) {
            //不在当前有效时间戳内
            return null;
        }
        List<SubTitleEntity> temp = new ArrayList<>();
        for (SubTitleEntity entry : entities) {
            if (entry.contains(time)){
                temp.add(entry);
            }
        }
        return temp.isEmpty() ? null : temp;
    }

    public boolean isEmpty() {
        return entities == null || entities.size() == 0;
    }
}
