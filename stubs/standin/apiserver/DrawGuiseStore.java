package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live API stand-in's draw-and-guess rooms (see {@link LiveApiServer}): a plain stand-in for the game's
 * server, which is not rebuilt. Joining seats the user in the first waiting room of the version asked for
 * ("school": 0 the common words, 1 the blank words) that has a free seat of {@link #SEATS}, or opens a new
 * one; entering answers the room with its players (the user's status 1 for a player, 0 for an onlooker);
 * leaving frees the seat; the rooms list ({@link #PAGE} a page, the oldest first) names each room with a player, its
 * version and its players. Rooms wait for players: the game itself and the room's socket are not served.
 * Answers are in the game server's envelope, {"status": 1, "message": data}, or another status with a text.
 */
final class DrawGuiseStore {

    static final int SEATS = 8;
    static final int PAGE = 10;

    static final class Room {
        final String roomId;
        final int school;
        /** The players by seat (index 0 is seat 1), null for a free seat. */
        final LiveStore.User[] seats = new LiveStore.User[SEATS];

        Room(String roomId, int school) {
            this.roomId = roomId;
            this.school = school;
        }
    }

    private final List<Room> rooms = new ArrayList<>();
    private int nextRoom = 1;

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params) {
        switch (path) {
            case "/game/drawGuise/join.android":
                return user == null ? refuse(403, "请先登录") : join(user, LiveStore.number(params.get("school")));
            case "/game/drawGuise/enterRoom.android":
                return enter(user, find(params.get("roomId")));
            case "/game/drawGuise/rooms.android":
                return rooms(Math.max(1, LiveStore.number(params.get("page"))));
            case "/game/drawGuise/chatInfo.android":
                return chatInfo(find(params.get("roomId")));
            case "/game/drawGuise/exit.android":
                return user == null ? refuse(403, "请先登录") : exit(user, find(params.get("roomId")));
            default:
                return null;
        }
    }

    private Room find(String roomId) {
        for (Room room : rooms) {
            if (room.roomId.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static int seatOf(Room room, LiveStore.User user) {
        for (int i = 0; i < SEATS; i++) {
            if (room.seats[i] == user) {
                return i;
            }
        }
        return -1;
    }

    private String join(LiveStore.User user, int school) {
        Room joined = null;
        for (Room room : rooms) {
            if (seatOf(room, user) >= 0) {
                joined = room;
            }
        }
        for (int r = 0; joined == null && r <= rooms.size(); r++) {
            Room room = r < rooms.size() ? rooms.get(r) : null;
            if (room == null) {
                room = new Room(String.valueOf(nextRoom++), school);
                rooms.add(room);
            }
            int free = room.school == school ? seatOf(room, null) : -1;
            if (free >= 0) {
                room.seats[free] = user;
                joined = room;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", joined.roomId);
        return ok(data);
    }

    /** A page of the rooms that hold a player, each with its name (the version, as the room screen names it) and players. */
    private String rooms(int page) {
        JsonArray list = new JsonArray();
        for (Room room : rooms) {
            if (players(room).size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("roomId", room.roomId);
                item.addProperty("type", room.school);
                item.addProperty("name", room.school == 1 ? "空白词版" : "普通版");
                item.add("users", players(room));
                list.add(item);
            }
        }
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            shown.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", shown);
        return ok(data);
    }

    private static JsonArray players(Room room) {
        JsonArray players = new JsonArray();
        for (int i = 0; i < SEATS; i++) {
            if (room.seats[i] != null) {
                JsonObject player = new JsonObject();
                player.addProperty("no", i + 1);
                player.addProperty("uid", room.seats[i].uid);
                player.addProperty("nickName", room.seats[i].name);
                player.addProperty("avatar", "");
                players.add(player);
            }
        }
        return players;
    }

    private static String enter(LiveStore.User user, Room room) {
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        JsonArray players = players(room);
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("roomId", room.roomId);
        data.addProperty("roomType", room.school);
        data.addProperty("gameId", 0);
        data.addProperty("timeLeft", 0);
        data.addProperty("wordTimeLeft", 0);
        data.addProperty("word", "");
        data.addProperty("userStatus", user != null && seatOf(room, user) >= 0 ? 1 : 0);
        data.add("pkNos", new JsonArray());
        data.add("players", players);
        data.add("config", new JsonObject());
        return ok(data);
    }

    /** The room's chat socket, as the chat stand-in names it, with the room's players counted. */
    private static String chatInfo(Room room) {
        String ws = room == null ? null : ReplayStore.chat("/game?roomId=" + room.roomId);
        if (ws == null) {
            return refuse(404, "房间不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ws", ws);
        data.addProperty("roomId", room.roomId);
        data.addProperty("type", room.school);
        data.addProperty("auCount", players(room).size());
        data.addProperty("token", "");
        data.addProperty("tipIp", "");
        return ok(data);
    }

    private static String exit(LiveStore.User user, Room room) {
        int seat = room == null ? -1 : seatOf(room, user);
        if (seat < 0) {
            return refuse(404, "不在房间中");
        }
        room.seats[seat] = null;
        return ok(new JsonObject());
    }

    static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data == null ? JsonNull.INSTANCE : data);
        return reply.toString();
    }

    static String refuse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }
}
