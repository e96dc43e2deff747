// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the skin-smoothing beauty stage and its three levels.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySmoothFilter extends ImgTexFilter {
    private float grindRatio;
    private float ruddyRatio;
    private float whitenRatio;

    public ImgBeautySmoothFilter(GLRender glRender) {
        super(glRender);
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }
}
