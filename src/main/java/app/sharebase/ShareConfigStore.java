package app.sharebase;

import com.ysbing.yshare_base.YShareConfig;

/**
 * The configuration of the share under way, for the parts that finish it outside the screen
 * that started it.
 */
public class ShareConfigStore {
    private static YShareConfig config;

    public static void setConfig(YShareConfig shareConfig) {
        config = shareConfig;
    }

    public static YShareConfig getConfig() {
        return config;
    }
}
