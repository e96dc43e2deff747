package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's anchor links and PKs (see {@link LiveApiServer}), the link-show and PK servers' part: the
 * live anchors an anchor may ask to link with, a request from one live room to another (told to the other anchor
 * through the chat stand-in as the "LinkShowEvent" the room reads: 1 asked, 2 answered, 3 begun, 4 ended, 5
 * cancelled), its answer, the pair's link until one ends it, and each anchor's earlier links. A PK is a link asked
 * for with its minutes (type 7): while it runs, the coins of the gifts given in each room are that side's score,
 * told to both rooms as "PKEvent" (acType 1 begun, 2 the scores, 4 ended with its winner), and it ends when its
 * time is up or when one side asks to stop and the other agrees. The RTC media is not served: a stream's token is
 * empty.
 */
final class LinkShowStore {

    /** A link's kinds, as the app's messages read them: 0 a link, 7 a PK. */
    static final int LINK = 0;
    static final int PK = 7;

    /** A request and, once answered, the link (or PK) between two anchors. */
    static final class Link {
        final long hId;
        final int type;
        final LiveStore.User from;
        final LiveStore.User to;
        boolean begun;
        int minutes;
        long ends;
        long fromScore;
        long toScore;
        /** The side that asked to stop the PK (null: none). */
        LiveStore.User stopAsked;
        /** The coins each giver gave each side during the PK. */
        final Map<LiveStore.User, Long> fromGivers = new LinkedHashMap<>();
        final Map<LiveStore.User, Long> toGivers = new LinkedHashMap<>();

        Link(long hId, int type, LiveStore.User from, LiveStore.User to) {
            this.hId = hId;
            this.type = type;
            this.from = from;
            this.to = to;
        }

        LiveStore.User other(LiveStore.User anchor) {
            return anchor == from ? to : from;
        }
    }

