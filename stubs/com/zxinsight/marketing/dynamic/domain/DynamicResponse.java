// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the server's answer about dynamic windows.
package com.zxinsight.marketing.dynamic.domain;

public class DynamicResponse {
    /** One window: its key, kind (1 a link, 2 a web page), addresses and picture. */
    public static class Dynamic {
        public String windowKey;
        public int type;
        public String url;
        public String downloadUrl;
        public String imageUrl;
    }
}
