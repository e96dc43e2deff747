// Stand-in for the live player SDK (an ijkplayer build; no registry serves it, and a native player engine is not rebuilt): the player's error codes and listener types.
package com.sohu.qf.media.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    /** Called when a seek ends, with the position reached (ms) and an error code (0 for none). */
    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player, int position, int error);
    }

    interface OnHttpErrorListener {
        void onHttpError(IMediaPlayer player, int what, int extra);
    }

    /** Hands on the decoded PCM audio, when PCM buffers are turned on. */
    interface OnAudioBufferInsertListener {
        void onAudioBufferInsert(byte[] buffer, int size);
    }
}
