package livestream;

import android.content.Context;

import app.live.LivePrefs;
import app.live.PublishConfig;

/**
 * The values the older phone pusher (phonelive/views/LivePublishLayout) opens its session with: the
 * video bitrate of the server's publish config and the push size saved with it.
 */
public class StreamConfig {

    /** kbps */
    public int videoBitrate;
    public int videoWidth;
    public int videoHeight;

    /** The saved publish config, or the default one while the server has sent none. */
    public static StreamConfig load(Context context) {
        PublishConfig publish = LivePrefs.getPublishConfig();
        if (publish == null) {
            publish = PublishConfig.defaultConfig();
        }
        StreamConfig config = new StreamConfig();
        config.videoBitrate = publish.videoBitrate;
        config.videoWidth = LivePrefs.getPushWidth();
        config.videoHeight = LivePrefs.getPushHeight();
        return config;
    }

    /**
     * Whether a push size has been chosen for this device (saved with LivePrefs.savePushSize), so
     * that an info line about it means something.
     */
    public static boolean shouldShowPushSize() {
        return LivePrefs.getPushWidth() > 0 && LivePrefs.getPushHeight() > 0;
    }

    @Override
    public String toString() {
        return "StreamConfig{videoBitrate=" + videoBitrate + ", size=" + videoWidth + "x" + videoHeight + "}";
    }
}
