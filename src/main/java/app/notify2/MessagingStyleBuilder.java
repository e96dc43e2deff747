package app.notify2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

public class MessagingStyleBuilder extends NotificationStyle {

    /**
     * Null until setConversation runs. The CharSequence constructor calls it, the resource one
     * once the style is bound, and each later call replaces the whole style.
     */
    public NotificationCompat.MessagingStyle builder = null;
    private int conversationResId;

    public MessagingStyleBuilder(CharSequence conversation) {
        setConversation(conversation);
    }

    /**
     * NotificationHelper.setStyleResource resolves the text first and then uses the CharSequence
     * constructor. Here the text is resolved when NotificationHelper.setStyle binds the style.
     */
    public MessagingStyleBuilder(@StringRes int resId) {
        conversationResId = resId;
    }

    @Override
    public void setNotification(NotificationHelper notification) {
        super.setNotification(notification);
        if (builder == null) setConversationResource(conversationResId);
    }

    @Override
    public NotificationCompat.Style getCompat() {
        return builder;
    }

    /**
     * add extra bundle to NotificationStyle.
     * @param bundle The Bundle which contains data.
     * @return chained MessagingStyle.
     */
    @Override
    public MessagingStyleBuilder addExtras(Bundle bundle) {
        // Unlike the base class, this override passes the bundle on to the style.
        builder.addCompatExtras(bundle);
        return this;
    }

    public MessagingStyleBuilder setMessagingStyle(NotificationCompat.MessagingStyle.Message messagingStyle) {
        builder.addMessage(messagingStyle);
        return this;
    }

    /**
     * Add a message block.
     * @param text The text of the message.
     * @param timestamp Timestamp in milliseconds.
     * @param sender The sender.
     * @return MessagingStyle.
     */
    public MessagingStyleBuilder addMessage(CharSequence text,
                                             long timestamp, CharSequence sender) {
        builder.addMessage(text, timestamp, sender);
        return this;
    }

    /**
     * MessageStyle.
     * @param resId String Resource Identifier.
     * @param timestamp Timestamp in milliseconds.
     * @param sender String Resource Identifier of the sender.
     * @return MessagingStyle.
     */
    public MessagingStyleBuilder addMessageResource(@StringRes int resId,
                                                     long timestamp, @StringRes int sender) {
        // Both ids are resolved through the bound helper, so the style must be bound before this
        // is called.
        Context context = getNotification().getContext();
        return addMessage(context.getText(resId), timestamp, context.getText(sender));
    }

    /**
     * Set title of MessageStyle.
     * @param resId String Resource Identifier.
     * @return MessageStyle.
     */
    public MessagingStyleBuilder setTitleResource(@StringRes int resId) {
        return setTitle(getNotification().getContext().getText(resId));
    }

    /**
     * Set the title of MessageStyle.
     * @param title The title.
     * @return MessageStyle.
     */
    public MessagingStyleBuilder setTitle(CharSequence title) {
        builder.setConversationTitle(title);
        return this;
    }

    /**
     * Set the conversation of MessageStyle.
     * @param resId String Resource Identifier.
     * @return MessageStyle.
     */
    public MessagingStyleBuilder setConversationResource(@StringRes int resId) {
        return setConversation(getNotification().getContext().getText(resId));
    }

    /**
     * Set the conversation of MessageStyle.
     * @param conversation The conversation.
     * @return MessageStyle.
     */
    public MessagingStyleBuilder setConversation(CharSequence conversation) {
        // A new style object is created here, so messages and the title set on the previous one
        // are dropped.
        builder = new NotificationCompat.MessagingStyle(conversation);
        return this;
    }

}
