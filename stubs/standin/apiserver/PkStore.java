package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live API stand-in's PK room calls (see {@link LiveApiServer}): what a room's PK cover asks while its anchor
 * is in a PK that {@link LinkShowStore} keeps. The PK's state (its two sides with their scores, the seconds left),
 * the anchors' PK wins, the coins each giver gave a side during the PK, and the user's PK props: none are sold, so
 * none are held, and no power-up runs.
 */
final class PkStore {

    private final LinkShowStore linkShows;

    PkStore(LinkShowStore linkShows) {
        this.linkShows = linkShows;
    }

    /** The reply to a request of the path, or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, LiveStore store) {
        switch (path) {
            case "/activity/pk/v1/roomInfo.android":
                LiveStore.Room room = store.rooms().get(params.get("roomId"));
                return roomInfo(user, room == null ? null : linkShows.pkOf(room.anchor));
            case "/activity/pk/v1/anchorRank.android":
                JsonObject rank = new JsonObject();
                rank.addProperty("fromRankName", "");
                rank.addProperty("toRankName", "");
                rank.addProperty("fromWinNum", linkShows.wins(params.get("uid")));
                rank.addProperty("toWinNum", linkShows.wins(params.get("opponentUid")));
                return LiveStore.ok(rank);
            case "/activity/pk/v1/userExp.android":
                return contributions(linkShows.pk(LiveStore.number(params.get("pkRoomId"))));
            case "/activity/pk/v1/powerUp.android":
                return LiveStore.ok(new JsonObject());
            case "/pay/v1/roomProp.android":
                JsonObject props = new JsonObject();
                props.add("pk", new JsonArray());
                return LiveStore.ok(props);
            default:
                return null;
        }
    }

    /** The running PK of the room's anchor: status 1, its two sides, the seconds left; refused outside a PK. */
    private static String roomInfo(LiveStore.User user, LinkShowStore.Link pk) {
        if (pk == null) {
            return LiveStore.refuse(2005, "当前没有PK");
        }
        JsonObject info = new JsonObject();
        info.addProperty("status", 1);
        info.addProperty("showPunish", 1);
        info.addProperty("hId", pk.hId);
        info.addProperty("pkRoomId", String.valueOf(pk.hId));
        info.addProperty("pkSeq", String.valueOf(pk.hId));
        info.add("caller", side(user, pk.from, pk.fromScore));
        info.add("callee", side(user, pk.to, pk.toScore));
        info.addProperty("ls", Math.max(0, (pk.ends - System.currentTimeMillis()) / 1000));
        info.addProperty("es", 0);
        info.addProperty("punish", "");
        return LiveStore.ok(info);
    }

    private static JsonObject side(LiveStore.User user, LiveStore.User anchor, long score) {
        JsonObject side = new JsonObject();
        side.addProperty("uid", anchor.uid);
        side.addProperty("roomId", anchor.room.roomId);
        side.addProperty("avatar", "");
        side.addProperty("power", score);
        side.addProperty("name", anchor.name);
        side.addProperty("focus", user != null && user.follows.contains(anchor.uid) ? 1 : 0);
        return side;
    }

    /** The givers of each side during the PK, the most coins first. */
    private static String contributions(LinkShowStore.Link pk) {
        if (pk == null) {
            return LiveStore.refuse(2005, "当前没有PK");
        }
        JsonObject info = new JsonObject();
        info.add("caller", givers(pk.fromGivers));
        info.add("callee", givers(pk.toGivers));
        info.addProperty("uiStyle", 0);
        return LiveStore.ok(info);
    }

    private static JsonArray givers(Map<LiveStore.User, Long> given) {
        List<Map.Entry<LiveStore.User, Long>> sorted = new ArrayList<>(given.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<LiveStore.User, Long> giver : sorted) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", giver.getKey().uid);
            row.addProperty("avatar", "");
            row.addProperty("name", giver.getKey().name);
            row.addProperty("level", 0);
            row.addProperty("score", giver.getValue());
            row.addProperty("familiar", 0);
            row.addProperty("powerupScore", 0);
            list.add(row);
        }
        return list;
    }
}
