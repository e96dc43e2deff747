// Stand-in for the transcoder SDK's audio-mix listener (no registry serves it).
package com.sohu.transcoder;

public interface SohuMediaMixerListener {
    void OnMixerFailed(int error, String message);

    void OnMixerSuccess(int result, int videoDuration, int audioDuration);

    void OnUpdateProgres(int progress);
}
