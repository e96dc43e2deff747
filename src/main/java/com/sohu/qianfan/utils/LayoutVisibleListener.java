package com.sohu.qianfan.utils;

/**
 * Told when a layout of the older rooms changes what it shows: the chat input bar itself turning
 * visible or hidden (INVISIBLE or GONE), or the landscape gift panel switching between its gift
 * grid and its count input. Each owner calls its own pair, so every method has an empty default.
 */
public interface LayoutVisibleListener {

    default void onVisible() {
    }

    default void onHidden() {
    }

    default void onGiftLayoutShow() {
    }

    default void onCountInputShow() {
    }
}
