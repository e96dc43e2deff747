package app.notify2;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * notification stays null until setNotification runs. Both notify methods and every resource
 * setter dereference it.
 */
public abstract class NotificationStyle {
    public NotificationHelper notification;

    abstract public NotificationCompat.Style getCompat();

    public void setNotification(NotificationHelper notification) {
        this.notification = notification;
    }

    /**
     * add extra bundle to NotificationStyle.
     * @param bundle The Bundle which contains data.
     * @return chained NotificationStyle.
     */
    public NotificationStyle addExtras(Bundle bundle) {
        return this;
    }

    /**
     * notify with ID.
     * @param id NotificationID.
     */
    public final void notifyWithId(int id) {
        // The style is set on the helper's shared builder before each post. Later posts from that
        // helper keep whichever style was set last.
        notification.getBuilder().setStyle(getCompat());
        notification.notifyWithId(id);
    }

    /**
     * notify with tag.
     * @param tag The notification tag.
     * @param id The notification id.
     */
    public final void notifyWithTag(String tag, int id) {
        notification.getBuilder().setStyle(getCompat());
        notification.notifyWithTag(tag, id);
    }

    public NotificationHelper getNotification() {
        return this.notification;
    }
}
