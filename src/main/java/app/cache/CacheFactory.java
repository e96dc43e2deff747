/*
 * Creates either a do-nothing Cache or a DiskCache built from the given Android Context.
 */
package app.cache;

import android.content.Context;

public class CacheFactory {

    public static Cache createNoopCache() {
        return new NoopCache();
    }

    public static Cache createCache(Context context) {
        return new DiskCache(context);
    }
}
