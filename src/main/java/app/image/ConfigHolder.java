/*
 * Holds one process-wide image loader, a GlideImageLoader by default, that callers read, replace
 * or reset through static methods.
 */
package app.image;

import image.loader.AbstractImageLoader;
import image.loader.GlideImageLoader;

public class ConfigHolder {

    public static final String TAG = "b";
    public static volatile ConfigHolder instance;
    public AbstractImageLoader config = new GlideImageLoader();

    public static ConfigHolder getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized check see a fully
        // built instance, and the inner check stops two threads each creating one.
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    public static ConfigHolder setConfig(AbstractImageLoader config) {
        // A null loader is ignored and the current one stays.
        if (config == null) {
            return getInstance();
        }
        ConfigHolder.getInstance().config = config;
        return getInstance();
    }

    public static AbstractImageLoader getConfig() {
        return getInstance().config;
    }

    public static AbstractImageLoader getFreshConfig() {
        getInstance().config.reset();
        return getInstance().config;
    }
}
