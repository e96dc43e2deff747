/*
 * Setters for a view's border width and color, its fill color, and a uniform or per-corner corner
 * radius.
 */
package app.round;

/**
 * 边框控件协议
 */
public interface RoundViewDelegate {
    void setBorderWidth(int width);

    void setBorderColor(int color);

    void setRoundColor(int color);

    void setRoundRadius(int radius);

    void setRoundRadius(int[] radius);

    void setLeftTopRadius(int radius);

    void setRightTopRadius(int radius);

    void setRightBottomRadius(int radius);

    void setLeftBottomRadius(int radius);
}
