/*
 * Reads one player's uid, nickname, avatar and two flags from JSON, where each flag is true only
 * for the string "1". The view field is not set here and starts null.
 */
package app.boom;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

public class BoomPlayer {

    public String nickname;
    public String avatar;
    public String uid;
    public boolean isBoom;
    public boolean isOri;
    public View view;

    public BoomPlayer(JSONObject jsonObject) {
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
            isBoom = TextUtils.equals("1", jsonObject.optString("isBoom"));
            isOri = TextUtils.equals("1", jsonObject.optString("isOri"));
        }
    }

}
