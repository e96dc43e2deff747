package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's program schedule (see {@link LiveApiServer}): the anchors' next shows. An
 * anchor's next show time ("yyyy-MM-dd HH:mm", set or deleted with an empty one) is kept, and each kept
 * one is listed, the soonest first, as the anchor's own program (fromSys 2) on the schedule's "all" tab
 * (tab code 0; the other tabs hold the editors' programs, and there are no editors here) and as a preview
 * in the home's news, where a user may subscribe to it.
 */
final class ProgramStore {

    static final class Program {
        final String hdId;
        final LiveStore.User anchor;
        final String time;

        Program(String hdId, LiveStore.User anchor, String time) {
            this.hdId = hdId;
            this.anchor = anchor;
            this.time = time;
        }
    }

    private final Map<LiveStore.User, Program> programs = new LinkedHashMap<>();
    /** The shows (by hdId) each user subscribed to, by uid. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private int nextProgram = 1;

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.User> users) {
        switch (path) {
            case "/play/setNextShowTime.android":
                return user == null ? refuse(401, "请先登录") : setNextShow(user, params.get("newShowTime"));
            case "/play/getNextShowTime.android":
                Program program = programs.get(users.get(params.get("anchorId")));
                JsonObject next = new JsonObject();
                next.addProperty("customSt", program == null ? "" : program.time);
                return ok(next);
            case "/home/v4/listNews.android":
                JsonObject data = new JsonObject();
                data.add("news", news(user));
                return ok(data);
            case "/activity/pb/order.android":
                return user == null ? refuse(401, "请先登录") : subscribe(user, params.get("orderId"));
            case "/activity/pb/v1/orderList.android":
                return ok(schedule(LiveStore.number(params.get("tabCode")), Math.max(1, LiveStore.number(params.get("page"))),
                        Math.max(1, LiveStore.number(params.get("pageSize")))));
            default:
                return null;
        }
    }

    private String setNextShow(LiveStore.User anchor, String time) {
        if (time == null || time.isEmpty()) {
            programs.remove(anchor);
        } else {
            programs.put(anchor, new Program(String.valueOf(nextProgram++), anchor, time));
        }
        return ok(new JsonPrimitive(""));
    }

    private List<Program> soonestFirst() {
        List<Program> list = new ArrayList<>(programs.values());
        list.sort(Comparator.comparing(p -> p.time));
        return list;
    }

    /** Keeps the user's subscription to the announced show. */
    private String subscribe(LiveStore.User user, String hdId) {
        for (Program program : programs.values()) {
            if (program.hdId.equals(hdId)) {
                subscriptions.computeIfAbsent(user.uid, uid -> new HashSet<>()).add(hdId);
                return ok(new JsonPrimitive(""));
            }
        }
        return refuse(404, "预告不存在");
    }

    /** The next shows as the home's news previews, each saying whether the user (null: none) subscribed to it. */
    JsonArray news(LiveStore.User user) {
        Set<String> subscribed = user == null ? Set.of() : subscriptions.getOrDefault(user.uid, Set.of());
        JsonArray news = new JsonArray();
        for (Program program : soonestFirst()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.addProperty("inTime", 3);
            item.addProperty("jumpType", 1);
            item.addProperty("orderId", program.hdId);
            item.addProperty("uid", program.anchor.uid);
            item.addProperty("roomid", program.anchor.room == null ? "" : program.anchor.room.roomId);
            item.addProperty("shareTxt", program.anchor.name);
            item.addProperty("starttime", program.time + ":00.0");
            item.addProperty("isFocus", subscribed.contains(program.hdId) ? 1 : 0);
            news.add(item);
        }
        return news;
    }

    private JsonObject schedule(int tabCode, int page, int pageSize) {
        List<Program> list = tabCode == 0 ? soonestFirst() : new ArrayList<>();
        JsonArray anchors = new JsonArray();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            Program program = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("hdId", program.hdId);
            item.addProperty("fromSys", 2);
            item.addProperty("uid", program.anchor.uid);
            item.addProperty("roomid", program.anchor.room == null ? "" : program.anchor.room.roomId);
            item.addProperty("name", program.anchor.name);
            item.addProperty("live", 2);
            item.addProperty("showTime", program.time);
            item.addProperty("showTimeTs", program.time + ":00");
            anchors.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("anchor", anchors);
        data.addProperty("totalPage", (list.size() + pageSize - 1) / pageSize);
        return data;
    }

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("message", data);
        return reply.toString();
    }

    private static String refuse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }
}
