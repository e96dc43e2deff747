/*
 * Deferred unfollow for MyFoucsActivity: it takes the host at the given list position, records it
 * as selectedHost, then unfollows that host's uid.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.bean.HostBean;

class FocusHostRunnable implements Runnable {

    final MyFoucsActivity activity;
    final int position;

    FocusHostRunnable(MyFoucsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // selectedHost is stored before the request, so it is available on the activity when the
        // reply arrives.
        activity.selectedHost = activity.hosts.get(position);
        activity.unfollow(activity.selectedHost.getUid());
    }
}
