/*
 * A RelativeLayout that delegates its rounded corner, border and fill color settings to a
 * RoundViewHelper. Every constructor makes the helper, bound to this view, and lets it read the
 * XML attributes. The RoundViewDelegate setters then pass their values straight to the helper. The
 * helper is the sole store of these settings and must exist before any setter is used.
 */
package com.sohu.qianfan.base.view.round;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import app.round.RoundViewDelegate;
import app.round.RoundViewHelper;

public class RoundRelativeLayout extends RelativeLayout implements RoundViewDelegate {

    /**
     * Set once during construction by initRoundHelper and read by every setter.
     */
    public RoundViewHelper roundHelper;

    public RoundRelativeLayout(Context context) {
        super(context);
        initRoundHelper(context, null, 0, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoundHelper(context, attrs, 0, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoundHelper(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument RelativeLayout constructor needs API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundRelativeLayout(Context context, AttributeSet attrs,
                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRoundHelper(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final so constructor calls cannot be redirected; the helper reads only the attribute set,
     * null when the view is created in code.
     */
    public final void initRoundHelper(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        roundHelper = new RoundViewHelper(this);
        roundHelper.readAttributes(attrs);
    }

    /**
     * Color and width of the border each go to their matching helper setter.
     */
    @Override
    public void setBorderColor(int color) {
        roundHelper.setBorderColor(color);
    }

    @Override
    public void setBorderWidth(int width) {
        roundHelper.setBorderWidth(width);
    }

    /**
     * Single radius value; the array overload and the corner setters give finer control.
     */
    @Override
    public void setRoundRadius(int radius) {
        roundHelper.setRoundRadius(radius);
    }

    /**
     * The array reference is passed on as is, so the helper receives the caller's own array.
     */
    @Override
    public void setRoundRadius(int[] radius) {
        roundHelper.setRoundRadius(radius);
    }

    @Override
    public void setRoundColor(int color) {
        roundHelper.setRoundColor(color);
    }

    /**
     * Corner-specific setters; each forwards only one corner's radius.
     */
    @Override
    public void setLeftTopRadius(int radius) {
        roundHelper.setLeftTopRadius(radius);
    }

    @Override
    public void setRightTopRadius(int radius) {
        roundHelper.setRightTopRadius(radius);
    }

    @Override
    public void setLeftBottomRadius(int radius) {
        roundHelper.setLeftBottomRadius(radius);
    }

    @Override
    public void setRightBottomRadius(int radius) {
        roundHelper.setRightBottomRadius(radius);
    }

}
