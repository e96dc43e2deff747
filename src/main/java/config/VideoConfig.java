package config;

/**
 * Recording presets: camera preview size, frame rate and encoder bit rate. The preset is chosen
 * by what the device can carry (its processor count); a frame rate may be forced with the system
 * property qly.record.fps.
 */
public class VideoConfig {

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Preset {
        public final Size size;
        public final int fps;
        public final int bitRate;

        public Preset(Size size, int fps, int bitRate) {
            this.size = size;
            this.fps = fps;
            this.bitRate = bitRate;
        }

        @Override
        public String toString() {
            return "Preset " + size.width + "x" + size.height + " fps " + fps + " bitRate " + bitRate;
        }
    }

    public static final Preset PRESET_SMALL = new Preset(new Size(640, 480), 15, 1024000);
    public static final Preset PRESET_DEFAULT = new Preset(new Size(1280, 720), 24, 1536000);
    public static final Preset PRESET_LARGE = new Preset(new Size(1920, 1080), 30, 2 * 1024 * 1024);

    private VideoConfig() {
    }

    public static Preset getPreset() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return PRESET_LARGE;
        }
        if (cores >= 4) {
            return PRESET_DEFAULT;
        }
        return PRESET_SMALL;
    }

    /** A forced recording frame rate, 0 when none is set. */
    public static int getFpsOverride() {
        return Integer.getInteger("qly.record.fps", 0);
    }
}
