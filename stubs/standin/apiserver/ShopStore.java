package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop part of the live API stand-in ({@link LiveApiServer}), kept beside its {@link LiveStore}: the
 * vehicle mall's catalogue, buying a vehicle for a time with the coins of the user record the live store
 * keeps (the coins that gifts and guards spend) and the user's vehicles in the backpack, the gift panel's
 * lucky gifts (none), the good numbers on sale (each sold once, from the same coins; 179 once sold), found by
 * their digits, the backpack's props (a good number's card, and what the gold-bean mall gives: a chat background
 * or an entrance effect), each used or taken off, running or run out, and the good number a user's card put in
 * use (the user's 帆号), the pay server's recharge goods with their pay ways, and placing a recharge order. Payment is not rebuilt: an order gets its number and what the chosen pay
 * way's SDK is handed, and stays unpaid; it adds no coins.
 */
final class ShopStore {

    /** The vehicle catalogue, by section: {section name, {id, name, {time level, days, coins}...}...}. */
    static final Object[][] CARS = {
            {"普通座驾", new Object[][]{
                    {"301", "小绵羊", new long[][]{{1, 7, 1000}, {2, 30, 3000}}},
                    {"302", "超跑", new long[][]{{1, 7, 30000}, {2, 30, 100000}}}}}};
    /** The good numbers on sale: {number, coins}; their goods id, and the days a number's card runs. */
    static final long[][] GOOD_NUMBERS = {{666666, 6000}, {888888, 8000}, {520520, 5200}, {168168, 1680},
            {123456, 30000}, {100086, 2000}, {518518, 3000}, {99999, 50000}};
    static final long GOOD_NUMBER_GOODS = 8;
    static final long GOOD_NUMBER_DAYS = 30;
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

    /** A prop in a user's backpack (propType 8: a good number's card, 12: a chat background, 16: an entrance effect). */
    static final class Prop {
        final int id;
        final int propType;
        final String name;
        final String attach;
        int num;
        /** 1: held, 2: in use (dressed, or the card's number taken as the 帆号); 3 is told for one run out. */
        int status = 1;
        long end;

        Prop(int id, int propType, String name, String attach, int num, long end) {
            this.id = id;
            this.propType = propType;
            this.name = name;
            this.attach = attach;
            this.num = num;
            this.end = end;
        }
    }

    /** The good numbers sold, with the uid of their owner. */
    private final Map<Long, String> soldNumbers = new HashMap<>();
    /** Each user's props, by uid, in the order they came. */
    private final Map<String, List<Prop>> props = new HashMap<>();
    private int nextProp = 1;
    /** The vehicles each user has bought, by vehicle id. */
    private final Map<LiveStore.User, Map<String, OwnedCar>> garages = new HashMap<>();
    private long nextOrder = 1;

    /** The reply to a request of the path from the user (null: no session), or null for 404. */
    String answer(String path, LiveStore.User user, Map<String, String> params) {
        switch (path) {
            case "/pay/v1/carMall.android":
                return ok(carMall());
            case "/pay/v2/buyGoods.android":
                return number(params.get("goodsId")) == GOOD_NUMBER_GOODS ? buyNumber(user, params) : buyCar(user, params);
            case "/pay/v1/goodNumber/list.android":
                return ok(goodNumbers("", (int) Math.max(1, number(params.get("page"))), 10));
            case "/pay/v1/goodNumber/search.android":
                return ok(searchNumbers(params.getOrDefault("keyword", ""), (int) Math.max(1, number(params.get("pageSize")))));
            case "/pay/v1/myProps.android":
                return user == null ? refuse(401, "请先登录") : ok(myProps(user, params));
            case "/pay/v1/useGoodNumber.android":
            case "/pay/v1/useProp.android":
            case "/pay/v1/cancelDressProp.android":
                return user == null ? refuse(401, "请先登录") : useProp(user, path, (int) number(params.get("id")));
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

    /** The numbers on sale with the digits, one page of size, the cheapest first. */
    private JsonArray goodNumbers(String digits, int page, int size) {
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (long[] number : GOOD_NUMBERS) {
            if (soldNumbers.containsKey(number[0]) || !String.valueOf(number[0]).contains(digits)) {
                continue;
            }
            if (skipped++ >= (page - 1) * size && list.size() < size) {
                JsonObject item = new JsonObject();
                item.addProperty("type2", number[0]);
                item.addProperty("coin", number[1]);
                item.addProperty("originalCoin", number[1]);
                item.addProperty("goodsId", GOOD_NUMBER_GOODS);
                item.addProperty("timeLevel", 1);
                item.addProperty("label", "");
                item.addProperty("tip", "");
                list.add(item);
            }
        }
        return list;
    }

    /** The numbers on sale with the digits searched; with none, the others on sale, as recommended (isRec). */
    private JsonObject searchNumbers(String digits, int size) {
        JsonArray found = goodNumbers(digits, 1, size);
        JsonObject data = new JsonObject();
        data.addProperty("isRec", found.size() == 0);
        data.add("list", found.size() == 0 ? goodNumbers("", 1, size) : found);
        return data;
    }

    /** The user buys a good number for its owner (numOwnerUid), paid from their coins: 179 once sold, 104 on too few coins. */
    private String buyNumber(LiveStore.User user, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        for (long[] number : GOOD_NUMBERS) {
            if (String.valueOf(number[0]).equals(params.get("type2"))) {
                if (soldNumbers.containsKey(number[0])) {
                    return refuse(179, "靓号已被购买");
                }
                if (number[1] > user.coins) {
                    return refuse(104, "帆币不足");
                }
                user.coins -= number[1];
                String owner = params.getOrDefault("numOwnerUid", "").isEmpty() ? user.uid : params.get("numOwnerUid");
                soldNumbers.put(number[0], owner);
                give(owner, 8, "靓号", String.valueOf(number[0]), 1, GOOD_NUMBER_DAYS);
                JsonObject data = new JsonObject();
                data.addProperty("orderId", nextOrder++);
                data.addProperty("coin", user.coins);
                return ok(data);
            }
        }
        return refuse(400, "商品不存在");
    }

    /** Puts num of a prop in the user's backpack, running for the days. */
    void give(String uid, int propType, String name, String attach, int num, long days) {
        props.computeIfAbsent(uid, u -> new ArrayList<>())
                .add(new Prop(nextProp++, propType, name, attach, num, System.currentTimeMillis() + days * DAY_MS));
    }

    /** Puts the vehicle of the id in the user's garage for the days. */
    void giveCar(LiveStore.User user, String id, long days) {
        for (Object[] section : CARS) {
            for (Object[] car : (Object[][]) section[1]) {
                if (car[0].equals(id)) {
                    OwnedCar owned = garages.computeIfAbsent(user, u -> new LinkedHashMap<>())
                            .computeIfAbsent(id, g -> new OwnedCar(g, (String) car[1], 0));
                    owned.end = Math.max(owned.end, System.currentTimeMillis()) + days * DAY_MS;
                }
            }
        }
    }

    /** The good number whose card the user put in use (their 帆号), or null. */
    String goodNumber(LiveStore.User user) {
        for (Prop prop : props.getOrDefault(user.uid, List.of())) {
            if (prop.propType == 8 && prop.status == 2 && prop.end > System.currentTimeMillis()) {
                return prop.attach;
            }
        }
        return null;
    }

    /** The user's props of a type (none: all), running (unexpired 0) or run out (1), a page at a time. */
    private JsonObject myProps(LiveStore.User user, Map<String, String> params) {
        boolean expired = "1".equals(params.get("unexpired"));
        int page = (int) Math.max(1, number(params.get("page")));
        int size = (int) Math.max(1, number(params.getOrDefault("pageSize", "20")));
        List<Prop> held = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Prop prop : props.getOrDefault(user.uid, List.of())) {
            if ((prop.end <= now) == expired && (!params.containsKey("type") || String.valueOf(prop.propType).equals(params.get("type")))) {
                held.add(prop);
            }
        }
        JsonArray list = new JsonArray();
        for (Prop prop : held.subList(Math.min(held.size(), (page - 1) * size), Math.min(held.size(), page * size))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", prop.id);
            item.addProperty("propId", prop.id);
            item.addProperty("propType", prop.propType);
            item.addProperty("propName", prop.name);
            item.addProperty("img", "");
            item.addProperty("detail", prop.name);
            item.addProperty("attach", prop.attach);
            item.addProperty("num", prop.num);
            item.addProperty("status", expired ? 3 : prop.status);
            item.addProperty("expiryDateMsg", DATE.format(Instant.ofEpochMilli(prop.end)) + (expired ? "已过期" : "到期"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageTotal", Math.max(1, (held.size() + size - 1) / size));
        return data;
    }

    /**
     * The user's running prop of the id: a good number's card taken as their 帆号 (the card used up), a chat
     * background or effect dressed (the others of its type taken off), or one taken off.
     */
    private String useProp(LiveStore.User user, String path, int id) {
        List<Prop> held = props.getOrDefault(user.uid, List.of());
        Prop used = held.stream().filter(p -> p.id == id && p.end > System.currentTimeMillis()).findFirst().orElse(null);
        if (used == null) {
            return refuse(400, "道具不存在");
        }
        for (Prop prop : held) {
            if (prop.propType == used.propType) {
                prop.status = 1;
            }
        }
        if (path.endsWith("cancelDressProp.android")) {
            return ok(new JsonPrimitive("已取消"));
        }
        used.status = 2;
        if (path.endsWith("useGoodNumber.android")) {
            used.num = 0;
            return ok(new JsonPrimitive("使用靓号成功"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("explain", "使用成功");
        data.addProperty("code", 1);
        return ok(data);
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
