package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's anchor settings (see {@link LiveApiServer}): the status of the anchor application that
 * {@link LiveStore} keeps (0: none sent, 1: sent and not reviewed, as the stand-in has no reviewers), each anchor's
 * secret-chat switch, and each anchor's birthday (month and day, in this year) with whether their birthday party
 * is open; and the admins each anchor makes in their room (1 gold, 2 platinum), listed in the room and marked on
 * the card of a user in it, with the users the anchor or an admin silenced or kicked out there.
 */
final class AnchorStore {

    /** The anchors whose secret chat is on. */
    private final Set<String> secret = new HashSet<>();
    /** Each anchor's birthday, and the anchors whose birthday party is open. */
    private final Map<String, LocalDate> birthdays = new HashMap<>();
    private final Set<String> parties = new HashSet<>();
    /** Each anchor's admins (uid to type), in the order made; the users silenced and kicked out, by anchor. */
    private final Map<String, Map<String, Integer>> admins = new HashMap<>();
    private final Map<String, Set<String>> silenced = new HashMap<>();
    private final Map<String, Set<String>> kicked = new HashMap<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, LiveStore live) {
        switch (path) {
            case "/audience/admin/v1/getAdminUsers.android":
                LiveStore.Room room = live.rooms().get(params.get("roomId"));
                return room == null ? LiveStore.refuse(404, "房间不存在") : LiveStore.ok(adminList(room.anchor, live.users()));
            case "/audience/admin/v1/addRoomAdmin.android":
            case "/audience/admin/v1/deleteRoomAdmin.android":
            case "/audience/admin/v2/spRight.android":
            case "/play/v3/getApplyStatus.android":
            case "/audience/chat/isSecret.android":
            case "/audience/chat/setSecret.android":
            case "/activity/birthday/v1/info.android":
            case "/activity/birthday/v1/setBirthday.android":
            case "/activity/birthday/v1/open.android":
                break;
            default:
                return null;
        }
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        switch (path) {
            case "/audience/admin/v1/addRoomAdmin.android":
                return addAdmin(user, live.users().get(params.get("userId")), LiveStore.number(params.get("type")));
            case "/audience/admin/v1/deleteRoomAdmin.android":
                return admins.getOrDefault(user.uid, new HashMap<>()).remove(params.get("userId")) != null ? LiveStore.ok(null)
                        : LiveStore.refuse(404, "对方不是你的房间管理员");
            case "/audience/admin/v2/spRight.android":
                return spRight(user, live.rooms().get(params.get("roomId")), live.users().get(params.get("userId")), params.get("type"));
            case "/play/v3/getApplyStatus.android":
                JsonObject status = new JsonObject();
                status.addProperty("userStatus", user.application == null ? 0 : 1);
                status.addProperty("reason", "");
                return LiveStore.ok(status);
            case "/audience/chat/isSecret.android":
                return LiveStore.ok(new JsonPrimitive(secret.contains(user.uid)));
            case "/audience/chat/setSecret.android":
                if ("1".equals(params.get("type"))) {
                    secret.add(user.uid);
                } else {
                    secret.remove(user.uid);
                }
                return LiveStore.ok(null);
            case "/activity/birthday/v1/info.android":
                return LiveStore.ok(birthday(params.getOrDefault("uid", user.uid)));
            case "/activity/birthday/v1/setBirthday.android":
                int month = LiveStore.number(params.get("month"));
                int day = LiveStore.number(params.get("day"));
                if (month < 1 || month > 12 || day < 1 || day > LocalDate.now().withMonth(month).lengthOfMonth()) {
                    return LiveStore.refuse(400, "日期有误");
                }
                birthdays.put(user.uid, LocalDate.now().withMonth(month).withDayOfMonth(day));
                return LiveStore.ok(null);
            default:
                if ("1".equals(params.get("isOpen"))) {
                    parties.add(user.uid);
                } else {
                    parties.remove(user.uid);
                }
                return LiveStore.ok(null);
        }
    }

    /** The anchor's birthday as the party page reads it: yyyyMMdd ("" unset), open, over this year, today. */
    private JsonObject birthday(String uid) {
        LocalDate date = birthdays.get(uid);
        LocalDate today = LocalDate.now();
        JsonObject info = new JsonObject();
        info.addProperty("birthday", date == null ? "" : String.format("%04d%02d%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        info.addProperty("isOpen", parties.contains(uid) ? 1 : 0);
        info.addProperty("isEnd", date != null && date.isBefore(today) ? 1 : 0);
        info.addProperty("isBirth", today.equals(date) ? 1 : 0);
        return info;
    }

    /** The anchor makes the user an admin of their room, of the type (1 gold, 2 platinum). */
    private String addAdmin(LiveStore.User anchor, LiveStore.User made, int type) {
        if (anchor.room == null) {
            return LiveStore.refuse(403, "你还没有直播间");
        }
        if (made == null || made == anchor || (type != 1 && type != 2)) {
            return LiveStore.refuse(404, "用户不存在");
        }
        Map<String, Integer> room = admins.computeIfAbsent(anchor.uid, uid -> new LinkedHashMap<>());
        Integer was = room.get(made.uid);
        if (was != null) {
            return was == 2 ? LiveStore.refuse(305, "对方已经是你的白金管理员") : LiveStore.refuse(304, "对方已经是你的房间管理员");
        }
        room.put(made.uid, type);
        return LiveStore.ok(null);
    }

    /** The room's anchor or one of its admins silences (1, 3 undoes it) or kicks out (2, 4 undoes it) a user. */
    private String spRight(LiveStore.User user, LiveStore.Room room, LiveStore.User target, String type) {
        if (room == null || target == null) {
            return LiveStore.refuse(404, "用户不存在");
        }
        if (user != room.anchor && !admins.getOrDefault(room.anchor.uid, Map.of()).containsKey(user.uid) || target == room.anchor) {
            return LiveStore.refuse(403, "没有权限");
        }
        Set<String> kept = ("1".equals(type) || "3".equals(type) ? silenced : kicked).computeIfAbsent(room.anchor.uid, uid -> new HashSet<>());
        boolean on = "1".equals(type) || "2".equals(type);
        if (on) {
            kept.add(target.uid);
        } else {
            kept.remove(target.uid);
        }
        if ("2".equals(type)) {
            room.viewers.remove(target.uid);
        }
        String done = "1".equals(type) ? "已禁言" : "2".equals(type) ? "已踢出房间" : "3".equals(type) ? "已解除禁言" : "已解除踢出";
        return LiveStore.ok(new JsonPrimitive(target.name + done));
    }

    /** The anchor's room admins, in the order made, as the admin tab lists them. */
    private JsonObject adminList(LiveStore.User anchor, Map<String, LiveStore.User> users) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> admin : admins.getOrDefault(anchor.uid, Map.of()).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", admin.getKey());
            item.addProperty("nickname", users.get(admin.getKey()).name);
            item.addProperty("level", "0");
            item.addProperty("ifAdmin", "1");
            item.addProperty("adminType", admin.getValue());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("adCount", list.size());
        data.add("admins", list);
        return data;
    }

    /**
     * The user card that {@link LiveStore} answered (getOpMenu), with the user's admin type in the anchor's room and what
     * the asker may do to them there: the anchor and the room's admins deal with the other users (not the anchor).
     */
    String card(String reply, LiveStore.User asker, String shownUid, String anchorUid) {
        JsonObject answer = JsonParser.parseString(reply).getAsJsonObject();
        if (answer.get("status").getAsInt() != 200 || anchorUid == null) {
            return reply;
        }
        Map<String, Integer> room = admins.getOrDefault(anchorUid, Map.of());
        boolean deals = asker != null && !asker.uid.equals(shownUid) && !anchorUid.equals(shownUid)
                && (asker.uid.equals(anchorUid) || room.containsKey(asker.uid));
        JsonObject role = new JsonObject();
        role.addProperty("admin", room.getOrDefault(shownUid, 0));
        JsonObject menus = new JsonObject();
        menus.addProperty("canDeal", deals ? 1 : 0);
        menus.addProperty("canWel", deals ? 1 : 0);
        menus.addProperty("banmsg", silenced.getOrDefault(anchorUid, Set.of()).contains(shownUid) ? 1 : 0);
        menus.addProperty("kickout", kicked.getOrDefault(anchorUid, Set.of()).contains(shownUid) ? 1 : 0);
        JsonObject data = answer.getAsJsonObject("message");
        data.add("role", role);
        data.add("menus", menus);
        return answer.toString();
    }
}
