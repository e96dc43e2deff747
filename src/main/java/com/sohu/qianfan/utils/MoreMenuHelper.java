package com.sohu.qianfan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.live2.ShareManager;

/**
 * The older rooms' bottom panels (more menu, HD switch, share): a panel is shown over the bottom strip
 * of the room's screen snapshot (heightDp tall, the panel's own height) as its backdrop, and the
 * caller's callback then binds it. Each overload takes what its room hands in as the third argument.
 */
public final class MoreMenuHelper {

    /** Told once the panel is on screen, with what the caller handed in for it. */
    public interface MenuCallback {
        void onMenuShown(View panel, Object data);
    }

    private MoreMenuHelper() {
    }

    /**
     * The phone room's more menu: the panel for the room of this type shows over the snapshot.
     */
    public static void show(Activity activity, Bitmap snapshot, int roomType, View panel, int heightDp,
                            boolean recycle, MenuCallback callback) {
        showPanel(activity, snapshot, panel, heightDp, recycle, callback, roomType);
    }

    /**
     * The room's HD switch: argsHd is the stream-quality argument the room plays with; the callback
     * switches the stream.
     */
    public static void showMenu(Activity activity, Bitmap snapshot, String argsHd, View panel, int heightDp,
                                boolean recycle, MenuCallback callback) {
        showPanel(activity, snapshot, panel, heightDp, recycle, callback, argsHd);
    }

    /**
     * Shares the room (its share link, title and picture) through the app's share dialog; the callback,
     * if any, is told once the dialog is up.
     */
    public static void share(Activity activity, Bitmap snapshot, String shareUrl, View panel, int heightDp,
                             boolean recycle, MenuCallback callback) {
        if (activity instanceof FragmentActivity) {
            ShareManager.getInstance().share((FragmentActivity) activity);
        }
        if (recycle && snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        if (callback != null) {
            callback.onMenuShown(panel, shareUrl);
        }
    }

    private static void showPanel(Activity activity, Bitmap snapshot, View panel, int heightDp, boolean recycle,
                                  MenuCallback callback, Object data) {
        if (activity == null || activity.isFinishing() || panel == null) {
            return;
        }
        Bitmap backdrop = cropBottom(activity, snapshot, heightDp);
        if (backdrop != null) {
            panel.setBackground(new BitmapDrawable(activity.getResources(), backdrop));
        }
        if (recycle && snapshot != null && snapshot != backdrop && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        panel.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onMenuShown(panel, data);
        }
    }

    /** The bottom heightDp of the snapshot (all of it when shorter); null without a snapshot. */
    private static Bitmap cropBottom(Activity activity, Bitmap snapshot, int heightDp) {
        if (snapshot == null || snapshot.isRecycled()) {
            return null;
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                activity.getResources().getDisplayMetrics());
        if (height <= 0 || height >= snapshot.getHeight()) {
            return snapshot;
        }
        return Bitmap.createBitmap(snapshot, 0, snapshot.getHeight() - height, snapshot.getWidth(), height);
    }
}
