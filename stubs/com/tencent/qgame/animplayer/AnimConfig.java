// Stand-in for the VAP animation player, which no registry serves: the size and timing of the clip being played.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
