/*
 * Sizes a VideoView to the shape of its video. setVideoURI reads the video's pixel width and
 * height from the source's metadata into two fields, and onMeasure uses them to keep that aspect
 * ratio inside the space the parent offers. Until metadata has been parsed both fields hold 1, and
 * in that state measuring is left to VideoView itself.
 */
package com.sohu.qianfan.module.login.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    // 测量的宽高和视频的宽高
    private int measuredWidth = 480, measuredHeight = 480;
    /**
     * Starting at 1 keeps the ratio divisions away from zero, and onMeasure reads the pair 1 and 1
     * as no metadata yet.
     */
    private int videoWidth = 1, videoHeight = 1;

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

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String height;
        String width;
        try {
            retriever.setDataSource(getContext(), uri);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // extractMetadata returns strings. A null or non-numeric value makes parseInt throw, and
        // any field not yet assigned keeps its earlier value.
        try {
            videoHeight = Integer.parseInt(height);
            videoWidth = Integer.parseInt(width);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec's size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED.
        int fitWidth = getDefaultSize(0, widthMeasureSpec);
        int fitHeight = getDefaultSize(0, heightMeasureSpec);
        // Taller box: a landscape or square video keeps the full width and scales the height, e.g.
        // width 1080 with a 1920×1080 video gives 1080 × 1080/1920 = 607.
        if (fitHeight > fitWidth) {
            if (videoHeight > videoWidth) {
                measuredHeight = fitHeight;
                measuredWidth = fitWidth;
            } else {
                measuredWidth = fitWidth;
                float radio = videoHeight / (float) videoWidth;
                measuredHeight = (int) (measuredWidth * radio);
            }
        } else {
            // Wide or square box: a portrait video keeps the full height and scales the width,
            // e.g. height 1080 with a 1080×1920 video gives width 607; otherwise the box is
            // filled.
            if (videoHeight > videoWidth) {
                measuredHeight = fitHeight;
                float radio = videoWidth / (float) videoHeight;
                measuredWidth = (int) (measuredHeight * radio);
            } else {
                measuredHeight = fitHeight;
                measuredWidth = fitWidth;
            }
        }
        if (videoHeight == videoWidth && videoHeight == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}
