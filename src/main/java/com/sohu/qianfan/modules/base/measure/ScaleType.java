package com.sohu.qianfan.modules.base.measure;

/**
 * 缩放方式: the size (none, fit), the pivot kept at its original size, the pivot cropped to fill,
 * or the pivot fitted inside.
 */
public enum ScaleType {
    NONE, FIT_XY, FIT_CENTER, FIT_START, FIT_END,
    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM,
    CENTER_TOP, CENTER, CENTER_BOTTOM,
    RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM,
    LEFT_TOP_CROP, LEFT_CENTER_CROP, LEFT_BOTTOM_CROP,
    CENTER_TOP_CROP, CENTER_CROP, CENTER_BOTTOM_CROP,
    RIGHT_TOP_CROP, RIGHT_CENTER_CROP, RIGHT_BOTTOM_CROP,
    START_INSIDE, CENTER_INSIDE, END_INSIDE
}
