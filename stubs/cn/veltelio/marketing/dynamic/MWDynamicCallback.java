// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): hears a dynamic window's data.
package cn.veltelio.marketing.dynamic;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

public interface MWDynamicCallback {
    void success(MWDynamicData data);
}
