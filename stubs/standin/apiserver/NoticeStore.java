package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's notices and private-message reminder (see {@link LiveApiServer}). The notices on 我的消息 are
 * made from what the other stores keep: a new fan (another user's follow, type 2), a like (type 3) and another user's
 * comment (type 4) on the user's posts and recordings ({@link ProfileStore#reactions}). Each is unread until the page
 * of its type is opened, or until the user ignores them all (clearMessage). The list gives one row a type that has
 * notices, with its latest notice, its time and the unread count; a type's page lists its notices, the latest first,
 * in the shape the app's message beans read (their data a JSON text). A notice's time is that of the comment, or, for
 * a follow or a like (whose times the stores don't keep), the first time the stand-in saw it. The private-message
 * reminder is on for each user until they turn it off, and kept.
 */
final class NoticeStore {

    /** The rows' titles by type (1 to 5). */
    static final String[] TITLES = {"", "系统通知", "粉丝", "点赞", "评论", "视频"};

    /** The users who turned the private-message reminder off. */
    private final Set<String> pushOff = new HashSet<>();
    /** The time each user's notice was first seen, by uid and the notice's key. */
    private final Map<String, Map<String, Long>> seen = new HashMap<>();
    /** The keys of the notices each user has read, by uid. */
    private final Map<String, Set<String>> read = new HashMap<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.User> users, ProfileStore profiles) {
        switch (path) {
            case "/im/v1/msg/getPush.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(JsonParser.parseString("{status:" + (pushOff.contains(user.uid) ? 0 : 1) + "}"));
            case "/im/v1/msg/setPush.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                if ("1".equals(params.get("status"))) {
                    pushOff.remove(user.uid);
                } else {
                    pushOff.add(user.uid);
                }
                return LiveStore.ok(null);
            case "/message/getMessageList.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(rows(notices(user, users, profiles), user));
            case "/message/pageMessage.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : page(user, notices(user, users, profiles), params);
            case "/message/clearMessage.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                for (JsonObject notice : notices(user, users, profiles)) {
                    read.computeIfAbsent(user.uid, uid -> new HashSet<>()).add(notice.get("key").getAsString());
                }
                return LiveStore.ok(null);
            default:
                return null;
        }
    }

    /** The user's notices, the latest first: {key, type, time (ms), content, cover, data (the page's data object)}. */
    @SuppressWarnings("unchecked")
    private List<JsonObject> notices(LiveStore.User user, Map<String, LiveStore.User> users, ProfileStore profiles) {
        List<JsonObject> all = new ArrayList<>();
        for (LiveStore.User fan : users.values()) {
            if (fan != user && fan.follows.contains(user.uid)) {
                JsonObject data = person(fan);
                // 2: a fan not followed back, 3: following each other.
                data.addProperty("focus", user.follows.contains(fan.uid) ? 3 : 2);
                all.add(notice(user, "fan:" + fan.uid, 2, 0, fan.name + " 关注了你", "", data));
            }
        }
        for (Object[] reaction : profiles.reactions(user)) {
            JsonObject item = (JsonObject) reaction[0];
            String cover = item.has("cover") ? item.get("cover").getAsString() : item.get("img").getAsString().split(",")[0];
            for (String liker : (Set<String>) reaction[1]) {
                if (!liker.equals(user.uid) && users.containsKey(liker)) {
                    JsonObject data = new JsonObject();
                    JsonArray likers = new JsonArray();
                    likers.add(person(users.get(liker)));
                    data.add("zanUserList", likers);
                    all.add(notice(user, "like:" + item.get("id") + ":" + liker, 3, 0, users.get(liker).name + " 赞了你", cover, data));
                }
            }
            for (JsonObject comment : (List<JsonObject>) reaction[2]) {
                if (!comment.get("Uid").getAsString().equals(user.uid)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("uid", comment.get("Uid").getAsString());
                    data.addProperty("nickname", comment.get("Nickname").getAsString());
                    data.addProperty("avatar", comment.get("Avatar").getAsString());
                    data.addProperty("text", comment.get("Content").getAsString());
                    all.add(notice(user, "comment:" + comment.get("Id").getAsString(), 4, comment.get("CreateTime").getAsLong() * 1000,
                            comment.get("Nickname").getAsString() + " 评论了你", cover, data));
                }
            }
        }
        all.sort(Comparator.comparingLong((JsonObject notice) -> notice.get("time").getAsLong()).reversed());
        return all;
    }

    private JsonObject notice(LiveStore.User user, String key, int type, long time, String content, String cover, JsonObject data) {
        JsonObject notice = new JsonObject();
        notice.addProperty("key", key);
        notice.addProperty("type", type);
        notice.addProperty("time", time > 0 ? time
                : seen.computeIfAbsent(user.uid, uid -> new HashMap<>()).computeIfAbsent(key, k -> System.currentTimeMillis()));
        notice.addProperty("content", content);
        notice.addProperty("cover", cover);
        notice.add("data", data);
        return notice;
    }

    private static JsonObject person(LiveStore.User other) {
        JsonObject person = new JsonObject();
        person.addProperty("uid", other.uid);
        person.addProperty("nickname", other.name);
        person.addProperty("avatar", "");
        return person;
    }

    private boolean unread(LiveStore.User user, JsonObject notice) {
        return !read.getOrDefault(user.uid, Set.of()).contains(notice.get("key").getAsString());
    }

    /** The message list: a row a type that has notices, with its latest and the unread count (time in seconds). */
    private JsonObject rows(List<JsonObject> notices, LiveStore.User user) {
        JsonArray top = new JsonArray();
        for (int type = 1; type < TITLES.length; type++) {
            JsonObject row = null;
            int unread = 0;
            for (JsonObject notice : notices) {
                if (notice.get("type").getAsInt() == type) {
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("title", TITLES[type]);
                        row.addProperty("content", notice.get("content").getAsString());
                        row.addProperty("type", type);
                        row.addProperty("createTime", notice.get("time").getAsLong() / 1000);
                    }
                    unread += unread(user, notice) ? 1 : 0;
                }
            }
            if (row != null) {
                row.addProperty("notReadNum", unread);
                top.add(row);
            }
        }
        JsonObject list = new JsonObject();
        list.add("topList", top);
        list.add("rankList", new JsonArray());
        return list;
    }

    /** A page of the type's notices (status 0: unread), which are read from then on. */
    private String page(LiveStore.User user, List<JsonObject> notices, Map<String, String> params) {
        int type = LiveStore.number(params.get("subType"));
        int size = Math.max(1, LiveStore.number(params.get("pageSize")));
        int skip = (Math.max(1, LiveStore.number(params.get("pageNo"))) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonObject notice : notices) {
            if (notice.get("type").getAsInt() == type && skip-- <= 0 && list.size() < size) {
                JsonObject message = new JsonObject();
                message.addProperty("content", notice.get("content").getAsString());
                message.addProperty("cover", notice.get("cover").getAsString());
                message.addProperty("createtime", notice.get("time").getAsLong());
                message.addProperty("status", unread(user, notice) ? 0 : 1);
                message.addProperty("subType", type);
                message.addProperty("data", notice.get("data").toString());
                list.add(message);
                read.computeIfAbsent(user.uid, uid -> new HashSet<>()).add(notice.get("key").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return LiveStore.ok(data);
    }
}
