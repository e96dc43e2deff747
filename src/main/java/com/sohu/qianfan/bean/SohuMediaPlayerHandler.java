/*
 * Implements the SohuMediaPlayerListener callbacks with empty bodies, so a subclass can override
 * only the player events it cares about. Used directly, it ignores every event: preparation,
 * buffering, errors, completion, and position, duration and size updates all do nothing.
 */
package com.sohu.qianfan.bean;

import com.sohu.player.SohuMediaPlayerListener;

public class SohuMediaPlayerHandler implements SohuMediaPlayerListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingUpdate(int percent, int extra) {

    }

    @Override
    public void onErrorReport(int errorCode, int extra) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onUpdatePlayPosition(int position) {

    }

    @Override
    public void onDecodeTypeChange(int decodeType) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onCatonAnalysis(String analysis) {

    }

    @Override
    public void onDecoderStatusReport(int status, String info) {

    }

    @Override
    public void onUpdateDuration(int duration) {

    }

    @Override
    public void onDLNANewVideoUrl(String dlnaurl) {

    }
}
