/*
 * Reads one dig or shooter broadcast into public fields. giftId, acType and giftType arrive as
 * strings and are parsed only when non-empty, so a missing key leaves 0.
 */
package com.sohu.qianfan.im.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 空投
 */

public class DigMessage extends UserMessage{
    public int giftId;
    public String num;
    public String total;
    public String timelevel;
    public String giftName;
    public String nickName;
    public int acType;
    public int giftType;

    public DigMessage( JSONObject data){
        super(data);
        if (data != null){
            String giftIdStr = data.optString("giftId");
            if (!TextUtils.isEmpty(giftIdStr)){
                // A non-numeric string makes parseInt throw NumberFormatException out of the
                // constructor; the same holds for acType and giftType below.
                giftId = Integer.parseInt(giftIdStr);
            }
            giftName = data.optString("giftName");
            num = data.optString("num");
            total = data.optString("total");
            timelevel = data.optString("timelevel");
            nickName = data.optString("nickName");
            String acTypeStr = data.optString("acType");
            if (!TextUtils.isEmpty(acTypeStr)){
                acType = Integer.parseInt(acTypeStr);
            }
            String giftTypeStr = data.optString("giftType");
            if (!TextUtils.isEmpty(giftTypeStr)){
                giftType = Integer.parseInt(giftTypeStr);
            }
        }
    }

}
