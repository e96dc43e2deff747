package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * The live API stand-in's home lists (see {@link LiveApiServer}), each built from what {@link LiveStore} keeps:
 * search finds the anchors (users with a room) by name, uid or room number; the rankings order the anchors by
 * the coins their rooms were given in gifts (star), by their followers (popularity), the users by the coins they
 * gave (wealth), and both on the week-star page; the category tabs list the anchors of the category their anchor
 * application named (anchorTypeCode, from the server's {@link #CATEGORIES}); the 新人 tab lists the live rooms, the
 * newest anchor first, and so do a room's neighbours (the rooms a swipe in a room reaches) and the anchors recommended
 * on leaving a room; the search page recommends every anchor, the live ones first; the home's activity banners are the server's {@link #HOME_BANNERS}, and it keeps no banners of
 * other types. It keeps the rooms each user entered (the search page's watch record, the latest first, until cleared);
 * a search that finds nothing offers the live anchors, the focus tab's "more" the anchors the user doesn't follow yet,
 * and a new user (who entered no room yet) is recommended the live anchors. The server starts afresh
 * and keeps no times, so every ranking period (day, week, month) holds everything kept.
 */
final class HomeStore {

    /** Anchors per page of the category tabs and the 新人 tab. */
    static final int PAGE = 20;
    /** The anchor categories the server holds, {code, name}; a category tab asks for its code. */
    static final Object[][] CATEGORIES = {{1, "英语"}, {2, "情感"}, {3, "乐器"}, {4, "明星"}, {5, "二次元"}, {6, "现场"}};
    /** The home's activity banners (type 23): the entry, and the details picture its dialog shows ("chakanxiangqing"). */
    static final String HOME_BANNERS = "[{name:'每日活动',picUrl:'https://img.live.example/banner/daily.png',"
            + "linkUrl:'https://live.example/activity/daily'},{name:'活动详情',"
            + "picUrl:'https://img.live.example/banner/daily-details.png',linkUrl:'chakanxiangqing'}]";

    private final LiveStore store;
    /** The rooms each user entered, the latest first, by uid. */
    private final Map<String, List<LiveStore.Room>> watched = new HashMap<>();

    HomeStore(LiveStore store) {
        this.store = store;
    }

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params) {
        int size = Math.max(1, LiveStore.number(params.getOrDefault("pageSize", "30")));
        switch (path) {
            case "/anchor/search":
                return LiveStore.ok(search(user, params.getOrDefault("keyword", ""),
                        Math.max(1, LiveStore.number(params.get("page"))), size));
            case "/rank/v1/rankStar.android":
                return LiveStore.ok(list("list", rankAnchors(this::received, size)));
            case "/rank/v1/rankPopularity.android":
                return LiveStore.ok(list("list", rankAnchors(this::fans, size)));
            case "/rank/v1/rankWealth.android":
                return LiveStore.ok(list("list", rankGivers(size)));
            case "/activity/star/v1/rankAll.android":
                JsonObject week = new JsonObject();
                week.add("anchorRank", rankAnchors(this::received, 30));
                week.add("fansRank", rankGivers(30));
                // Gifts are kept as coins, not pieces: the rows show no count.
                week.addProperty("uiStyle", 1);
                return LiveStore.ok(week);
            case "/home/v4p2/evdeVex.android":
                JsonObject hot = list("anchor", category(user, LiveStore.number(params.get("type"))));
                JsonObject tab = new JsonObject();
                tab.add("evdeVexHot", hot);
                return LiveStore.ok(tab);
            case "/home/v5/pageNewestAnchor.android":
                return LiveStore.ok(newest(Math.max(1, LiveStore.number(params.get("page")))));
            case "/user/v2/getATypes.android":
                JsonArray types = new JsonArray();
                for (Object[] category : CATEGORIES) {
                    JsonObject type = new JsonObject();
                    type.addProperty("typeCode", (Integer) category[0]);
                    type.addProperty("typeName", (String) category[1]);
                    types.add(type);
                }
                return LiveStore.ok(types);
            case "/home/v4/getBanners.android":
                // The server keeps banners of the home's activity type alone; every other type has none.
                return LiveStore.ok(JsonParser.parseString("{banners:" + ("23".equals(params.get("type")) ? HOME_BANNERS : "[]") + "}"));
            case "/home/v1/random.union.do":
                return LiveStore.ok(recommend(Math.max(1, LiveStore.number(params.get("page"))),
                        params.containsKey("amount") ? Math.max(1, LiveStore.number(params.get("amount"))) : size));
            case "/home/v4/neighbor.android":
                return LiveStore.ok(neighbors(params.get("roomid")));
            case "/home/v4/anchorRecommend.android":
                JsonArray recommended = new JsonArray();
                for (LiveStore.Room room : live()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", room.anchor.uid);
                    item.addProperty("roomId", room.roomId);
                    item.addProperty("hot", String.valueOf(room.viewers.size()));
                    item.addProperty("pic", "");
                    item.addProperty("intro", room.title);
                    item.addProperty("isOnline", 1);
                    recommended.add(item);
                }
                return LiveStore.ok(recommended);
            case "/user/v1/watchRecord.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(watchRecord(user, Math.max(1, LiveStore.number(params.get("page"))), size));
            case "/user/v1/clearWatchRecord.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                watched.computeIfPresent(user.uid, (uid, rooms) -> new ArrayList<>());
                return LiveStore.ok(null);
            case "/home/v4/guess.android":
                return LiveStore.ok(list("anchors", anchorBeans(rooms(live(), null))));
            case "/home/v4/hot.android":
                // The hot anchors, the live ones first, that the user doesn't follow yet.
                List<LiveStore.Room> hotRooms = live();
                for (LiveStore.User anchor : anchors()) {
                    if (!anchor.room.live) {
                        hotRooms.add(anchor.room);
                    }
                }
                return LiveStore.ok(list("anchors", anchorBeans(rooms(hotRooms, user))));
            case "/activity/novice/v1/recommendAnchors.android":
                return novice(user);
            default:
                return null;
        }
    }

    /**
     * The live anchors recommended to a new user (signed in, who has entered no room yet), one page a room
     * {anchorId, nickname, roomid, url: its stream}, in the novice guide's envelope (status 1); refused otherwise.
     */
    private String novice(LiveStore.User user) {
        List<LiveStore.Room> rooms = rooms(live(), user);
        if (user == null || watched.containsKey(user.uid) || rooms.isEmpty()) {
            return LiveStore.refuse(404, "暂无推荐主播");
        }
        JsonArray anchors = new JsonArray();
        for (LiveStore.Room room : rooms) {
            JsonObject item = new JsonObject();
            item.addProperty("anchorId", room.anchor.uid);
            item.addProperty("nickname", room.anchor.name);
            item.addProperty("roomid", room.roomId);
            item.addProperty("url", "http://pull.live.example/live/" + room.streamName + ".flv");
            anchors.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", list("list", anchors));
        return reply.toString();
    }

    /** Keeps that the user entered the room: it heads the user's watch record. */
    void watched(LiveStore.User user, LiveStore.Room room) {
        List<LiveStore.Room> rooms = watched.computeIfAbsent(user.uid, uid -> new ArrayList<>());
        rooms.remove(room);
        rooms.add(0, room);
    }

    /** A page (from 1) of the rooms the user entered, the latest first, as the search page's watch record {list}. */
    private JsonObject watchRecord(LiveStore.User user, int page, int size) {
        List<LiveStore.Room> rooms = watched.getOrDefault(user.uid, List.of());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rooms.size() && list.size() < size; i++) {
            LiveStore.Room room = rooms.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("uid", room.anchor.uid);
            item.addProperty("nickname", room.anchor.name);
            item.addProperty("roomid", room.roomId);
            item.addProperty("smallHeadUrl", "");
            item.addProperty("fansCount", fans(room.anchor));
            item.addProperty("online", room.live ? 1 : 0);
            item.addProperty("watcherOnLine", room.viewers.size());
            list.add(item);
        }
        return list("list", list);
    }

    /** The rooms of anchors other than the user whom the user doesn't follow (every one's, with no user). */
    private static List<LiveStore.Room> rooms(List<LiveStore.Room> of, LiveStore.User user) {
        List<LiveStore.Room> rooms = new ArrayList<>();
        for (LiveStore.Room room : of) {
            if (user == null || room.anchor != user && !user.follows.contains(room.anchor.uid)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** The rooms' anchors as the home's anchor rows {uid, roomid, name, pic51, live, hot, focus}. */
    private JsonArray anchorBeans(List<LiveStore.Room> rooms) {
        JsonArray anchors = new JsonArray();
        for (LiveStore.Room room : rooms) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", room.anchor.uid);
            item.addProperty("roomid", room.roomId);
            item.addProperty("name", room.anchor.name);
            item.addProperty("pic51", "");
            item.addProperty("live", room.live ? 1 : 0);
            item.addProperty("hot", String.valueOf(room.viewers.size()));
            item.addProperty("focus", String.valueOf(fans(room.anchor)));
            anchors.add(item);
        }
        return anchors;
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject data = new JsonObject();
        data.add(name, items);
        return data;
    }

    /** The users with a room, in the order they first went live. */
    private List<LiveStore.User> anchors() {
        List<LiveStore.User> anchors = new ArrayList<>();
        for (LiveStore.Room room : store.rooms().values()) {
            anchors.add(room.anchor);
        }
        return anchors;
    }

    /** How many users follow the anchor. */
    private long fans(LiveStore.User anchor) {
        return store.users().values().stream().filter(u -> u.follows.contains(anchor.uid)).count();
    }

    /** The coins the anchor's room was given in gifts. */
    private long received(LiveStore.User anchor) {
        return anchor.room.given.values().stream().mapToLong(Long::longValue).sum();
    }

    /** The coins the user gave in gifts, in every room. */
    private long gave(LiveStore.User user) {
        return store.rooms().values().stream().mapToLong(r -> r.given.getOrDefault(user.uid, 0L)).sum();
    }

    /** One page of the anchors whose name holds the word (or whose uid or room number it is). */
    private JsonObject search(LiveStore.User user, String word, int page, int size) {
        List<LiveStore.User> found = new ArrayList<>();
        for (LiveStore.User anchor : anchors()) {
            if (!word.isEmpty() && (anchor.name.toLowerCase().contains(word.toLowerCase())
                    || word.equals(anchor.uid) || word.equals(anchor.room.roomId))) {
                found.add(anchor);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && data.size() < size; i++) {
            LiveStore.User anchor = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("uid", anchor.uid);
            item.addProperty("nickname", anchor.name);
            item.addProperty("roomid", anchor.room.roomId);
            item.addProperty("avatar", "");
            item.addProperty("status_in_live", anchor.room.live ? 1 : 0);
            item.addProperty("fan_count", fans(anchor));
            item.addProperty("is_focus", user != null && user.follows.contains(anchor.uid) ? 1 : 0);
            data.add(item);
        }
        return list("data", data);
    }

    /** The anchors with a score, the highest first, as rows of the star and popularity rankings. */
    private JsonArray rankAnchors(ToLongFunction<LiveStore.User> score, int size) {
        List<LiveStore.User> ranked = new ArrayList<>();
        for (LiveStore.User anchor : anchors()) {
            if (score.applyAsLong(anchor) > 0) {
                ranked.add(anchor);
            }
        }
        ranked.sort(Comparator.comparingLong(score).reversed());
        JsonArray list = new JsonArray();
        for (LiveStore.User anchor : ranked.subList(0, Math.min(size, ranked.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", anchor.uid);
            item.addProperty("nickname", anchor.name);
            item.addProperty("roomId", anchor.room.roomId);
            item.addProperty("roomid", anchor.room.roomId);
            item.addProperty("avatar", "");
            item.addProperty("level", 0);
            item.addProperty("fanCount", fans(anchor));
            item.addProperty("isInLive", anchor.room.live ? 1 : 0);
            item.addProperty("statusInLive", anchor.room.live ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** The users who gave gifts, the most coins first, as rows of the wealth ranking. */
    private JsonArray rankGivers(int size) {
        Map<LiveStore.User, Long> givers = new LinkedHashMap<>();
        for (LiveStore.User user : store.users().values()) {
            if (gave(user) > 0) {
                givers.put(user, gave(user));
            }
        }
        List<Map.Entry<LiveStore.User, Long>> ranked = new ArrayList<>(givers.entrySet());
        ranked.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<LiveStore.User, Long> giver : ranked.subList(0, Math.min(size, ranked.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", giver.getKey().uid);
            item.addProperty("nickname", giver.getKey().name);
            item.addProperty("avatar", "");
            item.addProperty("level", 0);
            list.add(item);
        }
        return list;
    }

    /** The anchors whose application named the category, the live ones first, as a tab's hot rows. */
    private JsonArray category(LiveStore.User user, int code) {
        List<LiveStore.User> members = new ArrayList<>();
        for (LiveStore.User anchor : anchors()) {
            if (anchor.application != null && String.valueOf(code).equals(anchor.application.get("anchorTypeCode"))) {
                members.add(anchor);
            }
        }
        members.sort(Comparator.comparing(a -> a.room.live ? 0 : 1));
        JsonArray list = new JsonArray();
        for (LiveStore.User anchor : members.subList(0, Math.min(PAGE, members.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", anchor.uid);
            item.addProperty("roomid", anchor.room.roomId);
            item.addProperty("name", anchor.name);
            item.addProperty("avatar", "");
            item.addProperty("intro", anchor.room.title);
            item.addProperty("live", anchor.room.live ? 1 : 0);
            item.addProperty("focus", fans(anchor));
            item.addProperty("isFocus", user != null && user.follows.contains(anchor.uid) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** The live rooms, the newest anchor first. */
    private List<LiveStore.Room> live() {
        List<LiveStore.Room> rooms = new ArrayList<>();
        for (LiveStore.Room room : store.rooms().values()) {
            if (room.live) {
                rooms.add(0, room);
            }
        }
        return rooms;
    }

    /**
     * The room and the live rooms before and after it (the first and the last meet), as {pre, curr, next}; a room
     * that is not live has the first live room after it and the last before it; with none live, each is the room.
     */
    private JsonObject neighbors(String roomId) {
        List<LiveStore.Room> rooms = live();
        LiveStore.Room curr = store.rooms().get(roomId);
        int at = curr == null ? -1 : rooms.indexOf(curr);
        JsonObject data = new JsonObject();
        data.add("curr", brief(curr, roomId));
        data.add("pre", brief(rooms.isEmpty() ? curr : rooms.get(at < 0 ? rooms.size() - 1 : (at + rooms.size() - 1) % rooms.size()), roomId));
        data.add("next", brief(rooms.isEmpty() ? curr : rooms.get((at + 1) % rooms.size()), roomId));
        return data;
    }

    /** A room's anchor in brief, {roomid, uid, pic}; an unknown room (null) has its number alone. */
    private static JsonObject brief(LiveStore.Room room, String roomId) {
        JsonObject item = new JsonObject();
        item.addProperty("roomid", room == null ? roomId : room.roomId);
        item.addProperty("uid", room == null ? null : room.anchor.uid);
        item.addProperty("pic", "");
        return item;
    }

    /**
     * A page (from 1) of the anchors recommended on the search page (and, by the amount asked, on a room's end), the
     * live rooms first, the newest anchor first, then the anchors off the air, as {anchors}.
     */
    private JsonObject recommend(int page, int size) {
        List<LiveStore.User> anchors = new ArrayList<>();
        for (LiveStore.Room room : live()) {
            anchors.add(room.anchor);
        }
        for (LiveStore.User anchor : anchors()) {
            if (!anchor.room.live) {
                anchors.add(anchor);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < anchors.size() && items.size() < size; i++) {
            LiveStore.User anchor = anchors.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("uid", anchor.uid);
            item.addProperty("nickname", anchor.name);
            item.addProperty("name", anchor.name);
            item.addProperty("roomid", anchor.room.roomId);
            item.addProperty("rid", anchor.room.roomId);
            item.addProperty("pic", "");
            item.addProperty("live", anchor.room.live ? 1 : 0);
            item.addProperty("hot", String.valueOf(anchor.room.viewers.size()));
            item.addProperty("watch", String.valueOf(fans(anchor)));
            items.add(item);
        }
        return list("anchors", items);
    }

    /** A page (from 1) of the live rooms, the newest anchor first, as {anchors, total}. */
    private JsonObject newest(int page) {
        List<LiveStore.Room> rooms = live();
        JsonArray anchors = new JsonArray();
        for (int i = (page - 1) * PAGE; i < rooms.size() && anchors.size() < PAGE; i++) {
            LiveStore.Room room = rooms.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("uid", room.anchor.uid);
            item.addProperty("nickname", room.anchor.name);
            item.addProperty("roomid", room.roomId);
            item.addProperty("avatar", "");
            item.addProperty("live", 1);
            anchors.add(item);
        }
        JsonObject data = list("anchors", anchors);
        data.addProperty("total", rooms.size());
        return data;
    }
}
