package com.sohu.qianfansdk.live.widget.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas one guide page highlights, with an optional full-screen tip layout over the page.
 */
public class HighLightBuilder {

    public final List<HighLight> highLights = new ArrayList<>();
    public int tipLayoutRes;
    public boolean cancelable = true;

    public static HighLightBuilder create() {
        return new HighLightBuilder();
    }

    public HighLightBuilder target(View view, HighLight.Shape shape, int round, int padding, GuideConfig config) {
        highLights.add(new HighLight(view, shape, round, padding, config));
        return this;
    }

    public HighLightBuilder tipLayout(int layoutRes) {
        this.tipLayoutRes = layoutRes;
        return this;
    }

    /**
     * Whether the back key closes the guide.
     */
    public HighLightBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
