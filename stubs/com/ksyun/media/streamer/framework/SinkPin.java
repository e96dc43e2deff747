// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the input end of a frame pipe.
package com.ksyun.media.streamer.framework;

public abstract class SinkPin<T> {
    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);

    public void onDisconnect(boolean recursive) {
    }

    public boolean isConnected() {
        return true;
    }
}
