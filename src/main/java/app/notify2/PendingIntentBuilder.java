/*
 * Collects a request code, flags and an optional options bundle. One of the final methods then
 * creates a PendingIntent from the helper's context, attaches it to the NotificationHelper this
 * was built for, and returns that helper to continue the chain. Methods starting with set attach
 * the intent as the delete intent, fired when the notification is cleared; those starting with add
 * attach it as the content intent. Instances come from NotificationHelper.buildStyle.
 */
package app.notify2;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class PendingIntentBuilder {
    /**
     * Left unset, flags and requestCode are 0 and options is null.
     */
    public int flags;
    public Bundle options;
    public int requestCode;
    public NotificationHelper notification;
    /**
     * Keeps the last PendingIntent created; each final method overwrites it.
     */
    public PendingIntent pendingIntent;

    public PendingIntentBuilder(NotificationHelper notification) {
        this.notification = notification;
    }

    public PendingIntentBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PendingIntentBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public PendingIntentBuilder setOptions(Bundle options) {
        this.options = options;
        return this;
    }

    public NotificationHelper setActivities(Intent[] intents) {
        // The options overload is used only when a bundle was given; a null bundle falls back to
        // the four-argument call.
        if (options != null)
            pendingIntent = PendingIntent.getActivities(notification.getContext(),
                    requestCode, intents, flags, options);
        else
            pendingIntent = PendingIntent.getActivities(notification.getContext(),
                    requestCode, intents, flags);
        // Attached as the delete intent, so these activities start when the notification is
        // cleared.
        return notification.setDeleteIntent(pendingIntent);
    }

    public NotificationHelper addActivities(Intent[] intents) {
        if (options != null)
            pendingIntent = PendingIntent.getActivities(notification.getContext(),
                    requestCode, intents, flags, options);
        else
            pendingIntent = PendingIntent.getActivities(notification.getContext(),
                    requestCode, intents, flags);
        // Attached as the content intent, so these activities start when the notification is
        // tapped.
        return notification.setContentIntent(pendingIntent);
    }

    public NotificationHelper setActivity(Intent intent) {
        if (options != null)
            pendingIntent = PendingIntent.getActivity(notification.getContext(),
                    requestCode, intent, flags, options);
        else
            pendingIntent = PendingIntent.getActivity(notification.getContext(),
                    requestCode, intent, flags);
        return notification.setDeleteIntent(pendingIntent);
    }

    public NotificationHelper addActivity(Intent intent) {
        if (options != null)
            pendingIntent = PendingIntent.getActivity(notification.getContext(),
                    requestCode, intent, flags, options);
        else
            pendingIntent = PendingIntent.getActivity(notification.getContext(),
                    requestCode, intent, flags);
        return notification.setContentIntent(pendingIntent);
    }

    public NotificationHelper setService(Intent intent) {
        // Service and broadcast variants take no options; any bundle set by setOptions is not
        // passed on.
        pendingIntent = PendingIntent.getService(notification.getContext(),
                requestCode, intent, flags);
        return notification.setDeleteIntent(pendingIntent);
    }

    public NotificationHelper addService(Intent intent) {
        pendingIntent = PendingIntent.getService(notification.getContext(),
                requestCode, intent, flags);
        return notification.setContentIntent(pendingIntent);
    }

    public NotificationHelper setBroadcast(Intent intent) {
        pendingIntent = PendingIntent.getBroadcast(notification.getContext(),
                requestCode, intent, flags);
        return notification.setDeleteIntent(pendingIntent);
    }

    /**
     * Like addService, this sets the content intent, so the broadcast is sent when the
     * notification is tapped.
     */
    public NotificationHelper addBroadcast(Intent intent) {
        pendingIntent = PendingIntent.getBroadcast(notification.getContext(),
                requestCode, intent, flags);
        return notification.setContentIntent(pendingIntent);
    }
}
