package com.sohu.qianliyanlib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the recorder's and editor's views, worked out once from the screen: the cover picker's
 * big cover and its frame strip, the music covers, the progress circles and the play seek bar.
 */
public class DisplayConfig {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    private static final int SCREEN_WIDTH = Math.min(METRICS.widthPixels, METRICS.heightPixels);
    private static final int SCREEN_HEIGHT = Math.max(METRICS.widthPixels, METRICS.heightPixels);

    /** The big cover of the cover picker: the screen's width at 9:16. */
    public static final int width = SCREEN_WIDTH * 2 / 3;
    public static final int height = width * 16 / 9;

    /** A frame of the cover picker's strip: eight frames fill the screen's width. */
    public static final int itemWidth = SCREEN_WIDTH / 8;
    public static final int itemHeightVertical = itemWidth * 16 / 9;
    public static final int itemHeightHorizontal = itemWidth * 9 / 16;
    /** The selected frame stands out a fifth larger. */
    public static final int selectedItemWidth = itemWidth * 6 / 5;
    public static final int selectedItemHeightVertical = itemHeightVertical * 6 / 5;
    public static final int selectedItemHeightHorizontal = itemHeightHorizontal * 6 / 5;

    /** A cover thumbnail of the cover grid: four to a row. */
    public static final int thumbnailWidth = SCREEN_WIDTH / 4;
    public static final int thumbnailHeight = thumbnailWidth * 16 / 9;

    private static final DisplayConfig INSTANCE = new DisplayConfig();

    /** A music cover of the music list. */
    public final int coverWidth = dp(56);
    public final int coverHeight = dp(56);

    public static DisplayConfig getInstance() {
        return INSTANCE;
    }

    private static int dp(float dp) {
        return (int) (dp * METRICS.density + 0.5f);
    }

    public int getWidth() {
        return SCREEN_WIDTH;
    }

    public int getHeight() {
        return SCREEN_HEIGHT;
    }

    /** The ring of a download's progress on a music item. */
    public int getDownloadStrokeWidth() {
        return dp(2);
    }

    /** The ring of the recording/processing progress. */
    public int getProgressStrokeWidth() {
        return dp(3);
    }

    public int getOuterCircleDiameter() {
        return dp(60);
    }

    public int getInnerCircleDiameter() {
        return dp(50);
    }

    /** The play seek bar's start marker. */
    public int getStartIndicatorWidth() {
        return dp(12);
    }

    public int getStartIndicatorHeight() {
        return dp(24);
    }

    public int getSeekBarHeight() {
        return dp(3);
    }

    /** How far beside the marker a touch still takes it. */
    public int getIndicatorTouchOffset() {
        return dp(20);
    }
}
