/*
 * Nine pivot anchors, a three-by-three grid of horizontal and vertical positions.
 */
package com.sohu.qianfan.modules.base.measure;

/**
 * 轴点定位
 */
public enum PivotPoint {
    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM,
    CENTER_TOP, CENTER, CENTER_BOTTOM,
    RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM
}
