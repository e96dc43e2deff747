// Stand-in for the SVGAPlayer library, which no registry serves: the size and timing of a parsed animation (its sprites are not drawn by this stand-in).
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.videoSize = new SVGARect(0, 0, width, height);
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 0);
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
