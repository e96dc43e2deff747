/*
 * Builds a room broadcast from JSON on top of the base user message, adding win count, task and
 * activity names, level and nickname.
 */
package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 直播间广播
 */

public class GameRoomBroadcast extends UserMessage {

    public int wins;
    public String taskName;
    public String activeName;

    public GameRoomBroadcast(JSONObject jo) {
        super(jo);
        if (jo != null) {
            wins = jo.optInt("wins");
            taskName = jo.optString("taskName");
            activeName = jo.optString("activeName");
            setLevel(jo.optInt("level"));
            // A non-empty nickname is passed through Html.fromHtml so that markup becomes plain
            // text.
            userName = jo.optString("nickName");
            if (!TextUtils.isEmpty(userName)) {
                userName = Html.fromHtml(userName).toString();
            }
        }

    }
}
