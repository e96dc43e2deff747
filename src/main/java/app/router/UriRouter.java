/*
 * Turns a pushed uri string into navigation. route drops empty uris, then either navigates at once
 * through jump or opens login and posts an IntentRoute built from buildIntent. jump and
 * buildIntent test the uri by substring in the same order, mine then live then message, so the
 * first match wins, and postJumpEvent adds follow-up events for mine and message.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;

import org.greenrobot.eventbus.EventBus;
import app.log.qf.Logger;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

public class UriRouter {

    public static final String LIVE_TAB = "live";
    public static final String MINE_TAB = "mine";
    public static final String MESSAGE_TAB = "message";

    public static String toHomeTabUri(String uri) {
        String[] split = uri.split("/");
        if (split != null && split.length > 0) {
            String path = split[split.length - 1];
            if (TextUtils.equals(path, "cosplay")) {
                return "qfcommon://qf.home?tab=" + HomeTab.TWODIMENSION.tabName;
            } else if (TextUtils.equals(path, "junior")) {
                return "qfcommon://qf.home?tab=" + HomeTab.DISCOVER.tabName;
            } else if (TextUtils.equals(path, "sence")) {
                return "qfcommon://qf.home?tab=" + HomeTab.SCENE.tabName;
            } else {
                return "qfcommon://qf.home?tab=" + path;
            }
        }
        return "";
    }

    /**
     * 根据 uri 最后一段路径选择消息类型
     */
    public static MyMessageAdapter.MessageItem2 toMessageItem(String uri) {
        // Starts with the from_system item, kept unless the last segment is exactly system or
        // activity.
        MyMessageAdapter.MessageItem2 item = new MyMessageAdapter.MessageItem2("from_system", "");
        String[] split = uri.split("/");
        if (split != null && split.length > 0) {
            String path = split[split.length - 1];
            if ("system".equals(path)) {
                item = new MyMessageAdapter.MessageItem2("from_video_type_1", "");
            } else if ("activity".equals(path)) {
                item = new MyMessageAdapter.MessageItem2("from_video_type_-1", "");
            }
        }
        return item;
    }

    public static Intent buildIntent(String uri, Context context) {
        // Plain substring tests, so any uri containing mine takes the first branch even when live
        // also appears; the flag values 4 and 0 match the numbers jump passes to startHomePage.
        if (uri.contains(MINE_TAB)) {
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("flag", 4);
            return intent;
        } else if (uri.contains(LIVE_TAB)) {
            String tabUri = toHomeTabUri(uri);
            if (!TextUtils.isEmpty(tabUri)) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.setData(Uri.parse(tabUri));
                return intent;
            }
        } else if (uri.contains(MESSAGE_TAB)) {
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("flag", 0);
            return intent;
        }

        // Reached for a live uri whose tab uri is empty and for any uri matching none of the three
        // words, including channel uris, which only jump handles.
        return null;
    }

    public static void jump(String uri, Context context) {
        if (uri.contains(MINE_TAB)) {
            HomePageActivity.startHomePage(context, 4);
            postJumpEvent(context, uri);
         } else if (uri.contains(LIVE_TAB)) {
            String tabUri = toHomeTabUri(uri);
            if (!TextUtils.isEmpty(tabUri)) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.setData(Uri.parse(tabUri));
                context.startActivity(intent);
            }
        } else if (uri.contains(MESSAGE_TAB)) {
            HomePageActivity.startHomePage(context, 0);
            postJumpEvent(context, uri);
        } else if (uri.contains("//channel")) {
            String channelId = Uri.parse(uri).getQueryParameter("channelId");
            if (!TextUtils.isEmpty(channelId)) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.setData(Uri.parse("qfcommon://qf.room?channelId=" + channelId));
                context.startActivity(intent);
            }
        }
    }

    public static void postJumpEvent(Context context, String router) {
        if (!TextUtils.isEmpty(router) && context != null) {
            if (router.contains(MINE_TAB)) {
                EventBus.getDefault().post(new UriEvent(router));
            } else if (router.contains(MESSAGE_TAB)) {
                // Opens the message screen before posting the item chosen from the last path
                // segment.
                MyMessageActivity.start(context, null);
                EventBus.getDefault().post(toMessageItem(router));
            }
        }
    }

    public static void route(String uri, Context context) {
        Logger.log("UriRooter", "receive push native jump - >" + uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Live uris skip the login check and navigate at once.
        if (UserPrefs.isLoggedIn() || uri.contains(LIVE_TAB)) {
            jump(uri, context);
        } else {// 判断登陆
            PassportLoginActivity.launch(context, null);
            // The posted IntentRoute keeps the uri alongside the intent, which is null when
            // buildIntent matched nothing, as for a channel uri.
            Intent intent = buildIntent(uri, context);
            EventBus.getDefault().post(new IntentRoute(intent, uri));
        }
    }
}
