// Stand-in for the RTC SDK's tap on the local audio of its WebRTC build (the native engine, which is
// not rebuilt): it keeps the one sink that should hear each captured frame; with no engine, no frame
// arrives.
package org.webrtc.jch;

import org.webrtc.AudioDataPipe;

public class RLAudioFrameAdapter {

    public interface AudioFrameEvent {
        void onAudioFrame(AudioDataPipe.AudioFrame frame);
    }

    private static volatile AudioFrameEvent event;

    public static void setEvent(AudioFrameEvent frameEvent) {
        event = frameEvent;
    }
}
