// Stand-in for the SVGAPlayer library, which no registry serves: hears how playback of an animation goes.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    default void onStep(int frame, double percentage) {
    }
}
