/*
 * Shows and removes one ongoing notification, id 1, that advertises the room currently held by
 * RoomInfoManager while it is live. show() returns at once if the room is not live or the
 * notification is already up; otherwise it sets isShowing, creates the channel on Android O and
 * later, and posts a notification that reopens the calling screen. cancel3() clears isShowing and
 * removes the notification, so show() can post it again. cancel3() also posts a StarEvent on every
 * call except the first. The enabled flag is stored through its accessors, and neither show() nor
 * cancel3() consults it.
 */
package app.live2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;

import app.event.Dispatcher;
import org.greenrobot.eventbus.EventBus;

/**
 *
 * 直播通知栏展示
 *
 */

public class LiveNotificationManager {

    public static LiveNotificationManager instance;

    /**
     * Creates the shared instance on the first call and returns the same object after that;
     * instance is a public field, so other code can also replace or clear it directly.
     */
    public static LiveNotificationManager getInstance() {
        if (instance == null) {
            instance = new LiveNotificationManager();
        }
        return instance;
    }

    public LiveNotificationManager() {

    }

    /**
     * Set by show() and cleared by cancel3(); while it is true, a second show() returns without
     * posting a duplicate.
     */
    public boolean isShowing = false;

    /**
     * Starts true, so the first cancel3() posts no StarEvent. Every later cancel posts one, and
     * LiveMobileVideoLayout.onReconnect restarts playback on it.
     */
    public boolean skipNextCancel = true;

    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void cancel3() {
        isShowing = false;
        // cancel
        NotificationManager manager = (NotificationManager) QianFanContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the same id show() passes to notify, so this removes exactly that notification.
        manager.cancel(1);
        if (skipNextCancel) {
            skipNextCancel = false;
        } else {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                    new EventKeys.StarEvent());
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show(Context context) {
        // Both checks happen before any state changes, so a refused call leaves isShowing
        // untouched.
        if (!RoomInfoManager.getInstance().isLiving() || isShowing) {
            return;
        }
        isShowing = true;
        NotificationManager manager = (NotificationManager) QianFanContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; the builder below names the same channel
        // id, which older versions ignore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("qf_push_channel_id", "QF_LIVE",
                    NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                BaseApplication.getAppContext(), "qf_push_channel_id");

        // Targets the caller's own class, so a tap reopens the screen that posted it; the
        // "fromNotify" extra of 11 marks that launch as coming from this notification.
        Intent intent = new Intent(context, context.getClass());
        intent.putExtra("fromNotify", 11);
        // FLAG_UPDATE_CURRENT：如果描述的PendingIntent已经存在，则保留它并交付新的Intent。
        // 此时Intent中的extra会被新的替换。
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_logo_large))
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(RoomInfoManager.getInstance().getAnchorName() + "正在直播中…")
                .setSubText(RoomInfoManager.getInstance().getRoomId2())
                .setTicker("直播中…")
                .setColor(0xfffab10a)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        manager.notify(1, builder.build());
    }
}
