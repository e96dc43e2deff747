package config;

import app.camera.PublishConfig;
import app.camera2.StreamConfig;

/**
 * Stream settings before the server's publish config has arrived.
 */
public class Settings {

    /**
     * The stream of PublishConfig.createDefault(): its bitrate (kbps, here in bps), I-frame
     * interval and fps, the preset resolution 0, and the encoder it names (1: hardware, method 2;
     * otherwise software, method 3).
     */
    public static StreamConfig getDefaultConfig() {
        PublishConfig config = PublishConfig.createDefault();
        return StreamConfig.builder()
                .setVideoBitrate(config.vkPbs * 1000)
                .setIFrameInterval(config.iFrame)
                .setTargetFps(config.fps)
                .setPreviewFps(config.fps)
                .setPreviewResolution(0)
                .setTargetResolution(0)
                .setEncodeMethod(config.hEncode == 1 ? 2 : 3)
                .build();
    }
}
