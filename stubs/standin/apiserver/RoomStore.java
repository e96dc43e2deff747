package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live API stand-in's room extras (see {@link LiveApiServer}): the anchor's publish config (the stream
 * and start-show configs, whose "mike" switch shows the anchor's link entry), the fan links (an anchor opens or
 * closes them; viewers ask to link with the anchor's room and are listed in the order they asked until
 * they cancel, and are given their stream's push address again when they push; the anchor connects one, who then stands
 * in the room's link with the stream they push until
 * they end it, or turns one down, and the chat stand-in tells the viewer and the room), the lucky bag (with what it gives) and the user's free goods. A lucky bag costs {@link #BAG_PRICE} coins (the
 * app's own price when the server's switches name none; 111: too few coins), counts among the coins given
 * in the anchor's live room, and gives its sender the next free item of {@link #BAG_PRIZES}, in turn
 * by how many bags the sender opened; the free goods are the items so kept, with the goods' prices.
 */
final class RoomStore {

    /** A lucky bag's price in coins. */
    static final long BAG_PRICE = 300;
    /** The free goods: {kind, goods id, price in coins, name}. */
    static final Object[][] FREE_GOODS = {{"broadCast", 201, 500L, "广播"}, {"broadCastVip", 202, 1000L, "贵族广播"},
            {"danmuH", 203, 100L, "飞屏"}, {"danmuF", 204, 100L, "弹幕"}, {"danmuVip", 205, 200L, "贵族弹幕"}};
    /** What the bags give, in turn. */
    static final String[] BAG_PRIZES = {"broadCast", "danmuH", "danmuF"};
    /** The room's link seats, as the list tells the app (the RTC media of a link is a stand-in's). */
    static final int LINK_LIMIT = 6;

    /** An anchor's fan links: whether open, and the viewers who asked, in order. */
    static final class Links {
        boolean open;
        final Map<String, LiveStore.User> asked = new LinkedHashMap<>();
        /** The viewers the anchor connected, in the room's link. */
        final Map<String, LiveStore.User> linked = new LinkedHashMap<>();
    }

