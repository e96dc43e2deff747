// Stand-in for the live player SDK (an ijkplayer build; no registry serves it, and a native player engine is not rebuilt): one track of the stream.
package com.sohu.qf.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    IMediaFormat getFormat();
}
