package com.sohu.qianfan.base.util;

import android.widget.Toast;

import app.util.ToastUtils;

/**
 * Short toasts without a Context, shown through the app's ToastUtils. A "type" or length argument
 * is the Toast length: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(CharSequence text) {
        ToastUtils.showToastDefault(text);
    }

    public static void show(int resId) {
        ToastUtils.showToastRes(resId);
    }

    public static void show(CharSequence text, int length) {
        ToastUtils.showToastWithLength(text, length);
    }

    public static void show(int resId, int length) {
        ToastUtils.showToastResColored(resId, length);
    }

    public static void showRes(int resId) {
        ToastUtils.showToastRes(resId);
    }

    public static void showToast(CharSequence text) {
        ToastUtils.showToastDefault(text);
    }

    public static void showToast(int resId) {
        ToastUtils.showToastRes(resId);
    }

    public static void showToast(CharSequence text, int length) {
        ToastUtils.showToastWithLength(text, length);
    }

    public static void showToast(int resId, int length) {
        ToastUtils.showToastResColored(resId, length);
    }

    public static void showWithType(int resId, int length) {
        ToastUtils.showToastResColored(resId, length);
    }

    /**
     * Full-width text at the top of the screen.
     */
    public static void showText(CharSequence text) {
        ToastUtils.showToastText(text);
    }

    public static void showCustom(CharSequence text) {
        ToastUtils.showToastText(text);
    }

    public static void showSpannable(CharSequence text) {
        ToastUtils.showToastText(text);
    }

    /**
     * In the middle of the screen, where a warning is seen.
     */
    public static void showWarning(CharSequence text) {
        ToastUtils.showCenterToastWithLength(text, Toast.LENGTH_LONG);
    }
}