    private final Map<String, Links> links = new HashMap<>();
    /** Each user's free goods by kind, and how many bags they opened. */
    private final Map<String, Map<String, Integer>> freeGoods = new HashMap<>();
    private final Map<String, Integer> bags = new HashMap<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.User> users) {
        switch (path) {
            case "/streamconfig/v1/config.android":
                return LiveStore.ok(publishConfig());
            case "/play/v1/startShowConfig.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(startShowConfig(user));
            case "/userlink/setOpen.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                links.computeIfAbsent(user.uid, uid -> new Links()).open = "1".equals(params.get("open"));
                return LiveStore.ok(null);
            case "/userlink/apply.android":
                return apply(user, users.get(params.get("anchorUid")));
            case "/userlink/cancel.android":
                Links asked = links.get(params.get("anchorUid"));
                if (user == null || asked == null || asked.asked.remove(user.uid) == null) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "未申请连麦");
                }
                LiveStore.push(users.get(params.get("anchorUid")).room.roomId, null, "LinkShowUserEvent", linkNews(6, user));
                return LiveStore.ok(null);
            case "/userlink/connect.android":
                return connect(user, users.get(params.get("userId")), "1".equals(params.get("type")));
            case "/userlink/streamInfo.android":
                Links mine = user == null ? null : links.get(user.uid);
                if (mine == null || user.room == null || !mine.asked.containsKey(params.get("userId")) && !mine.linked.containsKey(params.get("userId"))) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "未申请连麦");
                }
                JsonObject info = new JsonObject();
                info.addProperty("streamName", stream(user, params.get("userId")));
                info.addProperty("flvUrl", "http://pull.live.example/live/" + stream(user, params.get("userId")) + ".flv");
                return LiveStore.ok(info);
            case "/play/v1/preparePublish.android":
                for (Map.Entry<String, Links> room : links.entrySet()) {
                    LiveStore.User by = users.get(room.getKey());
                    if (user != null && by.room != null && (room.getValue().asked.containsKey(user.uid) || room.getValue().linked.containsKey(user.uid))
                            && stream(by, user.uid).equals(params.get("streamName"))) {
                        return LiveStore.ok(prePublish(by, user));
                    }
                }
                return null;
            case "/play/v1/userPrePublish.android":
            case "/userlink/end.android":
                LiveStore.User anchor = users.get(params.get("anchorUid"));
                Links with = anchor == null ? null : links.get(anchor.uid);
                if (user == null || with == null || !with.linked.containsKey(user.uid) && !with.asked.containsKey(user.uid)) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "未在连麦");
                }
                if (path.startsWith("/play/")) {
                    return LiveStore.ok(prePublish(anchor, user));
                }
                with.linked.remove(user.uid);
                with.asked.remove(user.uid);
                LiveStore.push(anchor.room.roomId, null, "LinkShowUserEvent", linkNews(6, user));
                return LiveStore.ok(null);
            case "/userlink/list.android":
                return LiveStore.ok(linkList(links.getOrDefault(params.get("anchorUid"), new Links())));
            case "/pay/v1/sendFudai.android":
                return sendBag(user, users.get(params.get("anchorUid")), LiveStore.number(params.get("num")));
            case "/pay/v1/fudaiBagList.android":
                return LiveStore.ok(bagList());
            case "/pay/v1/myFreeGoods.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(freeGoods(user));
            default:
                return null;
        }
    }

    /** The publish config, as LiveConfig reads it: the stream's settings and the link switch (mike). */
    private static JsonObject publishConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("hEncode", 1);
        config.addProperty("vkpbs", 800);
        config.addProperty("fps", 15);
        config.addProperty("iframe", 3);
        config.addProperty("mike", 1);
        return config;
    }

    private static JsonObject startShowConfig(LiveStore.User user) {
        JsonObject data = new JsonObject();
        data.add("config", publishConfig());
        data.addProperty("isHuyou", 0);
        data.addProperty("niuRenStatus", user.niuren);
        data.addProperty("niuRenReason", "");
        data.addProperty("photoUrl", "");
        data.addProperty("wxPrivacyStatus", 1);
        return data;
    }

    /** The viewer asks to link with the anchor, who must have links open; answers the stream the viewer pushes. */
    private String apply(LiveStore.User user, LiveStore.User anchor) {
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        Links room = anchor == null ? null : links.get(anchor.uid);
        if (room == null || !room.open || anchor.room == null || !anchor.room.live) {
            return LiveStore.refuse(403, "主播未开启连麦");
        }
        room.asked.put(user.uid, user);
        LiveStore.push(anchor.room.roomId, null, "LinkShowUserEvent", linkNews(1, user));
        return LiveStore.ok(prePublish(anchor, user));
    }

    /** The stream the viewer pushes when linked with the anchor's room. */
    private static String stream(LiveStore.User anchor, String viewerUid) {
        return "qf" + anchor.room.roomId + "u" + viewerUid;
    }

    /** The viewer's stream for the link, pushed on the default stream plan (0). */
    private static JsonObject prePublish(LiveStore.User anchor, LiveStore.User viewer) {
        JsonObject data = new JsonObject();
        data.addProperty("streamName", stream(anchor, viewer.uid));
        data.addProperty("pushUrl", "rtmp://push.live.example/live/" + stream(anchor, viewer.uid));
        data.addProperty("streamPlan", 0);
        data.addProperty("sp", 0);
        data.addProperty("token", "");
        return data;
    }

    /**
     * The anchor connects (into the room's link) or turns down a viewer who asked; the chat stand-in tells the viewer
     * (LinkShowAnchorUserEvent: 1 connected, with the link's token and the stream to push; 6 turned down) and, on a
     * turn-down, the room (LinkShowUserEvent 4: the anchor deleted the request).
     */
    private String connect(LiveStore.User anchor, LiveStore.User viewer, boolean accept) {
        if (anchor == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        Links room = links.get(anchor.uid);
        if (viewer == null || room == null || anchor.room == null || !anchor.room.live || room.asked.remove(viewer.uid) == null) {
            return LiveStore.refuse(404, "未申请连麦");
        }
        String token = accept ? "link-" + anchor.room.roomId + "-" + viewer.uid : "";
        JsonObject told = accept ? prePublish(anchor, viewer) : new JsonObject();
        told.addProperty("reqType", accept ? 1 : 6);
        told.addProperty("userId", viewer.uid);
        told.addProperty("anchorId", anchor.uid);
        told.addProperty("roomId", anchor.room.roomId);
        told.addProperty("tencentToken", token);
        if (accept) {
            room.linked.put(viewer.uid, viewer);
        } else {
            LiveStore.push(anchor.room.roomId, null, "LinkShowUserEvent", linkNews(4, viewer));
        }
        LiveStore.push(anchor.room.roomId, viewer.uid, "LinkShowAnchorUserEvent", told);
        JsonObject data = new JsonObject();
        data.addProperty("tencentToken", token);
        return LiveStore.ok(data);
    }

    /** A change of the room's link list, as its members read it (reqType: 1 asked, 4 deleted by the anchor, 6 left). */
    private static JsonObject linkNews(int type, LiveStore.User viewer) {
        JsonObject news = new JsonObject();
        news.addProperty("reqType", type);
        news.addProperty("userId", viewer.uid);
        news.addProperty("nickName", viewer.name);
        return news;
    }

    private static JsonObject linkList(Links room) {
        JsonArray list = new JsonArray();
        for (Map<String, LiveStore.User> part : List.of(room.linked, room.asked)) {
            for (LiveStore.User viewer : part.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("userId", viewer.uid);
                item.addProperty("nickname", viewer.name);
                item.addProperty("avatar", "");
                item.addProperty("level", 0);
                item.addProperty("ifLink", part == room.linked ? 1 : 0);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("userList", list);
        data.addProperty("count", list.size());
        data.addProperty("ifOpenUserLink", room.open ? 1 : 0);
        data.addProperty("maxLimit", LINK_LIMIT);
        return data;
    }

    /** num lucky bags to a live anchor, paid from the sender's coins, each giving the sender its prize. */
    private String sendBag(LiveStore.User user, LiveStore.User anchor, int num) {
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        if (anchor == null || anchor.room == null || !anchor.room.live || num <= 0) {
            return LiveStore.refuse(404, "直播不存在");
        }
        if (BAG_PRICE * num > user.coins) {
            return LiveStore.refuse(111, "帆币不足");
        }
        user.coins -= BAG_PRICE * num;
        anchor.room.given.merge(user.uid, BAG_PRICE * num, Long::sum);
        Map<String, Integer> goods = freeGoods.computeIfAbsent(user.uid, uid -> new HashMap<>());
        JsonObject prizes = new JsonObject();
        for (int i = 0; i < num; i++) {
            String prize = BAG_PRIZES[(bags.merge(user.uid, 1, Integer::sum) - 1) % BAG_PRIZES.length];
            goods.merge(prize, 1, Integer::sum);
            prizes.addProperty(prize, prizes.has(prize) ? prizes.get(prize).getAsInt() + 1 : 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastCoin", user.coins);
        data.add("prizes", prizes);
        // The app reads the bag's answer from the reply's "data".
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("message", data);
        reply.add("data", data);
        return reply.toString();
    }

    /** What a lucky bag gives ({@link #BAG_PRIZES}), with the goods' names and prices, as {giftList, rewardGiftList}. */
    private static JsonObject bagList() {
        JsonArray gifts = new JsonArray();
        for (String prize : BAG_PRIZES) {
            for (Object[] kind : FREE_GOODS) {
                if (kind[0].equals(prize)) {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("giftId", (Integer) kind[1]);
                    gift.addProperty("giftName", (String) kind[3]);
                    gift.addProperty("giftCoin", (Long) kind[2]);
                    gift.addProperty("type", 0);
                    gifts.add(gift);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("giftList", gifts);
        data.add("rewardGiftList", new JsonArray());
        return data;
    }

    /** Takes one of the user's free goods of the kind; false when they hold none. */
    boolean takeFreeGood(String uid, String kind) {
        Map<String, Integer> goods = freeGoods.getOrDefault(uid, new HashMap<>());
        return goods.getOrDefault(kind, 0) > 0 && goods.merge(kind, -1, Integer::sum) >= 0;
    }

    /** The user's free goods by kind (0: none) and the goods' prices, as the broadcast entry reads them. */
    private JsonObject freeGoods(LiveStore.User user) {
        Map<String, Integer> goods = freeGoods.getOrDefault(user.uid, Map.of());
        JsonObject depot = new JsonObject();
        JsonObject prices = new JsonObject();
        for (Object[] kind : FREE_GOODS) {
            depot.addProperty((String) kind[0], goods.getOrDefault((String) kind[0], 0));
            JsonObject price = new JsonObject();
            price.addProperty("goodId", (Integer) kind[1]);
            price.addProperty("coin", (Long) kind[2]);
            prices.add((String) kind[0], price);
        }
        JsonObject data = new JsonObject();
        data.add("depot", depot);
        data.add("price", prices);
        return data;
    }
}
