/*
 * Flattens a status reply into one object with prize, counters, flags and a player list. Unlike
 * the event classes, it has no null check: a null json throws on the first read, and the catch
 * leaves every field at its default, with players still null.
 */
package app.boom;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoomStatus {

    public boolean isBoom = false;
    public int prize;
    public int type;
    public int status;
    public int boomId;
    public int num;
    public int delay;
    public int ticket;
    public ArrayList<BoomPlayer> players;

    public BoomStatus(JSONObject json) {
        try {
            isBoom = TextUtils.equals(json.optString("isBoom"), "1");
            prize = json.optInt("prize");
            type = json.optInt("type");
            status = json.optInt("status");
            boomId = json.optInt("boomid");
            num = json.optInt("num");
            delay = json.optInt("delay");
            ticket = json.optInt("ticket");
            players = new ArrayList<>();
            // If "players" is missing, the loop throws after the list was created, so players
            // stays empty while every scalar field is already set.
            JSONArray jsonArray = json.optJSONArray("players");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                BoomPlayer boomPlayer = new BoomPlayer(jsonObject);
                players.add(boomPlayer);
            }
        } catch (Exception e) {
        }
    }

}
