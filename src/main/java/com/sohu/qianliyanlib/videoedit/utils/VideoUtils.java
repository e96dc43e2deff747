/*
 * Video helpers: one makes a scaled thumbnail bitmap from a video file, and the other checks a
 * list of clip paths before handing them to VideoDecoder to merge into one output path.
 */
package com.sohu.qianliyanlib.videoedit.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.sohu.videoedit.edittool.VideoDecoder;

import java.io.File;
import java.util.List;

/**
 * 视频编辑
 *
 */
public class VideoUtils {
    /**
     * 获取视频缩略图
     */
    public static Bitmap getVideoThumbnail(String videoFile, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, kind);
        // extractThumbnail crops and scales the frame to width x height, and OPTIONS_RECYCLE_INPUT
        // recycles the full-size frame from the previous line, so only the returned bitmap is
        // usable.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static boolean mergeVideos(List<String> videoList, String dstAddress) {
        if (videoList != null) {
            int size = videoList.size();
            if (size > 0) {
                String[] videoString = new String[size];
                videoList.toArray(videoString);
                for (int index = 0; index < size; ++index) {
                    String videoPath = videoString[index];
                    // One empty or missing path rejects the whole list before any merge starts.
                    if (TextUtils.isEmpty(videoPath) || !(new File(videoPath).exists())) {
                        return false;
                    }
                }
                new VideoDecoder();
                VideoDecoder.mergeVideos(videoList, dstAddress, false);
                // True only means every input path passed the checks and the merge call returned.
                return true;
            }
        }
        return false;
    }

}
