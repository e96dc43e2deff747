// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): the hardware video encoders; none is used here.
package org.webrtc;

public class MediaCodecVideoEncoder {
    public static boolean isVp8HwSupported() {
        return false;
    }
}
