/*
 * Routes a link string by prefix. The room scheme launches a room, common-scheme hosts open the
 * short-video player, the recharge page or a home-tab event, and anything else opens in the in-app
 * web view with the user id and the share flag. Checks use startsWith, so their order decides
 * which branch wins. openUrl is the share-enabled shortcut.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.live2.RoomLauncher;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.bean.SelectionState;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主App跳转配置类
 */

public class UrlRouter {
    public static final String ROOM_SCHEME = "roomid://";
    public static final String COMMON_SCHEME = "qfcommon://";
    public static final String SMALL_VIDEO_HOST = "smallVideo";
    public static final String HOME_HOST = "qf.home";
    public static final String PAY_HOST = "pay";
    public static final String PARAM_QID = "qid";
    public static final String PARAM_QTYPE = "qtype";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_VID = "vid";
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_TAB = "tab";

    /**
     * 路由对应的目标Url
     */
    public static void routeUrl(Context context, String url, boolean shareEnabled) {
        // A null or empty link shows a fixed toast and navigates nowhere.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToastDefault("跳转链接为空");
            return;
        }
        // Trimming first keeps leading spaces from defeating the prefix checks.
        url = url.trim();
        if (url.startsWith(ROOM_SCHEME)) {
            //跳转房间链接
            RoomLauncher.launchDefault(url.replace(ROOM_SCHEME, ""), context);
            return;
        } else if (url.startsWith(COMMON_SCHEME + SMALL_VIDEO_HOST)) {
            //跳转到小视频
            Uri uri = Uri.parse(url);
            String source = uri.getQueryParameter(PARAM_SOURCE);
            if (!TextUtils.isEmpty(source)) {
                // "player" is the only source handled. Any other source, or none, does nothing but
                // still returns.
                switch (source) {
                    case "player":
                        //转到播放器
                        String type = uri.getQueryParameter(PARAM_TYPE);
                        String vid = uri.getQueryParameter(PARAM_VID);
                        String uid = uri.getQueryParameter(PARAM_UID);
                        // All three parameters are required. A non-numeric type makes
                        // Integer.parseInt throw NumberFormatException, which is not caught here.
                        if (!TextUtils.isEmpty(type)
                                && !TextUtils.isEmpty(vid)
                                && !TextUtils.isEmpty(uid)) {
                            ArrayList<ShortVideoPlayBean> videoList = new ArrayList<>();
                            videoList.add(new ShortVideoPlayBean(Integer.parseInt(type), uid, vid, null));
                            // The cast requires the caller's context to be an Activity. The list
                            // holds one item and starts at index 0.
                            ShortVideoActivity.startDefault((Activity) context, videoList, 0, context.hashCode());
                        }
                        break;
                }
            }
            return;
        } else if (url.startsWith(COMMON_SCHEME + PAY_HOST)) {
            //跳转支付页
            RechargeActivity.startRecharge(context, "home|pay", 0l);
        } else if (url.startsWith(COMMON_SCHEME + HOME_HOST)) {
            //跳转首页指定tab
            Uri uri = Uri.parse(url);
            String tab = uri.getQueryParameter(PARAM_TAB);
            if (!TextUtils.isEmpty(tab)) {
                // The whole url is posted, not just the tab value, so subscribers parse the tab
                // themselves.
                SelectionState selectionState = new SelectionState(256, url);
                EventBus.getDefault().post(selectionState);
            }
        } else {
            // Also reached by any common-scheme link whose host matches none of the prefixes
            // above.
            QFWebViewConfig config = new QFWebViewConfig();
            // Passes the current user id to the page under the "uid" key.
            config.params.put("uid", UserPrefs.getUserId());
            config.forceActivity = true;
            config.shareEnabled = shareEnabled;
            QFWebViewActivity.openUrlWithConfig(context, url, config);
        }

    }

    /**
     * 根据Url 跳转到不同的页面
     */
    public static void openUrl(Context context, String url) {
        // Always enables sharing. Use routeUrl directly to turn sharing off.
        routeUrl(context, url, true);
    }
}
