/*
 * Holds one subtitle overlay: a bitmap shown at a rectangle during a time range that includes both
 * ends.
 */
package com.sohu.videoedit.edittool.entities;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 字幕实体
 */
public class SubTitleEntity {

    /** 当前字幕的开始时间 */
    public final long startPoint;
    /** 当前字幕的结束时间 */
    public final long endPoint;
    /** 当前字幕位图 */
    private Bitmap marker;
    /** 当前字幕位置信息 */
    private RectF location;

    public SubTitleEntity(long startPoint, long endPoint, Bitmap marker, RectF location) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        setMarker(marker);
        // The location is copied here and again in getLocation, so callers can't change the stored
        // rectangle through a reference they passed in or got back.
        this.location = new RectF(location);
    }

    public void setMarker(Bitmap marker) {
        this.marker = marker;
    }

    public Bitmap getMarker() {
        return marker;
    }

    public RectF getLocation() {
        return new RectF(location);
    }

    /**
     * 判断给定时间是否在标记的显示时间区间中
     * @param time 给定时间
     * @return true 在标记显示的时间区间中 false 不在标记显示的时间区间中
     */
    public boolean contains(long time){
        return time >= startPoint && time <= endPoint;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only start, end and location. Two entries with different bitmaps but
        // the same range and rectangle are equal.
        if(!(obj instanceof SubTitleEntity)) return false;
        SubTitleEntity entry = (SubTitleEntity)obj;
        if(entry.startPoint != startPoint) return false;
        if(entry.endPoint != endPoint) return false;
        if(!entry.location.equals(location)) return false;
        return true;
    }
}
