// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): hears a dynamic window's data.
package com.zxinsight.marketing.dynamic;

import com.zxinsight.marketing.dynamic.domain.MWDynamicData;

public interface MWDynamicCallback {
    void success(MWDynamicData data);
}
