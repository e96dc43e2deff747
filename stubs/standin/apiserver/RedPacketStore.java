package standin.apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The live API stand-in's red packets (see {@link LiveApiServer}). Sending one pays its coins from the
 * sender (104: too few) and has the chat stand-in (the "standin.chat" setting) push it to the room as a
 * "ComRc" of acType 16; looting one takes its next share into the looter's coins, until none
 * is left (142). A fixed packet (type 1) holds num shares of singleCoin; a lucky one (type 2) sumCoin split
 * evenly, the rest in the last share.
 */
final class RedPacketStore {

    private final Map<String, Deque<Long>> shares = new HashMap<>();
    private int nextPacket = 1;
    private int nextLoot = 1;

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params) {
        switch (path) {
            case "/pay/v1/sendRedPacket.android":
                return send(user, params);
            case "/pay/v1/getRedPacket.android":
                return loot(user, params.get("sendPacketId"));
            default:
                return null;
        }
    }

    private String send(LiveStore.User user, Map<String, String> params) {
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        int num = LiveStore.number(params.get("num"));
        long single = LiveStore.number(params.get("singleCoin"));
        long sum = "1".equals(params.get("type")) ? single * num : LiveStore.number(params.get("sumCoin"));
        if (num <= 0 || sum < num) {
            return LiveStore.refuse(100, "内容输入错误");
        }
        if (sum > user.coins) {
            return LiveStore.refuse(104, "帆币不足");
        }
        user.coins -= sum;
        String id = String.valueOf(nextPacket++);
        Deque<Long> packet = new ArrayDeque<>();
        for (int i = 1; i <= num; i++) {
            packet.add(i < num ? sum / num : sum - sum / num * (num - 1));
        }
        shares.put(id, packet);
        JsonObject body = new JsonObject();
        body.addProperty("acType", "16");
        body.addProperty("sendPacketId", id);
        body.addProperty("uid", user.uid);
        body.addProperty("nickName", user.name);
        body.addProperty("img", "");
        body.addProperty("msg", params.getOrDefault("msg", ""));
        body.addProperty("auth", LiveStore.number(params.get("auth")));
        body.addProperty("type", LiveStore.number(params.get("type")));
        LiveStore.push(params.get("roomId"), null, "ComRc", body);
        JsonObject data = new JsonObject();
        data.addProperty("coin", user.coins);
        return LiveStore.ok(data);
    }

    private String loot(LiveStore.User user, String id) {
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        Deque<Long> packet = shares.get(id);
        if (packet == null || packet.isEmpty()) {
            return LiveStore.refuse(142, "红包已被抢光");
        }
        long coin = packet.removeFirst();
        user.coins += coin;
        JsonObject data = new JsonObject();
        data.addProperty("getPacketId", nextLoot++);
        data.addProperty("coin", coin);
        data.addProperty("isLogin", 1);
        data.addProperty("sendPacketId", Integer.parseInt(id));
        return LiveStore.ok(data);
    }
}
