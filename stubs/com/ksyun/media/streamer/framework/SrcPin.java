// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the output end of a frame pipe: hands formats and frames to every connected sink.
package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new CopyOnWriteArrayList<>();
    private Object format;

    public void connect(SinkPin<T> sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
            if (format != null) {
                sink.onFormatChanged(format);
            }
        }
    }

    public void disconnect(SinkPin<T> sink, boolean recursive) {
        if (sinks.remove(sink)) {
            sink.onDisconnect(recursive);
        }
    }

    public void disconnect(boolean recursive) {
        for (SinkPin<T> sink : sinks) {
            disconnect(sink, recursive);
        }
    }

    public boolean isConnected() {
        return !sinks.isEmpty();
    }

    public void onFormatChanged(Object format) {
        this.format = format;
        for (SinkPin<T> sink : sinks) {
            sink.onFormatChanged(format);
        }
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
