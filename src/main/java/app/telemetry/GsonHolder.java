/*
 * Shares one default-configured Gson instance, created on first access to InstanceHolder.
 */
package app.telemetry;

import com.google.gson.Gson;

/**
 * 持有一个全局的{@link Gson}单例对象.
 */
@SuppressWarnings("WeakerAccess")
public class GsonHolder {

    public GsonHolder() {
    }

    public static final class InstanceHolder {
        public static final GsonHolder INSTANCE = new GsonHolder();
    }

    public final Gson gson = new Gson();
}
