/*
 * Turns push payloads into system notifications and turns notification clicks into app navigation.
 * handlePushMessage parses the JSON and dispatches on its type to a show method. That method
 * reports a receipt, builds an Intent and PendingIntent, and calls showNotification, which
 * prepares the builder and optional custom RemoteViews. It then either loads an image with Glide,
 * continuing in PushImageTarget and sometimes LargeIconTask, or goes straight to notifyWithIcon.
 * Once a notification is to be shown, the chain finishes in applyLargeIcon followed by
 * postNotification, which updates the launcher badge and posts. openFromNotification takes a
 * clicked payload and starts its target directly.
 */
package com.sohu.qianfan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

import me.leolin.shortcutbadger.ShortcutBadger;
import com.sohu.qianfan.R;
import com.sohu.qianfan.service.UpdateDownloadService;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.utils.AppLogger;
import app.util2.DensityUtil;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.TextWidthUtils;

import app.graphics.PermissionUtils;
import stats.report.StatParams;
import stats.report.StatReporter;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import app.util2.AppUtils;

public class PushHandler {

    /**
     * Fixed notification ids, also used as PendingIntent request codes. A new message of one kind
     * replaces the visible one of the same kind, and FLAG_UPDATE_CURRENT rewrites the earlier
     * intent's extras. Room messages share id 50 but are told apart by a tag.
     */
    private static final int NOTIFY_ID_UPDATE = 49;
    private static final int NOTIFY_ID_ROOM = 50;
    private static final int NOTIFY_ID_ANCHOR = 51;
    private static final int NOTIFY_ID_TYPE5 = 53;
    private static final int NOTIFY_ID_TYPE6 = 54;
    private static final String TAG = "PushAnalysis";

    /**
     * 处理推送消息
     */
    public static void handlePushMessage(Context context, String pushMessage,String pushChanel) throws JSONException {
        
        // getString throws JSONException when type is missing, which aborts the message and
        // propagates to the caller.
        AppLogger.d(TAG, "get push message : " + pushMessage+"pushChanel"+pushChanel);
        JSONObject message = new JSONObject(pushMessage);
       
        String type = message.getString("type");
        // The duplicate flag is computed once here; each show method still reports the receipt but
        // posts nothing when it is true. Only types 1, 2, 4, 5 and 6 lead to a notification, and
        // type 4 only while the focus-anchor setting is on.
        boolean dup = PushUtils.isDuplicateMessage(message.optString("id"));
      
        if (type.equals("2")) {
            showUpdateNotification(context, message,pushChanel,dup);
        }else if(type.equals("1")){
            showRoomNotification(context, message,pushChanel,dup);
        }else if(type.equals("4")){
            if (SettingUtils.isFocusAnchorNotify()) {
                showAnchorNotification(context, message,pushChanel,dup);
    		}
        } else if (type.equals("3")) {
            
        }else if (type.equals("5")) {
            showImageNotification(context, message,pushChanel,dup);
        }else if (type.equals("6")) {
            showKeywordNotification(context, message,pushChanel,dup);
        }
    }
    
    private static void showKeywordNotification(Context context, JSONObject message,String pushChanel, boolean dup) throws JSONException{
        // title and content are required, so a missing one throws before anything is reported;
        // keyword and imgUrl are optional.
        String title = message.getString("title");
        String content = message.getString("content");
        
        String keyword = message.optString("keyword");
        String imgUrl = message.optString("imgUrl");
        String id = message.optString("id");
        
        // The stat label is the type, a bar, the id and the channel suffix, so id 88 over |sPush
        // gives 6|88|sPush. The same string rides in extra_push_stat_attach so the click can be
        // attributed.
        StatReporter.reportEvent("push|receive", "6" + "|" + id+pushChanel, StatParams.getInstance());
        if (!dup) {
            
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("push_click_type", 6);
            intent.putExtra("action_push_keyword", keyword);
            intent.putExtra("extra_push_stat_attach", "6|"+id+pushChanel);
            
            // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later;
            // FLAG_UPDATE_CURRENT makes the reused request code carry this message's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_TYPE6, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            // With a null tag the fixed id alone identifies the notification, so a newer keyword
            // push replaces the older one.
            showNotification(context, NOTIFY_ID_TYPE6, null, pendingIntent, title, content, imgUrl,true);
        }
    }
    
    
    private static void showImageNotification(Context context, JSONObject message,String pushChanel, boolean dup) throws JSONException{
        // Same flow as the keyword push without the keyword extra; title and content are required.
        String title = message.getString("title");
        String content = message.getString("content");
        
        String imgUrl = message.optString("imgUrl");
        String id = message.optString("id");
        
        StatReporter.reportEvent("push|receive", "5" + "|" + id+pushChanel, StatParams.getInstance());
        if (!dup) {
            
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("push_click_type", 5);
            intent.putExtra("extra_push_stat_attach", "5|"+id+pushChanel);
            
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_TYPE5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            showNotification(context, NOTIFY_ID_TYPE5, null, pendingIntent, title, content, imgUrl,true);
        }
    }
    
