/*
 * Sizes a VideoView to the video's own aspect ratio. setVideoURI reads the video's width and
 * height from the file's metadata into videoWidth and videoHeight. onMeasure later compares that
 * shape with the space the view is offered. Until a size has been parsed both stay 1, and
 * measuring falls back to the normal VideoView behaviour.
 */
package com.sohu.qianfan.loginModule.module.login.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These are overwritten on every onMeasure pass before use, so these starting values never
     * reach setMeasuredDimension.
     */
    public int measuredWidth = 480;
    public int measuredHeight = 480;

    /**
     * 1 by 1 doubles as the marker for "no size read yet"; see the check at the end of onMeasure.
     */
    public int videoWidth = 1;
    public int videoHeight = 1;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, an UNSPECIFIED spec yields 0 and the other modes yield the spec's
        // size.
        int width = getDefaultSize(0, widthMeasureSpec); //得到默认宽高
        int height = getDefaultSize(0, heightMeasureSpec);

        if (height > width) {
            if (videoHeight > videoWidth) {
                this.measuredWidth = width;
                this.measuredHeight = height;
            } else {
                this.measuredWidth = width;
                // Example: a 1080 x 1920 portrait area and a 1920 x 1080 video give a height of
                // 1080 x 1080 / 1920 = 607, which is a letterboxed band at full width.
                this.measuredHeight = (int) (width * ((float) videoHeight / videoWidth));
            }
        } else {
            if (videoHeight > videoWidth) {
                this.measuredHeight = height;
                // Example: a 1920 x 1080 area and a 720 x 1280 video give a width of 1080 x 720 /
                // 1280 = 607 at full height.
                this.measuredWidth = (int) (height * ((float) videoWidth / videoHeight));
            } else {
                this.measuredWidth = width;
                this.measuredHeight = height;
            }
        }

        if (videoHeight == videoWidth && videoHeight == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight); //按视频比例设置测量后的宽高
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever() ;
        String videoHeightStr = null;
        String videoWidthStr = null;
        try {
            mmr.setDataSource(this.getContext() , uri) ;
            videoHeightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A missing metadata key leaves the string null, so parseInt throws and the earlier
            // size stays in place.
            videoHeight = Integer.parseInt(videoHeightStr);
            videoWidth = Integer.parseInt(videoWidthStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
