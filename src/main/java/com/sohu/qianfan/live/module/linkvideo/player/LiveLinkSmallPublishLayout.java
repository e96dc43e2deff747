/*
 * A FrameLayout that floats itself over the app through WindowManager as a small publish window
 * anchored near the bottom-right corner. The constructor prepares the window params and reads the
 * screen size and a bottom margin. addToWindow attaches the window, and setUpVideoSize then sizes
 * and places it and adds a close button that calls the host activity's back action.
 * removeFromWindow detaches the window and clears windowManager, after which the sizing and
 * position calls do nothing.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

import app.log.qf.Logger;

import app.runtime.DeviceInfo;

public class LiveLinkSmallPublishLayout extends FrameLayout {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ImageView closeButton;
    public int screenWidth;
    public int screenHeight;

    /**
     * Pixel gap kept between the window's bottom edge and the screen bottom, taken from the px_160
     * dimension.
     */
    public int bottomMargin;

    public LiveLinkSmallPublishLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveLinkSmallPublishLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLinkSmallPublishLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindowManager();
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        screenHeight = DeviceInfo.getInstance().getScreenHeight();
        bottomMargin = QianFanContext.getInstance().getResources().getDimensionPixelOffset(R.dimen.px_160);
    }

    public void addToWindow() {
        // Needs the windowManager set up in the constructor; once removeFromWindow has cleared it,
        // this instance cannot be re-added.
        windowManager.addView(this, layoutParams);
    }

    /**
     * LEFT|TOP gravity makes layoutParams.x and y offsets from the screen's top-left corner, which
     * updatePosition and setUpVideoSize rely on.
     */
    public final void initWindowManager() {
        if (windowManager != null) {
            return;
        }
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    public final void initCloseButton() {
        // The guard keeps repeated setUpVideoSize calls from adding duplicate buttons;
        // removeFromWindow clears the field, so a new button would be built next time.
        if (closeButton == null) {
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(R.drawable.ic_close);
            int padding = getResources().getDimensionPixelSize(R.dimen.px_20);
            closeButton.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(closeButton, layoutParams);
            // Requires an Activity context, because the click casts getContext() to Activity
            // before calling onBackPressed.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).onBackPressed();
                }
            });

        }
    }


    public void removeFromWindow() {
        // Child views are removed first, then the window itself; clearing windowManager turns
        // updatePosition and setUpVideoSize into no-ops.
        removeAllViews();
        windowManager.removeView(this);
        closeButton = null;
        windowManager = null;
    }

    public void updatePosition(int x, int y) {
        if (windowManager == null || layoutParams == null) {
            return;
        }

        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(this, layoutParams);

    }

    /**
     * 设置悬浮的画面大小和朝向
     */
    public void setUpVideoSize(boolean portrait) {
        if (windowManager == null) {
            return;
        }
        // With screenWidth 1080, width is round(410.4) = 410 and height is round(738.0) = 738;
        // landscape swaps these to 738 by 410.
        int width = Math.round(screenWidth * 0.38f);
        int height = Math.round(width * 1.8f);
        if (!portrait) {
            int temp = width;
            width = height;
            height = temp;
        }


        // Reads the params the attached window currently holds, so addToWindow must have run
        // first.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        // Pins the window to the right edge, bottomMargin above the bottom; with a 1080×1920
        // screen, a 410×738 window and a margin of 160, x is 670 and y is 1022.
        layoutParams.x = screenWidth - width;
        layoutParams.y = screenHeight - (height + bottomMargin);

        windowManager.updateViewLayout(this, layoutParams);
        // The button is added only after the window has its final size.
        initCloseButton();
        setVisibility(VISIBLE);
        Logger.log("xx", "show setUpVideoSize updateViewLayout params " + layoutParams.toString());


    }

}
