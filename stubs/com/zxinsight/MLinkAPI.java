// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the link session: which app opened this one.
package com.zxinsight;

public interface MLinkAPI {
    /** The name of the app whose link opened this one, or null. */
    String getPreAppName();
}
