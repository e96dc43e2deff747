package app.notify2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import app.log.qf.Logger;

import java.io.File;

import androidx.core.app.NotificationManagerCompat;

/**
 * Wraps one NotificationCompat.Builder. Every setter changes it, and settings carry over to later
 * posts from the same helper.
 */
public class NotificationHelper {
    public static final String TAG = "g";
    public NotificationCompat.Builder builder = null;
    public NotificationManagerCompat pushManager = null;
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        // This channel id must match the channel created below. On Android 8.0 and later a
        // notification is shown only through an existing channel.
        builder = new NotificationCompat.Builder(context,"qf_push_channel_id");
        pushManager = NotificationManagerCompat.from(this.context);

        NotificationManager mNotificationManager = (NotificationManager) this.context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, and below that the builder ignores the channel id. If
        // getSystemService returns null, no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "qf_push_channel_id",
                    "QF_LIVE",
                    NotificationManager.IMPORTANCE_HIGH
            );
            // Runs on every construction. Creating a channel that already exists does not reset
            // the importance the user may have changed.
            mNotificationManager.createNotificationChannel(notificationChannel);
            Logger.info("JPush", "mNotificationManager create channel");
        }
    }

    /**
     * Set Timeout of the notification.
     *
     * @param millis Timeout in milliseconds
     * @return NotificationHelper
     */
    public NotificationHelper setTimeout(long millis, boolean timeoutType) {
        // timeoutType is passed straight on. The single-argument overload fixes it to false.
        builder.setTimeoutAfter(millis);
        builder.setUsesChronometer(timeoutType);
        return this;
    }

    /**
     * Create a NotificationHelper for the application context.
     * @return NotificationHelper.
     */
    public static NotificationHelper create(Context context) {
        // Using the application context keeps the helper from holding on to an Activity.
        return new NotificationHelper(context.getApplicationContext());
    }

    /**
     * setAutoCancel.
     *
     * @param autoCancel Auto cancel the notification.
     * @return NotificationHelper.
     */
    public NotificationHelper setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * setOngoing.
     * @param ongoing the task is ongoing of not.
     * @return NotificationHelper.
     */
    public NotificationHelper setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /**
     * setOnlyAlertOnce.
     * @param once only alert once.
     * @return NotificationHelper.
     */
    public NotificationHelper setOnlyAlertOnce(boolean once) {
        builder.setOnlyAlertOnce(once);
        return this;
    }

    /**
     * notifyWithId notification.
     * @param id NotificationID.
     */
    public void notifyWithId(int id) {
        // Posts whatever the builder holds at the moment of the call, so every setter must run
        // before this.
        pushManager.notify(id, builder.build());
    }

    /**
     * notifyWithTag notification.
     * @param tag The notification tag.
     * @param id The notification id.
     */
    public void notifyWithTag(String tag, int id) {
        pushManager.notify(tag, id, builder.build());
    }

    /**
     * setColor.
     * @param argb Set color.
     * @return NotificationHelper.
     */
    public NotificationHelper setColor(int argb) {
        builder.setColor(argb);
        return this;
    }

    /**
     * setLights.
     * @param argb Flashing color.
     * @param onMs Interval while the color is on.
     * @return NotificationHelper.
     */
    public NotificationHelper setLights(int argb, int onMs) {
        builder.setLights(argb, onMs, onMs);
        return this;
    }

    /**
     * setSound.
     * @param uri Sound Uri.
     * @return NotificationHelper.
     */
    public NotificationHelper setSound(Uri uri) {
        builder.setSound(uri);
        return this;
    }

    /**
     * setSound.
     * @param uri Sound URI.
     * @param streamType The Type of stream.
     * @return NotificationHelper.
     */
    public NotificationHelper setSound(Uri uri, int streamType) {
        // streamType is an AudioManager stream constant such as STREAM_NOTIFICATION.
        builder.setSound(uri, streamType);
        return this;
    }

    /**
     * setSound.
     * @param file File used to create URI.
     * @return NotificationHelper.
     */
    public NotificationHelper setSound(File file) {
        // Uri.fromFile gives a file URI for the file's absolute path.
        Uri uri = Uri.fromFile(file);
        return setSound(uri);
    }

    /**
     * setSound.
     * @param file File used to create URI.
     * @param streamType The Type of stream.
     * @return NotificationHelper.
     */
    public NotificationHelper setSound(File file, int streamType) {
        Uri uri = Uri.fromFile(file);
        return setSound(uri, streamType);
    }

    /**
     * setContentText version for String Resource.
     * @param resId String Resource Identifier.
     * @return NotificationHelper.
     */
    public NotificationHelper setContentTitleResource(@StringRes int resId) {
        return setContentText(context.getText(resId));
    }

    /**
     * setContentInfo version for String Resource.
     * @param resId String Resource Identifier.
     * @param info Info.
     * @return NotificationHelper.
     */
    public NotificationHelper setContentResource(@StringRes int resId,
                                                  RemoteViews info) {
        return setContentInfo(context.getText(resId), info);
    }

    /**
     * Set content text
     * @param text The text.
     * @return NotificationHelper
     */
    public NotificationHelper setContentText(CharSequence text) {
        return setContentInfo(text, null);
    }

    /**
     * Set content and RemoteViews info.
     * @param text The text.
     * @param info RemoteViews info.
     * @return NotificationHelper
     */
    public NotificationHelper setContentInfo(CharSequence text,
                                              RemoteViews info) {
        builder.setTicker(text, info);
        return this;
    }

    /**
     * Set vibrate.
     * @param vibrate Vibrate Pattern
     * @return NotificationHelper
     */
    public NotificationHelper setVibrate(long[] vibrate) {
        // Entries alternate between off and on durations, starting with a delay. For example, {0,
        // 200, 100, 200} starts at once, vibrates 200 ms, pauses 100 ms and vibrates 200 ms again.
        builder.setVibrate(vibrate);
        return this;
    }

    /**
     * Set Visibility.
     * @param visibility Visibility.
     * @return NotificationHelper.
     */
    public NotificationHelper setVisibility(int visibility) {
        builder.setVisibility(visibility);
        return this;
    }

    /**
     * Set Timeout of the notification, with the timeout type off.
     *
     * @param millis Timeout in milliseconds
     * @return NotificationHelper
     */
    public NotificationHelper setTimeout(long millis) {
        return setTimeout(millis, false);
    }

    /**
     * Creates a PendingIntentBuilder bound to this helper.
     *
     * @return PendingIntentBuilder.
     */
    public PendingIntentBuilder buildStyle() {
        // Each call returns a new PendingIntentBuilder with zero flags, a zero request code and no
        // options.
        return new PendingIntentBuilder(this);
    }

    /**
     * Add an action with a title from a String Resource.
     *
     * @param icon Identifier of the icon.
     * @return NotificationHelper
     */
    public NotificationHelper addActionResource(@DrawableRes int icon,
                                                 @StringRes int title, PendingIntent intent) {
        // The title string is resolved with this helper's context at call time.
        builder.addAction(icon, context.getText(title), intent);
        return this;
    }

    /**
     * Add an action.
     *
     * @param icon Identifier of the icon.
     * @return NotificationHelper
     */
    public NotificationHelper addAction(@DrawableRes int icon,
                                         CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
        return this;
    }

    /**
     * Append an action for expanded notification layout.
     *
     * @param action NotificationCompat.Action
     * @return NotificationHelper
     */
    public NotificationHelper addAction(NotificationCompat.Action action) {
        builder.addAction(action);
        return this;
    }

    /**
     * Create a MessagingStyleBuilder bound to this helper.
     * See {@link NotificationStyle}.
     * @param resId String Resource Identifier.
     * @return MessagingStyleBuilder
     */
    public MessagingStyleBuilder setStyleResource(@StringRes int resId) {
        // The text is resolved here because a new MessagingStyleBuilder has no helper bound yet to
        // read resources from. The style is then bound to this helper.
        return setStyle(new MessagingStyleBuilder(context.getText(resId)));
    }

    /**
     * Create a MessagingStyleBuilder bound to this helper.
     * See {@link NotificationStyle}.
     *
     * @param text The text.
     * @return MessagingStyleBuilder
     */
    public MessagingStyleBuilder setStyle(CharSequence text) {
        return setStyle(new MessagingStyleBuilder(text));
    }

    /**
     * Bind a style to this helper.
     * See {@link NotificationStyle}.
     *
     * @param style Notification style.
     * @return The same style.
     */
    public <T extends NotificationStyle> T setStyle(T style) {
        // Binding gives the style this helper's context and builder. The style is returned so its
        // own setters can be chained before notifyWithId.
        style.setNotification(this);
        return style;
    }

    /**
     * setShowWhen.
     * @param showWhen show when the notification is on.
     * @return The builder.
     */
    public NotificationHelper setShowWhen(boolean showWhen) {
        builder.setShowWhen(showWhen);
        return this;
    }

    /**
     * cancel notification ID.
     * @param id NotificationID.
     */
    public void cancel(int id) {
        pushManager.cancel(id);
    }

    /**
     * cancel notification with tag.
     * @param tag The notification tag.
     * @param id The notification id.
     */
    public void cancel(String tag, int id) {
        pushManager.cancel(tag, id);
    }

    /**
     * cancel all.
     */
    public void cancelAll() {
        pushManager.cancelAll();
    }

    /**
     * set the notification icon.
     * @param icon Identifier of the icon.
     * @return NotificationHelper.
     */
    public NotificationHelper setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /**
     * Set the first Line of the notification.
     * @param resId Identifier of the resource file.
     * @return The builder.
     */
    public NotificationHelper setTickerResource(@StringRes int resId) {
        return setTicker(context.getText(resId));
    }

    /**
     * Set the first Line of the notification.
     * @param tickerText The content text.
     * @return The builder.
     */
    public NotificationHelper setTicker(CharSequence tickerText) {
        builder.setTicker(tickerText);
        return this;
    }

    /**
     * set the intent of content.
     * @param intent The content intent.
     * @return The builder.
     */
    public NotificationHelper setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /**
     * Set title of the notification (resourceId).
     * @param resId The resource Identifier of the resource.
     * @return The builder.
     */
    public NotificationHelper setContentTitleResource2(@StringRes int resId) {
        return setContentTitle(context.getText(resId));
    }

    /**
     * set title of the notification.
     * @param title The title.
     * @return The builder.
     */
    public NotificationHelper setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /**
     * Set the Text of the resource file.
     * @param resId The resource Identifier
     * @return The builder.
     */
    public NotificationHelper setContentTextResource(@StringRes int resId) {
        return setContentText2(getContext().getText(resId));
    }

    /**
     * Set the content of the notification.
     * @param text The text of the content.
     * @return The builder.
     */
    public NotificationHelper setContentText2(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /**
     * Set the content view for the notification.
     */
    public NotificationHelper setContent(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    /**
     * set content view.
     * @param contentView View.
     * @return The builder.
     */
    public NotificationHelper setCustomContentView(RemoteViews contentView) {
        builder.setCustomContentView(contentView);
        return this;
    }

    /**
     * set big content view.
     * @param contentView View.
     * @return notificationBuilder.
     */
    public NotificationHelper setCustomBigContentView(RemoteViews contentView) {
        builder.setCustomBigContentView(contentView);
        return this;
    }

    /**
     * set action when the notification is cleared.
     * @param intent Action Intent
     * @return The builder.
     */
    public NotificationHelper setDeleteIntent(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    /**
     * Exposes the shared builder. Styles put themselves on it just before posting.
     */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /**
     * This is the application context when the helper was made through create, and otherwise
     * whatever the caller passed.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Large icon.
     * @param bitmap The large icon.
     * @return The builder.
     */
    public NotificationHelper setLargeIcon(Bitmap bitmap) {
        builder.setLargeIcon(bitmap);
        return this;
    }

    public NotificationHelper setLights(int argb, int onMs, int offMs) {
        // The light is on for onMs and off for offMs, repeating. For example, (0xFF00FF00, 500,
        // 1500) blinks green for half a second every two seconds.
        builder.setLights(argb, onMs, offMs);
        return this;
    }
}
