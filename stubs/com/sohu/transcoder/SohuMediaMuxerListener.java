// Stand-in for the transcoder SDK's muxer listener (no registry serves it).
package com.sohu.transcoder;

public interface SohuMediaMuxerListener {
    void onMuxError(int error);

    void onMuxCallback(boolean success, int duration);

    void onCutVideoCallback(boolean success);
}
