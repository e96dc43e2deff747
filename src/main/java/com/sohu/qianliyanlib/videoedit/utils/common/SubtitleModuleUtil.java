/*
 * Maps a subtitle template code to its box size, margins and alignment for a given surface, and
 * measures text with an Android Paint to decide whether it still fits in a box. Box width and
 * height come from SubtitleLayoutConstants as last rescaled, while margins are scaled here from
 * the surface passed in, so both should describe the same surface. The text helpers only read
 * Paint.measureText and FontMetrics and keep no state.
 */
package com.sohu.qianliyanlib.videoedit.utils.common;

import android.graphics.Paint;

/**
 * 字幕模板
 */
public class SubtitleModuleUtil {
    private static final String TAG = SubtitleModuleUtil.class.getSimpleName();

    //音源
    public static final int TYPE_SUBTITLE_AUDIO_SOURCE = 1;
    //全屏横向
    public static final int TYPE_SUBTITLE_FULL_SCREEN_HORIZONTAL = 2;
    //全屏竖向
    public static final int TYPE_SUBTITLE_FULL_SCREEN_VERTICAL = 3;
    //名称 主题
    public static final int TYPE_SUBTITLE_NAME_TITLE = 4;
    //包含有名称的 时间区域
    public static final int TYPE_SUBTITLE_TIME_AREA = 5;
    //半屏 横屏
    public static final int TYPE_SUBTITLE_HALF_SCREEN_HORIZONTAL = 6;
    //半屏 竖屏
    public static final int TYPE_SUBTITLE_HALF_SCREEN_VERTICAL = 7;
    //名称 不带主题
    public static final int TYPE_SUBTITLE_NAME = 8;
    //普通
    public static final int TYPE_SUBTITLE_NORMAL = 9;
    //字幕遮挡
    public static final int TYPE_SUBTITLE_MASK = 10;



    //字体默认尺寸
    public static final float DEFAULT_TEXT_SIZE = 240;//像素

    /**
     * Returns a new LocationSize on every call; an unknown module code matches no case and yields
     * a 0x0 box with no margins and ALIGN_CENTER.
     */
    public static LocationSize getLocationSizeByModule(int module, int surfaceWidth, int surfaceHeight) {
        LocationSize locationSize = null;
        //水平竖直比例
        float dpWidth = 1.0f;
        // Same ratio as the scale in SubtitleLayoutConstants.resetMeasureBySurface: width over
        // 1280 for landscape, over 720 otherwise, including square surfaces.
        if (surfaceWidth > surfaceHeight) {
            dpWidth = (float) surfaceWidth / SubtitleLayoutConstants.HOR_MARK_BASE_WIDTH;
        } else {
            dpWidth = (float) surfaceWidth / SubtitleLayoutConstants.VER_MARK_BASE_WIDTH;
        }
        int width = 0, height = 0, bottomMargin = 0, leftMargin = 0, topMargin = 0,
                align = LocationSize.ALIGN_CENTER;
        switch (module) {
            case TYPE_SUBTITLE_AUDIO_SOURCE:
                width = SubtitleLayoutConstants.subtitleAudioSourceWidth;
                height = SubtitleLayoutConstants.subtitleAudioSourceHeidht;
                break;
            case TYPE_SUBTITLE_FULL_SCREEN_HORIZONTAL:
                width = SubtitleLayoutConstants.subtitleFullScreenHorWidth;
                height = SubtitleLayoutConstants.subtitleFullScreenHorHeight;
                break;
            case TYPE_SUBTITLE_FULL_SCREEN_VERTICAL:
                width = SubtitleLayoutConstants.subtitleFullScreenVerWidth;
                height = SubtitleLayoutConstants.subtitleFullScreenVerHeight;
                break;
            case TYPE_SUBTITLE_NAME_TITLE:
                width = SubtitleLayoutConstants.subtitleNameTitleWidth;
                height = SubtitleLayoutConstants.subtitleNameTitleHeidht;
                break;
            case TYPE_SUBTITLE_TIME_AREA:
                width = SubtitleLayoutConstants.subtitleTimeAreaWidth;
                height = SubtitleLayoutConstants.subtitleTimeAreaHeidht;
                // Example: 1920x1080 gives dpWidth 1.5, so left and bottom margins are
                // (int)(1.5*80)=120; 1080x1920 gives (int)(1.5*60)=90.
                if (surfaceWidth > surfaceHeight) {
                    leftMargin = (int) (dpWidth * 80);
                    bottomMargin = (int) (dpWidth * 80);
                } else {
                    leftMargin = (int) (dpWidth * 60);
                    bottomMargin = (int) (dpWidth * 60);
                }
                align = LocationSize.ALIGN_LEFT_BOTTOM;
                break;
            case TYPE_SUBTITLE_HALF_SCREEN_HORIZONTAL:
                width = SubtitleLayoutConstants.subtitleHalfScreenHorWidth;
                height = SubtitleLayoutConstants.subtitleHalfScreenHorHeidht;
                bottomMargin = (int) (dpWidth * 60);
                align = LocationSize.ALIGN_LEFT_BOTTOM;
                break;
            case TYPE_SUBTITLE_HALF_SCREEN_VERTICAL:
                width = SubtitleLayoutConstants.subtitleHalfScreenVerWidth;
                height = SubtitleLayoutConstants.subtitleHalfScreenVerHeidht;
                bottomMargin = (int) (dpWidth * 60);
                align = LocationSize.ALIGN_LEFT_BOTTOM;
                break;
            case TYPE_SUBTITLE_NAME:
                width = SubtitleLayoutConstants.subtitleNameWidth;
                height = SubtitleLayoutConstants.subtitleNameHeidht;
                break;
            case TYPE_SUBTITLE_NORMAL:
                width = SubtitleLayoutConstants.subtitleNormalWidth;
                height = SubtitleLayoutConstants.subtitleNormalHeight;
                bottomMargin = SubtitleLayoutConstants.subtitleNormalBottomMargin;
                align = LocationSize.ALIGN_HOR_CENTER_BOTTOM;
                break;
            // The mask template reuses the audio source box size.
            case TYPE_SUBTITLE_MASK:
                width = SubtitleLayoutConstants.subtitleAudioSourceWidth;
                height = SubtitleLayoutConstants.subtitleAudioSourceHeidht;
                break;
        }
        locationSize = new LocationSize(align, width, height, leftMargin, bottomMargin, topMargin);
        return locationSize;
    }

