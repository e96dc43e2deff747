package com.sohu.jch.rloudsdk.webrtcpeer;

/**
 * Media settings of the RTC client: which camera, and the video and audio codecs a stream is
 * published with. A stream's parameters carry the video codec by its enum name and the audio
 * codec by its SDP name (getName / setValueName).
 */
public class NBMMediaConfiguration {

    public enum NBMCameraPosition {
        ANY,
        BACK,
        FRONT
    }

    public enum NBMVideoCodec {
        VP8,
        VP9,
        H264
    }

    public enum NBMAudioCodec {
        OPUS("opus"),
        ISAC("ISAC");

        private final String name;

        NBMAudioCodec(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The codec whose SDP name is valueName, ignoring case; null when none has it.
         */
        public static NBMAudioCodec setValueName(String valueName) {
            for (NBMAudioCodec codec : values()) {
                if (codec.name.equalsIgnoreCase(valueName)) {
                    return codec;
                }
            }
            return null;
        }
    }
}
