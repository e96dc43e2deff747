package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The live API stand-in's replay chat (see {@link LiveApiServer}): a kept recording's history
 * (/chatlist/v2/history.android) answers the lines of its show, in the order they were said, each at its tick (the
 * milliseconds into the show) between the start and end asked: the chat and entry lines the chat stand-in kept of the
 * show's room (its /lines, none without a chat stand-in) and the gifts given there, from the show's start until the
 * room's next show. The reply carries them as the replay reads them, {"data": {"list": [{tick, route, body}]}}.
 */
final class ReplayStore {

    String answer(String path, Map<String, String> params, Collection<LiveStore.User> users) {
        return path.equals("/chatlist/v2/history.android") ? history(params, users) : null;
    }

    private static String history(Map<String, String> params, Collection<LiveStore.User> users) {
        String stream = params.get("streamName");
        LiveStore.Room room = null;
        for (LiveStore.User user : users) {
            if (user.room != null && user.room.shows.containsKey(stream)) {
                room = user.room;
            }
        }
        if (room == null) {
            return LiveStore.refuse(404, "回放不存在");
        }
        long began = room.shows.get(stream);
        long ended = Long.MAX_VALUE;
        boolean next = false;
        for (Map.Entry<String, Long> show : room.shows.entrySet()) {
            if (next) {
                ended = show.getValue();
                break;
            }
            next = show.getKey().equals(stream);
        }
        List<JsonObject> lines = new ArrayList<>();
        String kept = chat("/lines?roomId=" + room.roomId);
        for (JsonElement line : kept == null ? new JsonArray() : JsonParser.parseString(kept).getAsJsonArray()) {
            lines.add(line.getAsJsonObject());
        }
        for (JsonObject gift : room.gifts) {
            JsonObject line = new JsonObject();
            line.addProperty("route", "onGift");
            line.add("body", gift);
            line.add("time", gift.get("timeStamp"));
            lines.add(line);
        }
        lines.sort(Comparator.comparingLong(line -> line.get("time").getAsLong()));
        long start = Long.parseLong(params.getOrDefault("start", "0"));
        long end = Long.parseLong(params.getOrDefault("end", "0"));
        JsonArray list = new JsonArray();
        for (JsonObject line : lines) {
            long time = line.get("time").getAsLong();
            if (time >= began && time < ended && time - began >= start && time - began < end) {
                JsonObject item = new JsonObject();
                item.addProperty("tick", time - began);
                item.add("route", line.get("route"));
                item.add("body", line.get("body"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject reply = JsonParser.parseString(LiveStore.ok(data)).getAsJsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    /** The chat stand-in's answer (the "standin.chat" setting) to a GET of the path; null without a chat stand-in. */
    static String chat(String path) {
        String chat = System.getProperty("standin.chat");
        if (chat == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + chat + path).openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
