package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's memory (see {@link LiveApiServer}): the users it has met (by the session's
 * member_id cookie), the room each anchor gets on asking to go live, and which rooms are live. Going live
 * (startShow) gives the user's room, opening the show (applyShow) makes it live with a new stream, and
 * ending it (stopShow, with that stream's name) takes it off the live lists. Each answer is built from
 * this memory, in the shape the app's beans read.
 */
final class LiveStore {

    /** Rooms per page of the home's live list. */
    static final int PAGE = 20;

    static final class User {
        final String uid;
        final String name;
        Room room;
        boolean hasShown;

        User(String uid) {
            this.uid = uid;
            this.name = "用户" + uid;
        }
    }

    static final class Room {
        final String roomId;
        final User anchor;
        String title = "";
        String streamName;
        int direction = 2;
        boolean live;
        final Set<String> viewers = new HashSet<>();

        Room(String roomId, User anchor) {
            this.roomId = roomId;
            this.anchor = anchor;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Live rooms, the latest opened first. */
    private final List<Room> live = new ArrayList<>();
    private int nextRoom = 10001;
    private int nextStream = 1;

    /** The reply to a request of the path, from the user of that id (null: no session), or null for 404. */
    synchronized String answer(String path, String uid, Map<String, String> params) {
        User user = uid == null ? null : users.computeIfAbsent(uid, User::new);
        switch (path) {
            case "/play/v1/startShow.android":
                return user == null ? refuse(401, "请先登录") : ok(startShow(user));
            case "/user/v1/faceVerity/check.android":
                return user == null ? refuse(401, "请先登录") : ok(faceChecked());
            case "/play/v2/applyShow.android":
                return applyShow(user, params);
            case "/play/v1/stopShow.android":
                return stopShow(params);
            case "/home/v4p1/homeData.android":
                return ok(homeData(user));
            case "/home/v4/moreAnchor.android":
                return ok(anchors(number(params.get("index"))));
            case "/play/v1/preLoading.android":
                return preLoading(params.get("roomId"));
            case "/play/v5/enterShowRoom.android":
                return enterShowRoom(user, params.get("roomId"));
            default:
                return null;
        }
    }

    private JsonObject startShow(User user) {
        if (user.room == null) {
            user.room = new Room(String.valueOf(nextRoom++), user);
            rooms.put(user.room.roomId, user.room);
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", user.room.roomId);
        data.addProperty("anchorName", user.name);
        data.addProperty("userPhoto", "");
        data.addProperty("ifUserPhotoDefault", 1);
        data.addProperty("firstShow", user.hasShown ? 0 : 1);
        data.addProperty("ifSign", 0);
        data.addProperty("signType", 0);
        data.addProperty("todayIncome", "0");
        return data;
    }

    /** Face checks are not rebuilt: a user with a session counts as checked. */
    private static JsonObject faceChecked() {
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        return data;
    }

    private String applyShow(User user, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        Room room = user.room;
        if (room == null || !room.roomId.equals(params.get("roomId"))) {
            return refuse(403, "不是你的房间");
        }
        room.title = params.getOrDefault("roomName", "");
        room.direction = number(params.get("direction")) == 1 ? 1 : 2;
        room.streamName = "qf" + room.roomId + "s" + nextStream++;
        room.viewers.clear();
        live.remove(room);
        live.add(0, room);
        room.live = true;
        user.hasShown = true;
        JsonObject data = new JsonObject();
        data.addProperty("pushUrl", "rtmp://push.live.example/live/" + room.streamName);
        data.addProperty("streamName", room.streamName);
        data.addProperty("streamPlan", params.getOrDefault("streamPlanType", ""));
        return ok(data);
    }

    private String stopShow(Map<String, String> params) {
        Room room = rooms.get(params.get("roomId"));
        if (room == null || !room.live || !room.streamName.equals(params.get("streamName"))) {
            return refuse(404, "直播不存在");
        }
        room.live = false;
        live.remove(room);
        return ok(null);
    }

    private JsonObject homeData(User user) {
        JsonObject data = anchors(0);
        data.addProperty("isLogin", user != null);
        for (String empty : new String[]{"banners", "news", "activitys", "focus", "types"}) {
            data.add(empty, new JsonArray());
        }
        return data;
    }

    /** One page of live rooms from the index, as {"anchors": [...]}. */
    private JsonObject anchors(int index) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(index, 0); i < live.size() && list.size() < PAGE; i++) {
            Room room = live.get(i);
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", room.anchor.uid);
            anchor.addProperty("roomid", room.roomId);
            anchor.addProperty("name", room.anchor.name);
            anchor.addProperty("live", 1);
            anchor.addProperty("hot", String.valueOf(room.viewers.size()));
            anchor.addProperty("focus", "0");
            list.add(anchor);
        }
        JsonObject data = new JsonObject();
        data.add("anchors", list);
        return data;
    }

    private String preLoading(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", room.roomId);
        data.addProperty("roomName", room.title);
        data.addProperty("live", room.live ? 1 : 0);
        data.addProperty("direction", room.direction);
        if (room.live) {
            String play = "http://pull.live.example/live/" + room.streamName;
            data.addProperty("streamName", room.streamName);
            data.addProperty("rUrl", play + ".flv");
            data.addProperty("hUrl", play + ".flv");
            data.addProperty("sUrl", play + ".flv");
            data.addProperty("lUrl", play + ".flv");
            data.addProperty("audioUrl", play + ".aac");
        }
        return ok(data);
    }

    private String enterShowRoom(User user, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        if (user != null && user != room.anchor && room.live) {
            room.viewers.add(user.uid);
        }
        JsonObject anchor = new JsonObject();
        anchor.addProperty("uid", room.anchor.uid);
        anchor.addProperty("aname", room.anchor.name);
        anchor.addProperty("roomId", room.roomId);
        JsonObject anchorRoom = new JsonObject();
        anchorRoom.addProperty("name", room.title);
        anchorRoom.addProperty("live", room.live ? "1" : "0");
        anchorRoom.addProperty("watch", String.valueOf(room.viewers.size()));
        JsonObject self = new JsonObject();
        self.addProperty("ifFocusAnchor", "0");
        JsonObject data = new JsonObject();
        data.add("anchor", anchor);
        data.add("anchorRoom", anchorRoom);
        data.add("user", self);
        return ok(data);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("message", data == null ? new JsonObject() : data);
        return reply.toString();
    }

    private static String refuse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }
}
