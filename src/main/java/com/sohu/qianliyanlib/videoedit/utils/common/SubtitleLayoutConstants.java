/*
 * Holds the subtitle template sizes as mutable static fields, seeded with their values for a
 * 1280-wide landscape or 720-wide portrait surface, and rescales them all in place from a surface
 * size. The scale comes from surface width alone. resetMeasureBySurface has to run whenever the
 * surface size changes and before SubtitleModuleUtil.getLocationSizeByModule reads these fields;
 * otherwise templates keep the sizes from the last call, or the initial values.
 */
package com.sohu.qianliyanlib.videoedit.utils.common;

import com.sohu.qianliyanlib.util.L;

public class SubtitleLayoutConstants {
    private static final String TAG = SubtitleLayoutConstants.class.getSimpleName();

    //水平分边界值
    public static final int HOR_MARK_BASE_HEIGHT = 720;
    public static final int HOR_MARK_BASE_WIDTH = 1280;
    //竖直分边界值
    public static final int VER_MARK_BASE_WIDTH = 720;

    //普通字幕的基准尺寸
    public static final int SUBTITLE_NORMAL_HOR_WIDTH = 826;
    public static final int SUBTITLE_NORMAL_VER_WIDTH = 480;
    public static final int SUBTITLE_NORMAL_HEIGHT = 100;
    private static final int SUBTITLE_NORMAL_BOTTOM_MARGIN = 35;

    /**
     * 字幕默认文字大小
     */
    public static float subtitleNormalTextSize = 50;
    public static float subtitleFullscreenTextSize = 30;//字幕全屏文字大小

    public static int subtitleFullscreenTextMargin = 55;//字幕全屏文字水平间隔距离
    public static int subtitleTextMargin = 35;//字幕文字上下间距

    // 对应的背景width ,height 根据view缩放值进行的相应缩放值
    public static int subtitleNormalWidth = SUBTITLE_NORMAL_VER_WIDTH;
    public static int subtitleNormalHeight = SUBTITLE_NORMAL_HEIGHT;
    public static int subtitleNormalBottomMargin = SUBTITLE_NORMAL_BOTTOM_MARGIN;

    //以下宽高值按比例动态重设
    public static int subtitleFullScreenHorWidth = 1280;
    public static int subtitleFullScreenHorHeight = 719;
    public static int subtitleFullScreenVerWidth = 720;
    public static int subtitleFullScreenVerHeight = 1280;

    public static int subtitleAudioSourceWidth = 447;
    public static int subtitleAudioSourceHeidht = 128;

    public static int subtitleNameTitleWidth = 339;
    public static int subtitleNameTitleHeidht = 250;

    public static int subtitleTimeAreaWidth = 322;
    public static int subtitleTimeAreaHeidht = 215;

    public static int subtitleHalfScreenHorWidth = 889;
    public static int subtitleHalfScreenHorHeidht = 223;

    public static int subtitleHalfScreenVerWidth = 638;
    public static int subtitleHalfScreenVerHeidht = 225;

    public static int subtitleNameWidth = 361;
    public static int subtitleNameHeidht = 128;

    /**
     * 根据surface宽度与边界值的比例，重设各字幕模板的宽高、间距和文字大小
     *
     */
    public static void resetMeasureBySurface(int surfaceWidth, int surfaceHeight) {
        float scale = 1;
        //横屏 1280
        L.d(TAG, "resetMeasureBySurface surfaceWidth*surfaceHeight ? " + surfaceWidth + "*" + surfaceHeight);
        // A square surface takes the portrait branch. Example: 1920x1080 gives scale 1920/1280=1.5
        // and normal width (int)(1.5*826)=1239, while 1080x1920 gives 1080/720=1.5 and width
        // (int)(1.5*480)=720.
        if (surfaceWidth > surfaceHeight) {
            scale = ((float) surfaceWidth) / HOR_MARK_BASE_WIDTH;
            subtitleNormalWidth = (int) (scale * SUBTITLE_NORMAL_HOR_WIDTH);
        } else {
            scale = ((float) surfaceWidth) / VER_MARK_BASE_WIDTH;
            subtitleNormalWidth = (int) (scale * SUBTITLE_NORMAL_VER_WIDTH);
        }
        subtitleNormalHeight = (int) (scale * SUBTITLE_NORMAL_HEIGHT);
        // Casts truncate, so at scale 1.5 the margin 52.5 becomes 52; a surface width of 0 makes
        // scale 0 and every size 0.
        subtitleNormalBottomMargin = (int) (scale * SUBTITLE_NORMAL_BOTTOM_MARGIN);

        L.d(TAG, "resetMeasureBySurface subtitleNormalWidth*subtitleNormalHeight ? " + subtitleNormalWidth + "*" + subtitleNormalHeight);

        /**
         * 按比例重设文字大小、间距以及各字幕模板的宽高
         */
        subtitleNormalTextSize = scale * 50f;
        // Text sizes stay float, so at scale 1.5 they become exactly 75 and 45, while the box
        // sizes below are truncated to int.
        subtitleFullscreenTextSize = scale * 30f;
        L.d(TAG, "resetMeasureBySurface subtitleNormalTextSize|subtitleFullscreenTextSize ? " + subtitleNormalTextSize + "|" + subtitleFullscreenTextSize);
        subtitleFullscreenTextMargin = (int) (scale * 55);
        subtitleTextMargin = (int) (scale * 35);

        subtitleFullScreenHorWidth = (int) (scale * 1280);
        subtitleFullScreenHorHeight = (int) (scale * 719);
        subtitleFullScreenVerWidth = (int) (scale * 720);
        subtitleFullScreenVerHeight = (int) (scale * 1280);

        subtitleAudioSourceWidth = (int) (scale * 447);
        subtitleAudioSourceHeidht = (int) (scale * 128);

        subtitleNameTitleWidth = (int) (scale * 339);
        subtitleNameTitleHeidht = (int) (scale * 250);

        subtitleTimeAreaWidth = (int) (scale * 322);
        subtitleTimeAreaHeidht = (int) (scale * 215);

        subtitleHalfScreenHorWidth = (int) (scale * 889);
        subtitleHalfScreenHorHeidht = (int) (scale * 223);

        subtitleHalfScreenVerWidth = (int) (scale * 638);
        subtitleHalfScreenVerHeidht = (int) (scale * 225);

        subtitleNameWidth = (int) (scale * 361);
        subtitleNameHeidht = (int) (scale * 128);

    }

}
