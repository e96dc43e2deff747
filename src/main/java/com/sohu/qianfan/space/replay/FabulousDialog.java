/*
 * Shows a one-shot frame animation at a given point inside a full-window, non-cancelable dialog,
 * then closes the dialog when the animation has played through. showAt clamps and shifts the
 * caller's point into the image's top-left corner, writes it as the image's margins, and then
 * shows the dialog. show adds up the frame durations and posts the dismiss task for that total,
 * and dismiss removes any pending task before closing.
 */
package com.sohu.qianfan.space.replay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.runtime.DeviceInfo;

public class FabulousDialog extends BaseGravityDialog {
    public ImageView imageView;
    /**
     * Posted on imageView so that dismiss can remove it from the same view.
     */
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public FabulousDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Zero turns off window animations, so the dialog appears and disappears without a
        // transition.
        window.setWindowAnimations(0);
    }

    @Override
    public void onContentReady(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        imageView.setImageResource(R.drawable.animlist_video_fabulous);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_fabulous;
    }

    public void showAt(@NonNull Point point) {
        adjustToScreen(point);
        // Margins are set before show so the first layout already places the image at the point.
        applyMargins(point);
        show();
    }

    @Override
    public void dismiss() {
        // Removing the pending task means an earlier close does not leave the callback queued to
        // run later.
        imageView.removeCallbacks(dismissTask);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        int duration = 0;
        // Example: three frames of 100 ms each give 300 ms, after which the dialog is dismissed.
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            duration += drawable.getDuration(i);
        }
        drawable.start();
        imageView.postDelayed(dismissTask, duration);
    }

    // Clamps the point so the image stays inside the container, then turns it into the image's top-left position.
    public final void adjustToScreen(@NonNull Point point) {
        // A zero size means the view has not been laid out yet, so the screen size or dimension
        // resource is used.
        int screenWidth = contentView.getWidth() == 0 ? DeviceInfo.getInstance().getScreenWidth() : contentView.getWidth();
        int screenHeight = contentView.getHeight() == 0 ? DeviceInfo.getInstance().getScreenHeight() : contentView.getHeight();
        int imageWidth = imageView.getWidth() == 0 ? BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.fabulous_img_width) : imageView.getWidth();
        int imageHeight = imageView.getHeight() == 0 ? BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.fabulous_img_height) : imageView.getHeight();

        // If either coordinate is not positive, both are reset to the centre.
        if (point.x <= 0 || point.y <= 0) {
            point.set(screenWidth / 2, screenHeight / 2);
        }

        int maxX = screenWidth - imageWidth / 2;
        if (point.x < imageWidth / 2) {
            point.x = imageWidth / 2;
        } else if (point.x > maxX) {
            point.x = maxX;
        }

        int maxY = screenHeight - imageHeight / 2;
        if (point.y < imageHeight / 2) {
            point.y = imageHeight / 2;
        } else if (point.y > maxY) {
            point.y = maxY;
        }

        // Example: an image of 100x80 at point (500,400) becomes (450,340), so the point sits
        // centred horizontally and a quarter of the height above the bottom.
        point.offset(-imageWidth / 2, -imageHeight + imageHeight / 4);
    }

    public final void applyMargins(@NonNull Point point) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // The point is modified by adjustToScreen first, so these are the image's top-left
        // offsets.
        layoutParams.setMargins(point.x, point.y, 0, 0);
    }
}
