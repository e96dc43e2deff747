// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): an audio track; it keeps the data pipes attached to it, and no audio flows through them here.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTrack extends MediaStreamTrack {
    private final List<AudioDataPipe> pipes = new CopyOnWriteArrayList<>();

    public AudioTrack(String id) {
        super(id);
    }

    public void addDataPipe(AudioDataPipe pipe) {
        pipes.add(pipe);
    }

    public void removeDataPipe(AudioDataPipe pipe) {
        pipes.remove(pipe);
    }
}
