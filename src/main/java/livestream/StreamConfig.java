package livestream;

import android.content.Context;
import android.text.TextUtils;

import app.live.CameraResolution;
import app.live.LivePrefs;
import app.live.PublishConfig;

/**
 * The values the older phone pusher (phonelive/views/LivePublishLayout) opens its session with: the
 * video bitrate of the server's publish config, and the capture type and push size that
 * CameraResolution saved for this device (probed once if none is saved).
 */
public class StreamConfig {

    /** kbps */
    public int videoBitrate;
    public int videoWidth;
    public int videoHeight;
    /** The capture type (resolution code) CameraResolution chose and saved for this device. */
    public int captureMode;

    private CameraResolution resolution;

    /** The saved publish config, or the default one while the server has sent none. */
    public static StreamConfig load(Context context) {
        PublishConfig publish = LivePrefs.getPublishConfig();
        if (publish == null) {
            publish = PublishConfig.defaultConfig();
        }
        StreamConfig config = new StreamConfig();
        config.videoBitrate = publish.videoBitrate;
        config.resolution = CameraResolution.load(context);
        config.captureMode = config.resolution.type;
        config.videoWidth = config.resolution.pushWidth;
        config.videoHeight = config.resolution.pushHeight;
        return config;
    }

    /**
     * The camera the engine opens, from CameraResolution.selectCameraType: 2 (front) only when the
     * room may use the front camera and the saved choice is the front one, else 1.
     */
    public int getVideoCodec(Context context, boolean frontCameraAble) {
        return resolution.selectCameraType(frontCameraAble);
    }

    /**
     * Whether the model pushes with the soft encoder: the device TeaMediaLive.init itself switches to
     * soft encoding.
     */
    public static boolean isSoftEncodeModel(String model) {
        return TextUtils.equals("8692-A00", model);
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