    private final Map<Long, Link> links = new LinkedHashMap<>();
    /** Each anchor's earlier links: the other anchor's uid and when they linked, oldest first. */
    private final Map<String, Map<String, Long>> records = new HashMap<>();
    /** The anchors who take random PKs. */
    private final Set<String> randomPk = new HashSet<>();
    /** The PKs each anchor won, by uid. */
    private final Map<String, Integer> wins = new HashMap<>();
    private long nextLink = 1;

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, LiveStore store) {
        if (path.equals("/play/applyPushResBySn.do")) {
            // The stream an anchor pushes on joining a link: its push address, bare as the app reads it (no media is served).
            return JsonParser("{pushUrl:'rtmp://push.live.example/live/" + params.get("streamName") + "'}").toString();
        }
        if (path.equals("/play/v1/linkShowAnchor.android")) {
            return linkedAnchor(user, store.users().get(params.get("anchorUid")));
        }
        if (!path.startsWith("/linkshow/") && !path.startsWith("/pk/")) {
            return null;
        }
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        switch (path) {
            case "/linkshow/v1/interest.do":
                return ok(interest(user, store));
            case "/linkshow/getLinkShowRec.android":
                return LiveStore.ok(records(user, store));
            case "/linkshow/delLinkShowRec.android":
                records.getOrDefault(user.uid, new HashMap<>()).remove(params.get("toAnchorId"));
                return LiveStore.ok(null);
            case "/linkshow/apply.android":
                return apply(user, store.rooms().get(params.get("toRid")), LINK, 0);
            case "/pk/v2/applyPkShow.do":
                return apply(user, store.rooms().get(params.get("beInvitedRoomId")), PK, LiveStore.number(params.get("minutes")));
            case "/linkshow/cancle.android":
                return cancel(user, links.get(number(params.get("hId"))));
            case "/linkshow/answer.android":
                return answer(user, links.get(number(params.get("hId"))), "1".equals(params.get("resp")));
            case "/linkshow/getToRoomInfo.android":
                return roomInfo(store.rooms().get(params.get("roomId")));
            case "/linkshow/report.android":
                Link reported = links.get(number(params.get("hId")));
                if (reported != null && "0".equals(params.get("status"))) {
                    end(reported);
                }
                return LiveStore.ok(null);
            case "/pk/v2/applyStop.do":
                return applyStop(user, linkOf(user));
            case "/pk/v2/answerStop.do":
                return answerStop(user, linkOf(user), "1".equals(params.get("answer")));
            case "/pk/v2/reConnect.do":
                return linkOf(user) == null ? refuse(2005, "当前没有PK") : ok(JsonParser("{tencentToken:''}"));
            case "/pk/v1/info.do":
                return ok(JsonParser("{acceptRandApply:" + (randomPk.contains(user.uid) ? 1 : 0) + "}"));
            case "/pk/v1/anchorSetting.do":
                if ("1".equals(params.get("s"))) {
                    randomPk.add(user.uid);
                } else {
                    randomPk.remove(user.uid);
                }
                return ok(null);
            case "/pk/v1/randApply.do":
                return randomApply(user, store);
            default:
                return null;
        }
    }

    /** The live anchors other than the user, the latest live first (the app marks each one invitable). */
    private JsonObject interest(LiveStore.User user, LiveStore store) {
        JsonArray list = new JsonArray();
        List<LiveStore.Room> rooms = new ArrayList<>(store.rooms().values());
        for (int i = rooms.size() - 1; i >= 0; i--) {
            LiveStore.Room room = rooms.get(i);
            if (room.live && room.anchor != user) {
                list.add(anchor(room));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject anchor(LiveStore.Room room) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("roomId", room.roomId);
        anchor.addProperty("uid", room.anchor.uid);
        anchor.addProperty("nickname", room.anchor.name);
        anchor.addProperty("avatar", "");
        anchor.addProperty("cover", "");
        anchor.addProperty("level", 1);
        anchor.addProperty("status", 1);
        return anchor;
    }

    /** The user's earlier links, oldest first (the app turns them), and the link now running as the condition. */
    private JsonObject records(LiveStore.User user, LiveStore store) {
        JsonArray recs = new JsonArray();
        for (Map.Entry<String, Long> rec : records.getOrDefault(user.uid, new LinkedHashMap<>()).entrySet()) {
            LiveStore.User other = store.users().get(rec.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("toAid", other.uid);
            item.addProperty("toRid", other.room == null ? "" : other.room.roomId);
            item.addProperty("toNickName", other.name);
            item.addProperty("toAvatar", "");
            item.addProperty("live", other.room != null && other.room.live ? 1 : 0);
            item.addProperty("linkStatus", 0);
            item.addProperty("lsTime", rec.getValue());
            recs.add(item);
        }
        JsonObject lsRecord = new JsonObject();
        lsRecord.addProperty("size", recs.size());
        lsRecord.add("recs", recs);
        JsonObject data = new JsonObject();
        data.add("lsRecord", lsRecord);
        Link now = linkOf(user);
        if (now != null) {
            LiveStore.User other = now.other(user);
            JsonObject condition = new JsonObject();
            condition.addProperty("toAid", other.uid);
            condition.addProperty("aName", other.name);
            condition.addProperty("hId", now.hId);
            condition.addProperty("live", 1);
            condition.addProperty("linkStatus", 2);
            condition.addProperty("anchorId", other.uid);
            condition.addProperty("roomId", other.room.roomId);
            data.add("condition", condition);
        }
        return data;
    }

    /** The live anchor asks another live anchor's room to link (or PK); the other anchor is told. */
    private String apply(LiveStore.User user, LiveStore.Room room, int type, int minutes) {
        if (user.room == null || !user.room.live) {
            return LiveStore.refuse(1001, "请先开播");
        }
        if (room == null || !room.live || room.anchor == user) {
            return LiveStore.refuse(1005, "主播不在线");
        }
        Link busy = linkOf(room.anchor);
        if (busy != null) {
            return busy.type == PK ? LiveStore.refuse(1009, "对方正在PK") : LiveStore.refuse(1002, "对方正在连线");
        }
        Link link = new Link(nextLink++ * 10 + type, type, user, room.anchor);
        link.minutes = minutes;
        links.put(link.hId, link);
        JsonObject asked = message(1, link, user);
        LiveStore.push(room.roomId, room.anchor.uid, "LinkShowEvent", asked);
        JsonObject data = new JsonObject();
        data.addProperty("hId", link.hId);
        data.addProperty("toAid", room.anchor.uid);
        data.addProperty("toAname", room.anchor.name);
        data.addProperty("toAvatar", "");
        data.addProperty("toPushType", 0);
        data.addProperty("tencentToken", "");
        return LiveStore.ok(data);
    }

    /** A link message about the link from the side of the anchor named (their room, id and name). */
    private static JsonObject message(int reqType, Link link, LiveStore.User about) {
        JsonObject message = new JsonObject();
        message.addProperty("reqType", reqType);
        message.addProperty("hId", link.hId);
        message.addProperty("roomId", about.room.roomId);
        message.addProperty("anchorId", about.uid);
        message.addProperty("aName", about.name);
        message.addProperty("avatar", "");
        message.addProperty("pushType", "0");
        message.addProperty("toRid", link.other(about).room.roomId);
        message.addProperty("type", link.type);
        return message;
    }

    private String cancel(LiveStore.User user, Link link) {
        if (link == null || link.from != user || link.begun) {
            return LiveStore.refuse(404, "没有待应答的申请");
        }
        links.remove(link.hId);
        LiveStore.push(link.to.room.roomId, link.to.uid, "LinkShowEvent", message(5, link, user));
        return LiveStore.ok(null);
    }

    /** The asked anchor answers: the asker is told; on yes both rooms begin the link (a PK its time). */
    private String answer(LiveStore.User user, Link link, boolean yes) {
        if (link == null || link.to != user || link.begun) {
            return LiveStore.refuse(404, "申请已失效");
        }
        JsonObject answered = message(2, link, user);
        answered.addProperty("resp", yes ? 1 : 0);
        LiveStore.push(link.from.room.roomId, link.from.uid, "LinkShowEvent", answered);
        if (!yes) {
            links.remove(link.hId);
            return LiveStore.ok(JsonParser("{tencentToken:''}"));
        }
        link.begun = true;
        long now = System.currentTimeMillis();
        records.computeIfAbsent(link.from.uid, uid -> new LinkedHashMap<>()).put(link.to.uid, now);
        records.computeIfAbsent(link.to.uid, uid -> new LinkedHashMap<>()).put(link.from.uid, now);
        for (LiveStore.User side : new LiveStore.User[]{link.from, link.to}) {
            // Both sides join the link's call in the asked anchor's room (the begin message's roomId).
            JsonObject begin = message(3, link, link.other(side));
            begin.addProperty("roomId", link.to.room.roomId);
            LiveStore.push(side.room.roomId, side.uid, "LinkShowEvent", begin);
        }
        if (link.type == PK) {
            link.ends = now + link.minutes * 60_000L;
            pkEvent(link, 1, null);
        }
        return LiveStore.ok(JsonParser("{tencentToken:''}"));
    }

    /** The anchor the anchor is linked with now (their room, id and name, and whether the asker follows them); refused outside a link. */
    private String linkedAnchor(LiveStore.User user, LiveStore.User anchor) {
        Link link = anchor == null ? null : linkOf(anchor);
        if (link == null) {
            // No link: the room shows no other anchor's cover.
            return LiveStore.refuse(404, "主播未连线");
        }
        JsonObject info = new JsonObject();
        LiveStore.User other = link.other(anchor);
        info.addProperty("toRoomId", other.room.roomId);
        info.addProperty("toAnchorId", other.uid);
        info.addProperty("toAnchorName", other.name);
        info.addProperty("ifFocusAnchor", user != null && user.follows.contains(other.uid) ? "1" : "0");
        info.addProperty("mode", link.type == PK ? "pk" : "link");
        return LiveStore.ok(info);
    }

    private String roomInfo(LiveStore.Room room) {
        if (room == null) {
            return LiveStore.refuse(404, "房间不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("roomId", room.roomId);
        info.addProperty("aName", room.anchor.name);
        info.addProperty("avatar", "");
        info.addProperty("anchorId", room.anchor.uid);
        info.addProperty("live", room.live ? "1" : "0");
        return LiveStore.ok(info);
    }

    /** The link ends: both rooms are told. */
    private void end(Link link) {
        links.remove(link.hId);
        if (link.type == PK && link.ends > 0) {
            pkEvent(link, 4, null);
        }
        for (LiveStore.User side : new LiveStore.User[]{link.from, link.to}) {
            if (side.room != null) {
                LiveStore.push(side.room.roomId, side.uid, "LinkShowEvent", message(4, link, link.other(side)));
            }
        }
    }

    /** One side asks to stop the PK (type 5: the other is asked; 6: both asked, so it stops). */
    private String applyStop(LiveStore.User user, Link link) {
        if (link == null || link.type != PK) {
            return refuse(2005, "当前没有PK");
        }
        if (link.stopAsked != null && link.stopAsked != user) {
            finish(link);
            return ok(JsonParser("{type:6}"));
        }
        link.stopAsked = user;
        return ok(JsonParser("{type:5}"));
    }

    /** The other side answers a request to stop: yes ends the PK with its result, no leaves it running. */
    private String answerStop(LiveStore.User user, Link link, boolean yes) {
        if (link == null || link.stopAsked == null || link.stopAsked == user) {
            return refuse(2005, "没有结束PK的申请");
        }
        link.stopAsked = null;
        if (yes) {
            finish(link);
        }
        return ok(null);
    }

    /** A random PK: the first other live anchor who takes random PKs and is in no link is matched (the asker then asks them). */
    private String randomApply(LiveStore.User user, LiveStore store) {
        for (LiveStore.Room room : store.rooms().values()) {
            if (room.live && room.anchor != user && randomPk.contains(room.anchor.uid) && linkOf(room.anchor) == null) {
                JsonObject data = new JsonObject();
                data.addProperty("level", 1);
                data.addProperty("nickname", room.anchor.name);
                data.addProperty("avatar", "");
                data.addProperty("anchorUid", room.anchor.uid);
                data.addProperty("anchorRoomId", room.roomId);
                return ok(data);
            }
        }
        return refuse(2004, "暂时没有可以PK的主播");
    }

    /** A gift given in the room: during a PK its coins go to that side's score, told to both rooms. */
    void gift(LiveStore.Room room, LiveStore.User giver, long coins) {
        for (Link link : links.values()) {
            if (link.type == PK && link.ends > 0 && (link.from.room == room || link.to.room == room)) {
                if (link.from.room == room) {
                    link.fromScore += coins;
                    link.fromGivers.merge(giver, coins, Long::sum);
                } else {
                    link.toScore += coins;
                    link.toGivers.merge(giver, coins, Long::sum);
                }
                pkEvent(link, 2, null);
            }
        }
    }

    /** Ends the PKs whose time is up (the live API stand-in asks at each request). */
    void finishPks() {
        long now = System.currentTimeMillis();
        for (Link link : new ArrayList<>(links.values())) {
            if (link.type == PK && link.ends > 0 && now >= link.ends) {
                finish(link);
            }
        }
    }

    /** The PK ends: its result (the higher score wins; equal scores are a draw) to both rooms, then the link ends. */
    private void finish(Link link) {
        String win = link.fromScore == link.toScore ? "" : link.fromScore > link.toScore ? link.from.uid : link.to.uid;
        if (!win.isEmpty()) {
            wins.merge(win, 1, Integer::sum);
        }
        pkEvent(link, 4, win);
        link.ends = 0;
        end(link);
    }

    /** Tells both rooms of the PK: each its own score (currentPower) and the other's (toCurrentPower). */
    private static void pkEvent(Link link, int acType, String win) {
        for (LiveStore.User side : new LiveStore.User[]{link.from, link.to}) {
            if (side.room == null) {
                continue;
            }
            JsonObject event = new JsonObject();
            event.addProperty("acType", acType);
            event.addProperty("currentPower", side == link.from ? link.fromScore : link.toScore);
            event.addProperty("toCurrentPower", side == link.from ? link.toScore : link.fromScore);
            if (win != null) {
                event.addProperty("type", 2);
                event.addProperty("win", win);
                event.addProperty("endType", win.isEmpty() ? 2 : 1);
                event.addProperty("countDown", 0);
                event.addProperty("showPunish", 0);
                event.addProperty("punish", "");
            }
            LiveStore.push(side.room.roomId, null, "PKEvent", event);
        }
    }

    /** The PK running now (begun, its time not up) that the anchor is in, or null. */
    Link pkOf(LiveStore.User anchor) {
        Link link = linkOf(anchor);
        return link != null && link.type == PK && link.ends > 0 ? link : null;
    }

    /** The PK running now of the id, or null. */
    Link pk(long hId) {
        Link link = links.get(hId);
        return link != null && link.type == PK && link.ends > 0 ? link : null;
    }

    int wins(String uid) {
        return wins.getOrDefault(uid, 0);
    }

    /** The link (begun or asked) the anchor is in, or null. */
    Link linkOf(LiveStore.User anchor) {
        for (Link link : links.values()) {
            if (link.begun && (link.from == anchor || link.to == anchor)) {
                return link;
            }
        }
        return null;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static com.google.gson.JsonElement JsonParser(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    /** The PK server's envelope: status 1 with the data in "message". */
    private static String ok(com.google.gson.JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data == null ? new JsonObject() : data);
        return reply.toString();
    }

    private static String refuse(int status, String message) {
        return LiveStore.refuse(status, message);
    }
}
