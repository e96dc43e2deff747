package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop part of the live API stand-in ({@link LiveApiServer}), kept beside its {@link LiveStore}: the
 * vehicle mall's catalogue, buying a vehicle for a time with the coins of the user record the live store
 * keeps (the coins that gifts and guards spend) and the user's vehicles in the backpack, the gift panel's
 * lucky gifts (none), the pay server's recharge goods with their pay ways, and
 * placing a recharge order. Payment is not rebuilt: an order gets its number and what the chosen pay
 * way's SDK is handed, and stays unpaid; it adds no coins.
 */
final class ShopStore {

    /** The vehicle catalogue, by section: {section name, {id, name, {time level, days, coins}...}...}. */
    static final Object[][] CARS = {
            {"普通座驾", new Object[][]{
                    {"301", "小绵羊", new long[][]{{1, 7, 1000}, {2, 30, 3000}}},
                    {"302", "超跑", new long[][]{{1, 7, 30000}, {2, 30, 100000}}}}}};
    /** Recharge goods: {price in fen, coins}; a fen buys a coin. */
    static final int[][] RECHARGE_GOODS = {{600, 600}, {3000, 3000}, {10000, 10000}};
    /** The pay ways the pay server offers the app. */
    static final String[] PAY_WAYS = {"alipay", "weixin", "unionpay"};

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
    static final long DAY_MS = 24L * 3600 * 1000;

    /** A vehicle a user owns, until its end (ms). */
    static final class OwnedCar {
        final String goodsId;
        final String subject;
        final long coin;
        final long start = System.currentTimeMillis();
        long end = start;

        OwnedCar(String goodsId, String subject, long coin) {
            this.goodsId = goodsId;
            this.subject = subject;
            this.coin = coin;
        }
    }

    /** The vehicles each user has bought, by vehicle id. */
    private final Map<LiveStore.User, Map<String, OwnedCar>> garages = new HashMap<>();
    private long nextOrder = 1;

    /** The reply to a request of the path from the user (null: no session), or null for 404. */
    String answer(String path, LiveStore.User user, Map<String, String> params) {
        switch (path) {
            case "/pay/v1/carMall.android":
                return ok(carMall());
            case "/pay/v2/buyGoods.android":
                return buyCar(user, params);
            case "/pay/v1/myCar.android":
                return user == null ? refuse(401, "请先登录") : ok(myCars(user, "2".equals(params.get("type"))));
            case "/app/v5/getGoodsList.android":
                return payOk(rechargeGoods());
            case "/app/v5/trade.android":
                return trade(user, params);
            case "/pay/v1/luckyGiftList.android":
                // The catalogue ({@link LiveStore#GIFTS}) holds no lucky gift.
                return ok(JsonParser.parseString("{giftList: []}"));
            default:
                return null;
        }
    }

