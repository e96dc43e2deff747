package com.sohu.qianfan.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;

import app.live.controller.LiveDataManager;
import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * The older rooms' share sheet: the room's h5 link (with the viewer's uid when logged in) and the
 * "watching this anchor" words, over the app's share sheet. The hosting activity hands its
 * activity results on through handleActivityResult.
 */
public class ShareDialog extends com.sohu.qianfan.view.ShareDialog {

    private StatsParams reportParams;

    public ShareDialog(Activity activity) {
        this(activity, roomOf(activity));
    }

    private ShareDialog(Activity activity, LiveDataManager room) {
        super(activity, shareUrl(activity, room), "千帆直播",
                activity.getString(R.string.share_words, room.getAnchorName()));
    }

    private static LiveDataManager roomOf(Activity activity) {
        if (activity instanceof ShowActivity) {
            return ((ShowActivity) activity).getLiveDataManager();
        }
        if (activity instanceof PhoneLiveActivity) {
            return ((PhoneLiveActivity) activity).getRoomInfo();
        }
        return LiveDataManager.getInstance();
    }

    private static String shareUrl(Activity activity, LiveDataManager room) {
        String url = activity.getString(R.string.share_h5, room.getRoomId(), "native", room.getRoomId());
        String uid = room.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            url += "&uid=" + uid;
        }
        return url;
    }

    /**
     * The room's fields (anchor, level, push type, room) reported with each opening of the sheet.
     */
    public void setReportParams(StatsParams params) {
        this.reportParams = params;
    }

    @Override
    public void show() {
        if (reportParams != null) {
            StatReporter.reportStat("room|share", reportParams);
        }
        super.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onShareResult(requestCode, resultCode, data);
    }
}
