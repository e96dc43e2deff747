/*
 * Builds a chat message from a JSON object and strips HTML markup from the message text and
 * nickname when they are read. Missing keys read as empty strings or zero, because optString and
 * optInt supply those defaults.
 */
package chat;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

public class ChatMessage {
	public String nickName, userId, avatar, message;
	public int type, auth, coin;
	public long createTime;

	public String sendUserId;
	public String sendNickName;
	public String sendRoomId = "";
	public String sendPacketId;

	/**
	 * With a null argument every field keeps its Java default: the strings stay null and the
	 * numbers stay zero. The one exception is sendRoomId, which stays "".
	 */
	public ChatMessage(JSONObject json) {
		if (json != null) {
			userId = json.optString("uid");
			avatar = json.optString("img");
			nickName = json.optString("nickName");
			message = json.optString("msg");

			sendRoomId = json.optString("sendRoomId", "");
			sendPacketId = json.optString("sendPacketId");
			sendUserId = json.optString("sendUid");
			sendNickName = json.optString("sendNickName");

			try {
				type = json.optInt("type");
				auth = json.optInt("auth");
				coin = json.optInt("coin");
				createTime = json.optLong("createtime");
			} catch (Exception e) {
			}
		}
	}

	public String getMessage() {
		if (!TextUtils.isEmpty(message)) {
			// The converted text overwrites the field, so each later call parses the already
			// converted text again.
			message = Html.fromHtml(message).toString();
		}
		return message;
	}

	public String getNickName() {
		if (!TextUtils.isEmpty(nickName)) {
			nickName = Html.fromHtml(nickName).toString();
		}
		return nickName;
	}
}
