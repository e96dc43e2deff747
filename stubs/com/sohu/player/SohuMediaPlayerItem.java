// Stand-in for the player SDK's play item (no registry serves the SDK): what SohuMediaPlayer.setDataSource plays.
package com.sohu.player;

public class SohuMediaPlayerItem {
    public String path;
    public String vid;
    public int decodeType;
    public boolean isLiveMedia;
    /** Nonzero when this player's view overlaps the others (see TeaPlayerManager). */
    public int isOverlap;
}
