/*
 * Parses a history response into one merged list of chat and gift entries, then replays that list
 * to a Handler. The constructor reads the chatList and giftList arrays into UserMessage and
 * GiftMessage objects, marks each one as history, and sorts the merged list newest first by time.
 * history turns each entry into a Handler Message, uses the what code to tell gifts from other
 * entries, and queues every entry with the same delay. If the response is not valid JSON, the
 * JSONException is swallowed and the list stays empty.
 */
package com.sohu.qianfan.im.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.widget.DebugLogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistory {
    public Long historyTime;//时间戳
    /**
     * Holds both kinds of entry; GiftMessage is a UserMessage subtype, and history tells the two
     * apart with instanceof.
     */
    private List<UserMessage> historyList = new ArrayList<>();

    public MessageHistory(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray chatList = jsonObject.optJSONArray("chatList");
            for (int i = 0; i < chatList.length(); i++) {
                JSONObject data = chatList.optJSONObject(i);
                UserMessage chatInfo = new UserMessage(data);
                chatInfo.isHistory = true;
                // A chat entry whose route is "onUserLog" becomes a type-3 entry with fixed text;
                // 3 equals MessageItem.TYPE_PUBLIC_WELCOME, and the gift type 4 set below equals
                // TYPE_PUBLIC_GIFT.
                if (TextUtils.equals(data.optString("route"), "onUserLog")) {
                    chatInfo.msg = "来了";
                    chatInfo.type = 3;
                }
                historyList.add(chatInfo);
            }
            JSONArray giftList = jsonObject.optJSONArray("giftList");
            for (int i = 0; i < giftList.length(); i++) {
                JSONObject data = giftList.optJSONObject(i);
                GiftMessage giftMessage = new GiftMessage(data);
                giftMessage.type = 4;
                giftMessage.isHistory = true;
                historyList.add(giftMessage);
            }
        } catch (JSONException ignore) {
        }

        //按时间倒序排列
        Collections.sort(historyList, new Comparator<UserMessage>() {
            @Override
            public int compare(UserMessage o1, UserMessage o2) {
                // With o1.time 200 and o2.time 100 the difference is positive, so -1 puts o1
                // first; equal times give 0, and the stable sort keeps their input order.
                return o1.time - o2.time > 0 ? -1 : (o1.time - o2.time < 0 ? 1 : 0);
            }
        });
    }

    public void history(Handler mhandler, String historyTime) {
        // Does nothing when mhandler is null; otherwise each entry gets its own pooled Message,
        // with obj set to the entry.
        if (mhandler != null && this.historyList != null) {
            for (UserMessage userMessage : historyList) {
                Message msg = mhandler.obtainMessage();
                if (userMessage instanceof GiftMessage) {
                    // 69 marks gift entries and 64 marks all others, so the receiving handler must
                    // switch on exactly these values.
                    msg.what = 69;
                    GiftMessage giftInfo = (GiftMessage) userMessage;
                    // A gift whose animatable flag is off has its luxury and combine flags cleared
                    // before it is queued.
                    if (!giftInfo.animatable) {
                        giftInfo.isAppLuxury = false;
                        giftInfo.isAppCombine = false;
                    }
                    giftInfo.isHistory=true;
                    DebugLogHelper.log("history gift msg："+"animatable="+giftInfo.animatable);
                } else {
                    msg.what = 64;
                }
                msg.obj = userMessage;
                // Every entry gets the same 500 ms delay, so the whole list arrives together after
                // that delay instead of spaced out.
                mhandler.sendMessageDelayed(msg, 500);
            }
        }
    }
}
