// Stand-in for the YShare library, which no registry serves: the invisible helper that carries a share's callback while the share is under way; the result of the last share goes to it.
package com.ysbing.yshare;

import android.app.Activity;
import android.os.Bundle;

import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_base.YShareListener;

public class YShareFragment {
    private static YShareFragment current;
    private YShareListener callback;
    private Activity activity;

    /** Sets the callback that hears the result. */
    public void setShareBroadcastReceiver(YShareListener callback) {
        this.callback = callback;
    }

    /** Attaches to the activity the share starts from. */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Makes the given helper the one that receives the next result. */
    public void setCurrent(YShareFragment fragment) {
        current = fragment;
    }

    /** Delivers a share result to the current helper's callback, once. */
    public static void deliver(YShareConfig.ShareChannel channel, YShareConfig.ShareResult result, Bundle data) {
        YShareFragment fragment = current;
        current = null;
        if (fragment != null && fragment.callback != null) {
            fragment.callback.onShare(channel, result, data);
        }
    }
}