    /** The catalogue as the mall reads it: {"prefix", "list": [{"subject", "note", "list": [vehicle]}]}. */
    private static JsonObject carMall() {
        JsonArray sections = new JsonArray();
        for (Object[] section : CARS) {
            JsonArray cars = new JsonArray();
            for (Object[] car : (Object[][]) section[1]) {
                JsonArray prices = new JsonArray();
                long cheapest = Long.MAX_VALUE;
                for (long[] price : (long[][]) car[2]) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", price[0]);
                    item.addProperty("subject", price[1] + "天");
                    item.addProperty("coin", price[2]);
                    item.addProperty("oCoin", price[2]);
                    prices.add(item);
                    cheapest = Math.min(cheapest, price[2]);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", (String) car[0]);
                item.addProperty("subject", (String) car[1]);
                item.addProperty("img", "");
                item.addProperty("isShell", 1);
                item.addProperty("priceTxt", cheapest + "帆币起");
                item.add("price", prices);
                cars.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("subject", (String) section[0]);
            item.addProperty("note", "");
            item.add("list", cars);
            sections.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("prefix", "");
        data.add("list", sections);
        return data;
    }

    /** The user buys a vehicle for a time level, paid from their coins; 104: too few coins. */
    private String buyCar(LiveStore.User user, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        String id = params.get("goodsId");
        for (Object[] section : CARS) {
            for (Object[] car : (Object[][]) section[1]) {
                for (long[] price : (long[][]) car[2]) {
                    if (car[0].equals(id) && String.valueOf(price[0]).equals(params.get("timeLevel"))) {
                        return buyCar(user, id, (String) car[1], price);
                    }
                }
            }
        }
        return refuse(400, "商品不存在");
    }

    private String buyCar(LiveStore.User user, String id, String name, long[] price) {
        if (price[2] > user.coins) {
            return refuse(104, "帆币不足");
        }
        user.coins -= price[2];
        OwnedCar owned = garages.computeIfAbsent(user, u -> new LinkedHashMap<>())
                .computeIfAbsent(id, g -> new OwnedCar(g, name, price[2]));
        owned.end = Math.max(owned.end, System.currentTimeMillis()) + price[1] * DAY_MS;
        JsonObject data = new JsonObject();
        data.addProperty("orderId", nextOrder++);
        data.addProperty("coin", user.coins);
        return ok(data);
    }

    /** The user's vehicles still running (or, expired, those that ran out), on one page. */
    private JsonObject myCars(LiveStore.User user, boolean expired) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (OwnedCar car : garages.getOrDefault(user, Map.of()).values()) {
            if (car.end <= now == expired) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(car.goodsId));
                item.addProperty("goodsId", Integer.parseInt(car.goodsId));
                item.addProperty("subject", car.subject);
                item.addProperty("img", "");
                item.addProperty("coin", car.coin);
                item.addProperty("start", DATE.format(Instant.ofEpochMilli(car.start)));
                item.addProperty("end", DATE.format(Instant.ofEpochMilli(car.end)));
                item.addProperty("status", expired ? 2 : 1);
                item.addProperty("isDefault", 0);
                item.addProperty("isSetDefault", 0);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPage", 1);
        return data;
    }

    /** The recharge goods, their rate (fen per coin) and pay ways, in the pay server's shape. */
    private static JsonObject rechargeGoods() {
        JsonArray goods = new JsonArray();
        for (int[] good : RECHARGE_GOODS) {
            JsonObject item = new JsonObject();
            item.addProperty("amount", good[0]);
            item.addProperty("coin", good[1]);
            item.addProperty("activityId", 0);
            goods.add(item);
        }
        JsonArray ways = new JsonArray();
        for (String name : PAY_WAYS) {
            JsonObject way = new JsonObject();
            way.addProperty("name", name);
            way.addProperty("tips", "");
            ways.add(way);
        }
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        data.addProperty("rate", "1/1");
        data.addProperty("firstpay", false);
        data.add("showPayWays", ways);
        data.add("otherPayWays", new JsonArray());
        return data;
    }

    /**
     * A recharge order of money (fen) for the payer, by one of the offered pay ways: its number, and what
     * that way's payment SDK is handed (its order text or number). It stays unpaid.
     */
    private String trade(LiveStore.User user, Map<String, String> params) {
        if (user == null || !user.uid.equals(params.get("payUid"))) {
            return refuse(401, "请先登录");
        }
        String way = params.get("ways");
        long money = number(params.get("money"));
        if (money <= 0 || !List.of(PAY_WAYS).contains(way)) {
            return refuse(104, "订单无效");
        }
        String order = "R" + nextOrder++;
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order);
        if (way.equals("unionpay")) {
            JsonObject result = new JsonObject();
            result.addProperty("tn", order);
            data.add("result", result);
        } else {
            data.addProperty("result", "out_trade_no=" + order + "&total_fee=" + money);
        }
        return ok(data);
    }

    private static long number(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(JsonElement data) {
        return reply(200, data);
    }

    /** The pay server's envelope: status 1 for success. */
    private static String payOk(JsonElement data) {
        return reply(1, data);
    }

    private static String reply(int status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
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
