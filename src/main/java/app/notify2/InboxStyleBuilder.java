package app.notify2;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

/**
 * Resource methods resolve text through the bound helper, so they throw if the style has not been
 * bound yet.
 */
public class InboxStyleBuilder extends NotificationStyle {
    public NotificationCompat.InboxStyle builder = new NotificationCompat.InboxStyle();

    @Override
    public NotificationCompat.Style getCompat() {
        return builder;
    }

    /**
     * Set title from a String Resource.
     * @param resId String Resource Identifier.
     * @return InboxStyle.
     */
    public InboxStyleBuilder setTitleResource(@StringRes int resId) {
        return setTitle(getNotification().getContext().getText(resId));
    }

    /**
     * Set title.
     * @param title The title.
     * @return InboxStyle.
     */
    public InboxStyleBuilder setTitle(CharSequence title) {
        builder.setBigContentTitle(title);
        return this;
    }

    /**
     * Add a line.
     * @param resId String Resource Identifier.
     * @return InboxStyle.
     */
    public InboxStyleBuilder addLineResource(@StringRes int resId) {
        // The string is resolved at call time with the helper's context, so the line holds the
        // text current then.
        return addLine(getNotification().getContext().getText(resId));
    }

    /**
     * Add a line.
     * @param line The line you add.
     * @return InboxStyle.
     */
    public InboxStyleBuilder addLine(CharSequence line) {
        builder.addLine(line);
        return this;
    }

    /**
     * Set summary from a String Resource.
     * @param resId String Resource Identifier.
     * @return InboxStyle.
     */
    public InboxStyleBuilder setSummaryResource(@StringRes int resId) {
        return setSummary(getNotification().getContext().getText(resId));
    }

    /**
     * Set summary.
     * @param text Summary Text.
     * @return InboxStyle.
     */
    public InboxStyleBuilder setSummary(CharSequence text) {
        builder.setSummaryText(text);
        return this;
    }

}
