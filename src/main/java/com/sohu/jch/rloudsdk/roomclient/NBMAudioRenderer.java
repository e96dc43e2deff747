/*
 * Logs each audio frame received from the WebRTC audio pipe; video frames are also accepted here
 * and dropped without any action.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.NBMLogCat;

import org.webrtc.AudioDataPipe;
import org.webrtc.VideoRenderer;

public class NBMAudioRenderer implements AudioDataPipe.Callbacks, VideoRenderer.Callbacks {

    @Override
    public void audioData(AudioDataPipe.AudioFrame audioFrame) {
        NBMLogCat.info( "audio data for frame : " + audioFrame);
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame i420Frame) {

    }
}
