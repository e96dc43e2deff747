package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import org.json.g_2;

/**
 * 直播间广播
 */

public class GameRoomBroadcast extends UserMessage {

    public int wins;
    public String taskName;
    public String activeName;

    public GameRoomBroadcast(g_2 jo) {
        super(jo);
        // A null jo leaves every field at its default.
        if (jo != null) {
            wins = jo.n("wins");
            taskName = jo.r("taskName");
            activeName = jo.r("activeName");
            level = jo.n("level");
            // The nickname may contain HTML. It is converted to plain text only when it is not
            // empty.
            userName = jo.r("nickName");
            if (!TextUtils.isEmpty(userName)) {
                userName = Html.fromHtml(userName).toString();
            }
        }

    }
}
