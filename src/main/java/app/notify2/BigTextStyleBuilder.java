/*
 * Wraps NotificationCompat.BigTextStyle for the NotificationStyle chain. Each setter writes to the
 * wrapped style and returns this, so calls can be chained before notifyWithId or notifyWithTag
 * applies the style.
 */
package app.notify2;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

public class BigTextStyleBuilder extends NotificationStyle {
    public NotificationCompat.BigTextStyle builder = null;

    /**
     * The style exists from construction, so the plain CharSequence setters work before the
     * builder is bound to a NotificationHelper.
     */
    public BigTextStyleBuilder() {
        builder = new NotificationCompat.BigTextStyle();
    }

    @Override
    public NotificationCompat.Style getCompat() {
        return builder;
    }

    /**
     * Set summary from a String Resource.
     * @param resId String Resource Identifier.
     * @return BigTextStyle.
     */
    public BigTextStyleBuilder setSummaryResource(@StringRes int resId) {
        return setSummary(getNotification().getContext().getText(resId));
    }

    /**
     * Set summary.
     * @param text Summary Text.
     * @return BigTextStyle.
     */
    public BigTextStyleBuilder setSummary(CharSequence text) {
        builder.setSummaryText(text);
        return this;
    }

    /**
     * Resource variants read the context through getNotification, so the builder must first be
     * bound with NotificationHelper.setStyle.
     */
    public BigTextStyleBuilder setTitleResource(@StringRes int resId) {
        return setTitle(getNotification().getContext().getText(resId));
    }

    public BigTextStyleBuilder setTitle(CharSequence title) {
        builder.setBigContentTitle(title);
        return this;
    }

    public BigTextStyleBuilder setTextResource(@StringRes int resId) {
        return setText(getNotification().getContext().getText(resId));
    }

    public BigTextStyleBuilder setText(CharSequence text) {
        builder.bigText(text);
        return this;
    }



}
