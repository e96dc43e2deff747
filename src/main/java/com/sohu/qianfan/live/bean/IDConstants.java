/*
 * Shared constants: popup width and height rates, four right-drag view ids and a preview size.
 */
package com.sohu.qianfan.live.bean;

public interface IDConstants {

    float RATE_POP_WIDTH = 0.38f;
    float RATE_POP_HEIGHT = 1.8f;

    int RIGHT_DRAG_ROOT_ID = 0;
    int RIGHT_DRAG_COVER_ID = 1;
    int RIGHT_DRAG_POPUP_ID = 2;
    int RIGHT_DRAG_TOP_ID = 3;

    int PREVIEW_SIZE_MOM = 4;
}
