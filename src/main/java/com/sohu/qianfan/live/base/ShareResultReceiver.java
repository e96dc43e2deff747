/*
 * A broadcast receiver that handles a share result for the live activity. On a result of 200 it
 * records a share statistic keyed by share type. If a user id is stored, it also reports the share
 * with a uid, the type and a string built from share_h5 and the room id. Any other result is
 * ignored.
 */
package com.sohu.qianfan.live.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.live.controller.LiveShowStatistics;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;

class ShareResultReceiver extends BroadcastReceiver {

    final BaseLiveShowActivity activity;

    ShareResultReceiver(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras are read as -1 for the two ints and as null for the third-party id.
        int shareType = intent.getIntExtra("share_type", -1);
        int shareResult = intent.getIntExtra("share_result", -1);
        String shareThird = intent.getStringExtra("share_third_party_id");
        if (shareResult == 200) {
            String clickPosition = "";
            // Types 1 to 5 map to "success|" followed by the type, so type 3 gives "success|3".
            // Any other type, including a missing one (-1), falls back to "success|1" below.
            switch (shareType) {
                case 1:
                    clickPosition = "success|1";
                    break;
                case 2:
                    clickPosition = "success|2";
                    break;
                case 3:
                    clickPosition = "success|3";
                    break;
                case 4:
                    clickPosition = "success|4";
                    break;
                case 5:
                    clickPosition = "success|5";
                    break;
            }
            if (TextUtils.isEmpty(clickPosition)) {
                clickPosition = "success|1";
            }

            LiveShowStatistics.getInstance().statShare(clickPosition);

            // The server report needs a stored user id; without one, only the statistic is
            // recorded.
            String uid = UserInfoStore.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                // When the current user isn't this room's anchor, the report carries the anchor's
                // uid; otherwise it carries the user's own uid.
                boolean isDeveloperMode = !activity.roomManager.isAnchorSelf();
                ApiRequests.reportShare(shareThird,
                        isDeveloperMode ? activity.roomManager.getAnchorUid() : uid,
                        shareType,
                        activity.getResources().getString(R.string.share_h5, activity.roomManager.getRoomId()),
                        new ShareReportCallback(this));
            }
        }
    }
}