    private static void showUpdateNotification(Context context, JSONObject message,String pushChanel, boolean dup) throws JSONException{

        String content,title,keyUrl,append;
        // content and append are required; title and keyword fall back to empty strings when
        // absent.
        content = message.getString("content");
        title = message.optString("title");
        keyUrl = message.optString("keyword");
        append = message.getString("append");
        String id = message.optString("id");
        
        // The receipt is reported before the duplicate and version checks, so it is counted even
        // when nothing is shown.
        StatReporter.reportEvent("push|receive", "2" + "|" + id+pushChanel, StatParams.getInstance());
        
        if (!dup) {


            // append holds a nested JSON string whose ver is parsed as an int. Non-numeric text
            // throws NumberFormatException, which is not a JSONException and is not caught here.
            int ver = Integer.valueOf(new JSONObject(append).getString("ver"));

            // The keyword carries the download address. The prompt appears only for a newer build:
            // installed version code 120 with ver 121 shows it, while ver 120 does not.
            if (!TextUtils.isEmpty(keyUrl) && DeviceInfo.getInstance().getVersionCode() < ver) {

                Intent intent = new Intent(context, UpdateDownloadService.class);
                intent.putExtra("url_download_address", keyUrl);
                intent.putExtra("push_click_type", 2);
                intent.putExtra("extra_push_stat_attach", "2" + "|"+id+pushChanel);
                
                // getService rather than getActivity, so tapping starts UpdateDownloadService with
                // the address instead of opening a screen.
                PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFY_ID_UPDATE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // imgUrl is null, so the update prompt always uses the default large logo.
                showNotification(context, NOTIFY_ID_UPDATE, null, pendingIntent, title, content, null,true);
            }
        }
    }
    

    private static void showAnchorNotification(Context context, JSONObject message,String pushChanel, boolean dup) throws JSONException {
        
        String title = message.optString("title");
        
        String logo, roomId, anchorId, content;
        // Unlike the room push, imgUrl, keyword, append and content are all required here; keyword
        // is the room id.
        logo = message.getString("imgUrl");
        roomId = message.getString("keyword");
        
        String append = message.getString("append");
        content = message.getString("content");
        message.optString("id");
        
        anchorId = "";
        // anchorId comes from the nested append JSON. When it is empty, no receipt is reported and
        // no stat extra is attached, but the notification is still shown.
        if (!TextUtils.isEmpty(append)) {
            anchorId = new JSONObject(append).optString("anchorId");
        }

            
        if(!TextUtils.isEmpty(anchorId)){
            StatReporter.reportEvent("push|receive", "4" + "|" + anchorId+pushChanel, StatParams.getInstance());
        }
        
        if (!dup) {
            
            Intent intent = new Intent(context, HomePageActivity.class);
            
            if(!TextUtils.isEmpty(anchorId)){
                intent.putExtra("extra_push_stat_attach", "4" + "|" + anchorId+pushChanel);    
            }
            intent.putExtra("roomid", roomId);
            intent.putExtra("push_click_type", 4);
            
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_ANCHOR, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            showNotification(context, NOTIFY_ID_ANCHOR, null, pendingIntent, title, content, logo,true);
        }
    }
    
