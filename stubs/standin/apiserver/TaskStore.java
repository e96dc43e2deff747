package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The live API stand-in's task centre (see {@link LiveApiServer}): the daily sign-in, the tasks and the card
 * game, paid in 金豆 (gold beans) that each user keeps here. A user signs in once a day, in the task centre
 * (117107: again) or the mine tab's older sign-in (119: again; 118 without a bound phone); the sign-in of the
 * n-th day in a row adds n x 100 beans, at most 700. The daily tasks count what the stand-in
 * saw the user do today (the sign-in, the coins given in gifts, the anchors followed), the new user's tasks
 * what the server holds of them (a bound phone, any gift); a finished task's beans are taken once (a daily
 * one once a day). A card game draw costs {@link #DRAW_COST} beans (103: too few), at most {@link #DRAWS} a
 * day, and wins one of the {@link #CARDS}, kept with the user's winnings and told to the other players.
 * The task centre's answers are in their envelope, {"status": 1, "message": data}. The gold-bean mall
 * ({@link #COMMODITIES}) sells for the same beans (103: too few) and puts what it sells in the user's bag
 * ({@link ShopStore}): a vehicle among their vehicles, a prop among their props.
 */
final class TaskStore {

    /** The beans a card game draw costs, and the draws a user has each day. */
    static final int DRAW_COST = 300;
    static final int DRAWS = 10;
    /** The card game's prizes: {giftId, name, unit, worth in coins, rare}, gifts of the room's catalogue. */
    static final Object[][] CARDS = {{"101-1", "小心心", "1个", 10L, 0}, {"101-5", "小心心", "5个", 50L, 0},
            {"101-10", "小心心", "10个", 100L, 0}, {"101-20", "小心心", "20个", 200L, 0}, {"101-50", "小心心", "50个", 500L, 0},
            {"101-99", "小心心", "99个", 990L, 0}, {"101-520", "小心心", "520个", 5200L, 0}, {"102-1", "跑车", "1辆", 100000L, 1}};
    /** The tasks: {id, list type (1 daily, 2 new user), title, target, beans, jump}. */
    static final Object[][] TASKS = {{11L, 1, "每日签到", 1, 50, 0}, {12L, 1, "送出100帆币的礼物", 100, 100, 0},
            {13L, 1, "关注1位主播", 1, 50, 6}, {21L, 2, "绑定手机号", 1, 200, 1}, {22L, 2, "首次送出礼物", 1, 200, 0}};

    /**
     * The gold-bean mall: {commodityId, category, name, giftType (5: a vehicle of ShopStore's catalogue, else the
     * prop type), beans, days, the vehicle's id}.
     */
    static final Object[][] COMMODITIES = {{401, "座驾", "小绵羊", 5, 1000, 7, "301"},
            {402, "装扮", "星空聊天背景", 12, 300, 7, ""}, {403, "装扮", "流光进场特效", 16, 500, 7, ""}};

    private static final class Player {
        long beans;
        final Set<LocalDate> signed = new HashSet<>();
        /** The day the counts below are of, and what the user had given and followed when it began. */
        LocalDate day;
        long givenBefore;
        final Set<String> followedBefore = new HashSet<>();
        /** The tasks whose beans were taken, with the day. */
        final Map<Long, LocalDate> taken = new HashMap<>();
        int draws;
        final List<Object[]> won = new ArrayList<>();
    }

    private final Map<String, Player> players = new HashMap<>();
    private final List<JsonObject> broadcasts = new ArrayList<>();
    private final Random random = new Random();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, LiveStore store) {
        if (!path.startsWith("/activity/checkin/") && !path.startsWith("/activity/work/v4/")
                && !path.startsWith("/activity/cardGame/v1/")) {
            return null;
        }
        if (user == null) {
            return refuse(401, "请先登录");
        }
        Player player = today(user, store);
        switch (path) {
            case "/activity/checkin/v5/check.android":
                return ok(new JsonPrimitive(player.signed.contains(player.day) ? 1 : 0));
            case "/activity/checkin/v5/list.android":
                return ok(signList(player));
            case "/activity/checkin/v5/take.android":
                return player.signed.contains(player.day) ? refuse(117107, "今天已签到") : ok(signIn(player));
            case "/activity/checkin/v4p3/checkinGift.android":
                return LiveStore.ok(week(player));
            case "/activity/checkin/v1/hasCheckin.android":
                JsonObject status = new JsonObject();
                status.addProperty("hasCheckin", player.signed.contains(player.day));
                status.addProperty("moreGift", 0);
                status.addProperty("finishRound", Math.min(streak(player), 7));
                return LiveStore.ok(status);
            case "/activity/checkin/v4p2/checkin.android":
                if (user.mobile.isEmpty() || player.signed.contains(player.day)) {
                    return user.mobile.isEmpty() ? LiveStore.refuse(118, "请先绑定手机号") : LiveStore.refuse(119, "今天已签到");
                }
                JsonObject reward = new JsonObject();
                reward.addProperty("name", signIn(player).get("incr").getAsInt() + "金豆");
                reward.addProperty("pic", "");
                reward.addProperty("round", Math.min(streak(player), 7));
                return LiveStore.ok(reward);
            case "/activity/work/v4/check.android":
                return ok(new JsonPrimitive(String.valueOf(unclaimed(player, user, store))));
            case "/activity/work/v4/list.android":
                return ok(tasks(player, user, store, LiveStore.number(params.get("type"))));
            case "/activity/work/v4/take.android":
                return take(player, user, store, params.get("taskId"));
            case "/activity/cardGame/v1/init.android":
                return LiveStore.ok(cardGame(player));
            case "/activity/cardGame/v1/choose.android":
                return draw(player, user);
            default:
                return null;
        }
    }

    /** The gold-bean mall's reply to a request of the path from the user (null: no session), or null for another path. */
    String goldMall(String path, LiveStore.User user, Map<String, String> params, LiveStore store, ShopStore shop) {
        if (!path.startsWith("/pay/v1/goldMall/")) {
            return null;
        }
        if (user == null) {
            return LiveStore.refuse(401, "请先登录");
        }
        Player player = today(user, store);
        if (path.equals("/pay/v1/goldMall/list.android")) {
            JsonArray categories = new JsonArray();
            for (Object[] commodity : COMMODITIES) {
                JsonObject category = categories.size() == 0 ? null : categories.get(categories.size() - 1).getAsJsonObject();
                if (category == null || !category.get("category").getAsString().equals(commodity[1])) {
                    category = new JsonObject();
                    category.addProperty("category", (String) commodity[1]);
                    category.add("items", new JsonArray());
                    categories.add(category);
                }
                JsonObject item = new JsonObject();
                item.addProperty("commodityId", (Integer) commodity[0]);
                item.addProperty("giftName", (String) commodity[2]);
                item.addProperty("giftType", (Integer) commodity[3]);
                item.addProperty("pic", "");
                item.addProperty("ixviNia", (Integer) commodity[4]);
                item.addProperty("timelevel", 1);
                item.addProperty("numMsg", commodity[5] + "天");
                category.getAsJsonArray("items").add(item);
            }
            JsonObject mall = new JsonObject();
            mall.add("items", categories);
            mall.addProperty("userIxviNia", player.beans);
            return LiveStore.ok(mall);
        }
        int num = LiveStore.number(params.get("num"));
        for (Object[] commodity : COMMODITIES) {
            if (path.equals("/pay/v1/goldMall/exchange.android") && String.valueOf(commodity[0]).equals(params.get("commodityId"))) {
                long beans = (long) num * (Integer) commodity[4];
                if (num <= 0 || beans > player.beans) {
                    return LiveStore.refuse(103, "金豆不足");
                }
                player.beans -= beans;
                if ((Integer) commodity[3] == 5) {
                    shop.giveCar(user, (String) commodity[6], num * (Integer) commodity[5]);
                } else {
                    shop.give(user.uid, (Integer) commodity[3], (String) commodity[2], commodity[5] + "天", num, (Integer) commodity[5]);
                }
                return LiveStore.ok(new JsonObject());
            }
        }
        return null;
    }

    /** The user's player, its daily counts begun anew on a new day. */
    private Player today(LiveStore.User user, LiveStore store) {
        Player player = players.computeIfAbsent(user.uid, uid -> new Player());
        LocalDate now = LocalDate.now();
        if (player.day == null) {
            player.day = now;
        } else if (!now.equals(player.day)) {
            player.day = now;
            player.givenBefore = store.given(user);
            player.followedBefore.clear();
            player.followedBefore.addAll(user.follows);
            player.draws = 0;
        }
        return player;
    }

    /** The days signed in a row up to today, or up to yesterday while today is not signed. */
    private static int streak(Player player) {
        LocalDate day = player.signed.contains(player.day) ? player.day : player.day.minusDays(1);
        int days = 0;
        while (player.signed.contains(day.minusDays(days))) {
            days++;
        }
        return days;
    }

    private static JsonObject signList(Player player) {
        int days = streak(player);
        JsonArray gifts = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("days", day);
            gift.addProperty("giftName", String.valueOf(day * 100));
            gift.addProperty("title", "第" + day + "天");
            gifts.add(gift);
        }
        JsonObject list = new JsonObject();
        list.addProperty("days", days);
        list.addProperty("check", player.signed.contains(player.day) ? 1 : 0);
        list.addProperty("gold", player.beans);
        list.addProperty("goldContent", "明日签到可得" + Math.min(days + 1, 7) * 100 + "金豆");
        list.addProperty("diamondVip", false);
        list.add("gifts", gifts);
        return list;
    }

    /** The older sign-in's week of rewards: taken (2) for the days signed in a row, the others waiting (1). */
    private static JsonObject week(Player player) {
        int days = streak(player);
        JsonArray gifts = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftStatus", day <= days ? 2 : 1);
            gift.addProperty("pic", "");
            gift.addProperty("anim", false);
            gift.addProperty("name", day * 100 + "金豆");
            gift.addProperty("giftType", 0);
            gifts.add(gift);
        }
        JsonObject week = new JsonObject();
        week.addProperty("moreGift", false);
        week.add("gifts", gifts);
        return week;
    }

    private static JsonObject signIn(Player player) {
        player.signed.add(player.day);
        int days = streak(player);
        int incr = Math.min(days, 7) * 100;
        player.beans += incr;
        JsonObject sign = new JsonObject();
        sign.addProperty("msg", "已连续签到" + days + "天");
        sign.addProperty("gold", player.beans);
        sign.addProperty("incr", incr);
        return sign;
    }

    /** How much of the task the user has done: today's for a daily one, all for a new user's. */
    private static int done(Player player, LiveStore.User user, LiveStore store, Object[] task) {
        switch (((Long) task[0]).intValue()) {
            case 11:
                return player.signed.contains(player.day) ? 1 : 0;
            case 12:
                return (int) Math.min(store.given(user) - player.givenBefore, (Integer) task[3]);
            case 13:
                return (int) user.follows.stream().filter(uid -> !player.followedBefore.contains(uid)).count();
            case 21:
                return user.mobile.isEmpty() ? 0 : 1;
            default:
                return store.given(user) > 0 ? 1 : 0;
        }
    }

    /** 0 to do, 1 done and its beans waiting, 2 taken. */
    private static int status(Player player, LiveStore.User user, LiveStore store, Object[] task) {
        LocalDate taken = player.taken.get((Long) task[0]);
        if (taken != null && ((Integer) task[1] == 2 || taken.equals(player.day))) {
            return 2;
        }
        return done(player, user, store, task) >= (Integer) task[3] ? 1 : 0;
    }

    private static int unclaimed(Player player, LiveStore.User user, LiveStore store) {
        int count = 0;
        for (Object[] task : TASKS) {
            count += status(player, user, store, task) == 1 ? 1 : 0;
        }
        return count;
    }

    private static JsonObject tasks(Player player, LiveStore.User user, LiveStore store, int type) {
        JsonArray list = new JsonArray();
        for (Object[] task : TASKS) {
            if ((Integer) task[1] != type) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("id", (Long) task[0]);
            bean.addProperty("type", type);
            bean.addProperty("title", (String) task[2]);
            bean.addProperty("icon", "");
            bean.addProperty("giftRemark", "金豆+" + task[4]);
            bean.addProperty("status", status(player, user, store, task));
            bean.addProperty("jump", (Integer) task[5]);
            bean.addProperty("forward", 0);
            bean.addProperty("forwardAttach", "");
            bean.addProperty("taskNum", (Integer) task[3]);
            bean.addProperty("finishNum", Math.min(done(player, user, store, task), (Integer) task[3]));
            list.add(bean);
        }
        JsonObject tasks = new JsonObject();
        tasks.add(type == 1 ? "daily" : "junior", list);
        return tasks;
    }

    private static String take(Player player, LiveStore.User user, LiveStore store, String taskId) {
        for (Object[] task : TASKS) {
            if (String.valueOf(task[0]).equals(taskId)) {
                int status = status(player, user, store, task);
                if (status != 1) {
                    return status == 2 ? refuse(116102, "奖励已领取") : refuse(116101, "任务未完成");
                }
                player.taken.put((Long) task[0], player.day);
                player.beans += (Integer) task[4];
                JsonObject award = new JsonObject();
                award.addProperty("gold", player.beans);
                return ok(award);
            }
        }
        return refuse(116100, "任务不存在");
    }

    private JsonObject cardGame(Player player) {
        JsonArray cards = new JsonArray();
        for (Object[] card : CARDS) {
            cards.add(card(card));
        }
        JsonArray told = new JsonArray();
        broadcasts.forEach(told::add);
        JsonObject game = new JsonObject();
        game.add("cardList", cards);
        game.add("broadcast", told);
        game.addProperty("userIxviNia", player.beans);
        game.addProperty("count", DRAWS - player.draws);
        return game;
    }

    /** A draw: the rare card comes once in a hundred draws, the others evenly. */
    private String draw(Player player, LiveStore.User user) {
        if (player.draws >= DRAWS) {
            return LiveStore.refuse(108, "今日翻牌次数已用完");
        }
        if (player.beans < DRAW_COST) {
            return LiveStore.refuse(103, "金豆不足");
        }
        player.beans -= DRAW_COST;
        player.draws++;
        Object[] card = random.nextInt(100) == 0 ? CARDS[CARDS.length - 1] : CARDS[random.nextInt(CARDS.length - 1)];
        player.won.add(card);
        JsonObject told = new JsonObject();
        told.addProperty("avatar", "");
        told.addProperty("info", user.name + "翻到了" + card[1] + card[2]);
        broadcasts.add(told);
        JsonObject result = new JsonObject();
        result.addProperty("userIxviNia", player.beans);
        result.add("gift", card(card));
        result.add("broadcast", told);
        result.addProperty("count", DRAWS - player.draws);
        return LiveStore.ok(result);
    }

    private static JsonObject card(Object[] card) {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", (String) card[0]);
        gift.addProperty("giftType", 1);
        gift.addProperty("giftName", (String) card[1]);
        gift.addProperty("pic", "");
        gift.addProperty("unit", (String) card[2]);
        gift.addProperty("coin", String.valueOf(card[3]));
        gift.addProperty("rare", (Integer) card[4]);
        return gift;
    }

    /** The task hosts' envelope, {"status": 1, "message": data}, as the draw-and-guess server's. */
    private static String ok(JsonElement data) {
        return DrawGuiseStore.ok(data);
    }

    private static String refuse(int status, String message) {
        return DrawGuiseStore.refuse(status, message);
    }
}
