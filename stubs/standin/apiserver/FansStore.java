package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's fans clubs (粉丝团, see {@link LiveApiServer}): per anchor, each member's club level
 * and intimacy (亲密值), the days they checked in and the days they took the daily bag. Joining costs
 * {@link #PRICE} coins from the user's coins (104: too few) and follows the anchor; a check-in (once a day, 105
 * again; a missed day of the week since joining can be made up) adds {@link #CHECK_IN} intimacy, the 7th day of
 * the week {@link #CHECK_IN_SEVENTH}; the daily bag is
 * taken once a day after the check-in. Members rank by intimacy (fansRank) or by the days checked in
 * (accompanyRank, and the room's fans tab: familiar/v1/rank), clubs by the sum of their members' intimacy
 * (overallRank); a member's level is their closeness in the room (familiar/getInit). Each member holds the club's
 * medal (myMedals), wears at most one (wearMedal) and shows them on the medal wall or not (medalWallSwitch).
 * The club page asks the rights of one anchor; joining and the bag go to the club the user last asked.
 * Answers that the app reads through its newer parser are in the envelope {"status": 1, "message": data}.
 */
final class FansStore {

    /** The coins joining a club costs (the page names it in yuan, a hundred coins each). */
    static final long PRICE = 600;
    /** The intimacy a check-in adds, on the week's seventh day, and the intimacy of a level. */
    static final int CHECK_IN = 10;
    static final int CHECK_IN_SEVENTH = 30;
    static final int LEVEL = 100;
    /** The daily bag: one gift of the room's catalogue, {id of the bag, name, number}. */
    static final Object[] BAG = {1, "小心心", 5};

    /** The paths served here. */
    private static final Set<String> PATHS = Set.of("/activity/fans/v1/rights.android", "/activity/familiar/v1/open.android",
            "/activity/familiar/v1/upgrade.android", "/activity/familiar/v2/checkIn.android", "/activity/familiar/v1/getBag.android",
            "/activity/familiar/v2/fansRank.android", "/activity/familiar/v2/accompanyRank.android",
            "/activity/familiar/v2/overallRank.android", "/user/v1/myMedals.android", "/activity/familiar/v1/wearMedal.android",
            "/activity/familiar/v2/medalWallSwitch.android", "/activity/familiar/getInit.android",
            "/activity/familiar/v1/rank.android");

    private static final class Member {
        final String uid;
        int familiar;
        boolean worn;
        final Set<LocalDate> checkedIn = new HashSet<>();
        final Set<LocalDate> bagTaken = new HashSet<>();
        final LocalDate joined = LocalDate.now();

        Member(String uid) {
            this.uid = uid;
        }

        int level() {
            return familiar / LEVEL + 1;
        }
    }

    /** The clubs by the anchor's uid, their members in the order they joined. */
    private final Map<String, Map<String, Member>> clubs = new LinkedHashMap<>();
    /** The anchor whose club each user last asked about, by uid. */
    private final Map<String, String> asked = new HashMap<>();
    /** The users whose medal wall is off. */
    private final Set<String> wallOff = new HashSet<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.User> users) {
        if (!PATHS.contains(path)) {
            return null;
        }
        switch (path) {
            case "/activity/familiar/v2/fansRank.android":
            case "/activity/familiar/v2/accompanyRank.android":
                return one(rank(users.get(params.get("anchorId")), users, path.contains("accompany"), user));
            case "/activity/familiar/v2/overallRank.android":
                return one(overall(users));
            case "/activity/familiar/getInit.android":
                return LiveStore.ok(closeness(users.get(params.get("anchorId")), user));
            case "/activity/familiar/v1/rank.android":
                return LiveStore.ok(intimacy(users.get(params.get("anchorId")), user, users));
            default:
        }
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        LiveStore.User anchor = users.get(path.contains("rights") ? params.get("anchorUid")
                : params.getOrDefault("anchorId", asked.get(user.uid)));
        switch (path) {
            case "/activity/fans/v1/rights.android":
                if (anchor == null) {
                    return LiveStore.refuse(404, "主播不存在");
                }
                asked.put(user.uid, anchor.uid);
                return LiveStore.ok(rights(anchor, user, users));
            case "/activity/familiar/v1/open.android":
                return open(anchor, user);
            case "/activity/familiar/v1/upgrade.android":
                // Upgrading turns an intimacy medal into the club's; the stand-in keeps no medal outside a club.
                return LiveStore.refuse(404, "没有亲密度勋章");
            case "/activity/familiar/v2/checkIn.android":
                return checkIn(member(anchor, user), params.get(""));
            case "/activity/familiar/v1/getBag.android":
                return bag(member(anchor, user));
            case "/user/v1/myMedals.android":
                return LiveStore.ok(medals(user, users));
            case "/activity/familiar/v1/wearMedal.android":
                return wear(member(anchor, user), "1".equals(params.get("status")), user);
            case "/activity/familiar/v2/medalWallSwitch.android":
                if ("1".equals(params.get("status"))) {
                    wallOff.remove(user.uid);
                } else {
                    wallOff.add(user.uid);
                }
                return one(null);
            default:
                return null;
        }
    }

    private Member member(LiveStore.User anchor, LiveStore.User user) {
        return anchor == null ? null : clubs.getOrDefault(anchor.uid, Map.of()).get(user.uid);
    }

    private Map<String, Member> club(LiveStore.User anchor) {
        return clubs.computeIfAbsent(anchor.uid, uid -> new LinkedHashMap<>());
    }

    /** The club's medal title: the first three characters of the anchor's name. */
    private static String title(LiveStore.User anchor) {
        return anchor.name.substring(0, Math.min(3, anchor.name.length()));
    }

    private static int score(Map<String, Member> club) {
        return club.values().stream().mapToInt(m -> m.familiar).sum();
    }

    /** The members, the most intimate (or the most days checked in) first. */
    private static List<Member> ranked(Map<String, Member> club, boolean byDays) {
        List<Member> members = new ArrayList<>(club.values());
        members.sort(Comparator.comparingInt((Member m) -> byDays ? m.checkedIn.size() : m.familiar).reversed());
        return members;
    }

    /** The clubs with members, the most intimate first, as anchors' uids. */
    private List<String> clubOrder() {
        List<String> order = new ArrayList<>();
        clubs.forEach((anchor, club) -> {
            if (!club.isEmpty()) {
                order.add(anchor);
            }
        });
        order.sort(Comparator.comparingInt((String anchor) -> score(clubs.get(anchor))).reversed());
        return order;
    }

    /** The club page: the user's status (0 not joined, 2 a member), level, check-ins and bag, and the club's. */
    private JsonObject rights(LiveStore.User anchor, LiveStore.User user, Map<String, LiveStore.User> users) {
        Map<String, Member> club = club(anchor);
        Member member = club.get(user.uid);
        List<Member> members = ranked(club, false);
        int score = score(club);
        JsonObject group = new JsonObject();
        group.addProperty("avatar", "");
        group.addProperty("nickname", anchor.name);
        group.addProperty("level", score / LEVEL + 1);
        group.addProperty("score", score);
        group.addProperty("nextLevel", score / LEVEL + 2);
        group.addProperty("scoreLvTotal", (score / LEVEL + 1) * LEVEL);
        group.addProperty("order", clubOrder().indexOf(anchor.uid) + 1);
        group.addProperty("member", club.size());
        group.addProperty("headNickname", members.isEmpty() ? null : users.get(members.get(0).uid).name);
        JsonObject rights = new JsonObject();
        rights.addProperty("status", member == null ? 0 : 2);
        rights.addProperty("familiar", member == null ? 0 : member.familiar);
        rights.addProperty("level", member == null ? 1 : member.level());
        rights.addProperty("title", title(anchor));
        rights.addProperty("nextLevel", member == null ? 2 : member.level() + 1);
        rights.addProperty("familiarLvTotal", member == null ? LEVEL : member.level() * LEVEL);
        rights.addProperty("cardTips", "");
        rights.add("fanGroup", group);
        rights.add("checkInTask", member == null ? null : checkInTask(member));
        JsonObject tasks = new JsonObject();
        tasks.add("list", new JsonArray());
        rights.add("anchorTask", tasks);
        JsonArray bags = new JsonArray();
        if (member != null) {
            LocalDate today = LocalDate.now();
            JsonObject bag = new JsonObject();
            bag.addProperty("id", (Integer) BAG[0]);
            bag.addProperty("name", (String) BAG[1]);
            bag.addProperty("num", (Integer) BAG[2]);
            bag.addProperty("img", "ic_fans_upgrade_bag");
            bag.addProperty("tips", "打卡后每日可领取一次");
            bag.addProperty("status", member.bagTaken.contains(today) ? 0 : 1);
            bag.addProperty("statusName0", "已领取");
            bag.addProperty("statusName1", "领取");
            bags.add(bag);
        }
        rights.add("bagList", bags);
        rights.addProperty("coin", PRICE);
        rights.addProperty("oCoin", PRICE);
        return rights;
    }

    /** This week's days, Monday first: 1 checked in, 2 missed since joining, 0 otherwise; today's status. */
    private static JsonObject checkInTask(Member member) {
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            LocalDate day = today.with(DayOfWeek.of(i));
            JsonObject task = new JsonObject();
            task.addProperty("dayNum", i);
            task.addProperty("ymd", day.toString());
            task.addProperty("isSameDay", day.equals(today) ? 1 : 0);
            task.addProperty("score", i == 7 ? CHECK_IN_SEVENTH : CHECK_IN);
            task.addProperty("extra", 0);
            task.addProperty("status", member.checkedIn.contains(day) ? 1
                    : day.isBefore(today) && !day.isBefore(member.joined) ? 2 : 0);
            days.add(task);
        }
        JsonObject task = new JsonObject();
        task.addProperty("status", member.checkedIn.contains(today) ? 1 : 0);
        task.add("list", days);
        return task;
    }

    private String open(LiveStore.User anchor, LiveStore.User user) {
        if (anchor == null || anchor == user) {
            return LiveStore.refuse(404, "主播不存在");
        }
        Map<String, Member> club = club(anchor);
        if (club.containsKey(user.uid)) {
            return LiveStore.refuse(105, "已开通粉丝团");
        }
        if (user.coins < PRICE) {
            return LiveStore.refuse(104, "帆币不足");
        }
        user.coins -= PRICE;
        user.follows.add(anchor.uid);
        Member member = new Member(user.uid);
        club.put(user.uid, member);
        JsonObject opened = new JsonObject();
        opened.addProperty("level", member.level());
        opened.addProperty("title", title(anchor));
        return LiveStore.ok(opened);
    }

    /** Today's check-in, or with a missed day of this week since joining (the app sends it under no name), its make-up. */
    private static String checkIn(Member member, String missed) {
        if (member == null) {
            return LiveStore.refuse(404, "请先开通粉丝团");
        }
        LocalDate today = LocalDate.now();
        LocalDate date = missed == null ? today : LocalDate.parse(missed);
        if (date.isAfter(today) || date.isBefore(member.joined) || date.isBefore(today.with(DayOfWeek.MONDAY))) {
            return LiveStore.refuse(400, "不能补签这一天");
        }
        if (!member.checkedIn.add(date)) {
            return LiveStore.refuse(105, "这一天已经打过卡了");
        }
        int day = date.getDayOfWeek().getValue();
        member.familiar += day == 7 ? CHECK_IN_SEVENTH : CHECK_IN;
        JsonObject done = new JsonObject();
        done.addProperty("dayNum", day);
        return one(done);
    }

    private static String bag(Member member) {
        LocalDate today = LocalDate.now();
        if (member == null || !member.checkedIn.contains(today)) {
            return LiveStore.refuse(201, member == null ? "请先开通粉丝团" : "打卡后可领取今日礼包");
        }
        if (!member.bagTaken.add(today)) {
            return LiveStore.refuse(105, "今日礼包已领取");
        }
        return LiveStore.ok(new com.google.gson.JsonPrimitive(BAG[1] + "*" + BAG[2]));
    }

    /** The user's club medals, one page, with the medal wall's switch. */
    private JsonObject medals(LiveStore.User user, Map<String, LiveStore.User> users) {
        JsonArray list = new JsonArray();
        clubs.forEach((anchor, club) -> {
            Member member = club.get(user.uid);
            if (member != null) {
                JsonObject medal = new JsonObject();
                medal.addProperty("level", member.level());
                medal.addProperty("status", member.worn ? 1 : 0);
                medal.addProperty("anchorId", anchor);
                medal.addProperty("nickName", users.get(anchor).name);
                medal.addProperty("title", title(users.get(anchor)));
                list.add(medal);
            }
        });
        JsonObject page = new JsonObject();
        page.addProperty("wallStatus", wallOff.contains(user.uid) ? 0 : 1);
        page.add("list", list);
        page.addProperty("currentPage", 1);
        page.addProperty("pageSize", Math.max(list.size(), 1));
        page.addProperty("pageTotal", 1);
        page.addProperty("allCount", list.size());
        return page;
    }

    /** Wears the club's medal (the one worn before comes off) or takes it off. */
    private String wear(Member member, boolean on, LiveStore.User user) {
        if (member == null) {
            return LiveStore.refuse(404, "没有这枚勋章");
        }
        if (on) {
            clubs.values().forEach(club -> {
                Member other = club.get(user.uid);
                if (other != null) {
                    other.worn = false;
                }
            });
        }
        member.worn = on;
        return LiveStore.ok(null);
    }

    /** A club's members, by intimacy or by days checked in, with the asker's own score and days. */
    private JsonObject rank(LiveStore.User anchor, Map<String, LiveStore.User> users, boolean byDays, LiveStore.User asker) {
        Map<String, Member> club = anchor == null ? Map.of() : clubs.getOrDefault(anchor.uid, Map.of());
        JsonArray list = new JsonArray();
        List<Member> members = ranked(club, byDays);
        for (Member member : members) {
            JsonObject row = row(users.get(member.uid), member == members.get(0) ? 1 : 0);
            row.addProperty("score", member.checkedIn.size() * CHECK_IN);
            row.addProperty("day", member.checkedIn.size());
            row.addProperty("title", title(anchor));
            row.addProperty("level", member.level());
            row.addProperty("familiar", String.valueOf(member.familiar));
            row.addProperty("medalStatus", member.worn ? 1 : 0);
            list.add(row);
        }
        Member own = asker == null ? null : club.get(asker.uid);
        JsonObject rank = new JsonObject();
        rank.addProperty("title", anchor == null ? "" : title(anchor));
        rank.addProperty("score", own == null ? 0 : own.checkedIn.size() * CHECK_IN);
        rank.addProperty("day", own == null ? 0 : own.checkedIn.size());
        rank.add("list", list);
        rank.addProperty("member", club.size());
        return rank;
    }

    /** The asker's closeness to the anchor in the room: their club level (0 outside the club) and the medal's title. */
    private JsonObject closeness(LiveStore.User anchor, LiveStore.User asker) {
        Member member = asker == null ? null : member(anchor, asker);
        JsonObject init = new JsonObject();
        init.addProperty("familiar_uid", member == null ? 0 : member.level());
        init.addProperty("familiar_to_uid", 0);
        init.addProperty("title", member == null ? "" : title(anchor));
        init.addProperty("tipsStatus", 0);
        init.addProperty("medal", "");
        init.add("unlockGift", new JsonArray());
        return init;
    }

    /** The room's fans tab: the club's members by intimacy, and the asker's level and intimacy (status 2: a member). */
    private JsonObject intimacy(LiveStore.User anchor, LiveStore.User asker, Map<String, LiveStore.User> users) {
        Map<String, Member> club = anchor == null ? Map.of() : clubs.getOrDefault(anchor.uid, Map.of());
        JsonArray list = new JsonArray();
        for (Member member : ranked(club, false)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", member.uid);
            row.addProperty("uName", users.get(member.uid).name);
            row.addProperty("uImage", "");
            row.addProperty("level", member.level());
            row.addProperty("title", title(anchor));
            row.addProperty("familiar", String.valueOf(member.familiar));
            row.addProperty("medalStatus", member.worn ? 1 : 0);
            list.add(row);
        }
        Member own = asker == null ? null : club.get(asker.uid);
        JsonObject rank = new JsonObject();
        rank.addProperty("status", own == null ? 0 : 2);
        rank.addProperty("uLevel", own == null ? 0 : own.level());
        rank.addProperty("uValue", own == null ? 0 : own.familiar);
        rank.add("list", list);
        return rank;
    }

    /** The clubs, the most intimate first: each anchor's club with its members and score. */
    private JsonObject overall(Map<String, LiveStore.User> users) {
        JsonArray list = new JsonArray();
        for (String uid : clubOrder()) {
            Map<String, Member> club = clubs.get(uid);
            JsonObject row = row(users.get(uid), 0);
            row.addProperty("score", score(club));
            row.addProperty("member", club.size());
            row.addProperty("groupLevel", score(club) / LEVEL + 1);
            row.addProperty("title", title(users.get(uid)));
            list.add(row);
        }
        JsonObject rank = new JsonObject();
        rank.addProperty("title", "");
        rank.add("list", list);
        rank.addProperty("member", list.size());
        return rank;
    }

    private static JsonObject row(LiveStore.User who, int head) {
        JsonObject row = new JsonObject();
        row.addProperty("roomId", who.room == null ? "" : who.room.roomId);
        row.addProperty("isHead", head);
        row.addProperty("uid", who.uid);
        row.addProperty("avatar", "");
        row.addProperty("nickname", who.name);
        row.addProperty("groupLevelName", "");
        return row;
    }

    /** The newer envelope: status 1 and the data in "message". */
    private static String one(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data == null ? new JsonObject() : data);
        return reply.toString();
    }
}
