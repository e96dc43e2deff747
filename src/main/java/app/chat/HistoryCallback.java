/*
 * Stores the chat-room history reply on the manager only when content is non-null and the room it
 * was requested for is still current, so a late reply for a room already left is discarded. The
 * stored history is stamped with the manager's latest request time.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.MessageHistory;
import com.sohu.qianfan.net.ApiRequest;

/**
 * Chat room history message callback.
 */
class HistoryCallback extends ApiRequest.StringCallback {
    final ChatManager owner;
    final String roomId;

    HistoryCallback(ChatManager owner, String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(String content) {
        if (content != null && TextUtils.equals(roomId, owner.session.roomId)) {
            owner.history = new MessageHistory(content);
            owner.history.historyTime = owner.historyRequestTime;
        }
    }
}
