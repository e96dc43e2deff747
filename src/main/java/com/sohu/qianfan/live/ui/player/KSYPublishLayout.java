/*
 * Publishing view that stacks three children in a FrameLayout: a screen-sized TextureView at the
 * bottom, a full-size cover view above it, and optionally a logo at the top right. The constructor
 * reads the logo margins once and then builds the stack through setupViews. The cover gets its
 * drawable 500 ms later and stays until onLiveStart removes it. After showLogo has added the logo,
 * updateLogoMargin switches its top margin between the portrait and landscape values.
 */
package com.sohu.qianfan.live.ui.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.runtime.SwitchConfig;
import app.live.controller.LiveDataManager;

public class KSYPublishLayout extends FrameLayout {
    private static String TAG = "KSYPublishLayout";
    /**
     * Pixel offsets from dimension resources, read once in the constructor; the landscape top
     * margin is used only by updateLogoMargin.
     */
    private final int logoTopMargin;
    private final int logoRightMargin;
    private final int logoTopMarginLandscape;
    private View videoView;
    View coverView;
    private View logoView;

    public KSYPublishLayout(Context context) {
        this(context, null);
    }

    public KSYPublishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYPublishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logoTopMargin = getResources().getDimensionPixelOffset(R.dimen.px_140);
        logoRightMargin = getResources().getDimensionPixelOffset(R.dimen.px_20);
        logoTopMarginLandscape = getResources().getDimensionPixelOffset(R.dimen.px_100);
        // The margins must be loaded first, because setupViews may call showLogo, which uses them.
        setupViews(context);
    }


    private void setupViews(Context context) {
        videoView = createVideoView(context);
        // Sized to the full screen in pixels and centered, regardless of this layout's own size.
        LayoutParams params = new LayoutParams(DeviceInfo.getInstance().getScreenWidth(), DeviceInfo.getInstance().getScreenHeight());
        params.gravity = Gravity.CENTER;
        addView(videoView, params);
        // Added after the video view so that it draws on top of it.
        addCoverView();
        if (LiveDataManager.getInstance().shouldShowLogo()) {
            showLogo();
        }
    }

    /**
     * 添加封面视图,延迟设置封面图片
     */
    protected void addCoverView() {
        if (coverView == null) {
            coverView = new View(getContext());
            coverView.setFocusable(true);
            coverView.setFocusableInTouchMode(true);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(coverView, params);
            // The null check skips the delayed drawable when onLiveStart has already cleared the
            // cover within the 500 ms.
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (coverView != null) coverView.setBackgroundResource(R.drawable.ic_live_cover);
                }
            }, 500);
        }
    }

    private View createVideoView(Context context) {
        return new TextureView(context);
    }

    /**
     * 显示logo
     */
    public void showLogo() {
        // Added at most once, and only while the watermark switch is on and LiveDataManager does
        // not report the logo as hidden.
        if (SwitchConfig.watermark && !LiveDataManager.getInstance().isLogoHidden() && logoView == null) {
            // Requires the context to be an Activity, since it is cast to reach the layout
            // inflater.
            logoView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_live_player_logo, null);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, logoTopMargin, logoRightMargin, 0);
            params.gravity = Gravity.RIGHT;
            addView(logoView, params);
        }
    }


    /**
     * The live has started: the cover over the camera picture goes.
     */
    public void onLiveStart() {
        // Clearing the field lets addCoverView build a new cover later and makes the pending
        // drawable runnable skip its work.
        if (coverView != null) {
            removeView(coverView);
            coverView = null;
        }
    }

    public void updateLogoMargin(boolean isLandscape) {
        if (logoView != null) {
            // Edits the existing layout params in place; only the top margin differs between
            // orientations.
            int topMargin = isLandscape ? logoTopMarginLandscape : logoTopMargin;
            ((LayoutParams) logoView.getLayoutParams()).setMargins(0, topMargin, logoRightMargin, 0);
        }
    }

}
