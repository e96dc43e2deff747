package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The live API stand-in's paid room plays (see {@link LiveApiServer}): a broadcast to every live room
 * (`pay/v3/buyBroadCast`) and a fly-screen line to the room (`pay/v2/buyDanmu`), each taking the sender's
 * free good of its kind that a lucky bag gave ({@link RoomStore}) first, else its price in coins (104: too
 * few), and pushed through the chat stand-in ("onBc" to the live rooms' members, "onFc" to the room's); the
 * reports of a room or of a user in it (kept: who, which room, the type), the user's private-chat list in the
 * room: who said private lines to them there, latest first, from the lines the chat stand-in keeps, since the user
 * last cleared it (the clearing is kept), and each room's colour
 * egg: the coins put in are paid from the sender's coins (100: too few) into the room's egg, which counts down
 * {@link #EGG_COUNTDOWN} seconds and can then be grabbed for {@link #EGG_OPEN} seconds, each grabber once taking
 * one of its {@link #EGG_SHARES} shares; the egg's state is pushed to the room as "onEgg" (type 3), a grab's
 * result to the grabber (type 4).
 */
final class RoomPlayStore {

    /** A report: the reporter's uid and the request's fields (roomId, type, reason, reportUid). */
    static final class Report {
        final String uid;
        final Map<String, String> fields;

        Report(String uid, Map<String, String> fields) {
            this.uid = uid;
            this.fields = fields;
        }
    }

    /** A colour egg's countdown and how long it can then be grabbed, in seconds; the shares it splits into. */
    static final int EGG_COUNTDOWN = 3;
    static final int EGG_OPEN = 60;
    static final int EGG_SHARES = 5;
    /** The smallest egg, and the coins from which it is a gold one (eggType 2; else 1), as the send dialog offers them. */
    static final long EGG_MIN = 1000;
    static final long EGG_GOLD = 10000;

    /** A room's colour egg: its coins, sender, when it opens (ms), and what each grabber took, by uid. */
    static final class Egg {
        final String id;
        final String sender;
        long coins;
        final long opens = System.currentTimeMillis() + EGG_COUNTDOWN * 1000L;
        final Map<String, Long> grabbed = new HashMap<>();

        Egg(String id, String sender) {
            this.id = id;
            this.sender = sender;
        }
    }

    final List<Report> reports = new ArrayList<>();
    private final Map<String, Egg> eggs = new HashMap<>();
    private int nextEgg = 1;
    /** When each user last cleared their private-chat list, by uid. */
    private final Map<String, Long> chatsCleared = new HashMap<>();
    private final RoomStore roomExtras;
    private long nextOrder = 1;

    RoomPlayStore(RoomStore roomExtras) {
        this.roomExtras = roomExtras;
    }

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.Room> rooms) {
        if (path.startsWith("/activity/redegg/v1/")) {
            return egg(path, user, params, rooms.get(params.get("roomId")));
        }
        if (!path.equals("/pay/v3/buyBroadCast.android") && !path.equals("/pay/v2/buyDanmu.android")
                && !path.equals("/room/v1/report.android") && !path.equals("/room/v1/reportUser.android")
                && !path.equals("/chatpay/v1/clearChatList.android") && !path.equals("/chatpay/v1/chatList.android")) {
            return null;
        }
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        LiveStore.Room room = rooms.get(params.get("roomId"));
        switch (path) {
            case "/pay/v3/buyBroadCast.android":
            case "/pay/v2/buyDanmu.android":
                return buy(user, room, params, rooms, path.contains("BroadCast"));
            case "/chatpay/v1/clearChatList.android":
                chatsCleared.put(user.uid, System.currentTimeMillis());
                return LiveStore.ok(null);
            case "/chatpay/v1/chatList.android":
                return LiveStore.ok(chats(user));
            default:
                if (room == null) {
                    return LiveStore.refuse(404, "直播间不存在");
                }
                reports.add(new Report(user.uid, new HashMap<>(params)));
                return LiveStore.ok(null);
        }
    }

    /**
     * The users who said private lines to the user in the room their chat last entered since they last cleared the
     * list, the latest first, each with their last line and its time (seconds).
     */
    private JsonObject chats(LiveStore.User user) {
        String kept = ReplayStore.chat("/lines?userId=" + user.uid);
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement said : kept == null ? new JsonArray() : JsonParser.parseString(kept).getAsJsonArray()) {
            JsonObject line = said.getAsJsonObject().getAsJsonObject("body");
            long time = said.getAsJsonObject().get("time").getAsLong();
            if (time > chatsCleared.getOrDefault(user.uid, 0L)) {
                JsonObject row = new JsonObject();
                row.add("uid", line.get("userId"));
                row.add("nickname", line.get("userName"));
                row.addProperty("avatar", "");
                row.add("lastChatContent", line.get("msg"));
                row.addProperty("lastChatTime", time / 1000);
                row.addProperty("lastOtherChatTime", time / 1000);
                latest.remove(row.get("uid").getAsString());
                latest.put(row.get("uid").getAsString(), row);
            }
        }
        JsonArray users = new JsonArray();
        List<JsonObject> rows = new ArrayList<>(latest.values());
        Collections.reverse(rows);
        rows.forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    /** A broadcast or fly-screen line of the goods id the app names, paid by a free good of its kind or its price. */
    private String buy(LiveStore.User user, LiveStore.Room room, Map<String, String> params,
                       Map<String, LiveStore.Room> rooms, boolean broadcast) {
        Object[] good = null;
        for (Object[] kind : RoomStore.FREE_GOODS) {
            if (String.valueOf(kind[1]).equals(params.get("goodId"))
                    && ((String) kind[0]).startsWith(broadcast ? "broadCast" : "danmu")) {
                good = kind;
            }
        }
        if (room == null || !room.live || good == null || params.getOrDefault("msg", "").isBlank()) {
            return LiveStore.refuse(100, "内容输入错误");
        }
        if (!roomExtras.takeFreeGood(user.uid, (String) good[0])) {
            if ((Long) good[2] > user.coins) {
                return LiveStore.refuse(104, "帆币不足");
            }
            user.coins -= (Long) good[2];
        }
        JsonObject line = new JsonObject();
        line.addProperty("userId", user.uid);
        line.addProperty("userName", user.name);
        line.addProperty("avatar", "");
        line.addProperty("msg", params.get("msg"));
        line.addProperty("msgType", broadcast ? params.getOrDefault("force", "0") : params.getOrDefault("level", "2"));
        line.addProperty("roomId", room.roomId);
        line.addProperty("arName", room.anchor.name);
        line.addProperty("timeStamp", System.currentTimeMillis());
        if (broadcast) {
            rooms.values().stream().filter(live -> live.live).forEach(live -> LiveStore.push(live.roomId, null, "onBc", line));
        } else {
            LiveStore.push(room.roomId, null, "onFc", line);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", nextOrder++);
        data.addProperty("coin", user.coins);
        return LiveStore.ok(data);
    }

    /** The room's egg while it counts down or can be grabbed, else null. */
    private Egg eggOf(String roomId) {
        Egg egg = eggs.get(roomId);
        return egg != null && System.currentTimeMillis() < egg.opens + EGG_OPEN * 1000L ? egg : null;
    }

    private String egg(String path, LiveStore.User user, Map<String, String> params, LiveStore.Room room) {
        Egg egg = room == null ? null : eggOf(room.roomId);
        switch (path) {
            case "/activity/redegg/v1/init.android":
                return egg == null ? LiveStore.refuse(404, "没有彩蛋") : LiveStore.ok(eggState(egg));
            case "/activity/redegg/v1/addCoin.android":
                long amount = LiveStore.number(params.get("amount"));
                if (user == null || room == null || !room.live || amount < EGG_MIN) {
                    return user == null ? LiveStore.refuse(403, "请先登录") : LiveStore.refuse(101, "彩蛋不能发送");
                }
                if (amount > user.coins) {
                    return LiveStore.refuse(100, "帆币不足");
                }
                user.coins -= amount;
                if (egg == null) {
                    egg = new Egg(String.valueOf(nextEgg++), user.name);
                    eggs.put(room.roomId, egg);
                }
                egg.coins += amount;
                JsonObject state = eggState(egg);
                state.addProperty("type", 3);
                LiveStore.push(room.roomId, null, "onEgg", state);
                return LiveStore.ok(null);
            case "/activity/redegg/v1/get.android":
                if (user == null) {
                    return LiveStore.refuse(403, "请先登录");
                }
                if (egg == null || !egg.id.equals(params.get("eggId"))) {
                    return LiveStore.refuse(404, "彩蛋已结束");
                }
                if (System.currentTimeMillis() < egg.opens) {
                    return LiveStore.refuse(105, "彩蛋即将开抢");
                }
                if (egg.grabbed.containsKey(user.uid) || egg.grabbed.size() >= EGG_SHARES) {
                    return LiveStore.refuse(106, egg.grabbed.containsKey(user.uid) ? "已经抢过了" : "彩蛋已被抢光");
                }
                long share = egg.coins / EGG_SHARES;
                egg.grabbed.put(user.uid, share);
                user.coins += share;
                JsonObject result = new JsonObject();
                result.addProperty("type", 4);
                result.addProperty("eggId", egg.id);
                // The result is told once the grab is answered, as the app counts a grab by its answer.
                String roomId = room.roomId;
                String uid = user.uid;
                CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> LiveStore.push(roomId, uid, "onEgg", result));
                return LiveStore.ok(null);
            case "/activity/redegg/v1/checkLucky.android":
                Egg grabbed = eggs.values().stream().filter(kept -> kept.id.equals(params.get("eggId"))).findFirst().orElse(null);
                JsonObject lucky = new JsonObject();
                if (user != null && grabbed != null && grabbed.grabbed.containsKey(user.uid)) {
                    lucky.addProperty("coin", grabbed.grabbed.get(user.uid));
                    lucky.addProperty("sendNickname", grabbed.sender);
                }
                return LiveStore.ok(lucky);
            default:
                return null;
        }
    }

    /** The egg as init answers it: counting down (status 2, left: seconds to open) or open (3, left: seconds to grab). */
    private static JsonObject eggState(Egg egg) {
        long now = System.currentTimeMillis();
        boolean open = now >= egg.opens;
        long left = ((open ? egg.opens + EGG_OPEN * 1000L : egg.opens) - now + 999) / 1000;
        JsonObject state = new JsonObject();
        state.addProperty("eggId", egg.id);
        state.addProperty("eggType", egg.coins >= EGG_GOLD ? 2 : 1);
        state.addProperty("eggCoin", egg.coins);
        state.addProperty("status", open ? 3 : 2);
        state.addProperty("left", left);
        state.addProperty("clockNum", left);
        state.addProperty("liningNum", 0);
        return state;
    }
}
