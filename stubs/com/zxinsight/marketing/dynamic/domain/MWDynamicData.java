// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): one window as it is shown.
package com.zxinsight.marketing.dynamic.domain;

public class MWDynamicData {
    private final DynamicResponse.Dynamic dynamic;

    public MWDynamicData(DynamicResponse.Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public int getType() {
        return dynamic.type;
    }

    public String getUrl() {
        return dynamic.url;
    }

    public String getWindowKey() {
        return dynamic.windowKey;
    }

    public String getDownloadUrl() {
        return dynamic.downloadUrl;
    }

    public String getImageUrl() {
        return dynamic.imageUrl;
    }
}
