// Stand-in for the YShare library, which no registry serves: shares one configuration to one app; no sharing app can be reached here, so each share ends as failed.
package com.ysbing.yshare;

import android.content.Context;

import com.ysbing.yshare_base.YShareConfig;

public class YShare {
    private final Context context;
    private final YShareConfig config;

    public YShare(Context context, YShareConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Shares to WeChat friends. */
    public void shareToWxFriends() {
        fail(YShareConfig.ShareChannel.CHANNEL_FRIENDS);
    }

    /** Shares to WeChat moments. */
    public void shareToWxMoments() {
        fail(YShareConfig.ShareChannel.CHANNEL_MOMENTS);
    }

    /** Shares to QQ. */
    public void shareToQQ() {
        fail(YShareConfig.ShareChannel.CHANNEL_QQ);
    }

    /** Shares to Qzone. */
    public void shareToQzone() {
        fail(YShareConfig.ShareChannel.CHANNEL_QZONE);
    }

    /** Shares to Weibo. */
    public void shareToWeibo() {
        fail(YShareConfig.ShareChannel.CHANNEL_SINA);
    }

    private void fail(YShareConfig.ShareChannel channel) {
        YShareFragment.deliver(channel, YShareConfig.ShareResult.SHARE_RESULT_FAILED, null);
    }
}
