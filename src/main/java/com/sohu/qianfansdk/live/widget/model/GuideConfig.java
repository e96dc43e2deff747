package com.sohu.qianfansdk.live.widget.model;

import android.view.View;

/**
 * How one highlighted area looks and behaves: the decoration drawn around it, the layout beside it
 * and what a tap on it does.
 */
public class GuideConfig {

    public HighlightDrawer drawer;
    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;

    public static class Builder {

        private final GuideConfig config = new GuideConfig();

        public Builder drawer(HighlightDrawer drawer) {
            config.drawer = drawer;
            return this;
        }

        public Builder relativeGuide(RelativeGuide relativeGuide) {
            config.relativeGuide = relativeGuide;
            return this;
        }

        public Builder onClick(View.OnClickListener listener) {
            config.onClickListener = listener;
            return this;
        }

        public GuideConfig build() {
            return config;
        }
    }
}
