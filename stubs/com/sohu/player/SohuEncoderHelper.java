// Stand-in for the player SDK's native audio/video recording encoder (no registry serves the SDK; an encoder engine is not rebuilt): there is no encoder here, so a recording fails at its start with ERROR_NO_ENCODER and no worker is given.
package com.sohu.player;

import java.nio.ByteBuffer;

public class SohuEncoderHelper {
    private static final int ERROR_NO_ENCODER = -1;
    private static final SohuEncoderHelper INSTANCE = new SohuEncoderHelper();

    public static SohuEncoderHelper getInstance() {
        return INSTANCE;
    }

    public EncodeWorker startMediaRecord(int width, int height, int channels, int sampleRate, String output,
                                         Object options, SohuEncodeListener listener) {
        if (listener != null) {
            listener.onEncoderError(ERROR_NO_ENCODER);
        }
        return null;
    }

    public void stopMediaRecord(EncodeWorker worker) {
    }

    /** A running recording; none is ever started here. */
    public static class EncodeWorker {
        private EncodeWorker() {
        }

        public void encodeYuv420p(ByteBuffer frame, int width, int height, long pts) {
        }

        public void encodePcm(ByteBuffer pcm, long pts) {
        }
    }
}
