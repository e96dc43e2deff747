/*
 * Shows toast messages through one shared CustomToast built from R.layout.toast_layout. The show
 * methods resolve the text and duration, then postToast starts a new thread that runs a
 * ShowToastTask, which posts a ToastDisplayTask to mainHandler. On the main thread, that task
 * takes toastLock and either retargets currentToast or creates it. displayToast instead builds a
 * separate centered toast directly on the calling thread.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.qianfan.R;

/**
 * Toast显示工具
 *
 */
public class ToastUtils {
    /**
     * ShowToastTask and ToastDisplayTask read these package-private fields directly. In this code,
     * currentToast is read or replaced only while toastLock is held.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static CustomToast currentToast = null;
    static final Object toastLock = new Object();

    public static void showShort(Context context, String msg) {
        postToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        postToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence msg) {
        postToast(context, msg == null ? "" : msg.toString(), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showResShort(context, resId);
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showError(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showResShort(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResLong(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showRes(Context context, int resId, int duration) {
        // The string is looked up on the calling thread, so context must be non-null here even
        // though ToastDisplayTask accepts a null one.
        postToast(context, context.getString(resId), duration);
    }

    public static void postToast(Context context, String msg, int duration) {
        Thread waitingThread = new Thread(new ShowToastTask(msg, duration, context));
        waitingThread.start();
    }

    static class CustomToast {
        private Toast toast;

        /**
         * The duration goes straight to Toast.setDuration, so callers pass Toast.LENGTH_SHORT or
         * Toast.LENGTH_LONG, as the methods above do, despite the parameter name.
         */
        CustomToast(Context context, CharSequence message, int durationMs) {
            toast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, null);
            TextView textView = (TextView) layout.findViewById(R.id.tv_qf_toast);
            textView.setText(message);
            toast.setView(layout);
            toast.setDuration(durationMs);
        }

        public void setMessage(CharSequence message) {
            View layout = toast.getView();
            TextView textView = (TextView) layout.findViewById(R.id.tv_qf_toast);
            textView.setText(message);
        }

        public void setDurationMs(int durationMs) {
            toast.setDuration(durationMs);
        }

        public void show() {
            toast.show();
        }

        public void setGravity(int gravity) {
            toast.setGravity(gravity, 0, 0);
        }
    }


    /**
     * Because this runs on the calling thread, it must be called on a thread where a Toast can be
     * created, such as the main thread.
     */
    public static void displayToast(Context context, CharSequence message, int durationMs) {
        CustomToast toast = new CustomToast(context, message, durationMs);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }
}
