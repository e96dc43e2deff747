/*
 * Routes an activity's launch intent to one action chosen by its URI scheme: qfshow opens a live
 * room, qfcommon is dispatched by host, an empty or missing scheme is read as a push notification
 * click, and any other scheme is handed back to the system in a new intent carrying only its data.
 * handleIntent initializes device info and the app context before parsing, and PermissionCallback
 * calls parseIntent again with the same intent once storage permission is settled. Actions either
 * start screens directly through the held activity or post Messages with the MSG_ codes to the
 * optional handler, which is checked for null before every send. The inner action classes are
 * non-static, so they read activity and handler from the enclosing parser.
 */
package com.sohu.qianfan.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.live.base.StartShowActivityOtherInfo;
import com.sohu.qianfan.service.UpdateDownloadService;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.util.AppPrefs;
import app.util.UserPrefs;

import app.util2.RsaUtil;

import app.runtime.DeviceInfo;
import app.runtime.StatsParams;
import app.log.qf.Logger;
import app.stat.StatReporter;
import app.router.UriRouter;
import app.home.IntentHandler;
import app.live2.RoomLauncher;
import vallarex.ChannelManager;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentParser implements IntentHandler {
    // 发布消息
    public static final int MSG_PUBLISH = 2001;
    // 推送
    public static final int MSG_PUSH = 2002;
    // 首页
    public static final int MSG_HOME = 2003;
    // 搜狐视频发布
    public static final int MSG_SOHU_PUBLISH = 2004;
    public static final int MSG_GENERIC = 2;

    /**
     * Context for every launch and dialog below; GuideCancelListener also finishes it.
     */
    public Activity activity;
    /**
     * May be null; then every route that only posts a message does nothing, while routes that
     * start screens still run.
     */
    public Handler handler;

    public IntentParser(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Runs the same two initializations that PermissionCallback runs before it re-parses, so both
     * entry points reach parseIntent in the same state. The log comes after parsing and calls
     * getDataString, so intent must be non-null here even though parseIntent itself tolerates
     * null.
     */
    @Override
    public void handleIntent(Intent intent) {
        DeviceInfo.getInstance().init(activity.getApplicationContext());
        QianFanContext.getInstance().initAfterPrivacyAgreed();
        parseIntent(intent);
        Logger.d("IntentParserImp", "intent-> " + intent.getDataString());
    }

    /**
     * Asks for read and write external storage with no extra permissions; the PermissionCallback
     * keeps this parser and the intent so that either result can lead back to parseIntent.
     * GuideSettingsListener calls this again to retry.
     */
    public final void requestStoragePermission(final Intent intent) {
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The same empty array goes to both the request and the callback, which later checks it
        // with PermissionChecker.findUnrequested.
        final String[] extraPermissons = new String[0];
        PermissionManager.request(activity, permissions, extraPermissons, new PermissionCallback(this, intent, extraPermissons));
    }

    /**
     * 处理intent,分别处理Push、Deep Link、外部链接
     */
    public final void parseIntent(Intent intent) {
        // A null intent is ignored before any stat or action runs.
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        // A null scheme becomes empty because a switch on a null String throws
        // NullPointerException; the empty value then selects PushIntentAction.
        scheme = scheme == null ? "" : scheme;
        // Only intents with a scheme are reported as an awake; push clicks without a scheme skip
        // this stat.
        if (!TextUtils.isEmpty(scheme)) {
            String wakeFrom = "";
            if (intent.getData() != null) {
                wakeFrom = intent.getData().getQueryParameter("partner");
            }
            if (TextUtils.isEmpty(wakeFrom)) {
                wakeFrom = "";
            }
            StatReporter.reportStat("app|awake", StatsParams.getInstance().withParam("wakeFrom", wakeFrom));
        }
        IntentAction intentAction = null;
        // Each branch assigns an action, so intentAction is non-null when handle runs; any scheme
        // other than the two known ones and empty goes to ExternalIntentAction.
        switch (scheme) {
            case "qfshow":
                intentAction = new LiveRoomIntentAction();
                break;
            case "qfcommon":
                intentAction = new CommonSchemeAction();
                break;
            default:
                if (TextUtils.isEmpty(scheme)) {
                    intentAction = new PushIntentAction();
                } else {
                    intentAction = new ExternalIntentAction();
                }

                break;
        }
        // handle runs synchronously here; messages it posts are delivered later by the handler's
        // looper.
        intentAction.handle(intent);
    }

    /**
     * 意图处理action
     */
    public abstract class IntentAction {
        /**
         * Called once per parse with a non-null intent; subclasses read the data URI or extras and
         * either start screens through activity or post to handler.
         */
        public abstract void handle(@NonNull Intent intent);
    }

    /**
     * 处理qfcommon scheme
     */
    public class CommonSchemeAction extends IntentAction {
        @Override
        public void handle(@NonNull Intent intent) {
            // A qfcommon intent without data does nothing; each host below reads its own query
            // parameters.
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String host = uri.getHost();

            Logger.d("QianFanCommonAction", "QianFanCommonAction-> " + uri);

            // An empty or unlisted host falls through with no effect.
            if (!TextUtils.isEmpty(host)) {
                switch (host) {
                    case "qf.room":
                        String roomId = uri.getQueryParameter("roomId");
                        String wt = uri.getQueryParameter("wt");
                        // 群聊房间分享
                        if (!TextUtils.isEmpty(wt) && wt.equals("faction")) {
                            // In a faction share toId becomes the faction id; both it and roomId
                            // must be non-empty, and channelId is not consulted here even when
                            // roomId is missing.
                            String viewerId = uri.getQueryParameter("toId");
                            if (!TextUtils.isEmpty(viewerId)) {
                                StartShowActivityOtherInfo otherInfo = new StartShowActivityOtherInfo();
                                otherInfo.setFactionShare(true);
                                otherInfo.setFactionId(viewerId);
                                if (!TextUtils.isEmpty(roomId)) {
                                    RoomLauncher.launchDefaultWithOtherInfo(roomId, activity, otherInfo);
                                }
                            }
                        } else {
                            //普通room
                            if (!TextUtils.isEmpty(roomId)) {
                                RoomLauncher.launchDefault(roomId, activity);
                            } else {
                                // channelId 进入频道
                                String channelId = uri.getQueryParameter("channelId");
                                if (!TextUtils.isEmpty(channelId)) {
                                    ChannelManager.getInstance().enterChannel(activity, channelId);
                                }
                            }
                        }
                        break;
                    case "qf.home":
                        // 切换首页tab
                        if (uri.getQueryParameterNames() != null
                                && !TextUtils.isEmpty(uri.getQueryParameter("tab"))) {
                            if (handler != null) {
                                Message msg = handler.obtainMessage(MSG_HOME);
                                msg.obj = uri;
                                msg.sendToTarget();
                            }

                        }
                        break;
                    case "qf.publish":
                        // 发布消息

                        if (handler != null) {
                            // partner is read here and passed separately, while PublishParams
                            // reads pp, token and gid from the same uri itself.
                            String partner = uri.getQueryParameter("partner");
                            Message msg = handler.obtainMessage(MSG_PUBLISH);
                            // Parameters missing from the uri stay null in PublishParams, and its
                            // isValid reports that.
                            msg.obj = new PublishParams(uri, partner);
                            msg.sendToTarget();
                        }
                        break;
                    case "qf.sohupublish":
                        // 搜狐视频发布
                        if (handler != null) {
                            // k holds Base64 text that is decoded to bytes and then decrypted with
                            // RsaUtil before the result is posted as a String.
                            String k = uri.getQueryParameter("k");
                            if (!TextUtils.isEmpty(k)) {
                                try {
                                    byte[] decode = Base64.decode(k, Base64.DEFAULT);
                                    // new String decodes the decrypted bytes with the platform
                                    // default charset.
                                    String json = new String(RsaUtil.decryptSplitWithBuiltInPrivateKey(decode));
                                    Message msg = handler.obtainMessage(MSG_SOHU_PUBLISH);
                                    msg.obj = json;
                                    msg.sendToTarget();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without k a message is still posted with a null obj, so
                                // MSG_SOHU_PUBLISH arrives both with and without a payload.
                                Message msg = handler.obtainMessage(MSG_SOHU_PUBLISH);
                                msg.obj = null;
                                msg.sendToTarget();
                            }

                        }

                        break;
                    case "qf.space":
                        String uid = uri.getQueryParameter("uid");

                        // An empty or missing uid opens nothing.
                        if (!TextUtils.isEmpty(uid)) {
                            SpaceActivity.startByUid(activity, uid);
                        }

                        break;
                    case "qf.web":
                        String link = uri.getQueryParameter("link");
                        String isFullScreen = uri.getQueryParameter("isFullScreen");

                        Logger.d("QianFanCommonAction", "qf.web-> " + uri + "---isFullScreen=" + isFullScreen);

                        if (!TextUtils.isEmpty(link)) {
                            try {
                                // Uri.getQueryParameter has already decoded the value once; this
                                // decodes it a second time as UTF-8 before the host is checked.
                                String url = URLDecoder.decode(link, "utf-8");
                                // The host comes from the decoded URL, so the check applies to the
                                // address that is passed to the web view.
                                String linkHost = Uri.parse(url).getHost();
                                // Only the app's own pages open in its web view, which hands them the native bridge.
                                if (linkHost == null || !(linkHost.endsWith(".example") || linkHost.endsWith(".56.com"))) {
                                    // break leaves the host switch, so a link with no host or a
                                    // host outside the two suffixes opens nothing.
                                    break;
                                }
                                QFWebViewConfig config = new QFWebViewConfig();
                                // Only the exact lowercase string true selects the full-screen,
                                // transparent, headerless config; any other value or none gives
                                // the default config with forceActivity set.
                                if (!TextUtils.isEmpty(isFullScreen) && isFullScreen.equals("true")) {
                                    config.immersive = true;
                                    config.showLoading = false;
                                    config.showHeader = false;
                                    config.enabled = false;
                                    config.cancelable = true;
                                    config.allowZoom = true;
                                    config.fullWindow = true;
                                    config.backgroundColor = R.color.transparent;
                                } else {
                                    config.forceActivity = true;
                                }
                                QFWebViewActivity.openUrlWithConfig(activity, url, config);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理外部链接
     */
    public class ExternalIntentAction extends IntentAction {
        @Override
        public void handle(@NonNull Intent intent) {
            // The new intent carries only the data URI, without the original action, extras or
            // component, so the system resolves a target from the URI alone; NEW_TASK starts it in
            // its own task.
            Intent external = new Intent();
            external.setData(intent.getData());
            external.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(external);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理直播
     */
    public class LiveRoomIntentAction extends IntentAction {
        @Override
        public void handle(@NonNull Intent intent) {
            Uri uri = intent.getData();
            if (uri != null) {
                // qfshow links need a non-empty roomId; the room opens with the fixed referrer
                // code passed here.
                String roomId = uri.getQueryParameter("roomId");
                if (!TextUtils.isEmpty(roomId)) {
                    RoomLauncher.launchWithReferrerDefault(roomId, "12", activity);
                }
            }
        }
    }

    /**
     * 处理推送
     */
    public class PushIntentAction extends IntentAction {
        @Override
        public void handle(@NonNull Intent intent) {
            // A missing push_click_type reads as -1, so only a positive type is treated as a push
            // click.
            int clickType = intent.getIntExtra("push_click_type", -1);
            if (clickType > 0) {
                // Removing the extra means that when PermissionCallback parses this same Intent
                // object again, the click is neither reported nor acted on a second time; it falls
                // to the else branch instead.
                intent.removeExtra("push_click_type");
                String push_stat_attach = intent.getStringExtra("extra_push_stat_attach");
                // Without an attach string from the push, one is built from the type, the current
                // time and a fixed suffix: type 4 at time T gives 4|T|jPush.
                StatReporter.reportAttach("push|click",
                        TextUtils.isEmpty(push_stat_attach) ?
                                clickType + "|" +System.currentTimeMillis()+"|jPush"
                                : push_stat_attach,
                        StatsParams.getInstance());
                // Types not listed below are still reported above but cause no action; 6, 11 and
                // 100 all read action_push_keyword, as a web URL, a JSON string and a router URI
                // respectively.
                switch (clickType) {
                    case 1:
                    case 4:
                        String roomId = intent.getStringExtra("roomid");
                        if (!TextUtils.isEmpty(roomId)) {
                            RoomLauncher.launchDefault(roomId, activity);
                        }
                        break;
                    case 6:
                        String url = intent.getStringExtra("action_push_keyword");
                        if (!TextUtils.isEmpty(url)) {
                            QFWebViewConfig config = new QFWebViewConfig();
                            config.shareEnabled = true;
                            QFWebViewActivity.openUrlWithConfig(activity, url, config);
                        }
                        break;
                    // Types 5, 7, 9 and 10 differ only in the arg1 and arg2 values posted with
                    // MSG_PUSH; 9 and 10 also open MyMessageActivity even when handler is null.
                    case 5:
                        if (handler != null) {
                            Message msg = handler.obtainMessage(IntentParser.MSG_PUSH);
                            msg.arg1 = 0;
                            msg.sendToTarget();
                        }
                        break;
                    case 9:
                    case 10:
                        // 跳转到我的消息页面
                        if (handler != null) {
                            Message msg = handler.obtainMessage(IntentParser.MSG_PUSH);
                            msg.arg1 = 4;
                            msg.sendToTarget();
                        }
                        MyMessageActivity.start(activity, null);
                        break;
                    case 7:
                        if (handler != null) {
                            Message msg = handler.obtainMessage(IntentParser.MSG_PUSH);
                            msg.arg1 = 4;
                            msg.arg2 = 7;
                            msg.sendToTarget();
                        }

                        break;
                    case 11:
                        String jsonUrl = intent.getStringExtra("action_push_keyword");
                        // handleVideoJson turns one kind of this JSON into a home tab link.
                        handleVideoJson(jsonUrl);
                        break;
                    case 105:// 版本更新
                        showUpdateDialog();
                        break;
                    case 100:
                        String pushUrl = intent.getStringExtra("action_push_keyword");
                        UriRouter.route(pushUrl, activity);
                        break;
                    default:
                        break;
                }

            } else {
                // Without a positive click type, only the web_trun_room action does anything,
                // opening the room in the room_id extra; a push intent parsed a second time after
                // its type was removed also lands here.
                if (TextUtils.equals(intent.getAction(), "web_trun_room")) {
                    RoomLauncher.launchDefault(intent.getStringExtra("room_id"), activity);
                }
            }
        }

        private void handleVideoJson(String json) {
            try {
                // Malformed JSON is caught below and only printed, so nothing is posted.
                JSONObject jb = new JSONObject(json);
                int type = jb.optInt("type");
                if (type == 6) {
                    String uid = jb.optString("uid");
                    String vid = jb.optString("vid");
                    if (handler != null && !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(uid)) {
                        int videoType = jb.optInt("videoType");
                        Message msg = handler.obtainMessage(IntentParser.MSG_HOME);
                        // uid and vid are inserted into the query without URI encoding.
                        msg.obj = Uri.parse("qfcommon://qf.home?tab=video&subTab=2&uid=" + uid + "&vid=" + vid
                                + "&type=" + videoType + "&from=-1");
                        msg.sendToTarget();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        /**
         * Confirming dismisses the dialog and starts UpdateDownloadService with the update URL
         * stored in AppPrefs; cancelling only dismisses it.
         */
        private void showUpdateDialog() {
            ConfirmDialog dialog = new ConfirmDialog(activity, R.string.update_to_observe, R.string.cancel, R.string.update_now);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // 启动更新服务
                    UpdateDownloadService.startDownload(activity, AppPrefs.getUpdateUrl());
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 发布参数
     */
    public class PublishParams {
        public String pp;
        public String token;
        public String gid;
        public String partner;

        /**
         * With a null uri every field, partner included, stays null.
         */
        public PublishParams(Uri uri, String partner) {
            if (uri != null) {
                this.pp = uri.getQueryParameter("pp");
                this.token = uri.getQueryParameter("token");
                this.gid = uri.getQueryParameter("gid");
                this.partner = partner;
            }
        }

        /**
         * True only when no user is logged in and pp, token and gid are all non-empty; partner
         * plays no part.
         */
        public boolean isValid() {
            return !UserPrefs.isLoggedIn()
                    && !TextUtils.isEmpty(pp) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(gid);
        }
    }

}