    /**
     * Mutable result holder: size and margins in surface pixels plus one ALIGN_ constant telling
     * which margins apply. No case in getLocationSizeByModule produces ALIGN_LEFT_TOP, so
     * topMargin from it is always 0.
     */
    public static class LocationSize {
        public static final int ALIGN_CENTER = 1;
        public static final int ALIGN_LEFT_BOTTOM = 2;//支持此属性 bottomMargin，
        public static final int ALIGN_HOR_CENTER_BOTTOM = 3;
        public static final int ALIGN_LEFT_TOP = 4;//对应属性 topMargin
        public int width;
        public int height;
        public int bottomMargin, leftMargin, topMargin;
        public int alignType = ALIGN_CENTER;//默认中心居中

        public LocationSize(int alignType, int width, int height,
                            int leftMargin, int bottomMargin, int topMargin) {
            this.alignType = alignType;
            this.width = width;
            this.height = height;
            this.leftMargin = leftMargin;
            this.bottomMargin = bottomMargin;
            this.topMargin = topMargin;
        }
    }

    /**
     * 根据画笔 文本宽度，总长度，检查是不是可以放的下，超过预定文本的最大区域长度，or 高度
     */
    public static boolean checkSize(Paint paint, String text, float textMeasureLen, float fontHeightSpace/*字符间隔高度*/) {
        // Number of whole lines the text fills at textMeasureLen per line, truncated: text 1000
        // wide on 400-wide lines gives 2. With textMeasureLen 0 and text of non-zero width the
        // quotient is infinite, casts to Integer.MAX_VALUE, and the result is false.
        int length = (int) (getFontlength(paint, text) / textMeasureLen);
        // Lines that fit in the height, truncated after subtracting half a line: 300 of space with
        // a font height of 100 gives (int)2.5=2, so the example above returns false; true means
        // the text still has a spare line.
        boolean hasFull = length < (int) (fontHeightSpace / getFontHeight(paint) - 0.5);
        return hasFull;
    }

    /**
     * 获取给定字符串的显示长度
     *
     * @return float
     */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }


    /**
     * 字体显示长度 char
     *
     */
    public static float getFontlength(Paint paint, char str) {
        // Wraps the char in a one-character String so it is measured the same way as the String
        // overload.
        char[] s = new char[1];
        s[0] = str;
        return paint.measureText(new String(s));
    }


    /**
     * 获取字体显示范围
     *
     * @return float
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative above the baseline, so this is the full glyph height from the top of
        // ascent to the bottom of descent, without leading.
        return fm.descent - fm.ascent;
    }

    /**
     * 在确定Y的时候，我们要注意该Y轴不是绘制框的最顶端，而是以baseLine为基准的
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // leading minus the negative ascent is the distance from a line's top to its baseline plus
        // any extra leading, the offset to add to a top y to get the baseline y that drawText
        // expects.
        return fm.leading - fm.ascent;
    }
}
