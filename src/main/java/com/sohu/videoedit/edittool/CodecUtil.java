package com.sohu.videoedit.edittool;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks the device's codecs.
 */
public class CodecUtil {

    /** The first encoder that takes the given type, or null when the device has none. */
    public static MediaCodecInfo selectEncoder(String mimeType) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }
}
