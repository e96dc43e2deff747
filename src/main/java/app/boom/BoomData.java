/*
 * Parses JSON messages into typed event objects. BoomData reads the integer "type" key and builds
 * the matching BoomEvent subclass. Each subclass first lets BoomEvent read the shared type, boomid
 * and ts keys, then reads its own fields. Player lists are built by handing each array element to
 * BoomPlayer. Exceptions raised inside the subclass constructors are caught and dropped, so a bad
 * message leaves whatever fields were already set.
 */
package app.boom;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one message: type holds the raw value and event the parsed subclass. event is null when
 * obj is null or the type is not one of the eight constants below.
 */
public class BoomData {

    public static final int TYPE_PLAYER_NUM = 1;    // 成员数量改变
    public static final int TYPE_PLAYERS = 2;       // 全量
    public static final int TYPE_FROM_TO = 3;       // from_to变化
    public static final int TYPE_PRIZE = 4;         // 开奖
    public static final int TYPE_BASE = 5;          // 基本信息
    public static final int TYPE_PLAYER = 6;        // 成员变动
    public static final int TYPE_RESPONSE = 7;      // 汇报返回
    public static final int TYPE_STATUS = 8;        // 请求状态返回


    /**
     * Raw "type" value; optInt gives 0 when the key is missing or not numeric.
     */
    public int type;

    public BoomEvent event;

    /**
     * An unmatched value such as 0 or 9 hits no case and leaves event null, so callers must check
     * event before using it.
     */
    public BoomData(JSONObject obj) {
        if (obj != null) {
            type = obj.optInt("type");
            switch (type) {
                case TYPE_BASE:
                    event = new BoomBaseEvent(obj);
                    break;
                case TYPE_PLAYER:
                    event = new BoomPlayerEvent(obj);
                    break;
                case TYPE_PLAYERS:
                    event = new BoomPlayersEvent(obj);
                    break;
                case TYPE_PLAYER_NUM:
                    event = new BoomPlayerNumEvent(obj);
                    break;
                case TYPE_FROM_TO:
                    event = new BoomFromToEvent(obj);
                    break;
                case TYPE_PRIZE:
                    event = new BoomPrizeEvent(obj);
                    break;
                case TYPE_RESPONSE:
                    event = new BoomResponseEvent(obj);
                    break;
                case TYPE_STATUS:
                    event = new BoomStatusEvent(obj);
                    break;
            }
        }
    }

    public static class BoomStatusEvent extends BoomEvent {

        public BoomStatusEvent(JSONObject jsonObject) {
            super(jsonObject);
        }
    }

    public static class BoomResponseEvent extends BoomEvent {

        public BoomResponseEvent(JSONObject jsonObject) {
            super(jsonObject);
        }
    }

    /**
     * 成员变动
     */
    public static class BoomPlayerEvent extends BoomEvent {

        public BoomPlayer player;
        public int ticket;

        public BoomPlayerEvent(JSONObject jsonObject) {
            super(jsonObject);
            try {
                // Player fields are read from the top level of the message itself, not from a
                // nested object.
                player = new BoomPlayer(jsonObject);
                ticket = jsonObject.optInt("ticket");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 基本信息
     */
    public static class BoomBaseEvent extends BoomEvent {

        public BoomBaseEvent(JSONObject jsonObject) {
            super(jsonObject);
        }
    }

    /**
     * 开奖
     */
    public static class BoomPrizeEvent extends BoomEvent {

        public int prize;
        public boolean isBoom;
        public int type2;
        public List<BoomPlayer> players;

        public BoomPrizeEvent(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                try {
                    prize = jsonObject.optInt("prize");
                    // True only when the value's string form is exactly "1"; a JSON true or 2
                    // yields false.
                    isBoom = TextUtils.equals("1", jsonObject.optString("isBoom"));
                    // Reads the same "type" key as BoomEvent.type, so when built through BoomData
                    // it equals TYPE_PRIZE, 4.
                    type2 = jsonObject.optInt("type");
                    // players gets an empty list before the array is read. When "players" is
                    // absent, optJSONArray returns null, the length call throws, and the catch
                    // leaves the list empty.
                    players = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("players");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element comes back null and yields a BoomPlayer with every
                        // field unset.
                        JSONObject jo = jsonArray.optJSONObject(i);
                        players.add(new BoomPlayer(jo));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * from_to变化
     */
    public static class BoomFromToEvent extends BoomEvent {

        public int boomId;
        public int rank;
        public String from;
        public String to;
        public List<BoomPlayer> players;
        public int ticket;

        public BoomFromToEvent(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                try {
                    // Reads "boomid" again into this class's own boomId, which hides the inherited
                    // field; both hold the same value.
                    boomId = jsonObject.optInt("boomid");
                    // optString gives an empty string, not null, when "from" or "to" is missing.
                    from = jsonObject.optString("from");
                    to = jsonObject.optString("to");
                    ticket = jsonObject.optInt("ticket");
                    players = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("players");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        players.add(new BoomPlayer(jo));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 用户列表
     */
    public static class BoomPlayersEvent extends BoomEvent {

        public int num;
        public ArrayList<BoomPlayer> players;

        public BoomPlayersEvent(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                try {
                    // num is taken as sent and is not compared with the number of parsed players.
                    num = jsonObject.optInt("num");
                    players = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("players");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        players.add(new BoomPlayer(jo));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 成员数量改变
     */
    public static class BoomPlayerNumEvent extends BoomEvent {

        public BoomPlayer player;
        public int num;
        public int delay;

        public BoomPlayerNumEvent(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                try {
                    // As in BoomPlayerEvent, the player is read from the top level of the message.
                    player = new BoomPlayer(jsonObject);
                    num = jsonObject.optInt("num");
                    delay = jsonObject.optInt("delay");
                } catch (Exception e) {
                }
            }
        }
    }

}
