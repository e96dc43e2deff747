// Stand-in for the player SDK's event listener (no registry serves the SDK).
package com.sohu.player;

public interface SohuMediaPlayerListener {
    void onPrepared();

    void onBufferingStart();

    void onBufferingUpdate(int percent, int extra);

    void onErrorReport(int errorCode, int extra);

    void onComplete();

    void onUpdatePlayPosition(int position);

    void onDecodeTypeChange(int decodeType);

    void onVideoSizeChanged(int width, int height);

    void onCatonAnalysis(String analysis);

    void onDecoderStatusReport(int status, String info);

    void onUpdateDuration(int duration);

    void onDLNANewVideoUrl(String dlnaurl);
}
