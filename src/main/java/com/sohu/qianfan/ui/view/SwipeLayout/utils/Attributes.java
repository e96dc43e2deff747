/*
 * Declares only the Mode enum and its two constants; no logic.
 */
package com.sohu.qianfan.ui.view.SwipeLayout.utils;

/**
 * 列表中滑动项的打开方式：Single 同时只开一项，Multiple 可同时打开多项
 */
public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
