package com.sohu.qianfan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.UserInfoStore;

import app.live.controller.LiveShowStatistics;

/**
 * A share from the room's share sheet finished (com.sohu.qianfan.extension.share): a successful
 * one (share_result 200) is counted by platform and, for a logged-in user, reported to the
 * server with the room's link, as the app's room does.
 */
class ShareReceiver extends BroadcastReceiver {

    final ShowActivity activity;

    ShareReceiver(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int shareType = intent.getIntExtra("share_type", -1);
        int shareResult = intent.getIntExtra("share_result", -1);
        if (shareResult != 200) {
            return;
        }
        // Types 1 to 5 are counted as themselves, anything else as 1.
        LiveShowStatistics.getInstance().statShare(
                "success|" + (shareType >= 1 && shareType <= 5 ? shareType : 1));
        String uid = UserInfoStore.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            String roomId = activity.liveDataManager.getRoomId();
            boolean anchorSelf = activity.liveDataManager.isAnchorSelf();
            ApiRequests.reportShare(intent.getStringExtra("share_third_party_id"),
                    anchorSelf ? uid : activity.liveDataManager.getAnchorUid(), shareType,
                    activity.getString(R.string.share_h5, roomId, "native", roomId),
                    new ApiRequest.StringCallback() {
                        @Override
                        public void onRawJson(String jsonRaw) {
                            AppLogger.e("share report", jsonRaw);
                        }
                    });
        }
    }
}
