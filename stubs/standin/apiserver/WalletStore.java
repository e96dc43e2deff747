package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallet part of the live API stand-in ({@link LiveApiServer}), kept beside its {@link LiveStore}: an anchor's
 * beans (a bean for each coin of the gifts their room received), exchanged to coins one to one (more than the beans
 * left is refused with 104; from {@link #CODED_BEANS} beans up, only with the code texted to the bound phone); the
 * user's level in the user centre, from the coins they gave in gifts (level n spans n times {@link #LEVEL_COINS} coins); the bag's guards (the anchors' guard lists; none expires here) and VIP (not
 * sold here: payment stays unpaid, so the mine tab's VIP row has no end date); a room's gift headlines (none: no
 * gift takes a headline here); feedback, kept as sent (an empty one is refused); and the account's
 * cancellation: the user agrees to the cancellation agreement, applies with a code texted to their bound phone, and
 * then waits out the cooling-off period, in which another application is refused.
 */
final class WalletStore {

    /** The coins of gifts that the first level spans; each next level spans as many more. */
    static final long LEVEL_COINS = 1000;
    /** The cancellation agreement the portal serves: {title, content}. */
    static final String[] AGREEMENT = {"账号注销协议", "注销后，账号的帆币、帆宝、奖金和等级将被清空，且无法恢复。"};

    /** The beans from which an exchange asks for a code texted to the bound phone. */
    static final int CODED_BEANS = 10000;
    /** The beans each anchor has exchanged to coins. */
    private final Map<LiveStore.User, Long> exchanged = new HashMap<>();
    /** The feedback sent, each as its form. */
    private final List<Map<String, String>> feedback = new ArrayList<>();
    /** The users in the cooling-off period. */
    private final Set<LiveStore.User> cancelling = new HashSet<>();
    /** The codes texted to phones, which the account hosts keep. */
    private final AccountStore texts;

    WalletStore(AccountStore texts) {
        this.texts = texts;
    }

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        switch (path) {
            case "/pay/v2/beanToCoin.android":
                if (user != null && LiveStore.number(params.get("bean")) >= CODED_BEANS
                        && (user.mobile.isEmpty() || !texts.checked(user.mobile, "exchange", params.get("code")))) {
                    return LiveStore.refuse(400, "验证码错误");
                }
                return user == null ? LiveStore.refuse(401, "请先登录") : exchange(user, LiveStore.number(params.get("bean")));
            case "/pay/v4/myProtection.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(guards(user, "1".equals(params.get("type")), users));
            case "/pay/v1/myVip.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(page(new JsonArray()));
            case "/vip/v1/diamondVip.android":
                // No VIP is bought here, so none ends.
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(JsonParser.parseString("{endDate: ''}"));
            case "/chatpay/v1/getMsg.android":
                // The room's gift headlines: no gift here takes one, so there is no current one and none before it.
                return params.containsKey("withTop") ? LiveStore.ok(JsonParser.parseString("{msg: []}")) : null;
            case "/config/feedback.do":
                if (params.getOrDefault("content", "").trim().isEmpty()) {
                    return LiveStore.refuse(400, "请输入反馈内容");
                }
                feedback.add(new HashMap<>(params));
                return LiveStore.ok(new JsonPrimitive("提交成功"));
            case "/kefu/getContent.do":
                return "agreement-cancellation".equals(params.get("tag")) ? agreement() : null;
            case "/cancellation/getStatus.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : cancelling.contains(user) ? LiveStore.refuse(102, "账号注销申请已提交，冷静期内不能重复申请")
                        : LiveStore.ok(new JsonPrimitive("可以申请注销"));
            case "/cancellation/sendVerifyCode.android":
            case "/pay/v1/getTextVerify.android":
                if (user == null || user.mobile.isEmpty()) {
                    return LiveStore.refuse(170, user == null ? "请先登录" : "请先绑定手机");
                }
                texts.text(user.mobile, path.startsWith("/pay/") ? "exchange" : "cancel");
                return LiveStore.ok(new JsonPrimitive("验证码已发送"));
            case "/cancellation/apply.android":
                if (user == null || user.mobile.isEmpty() || !texts.checked(user.mobile, "cancel", params.get("code"))) {
                    return LiveStore.refuse(400, "验证码错误");
                }
                cancelling.add(user);
                return LiveStore.ok(new JsonPrimitive("注销申请已提交"));
            default:
                return null;
        }
    }

    /** The user centre with the user's beans and level. */
    JsonObject center(LiveStore.User user, JsonObject data, Collection<LiveStore.User> users) {
        long given = 0;
        for (LiveStore.User anchor : users) {
            given += anchor.room == null ? 0 : anchor.room.given.getOrDefault(user.uid, 0L);
        }
        int level = 1;
        while (given >= level * LEVEL_COINS) {
            given -= level++ * LEVEL_COINS;
        }
        data.addProperty("bean", beans(user));
        data.addProperty("level", level);
        data.addProperty("userLvCount", given);
        data.addProperty("userLvTotal", level * LEVEL_COINS);
        return data;
    }

    /** The beans the anchor has left: the coins their room received in gifts, less those exchanged. */
    private long beans(LiveStore.User anchor) {
        long received = 0;
        for (long coins : anchor.room == null ? List.<Long>of() : anchor.room.given.values()) {
            received += coins;
        }
        return received - exchanged.getOrDefault(anchor, 0L);
    }

    private String exchange(LiveStore.User user, int bean) {
        if (bean <= 0 || bean > beans(user)) {
            return LiveStore.refuse(104, "帆宝不足");
        }
        exchanged.merge(user, (long) bean, Long::sum);
        user.coins += bean;
        return LiveStore.ok(new JsonPrimitive("兑换成功"));
    }

    /** The guards the user bought, one row an anchor, valid from today for the days kept (none runs out here). */
    private static JsonObject guards(LiveStore.User user, boolean valid, Collection<LiveStore.User> anchors) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (LiveStore.User anchor : anchors) {
            Integer days = anchor.guards.get(user);
            if (valid && days != null) {
                int level = 0;
                while (level < 3 && LiveStore.GUARD_DAYS[level + 1] <= days) {
                    level++;
                }
                JsonObject item = new JsonObject();
                item.addProperty("subject", "守护");
                item.addProperty("coin", LiveStore.GUARD_PRICES[level]);
                item.addProperty("start", ShopStore.DATE.format(Instant.ofEpochMilli(now)));
                item.addProperty("end", ShopStore.DATE.format(Instant.ofEpochMilli(now + days * ShopStore.DAY_MS)));
                item.addProperty("status", 1);
                item.addProperty("nickname", anchor.name);
                item.addProperty("uid", anchor.uid);
                item.addProperty("anchor", anchor.uid);
                item.addProperty("goodsId", LiveStore.GUARD_GOODS);
                item.addProperty("roomId", anchor.room == null ? "" : anchor.room.roomId);
                item.addProperty("timeLevel", level + 4);
                list.add(item);
            }
        }
        return page(list);
    }

    private static JsonObject page(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPage", 1);
        return data;
    }

    /** The agreement in the portal's shape: status 1, its {title, content} in "message". */
    private static String agreement() {
        JsonObject data = new JsonObject();
        data.addProperty("title", AGREEMENT[0]);
        data.addProperty("content", AGREEMENT[1]);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data);
        return reply.toString();
    }
}
