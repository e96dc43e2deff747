/*
 * Two callbacks: one for when the show is shown and one for when it is hidden.
 */
package com.sohu.qianfan.live.base;

public interface LiveShowStateCallback {
    void onShow();
    void onHide();
}
