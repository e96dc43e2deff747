/*
 * showGiftAnim puts luxury animations in a FIFO queue, and playNext drains it one item at a time.
 * Playback starts only when nothing is playing, and each animation's delayed callback hides its
 * view and pulls the next one. Small gifts skip the queue: each adds its own row to the layout and
 * removes it when its time is up. All delays go through one main-looper Handler, so the callbacks
 * touch pending and playing on the main thread.
 */
package com.sohu.qianfan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.LinkedList;

/**
 * The older room's gift effects: a luxury gift's animated picture (webp) plays full screen for its
 * show time, one after another; a combined small gift shows its picture with the amount for its show
 * time. Show times are in seconds; a gift the table does not know (0) shows for DEFAULT_SECONDS.
 */
public class SnapshotHelper {

    static final int DEFAULT_SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the animations waiting behind the one on screen, oldest first.
     */
    private final LinkedList<PendingAnim> pending = new LinkedList<>();
    /**
     * True from the moment an animation is shown until playNext finds the queue empty.
     */
    private boolean playing;

    private static final class PendingAnim {
        final File file;
        final SimpleDraweeView view;
        final int showTime;

        PendingAnim(File file, SimpleDraweeView view, int showTime) {
            this.file = file;
            this.view = view;
            this.showTime = showTime;
        }
    }

    public void showGiftAnim(File file, SimpleDraweeView view, int showTime) {
        pending.add(new PendingAnim(file, view, showTime));
        // Without this check, a call made during playback would start a second chain of playNext
        // callbacks running alongside the first.
        if (!playing) {
            playNext();
        }
    }

    void playNext() {
        final PendingAnim anim = pending.poll();
        // Clearing playing here is what lets the next showGiftAnim start the chain again.
        if (anim == null) {
            playing = false;
            return;
        }
        playing = true;
        // The controller is built from a local file URI and starts the animated webp as soon as it
        // loads.
        anim.view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(anim.file))
                .setAutoPlayAnimations(true)
                .build());
        anim.view.setVisibility(View.VISIBLE);
        // When the show time ends, the view is hidden and the queue advances, so each animation
        // gets its full time on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim.view.setVisibility(View.GONE);
                playNext();
            }
        }, millis(anim.showTime));
    }

    public void showSmallGift(final RelativeLayout layout, int amount, File file, int showTime) {
        // A missing file or one that does not decode as a bitmap shows nothing.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            return;
        }
        final LinearLayout item = new LinearLayout(layout.getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(layout.getContext());
        icon.setImageBitmap(bitmap);
        item.addView(icon);
        TextView count = new TextView(layout.getContext());
        count.setText("x" + amount);
        count.setTextColor(Color.WHITE);
        item.addView(count);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(item, params);
        // Only the item is removed later; the layout's visibility is left as set here.
        layout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.removeView(item);
            }
        }, millis(showTime));
    }

    private static long millis(int showTime) {
        // For example, a showTime of 3 gives 3000 ms, and 0 or any negative value gives 5 * 1000 =
        // 5000 ms; the 1000L keeps the product a long.
        return (showTime > 0 ? showTime : DEFAULT_SECONDS) * 1000L;
    }
}
