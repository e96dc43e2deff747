/*
 * Parses one coloured-egg message from JSON, reading only the fields that belong to its type code,
 * 1 to 4. Fields outside that type keep their Java defaults, and any other code sets only type.
 */
package com.sohu.qianfan.live.module.envelope;

import org.json.JSONObject;

public class ColoursEggBean {
    public int type;
    public String eggId;
    public int liningNum;
    public String nickname;
    public int eggType;
    public long eggCoin;
    public long left;
    public int status;
    public long clockNum;
    public String num;

    public ColoursEggBean(JSONObject data) {
        int type = data.optInt("type");
        this.type = type;
        switch (type) {
            case 1:
                liningNum = data.optInt("liningNum");
                break;
            case 2:
                eggId = data.optString("eggId");
                nickname = data.optString("nickname");
                eggId = data.optString("eggId");
                // For type 2 the message's clockNum lands in left, and the clockNum field itself
                // stays 0.
                left = data.optLong("clockNum");
                num = data.optString("num");
                break;
            case 3:
                eggId = data.optString("eggId");
                liningNum = data.optInt("liningNum");
                eggType = data.optInt("eggType");//彩蛋档次
                eggCoin = data.optLong("eggCoin");
                status = data.optInt("status");
                left = data.optLong("clockNum");
                // clockNum is copied only when status is 3; for any other status it stays 0, while
                // left still holds the same value.
                if (status == 3) {
                    clockNum = data.optLong("clockNum");
                }
                break;
            case 4:
                eggId = data.optString("eggId");
        }
    }
}