    private static void showRoomNotification(Context context, JSONObject message,String pushChanel, boolean dup) throws JSONException {
        
        String title = message.optString("title");
        
        String logo,roomId,content;
        // Only optString is used, so missing fields become empty strings instead of aborting the
        // push.
        roomId = message.optString("keyword");
        content = message.optString("content");
        
        String id = message.optString("id");
        StatReporter.reportEvent("push|receive", "1" + "|" + id+pushChanel, StatParams.getInstance());
        
        if (!dup) {
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("roomid", roomId);
            intent.putExtra("push_click_type", 1);
            intent.putExtra("extra_push_stat_attach", "1" + "|" +id +pushChanel);
            
            logo = message.optString("imgUrl");
            // The room id's hash gives each room its own PendingIntent and, as the tag, its own
            // notification slot under id 50. Room 12 hashes to 1569 and posts with tag 1569, so
            // pushes for different rooms stack while a repeat for one room replaces it.
            int rid = roomId.hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, rid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            showNotification(context, NOTIFY_ID_ROOM, "" + rid, pendingIntent, title, content, logo,true);
        }
    }
    
    public static void openFromNotification(Context context, String json){
        
        try {
            JSONObject message = new JSONObject(json);
            // A missing type defaults to 3, and a missing id defaults to the current time in
            // milliseconds, so the stat label still has an id. Labels on this path carry no
            // channel suffix.
            String type = message.optString("type","3");
            String append = message.optString("append");
            String id = message.optString("id", ""+System.currentTimeMillis());
            
            if (type.equals("2")) {
                
                StatReporter.reportEvent("push|receive", "2" + "|" + id, StatParams.getInstance());
                int ver = 0;
                String keyUrl = message.optString("keyword");
                if (!TextUtils.isEmpty(append)) {
                    // A missing or unparsable ver leaves 0, so the version check below cannot pass
                    // for a non-negative version code.
                    try {
                        ver = Integer.valueOf(new JSONObject(append).getString("ver"));
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(keyUrl) && DeviceInfo.getInstance().getVersionCode() < ver) {

                    Intent intent = new Intent(context, UpdateDownloadService.class);
                    intent.putExtra("url_download_address", keyUrl);
                    
                    intent.putExtra("push_click_type", 2);
                    intent.putExtra("extra_push_stat_attach", "2" + "|" + id);
                    
                    context.startService(intent);
                } 
            } else if(type.equals("1")){
                
                String roomId;
                roomId = message.optString("keyword");
                
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("push_click_type", 1);
                
                // id is empty only when the payload sends it as an empty string, since absence is
                // replaced above; in that case no receipt or stat extra is recorded.
                if(!TextUtils.isEmpty(id)){
                    StatReporter.reportEvent("push|receive", "1" + "|" + id, StatParams.getInstance());
                    intent.putExtra("extra_push_stat_attach", "1" + "|" +id);
                }
                
                // NEW_TASK is needed because the context may not be an Activity (the push service
                // passes itself), and startActivity from such a context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
            }else if(type.equals("4")){
                
                String roomId, anchorId;
                anchorId = "";
                if (!TextUtils.isEmpty(append)) {
                    try {
                        // Parse errors in append are swallowed, leaving anchorId empty, which
                        // skips both the receipt and the stat extra.
                        anchorId = new JSONObject(append).optString("anchorId", "");
                    } catch (Exception e) {
                       
                    }
                }
                if(!TextUtils.isEmpty(anchorId)){
                    StatReporter.reportEvent("push|receive", "4" + "|" + anchorId, StatParams.getInstance());
                }
                
                roomId = message.optString("keyword");
                
                Intent intent = new Intent(context, HomePageActivity.class);
                if(!TextUtils.isEmpty(anchorId)){
                    intent.putExtra("extra_push_stat_attach", "4" + "|" + anchorId);    
                }
                intent.putExtra("push_click_type", 4);
                intent.putExtra("roomid", roomId);
                
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
            }else if(type.equals("3")){
                
            }else if(type.equals("5")){
            	StatReporter.reportEvent("push|receive", "5" + "|" +id, StatParams.getInstance());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("push_click_type", 5);
                intent.putExtra("extra_push_stat_attach", "5" + "|" + id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(type.equals("6")){
                StatReporter.reportEvent("push|receive", "6" + "|" + id, StatParams.getInstance());
                String keyword = message.optString("keyword");
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("push_click_type", 6);
                intent.putExtra("extra_push_stat_attach", "6" + "|" + id);
                intent.putExtra("action_push_keyword", keyword);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(type.equals("7")){
                StatReporter.reportEvent("push|receive", "7" + "|" + id, StatParams.getInstance());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("push_click_type", 7);
                intent.putExtra("extra_push_stat_attach", "7" + "|" + id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent); 
            }else{//取没有考虑到的type 统一到105
                // The raw type is kept in the label, so type 9 with id 5 reports 9|5.
                StatReporter.reportEvent("push|receive", type+"|"+id, StatParams.getInstance());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("push_click_type", 105);
                intent.putExtra("extra_push_stat_attach", type+"|"+id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
           
        } catch (JSONException e) {
        	// Only JSON errors reach here; the payload is logged and nothing is opened.
        	AppLogger.d(TAG, "JSONException: " + e);
        }
    }

    private static void showNotification(Context context, int notifyId, String notifyTag,
            PendingIntent pendingIntent, String title, String content, String imgUrl,boolean isAutoCancle) {

        // The builder is created here and handed down the whole chain, through Glide and possibly
        // a LargeIconTask, until postNotification builds it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // PRIORITY_HIGH together with the sound and vibration from DEFAULT_ALL lets the system
        // present this as a heads-up notification.
        notificationBuilder.setSmallIcon(R.drawable.push_logo).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker(title).setOngoing(false).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setShowWhen(true)
                .setContentTitle(title).setContentText(content);
        
        RemoteViews remoteViews = null;
        // RemoteViews stay null when custom layouts are unsupported; the later steps check for
        // null and fall back to the standard large icon.
        if(PermissionUtils.supportsCustomNotification()){
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_push_custom);
            remoteViews.setTextViewText(R.id.tv_push_title, title);
            remoteViews.setTextViewText(R.id.tv_push_content, content);
            // The small logo inside the custom layout depends on the kind. Update pushes show the
            // update drawable, room and anchor pushes show the app logo, and image and keyword
            // pushes hide it; any other id leaves the layout's default.
            switch (notifyId) {
                case NOTIFY_ID_UPDATE:
                    remoteViews.setViewVisibility(R.id.iv_small_logo, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.iv_small_logo, R.drawable.push_update);
                    break;
                case NOTIFY_ID_ROOM:
                case NOTIFY_ID_ANCHOR:
                    remoteViews.setViewVisibility(R.id.iv_small_logo, View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.iv_small_logo, R.drawable.push_logo);
                    break;
                case NOTIFY_ID_TYPE5:
                case NOTIFY_ID_TYPE6:
                    remoteViews.setViewVisibility(R.id.iv_small_logo, View.GONE);
                    break;
            }
        }
        
        // Only a non-empty string that TextWidthUtils.isUrl accepts is downloaded. Glide delivers
        // the result to PushImageTarget on the main thread, so this method returns before anything
        // is posted.
        if (!TextUtils.isEmpty(imgUrl) && TextWidthUtils.isUrl(imgUrl)) {
            Glide.with(context)
                        .asBitmap()
                        .load(imgUrl)
                        .into(new PushImageTarget(notifyId, notifyTag, context, notificationBuilder, 
                              isAutoCancle, remoteViews));
        }else{
            // Without an image, the default large logo is applied and the notification is posted
            // right away.
            notifyWithIcon(notifyId, notifyTag, context, notificationBuilder, null, isAutoCancle,remoteViews);
        }

    }
    
    static void notifyWithIcon(int notifyId, String notifyTag,
            Context context, NotificationCompat.Builder notificationBuilder, Bitmap bitmap,boolean isAutoCancle,RemoteViews remoteViews) {
        
        // Only a bitmap headed for setLargeIcon, where no custom layout exists, is cropped on a
        // LargeIconTask, which later finishes the same two steps on the main thread. A bitmap for
        // the custom layout is applied unscaled here, and a null bitmap takes the default logo
        // path.
        if (bitmap != null && isAutoCancle && remoteViews==null) {
            // 生成占用资源较大的largeIcon需要另开线程
            new LargeIconTask(context, bitmap, notificationBuilder, remoteViews, notifyId, notifyTag).execute(new String[0]);
            
        } else {
            // applyLargeIcon must run before postNotification, which builds the notification from
            // the builder.
            applyLargeIcon(context, notificationBuilder, remoteViews, bitmap);
            postNotification(notifyId, notifyTag, context, notificationBuilder);
        }
    }

    static void applyLargeIcon(Context context, NotificationCompat.Builder notificationBuilder, RemoteViews remoteViews,
            Bitmap bitmap) {
        
        // There are four outcomes. A bitmap goes into the custom layout's iv_large_icon or becomes
        // the standard large icon. Without a bitmap, the bundled large logo is shown in
        // iv_push_large_logo with iv_large_icon hidden, or is decoded as the standard large icon.
        if (bitmap != null) {
            if (PermissionUtils.supportsCustomNotification() && remoteViews != null) {
                remoteViews.setImageViewBitmap(R.id.iv_large_icon, bitmap);
                // setContent replaces the standard collapsed view with the custom layout, so the
                // title and text come from the RemoteViews set in showNotification.
                notificationBuilder.setContent(remoteViews);
            } else {
                notificationBuilder.setLargeIcon(bitmap);
            }
        } else if(PermissionUtils.supportsCustomNotification() && remoteViews != null){
            
            remoteViews.setViewVisibility(R.id.iv_push_large_logo, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.iv_push_large_logo, R.drawable.ic_push_logo_large);
            remoteViews.setViewVisibility(R.id.iv_large_icon, View.GONE);
            
            // On API 16 and later the fallback logo gets 3 dp of padding on each side, converted
            // to pixels for the device.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                int padding = DensityUtil.dpToPx(context, 3.0F);
                remoteViews.setViewPadding(R.id.iv_push_large_logo, padding, padding, padding, padding);
            }
            
            notificationBuilder.setContent(remoteViews);
        }else{
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_logo_large));
        }
    }
    

    static void postNotification(int notifyId, String notifyTag, Context context, NotificationCompat.Builder notificationBuilder) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty tag is treated as no tag, so notify uses the id alone as the key.
        if (TextUtils.isEmpty(notifyTag)) {
            notifyTag = null;
        }
        
        // The notification is built before the badge step because the reflective count is set on
        // the built Notification object.
        Notification notification = notificationBuilder.build();
        
        // The badge shows one more than the stored count: a stored 2 becomes 3, and 3 is saved
        // after posting.
        int badgeCount = PushUtils.getBadgeCount()+1;
        
        if (PermissionUtils.supportsMessageCount()) {
            try {

                // Reflection looks for a declared extraNotification field and its
                // setMessageCount(int) method. Where they are absent it throws, and the catch
                // sends the APPLICATION_MESSAGE_UPDATE broadcast instead.
                Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method setMessageCount = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                setMessageCount.invoke(extraNotification, badgeCount);
            } catch (Exception e) {

                Intent xiaomiNotification = new Intent(
                        "android.intent.action.APPLICATION_MESSAGE_UPDATE");
                xiaomiNotification.putExtra(
                        "android.intent.extra.update_application_component_name",
                        context.getPackageName() + "/" + AppUtils.getLauncherActivityName(context));
                xiaomiNotification.putExtra("android.intent.extra.update_application_message_text", String.valueOf(badgeCount));
                context.sendBroadcast(xiaomiNotification);
            }
            
        } else {
            // Other launchers get the count through ShortcutBadger.
            ShortcutBadger.applyCount(context, badgeCount);
        }
        
        manager.notify(notifyTag, notifyId, notification);
        // The stored count is saved only after notify, so an exception while posting leaves it
        // unchanged.
        PushUtils.setBadgeCount(badgeCount);
        
    }
    
}
