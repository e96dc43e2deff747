// Stand-in for the live player SDK (an ijkplayer build; no registry serves it, and a native player engine is not rebuilt): the format of one track.
package com.sohu.qf.media.player.misc;

public interface IMediaFormat {
    int getInteger(String key);
}
