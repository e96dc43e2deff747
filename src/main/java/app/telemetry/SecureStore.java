/*
 * Reads values from an ap.Vault that is created lazily once the application context is known.
 */
package app.telemetry;

import android.content.Context;

import java.nio.charset.Charset;

public class SecureStore {
    public SecureStore() {
    }

    public static final class InstanceHolder {
        public static final SecureStore INSTANCE = new SecureStore();
    }

    public final Object lock = new Object();

    public volatile ap.Vault storage;

    public static final Charset UTF8 = Charset.forName("UTF-8");

    @SuppressWarnings("WeakerAccess")
    public String readValue(String key) {
        // Double-checked locking on the volatile field builds and initializes the vault at most
        // once. With no context it returns null, and creation is retried on the next call.
        ap.Vault vault = storage;
        if (vault == null) {
            synchronized (lock) {
                vault = storage;
                if (vault == null) {
                    Context context = ContextHolder.getContext();
                    if (context == null) {
                        return null;
                    }
                    vault = ap.Vault.create(context);
                    vault.initialize();
                    storage = vault;
                }
            }
        }
        try {
            //若开头为指定值,则判定解析成功.
            byte[] data = vault.read(key, System.currentTimeMillis());

            String value = new String(data, UTF8);
            // Only values starting with 00000 count as read, and that prefix is cut off:
            // "00000abc" gives "abc". Anything else, or any throwable, gives null.
            if (value.startsWith("00000")) {
                return value.substring(5);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

}
