/*
 * Declares a two-method callback contract that implementers fill in for showing and for hiding.
 */
package com.sohu.qianfan.utils;

/**
 * 视图显示或者消失时回调
 */
public interface VisibilityListener {

    void onShow();

    void onHide();
}
