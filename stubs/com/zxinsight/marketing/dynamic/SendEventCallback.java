// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the end of a click event's report; nothing waits on it.
package com.zxinsight.marketing.dynamic;

import com.zxinsight.common.http.ResponseListener;

class SendEventCallback implements ResponseListener {
    @Override
    public void onFailure(Exception e) {
    }
}
