package chat;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.sohu.qianfan.live.bean.ChatData;

/**
 * The older rooms' chat text helper: a message's text with its emoji smileys, and the chat target a
 * message is sent to.
 */
public class ChatMessageHelper {

    /**
     * The text with its smiley codes turned into images (smiley true) or kept as the plain codes'
     * spans, as ChatData builds them for the built room.
     */
    public static SpannableStringBuilder parseMessage(Context context, String msg, boolean smiley) {
        return ChatData.getEmojiSmileyBuilder(context, msg == null ? "" : msg, smiley);
    }

    /**
     * A public chat line's text, built the same way as a private one.
     */
    public static SpannableStringBuilder formatMessage(Context context, String msg, boolean smiley) {
        return parseMessage(context, msg, smiley);
    }

    /**
     * Whom the input sends to: the target's uid and name, the text being sent, and the key the chat
     * layouts file a target's pending messages under (the target's uid).
     */
    public static class ChatMessage implements Cloneable {
        public String key;
        public String targetId;
        public String targetName;
        public String content;

        /**
         * Back to no target (public chat): every field is reset.
         */
        public void clear() {
            key = null;
            targetId = null;
            targetName = null;
            content = null;
        }

        @Override
        public Object clone() {
            ChatMessage copy = new ChatMessage();
            copy.key = key;
            copy.targetId = targetId;
            copy.targetName = targetName;
            copy.content = content;
            return copy;
        }
    }
}
