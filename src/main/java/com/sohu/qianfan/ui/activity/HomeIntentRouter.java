/*
 * Routes an incoming intent for HomePageActivity, choosing a branch by the intent's scheme.
 * mcqfhome data is handed to the MLink router. qfshow and qfcommon URIs report a partner wake-up
 * stat and preload a live room by roomId, and the qf.publish host opens the apply flow through
 * runOnUiThread. Any other scheme falls through to push handling keyed by the push_click_type
 * extra. Failing that, it checks for the web_trun_room action that WebViewActivity.onOpenUrl
 * sends.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sohu.qianfan.utils.LivePreloader;
import com.zxinsight.MLink;

import app.stat.StatReporter;

class HomeIntentRouter implements Runnable {
    final HomePageActivity activity;
    final Intent intent;

    HomeIntentRouter(HomePageActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // mLink跳转
        if (TextUtils.equals("mcqfhome", intent.getScheme())) {
            // Routing of the link URI is left entirely to the MLink instance, and nothing else is
            // done for this scheme.
            MLink.getInstance(activity).router(activity, intent.getData());
        }
        // qfshow跳转：打开直播间
        else if (TextUtils.equals("qfshow", intent.getScheme())) {
            // A qfshow intent without data is ignored. The stat and the preload are independent: a
            // URI with roomId but no partner still preloads the room.
            if (null != intent.getData()) {

                Uri uri = intent.getData();
                String fromIp = uri.getQueryParameter("ip");
                String fromPartner = uri.getQueryParameter("partner");
                String roomId = uri.getQueryParameter("roomId");
                // The app|awake stat, tagged with wakeFrom, is sent only when the partner
                // parameter is non-empty.
                if (!TextUtils.isEmpty(fromPartner)) {
                    StatReporter.reportStat("app|awake", StatsParams.getInstance().withParam("wakeFrom", fromPartner));
                }
                if (!TextUtils.isEmpty(roomId)) {
                    LivePreloader.preLoad(roomId, null, activity);
                }
            }
        }
        // 通用跳转Scheme
        else if (TextUtils.equals("qfcommon", intent.getScheme())) {
            // qfcommon routes by URI host. qf.home needs no action, qf.room mirrors the qfshow
            // handling, and qf.publish reports the stat and then opens the apply flow. Unknown
            // hosts do nothing.
            if (intent.getData() == null)
                return;
            Uri uri = intent.getData();
            String host = uri.getHost();

            if(TextUtils.equals(host , "qf.home")){
                // 首页：无需处理
            } else if(TextUtils.equals(host , "qf.room")){
                String fromPartner = uri.getQueryParameter("partner");
                String roomId = uri.getQueryParameter("roomId");
                if (!TextUtils.isEmpty(fromPartner)) {
                    StatReporter.reportStat("app|awake", StatsParams.getInstance().withParam("wakeFrom", fromPartner));
                }
                if (!TextUtils.isEmpty(roomId)) {
                    LivePreloader.preLoad(roomId, null, activity);
                }
            } else if(TextUtils.equals(host , "qf.publish")){
                String fromPartner = uri.getQueryParameter("partner");
                if (!TextUtils.isEmpty(fromPartner)) {
                    StatReporter.reportStat("app|awake", StatsParams.getInstance().withParam("wakeFrom", fromPartner));
                }

                // runOnUiThread runs showApplyFlow at once if this is already the UI thread;
                // otherwise it queues it there.
                activity.runOnUiThread(new PublishRoomRunnable(this));
            }
        } else {
            // 推送点击跳转
            int mClickType = intent.getIntExtra("push_click_type", -1);
            // The default of -1, or any value of 0 or less, skips push handling and goes on to the
            // web_trun_room check. For example, push_click_type 6 takes the web-page case.
            if (mClickType > 0) {
                // The extra is removed once read, so handling the same intent again does not
                // repeat the push action.
                intent.removeExtra("push_click_type");
                String pushStat = intent.getStringExtra("extra_push_stat_attach");
                // Cases 5, 6, 7 and 105 always report the click, using a fallback tag when no stat
                // is attached. Case 105 uses the same fallback as case 5 and does nothing more.
                // Cases 1 and 4 report only when a stat is attached. Other positive types do
                // nothing beyond removing the extra.
                switch (mClickType) {
                    case 1:
                    case 4:
                        // 打开直播间
                        String roomId = intent.getStringExtra("roomid");
                        if (!TextUtils.isEmpty(pushStat)) {
                            StatReporter.reportAttach("push|click", pushStat, StatsParams.getInstance());
                        }
                        if (!TextUtils.isEmpty(roomId)) {
                            LivePreloader.preLoad(roomId, null, activity);
                        }
                        break;
                    case 5:
                        // 切换到首页
                        pushStat = TextUtils.isEmpty(pushStat) ? "5|" : pushStat;
                        StatReporter.reportAttach("push|click", pushStat, StatsParams.getInstance());
                        // Tab index 0 is the home tab, the same mapping HomeTabClickListener uses.
                        activity.selectTab(0);
                        break;
                    case 6:
                        // 打开webView
                        pushStat = TextUtils.isEmpty(pushStat) ? "6|" : pushStat;
                        StatReporter.reportAttach("push|click", pushStat, StatsParams.getInstance());
                        String url = intent.getStringExtra("action_push_keyword");
                        if (!TextUtils.isEmpty(url)) {
                            // The URL is passed unchanged here; WebViewActivity.start trims it.
                            WebViewActivity.start(activity.context, url);
                        }
                        break;
                    case 7:
                        // 切换到"我的"页并打开充值
                        pushStat = TextUtils.isEmpty(pushStat) ? "7|" : pushStat;
                        StatReporter.reportAttach("push|click", pushStat, StatsParams.getInstance());
                        // Tab 4 is selected first, and recharge opens only if mineFragment exists.
                        // Otherwise only the tab switch happens.
                        activity.selectTab(4);
                        if (activity.mineFragment != null) {
                            activity.mineFragment.openRecharge(activity);
                        }
                        break;
                    case 105:
                        pushStat = TextUtils.isEmpty(pushStat) ? "5|" : pushStat;
                        StatReporter.reportAttach("push|click", pushStat, StatsParams.getInstance());
                        break;
                }
            }
            // web_trun_room: 打开直播间
            else if (TextUtils.equals(intent.getAction(), "web_trun_room")) {
                // The room id is read from the room_id extra that WebViewActivity.onOpenUrl puts
                // there.
                LivePreloader.preLoad(intent.getStringExtra("room_id"), null, activity);
            }
        }
    }
}
