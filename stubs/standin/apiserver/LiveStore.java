package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The live API stand-in's memory (see {@link LiveApiServer}): the users it has met (by the session's
 * member_id cookie), the room each anchor gets on asking to go live, and which rooms are live. Going live
 * (startShow) is refused with 1002 to a user who has not applied to be an anchor (doApply, with ID card
 * photos uploaded first; there are no reviewers, so an application stands granted) and gives an applicant's
 * room (one who sent ID card photos is asked to verify their face first), opening the show (applyShow) makes it live with a new stream, and
 * ending it (stopShow, with that stream's name) takes it off the live lists. In a room a viewer follows
 * the anchor, spends coins (each user starts with {@link #START_COINS}; too few are refused with 104, as
 * the server does) on gifts, which rank the room's givers (the top one is the anchor card's top fan) and show among
 * the room's earlier screen to a viewer entering it, and on the anchor's guard, which puts them on
 * the anchor's guard list. A TV gets a sign-in code, which the first scan of a signed-in phone uses up. The 牛人
 * tab lists the certified anchors ({@link #NIUREN}) who have a room; a user's 牛人 application goes in review (no
 * reviewers). Uploaded pictures are kept, and served with the banners' plain pictures. The 关注 tab lists the followed
 * anchors who are live, the teenager page the kept short videos (recordings). Each answer is built from this memory,
 * in the shape the app's beans read.
 */
final class LiveStore {

    /** Rooms per page of the home's live list. */
    static final int PAGE = 20;
    /** The coins each user starts with (recharging is not served). */
    static final long START_COINS = 10000;

    /** The gift catalogue: {id, name, price in coins}. */
    static final Object[][] GIFTS = {{101, "小心心", 10L}, {102, "跑车", 100000L}};
    /** The guard goods' id, and its prices in coins by time level (4: 30 days, 5: 90, 6: 180, 7: a year). */
    static final int GUARD_GOODS = 1;
    static final long[] GUARD_PRICES = {5000, 15000, 30000, 60000};
    static final int[] GUARD_DAYS = {30, 90, 180, 365};
    /** The quick lines a chat input offers. */
    static final String[] QUICK_LINES = {"主播好", "来了来了"};
    /** The anchors the server holds as certified 牛人 (its reviewers' earlier verdicts), by uid. */
    static final Set<String> NIUREN = Set.of("5801", "5802");
    /** The 牛人 banner the talent tab shows (type 21); its link opens the user's 牛人 application. */
    static final String NIUREN_BANNER = "{name:'牛人认证',picUrl:'https://img.live.example/banner/niuren.png',linkUrl:'niuren'}";

    static final class User {
        final String uid;
        final String name;
        Room room;
        boolean hasShown;
        /** The anchor application this user sent (null: none; the stand-in has no reviewers, so it stands granted). */
        Map<String, String> application;
        /** The ID card photos this user uploaded (base64 JPEG), numbered in their addresses in order. */
        final List<String> idCards = new ArrayList<>();
        /** Coins left to spend on gifts and guards. */
        long coins = START_COINS;
        /** The uids of the anchors this user follows. */
        final Set<String> follows = new HashSet<>();
        /** The users who bought this anchor's guard, in order of buying, with the days bought. */
        final Map<User, Integer> guards = new LinkedHashMap<>();
        /** The phone bound to the account ("": none), and the teenager mode's password (null: the mode is off). */
        String mobile = "";
        String teenagerPassword;
        /** The 牛人 status the app reads: -2 not applied, -1 in review (no reviewers here), 1 certified. */
        int niuren;

        User(String uid) {
            this.uid = uid;
            this.name = "用户" + uid;
            this.niuren = NIUREN.contains(uid) ? 1 : -2;
        }
        /** Whether the user passed the real-name check (kept by {@link AccountStore}). */
        boolean realNameChecked;
    }

    static final class Room {
        final String roomId;
        final User anchor;
        String title = "";
        String streamName;
        int direction = 2;
        boolean live;
        final Set<String> viewers = new HashSet<>();
        /** The coins each user has given in gifts here, by uid. */
        final Map<String, Long> given = new LinkedHashMap<>();
        /** The gifts given here, oldest first, as the room's screen history lists them. */
        final List<JsonObject> gifts = new ArrayList<>();
        /** Each show's stream and when it began, oldest first (for its recording's chat, {@link ReplayStore}). */
        final Map<String, Long> shows = new LinkedHashMap<>();

        Room(String roomId, User anchor) {
            this.roomId = roomId;
            this.anchor = anchor;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final ProfileStore profiles = new ProfileStore(this::kept);
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Live rooms, the latest opened first. */
    private final List<Room> live = new ArrayList<>();
    private int nextRoom = 10001;
    private int nextStream = 1;
    private long nextOrder = 1;
    private final ShopStore shop = new ShopStore();
    private final DrawGuiseStore drawGuise = new DrawGuiseStore();
    private final ProgramStore programs = new ProgramStore();
    private final RedPacketStore redPackets = new RedPacketStore();
    private final AccountStore accounts = new AccountStore();
    private final WalletStore wallet = new WalletStore(accounts);
    private final RoomStore roomExtras = new RoomStore();
    private final RoomPlayStore roomPlays = new RoomPlayStore(roomExtras);
    private final SocialStore social = new SocialStore();
    private final NoticeStore notices = new NoticeStore();
    private final PassportStore passports = new PassportStore();
    final ReleaseStore releases = new ReleaseStore();
    private final TicketStore tickets = new TicketStore();
    private final TaskStore tasks = new TaskStore();
    private final FansStore fans = new FansStore();
    private final AnchorStore anchors = new AnchorStore();
    private final HomeStore home = new HomeStore(this);
    private final LinkShowStore linkShows = new LinkShowStore();
    /** The sign-in codes TVs show, each waiting until a user's phone scans it. */
    private final Set<String> tvCodes = new HashSet<>();
    /**
     * The pictures uploaded (base64 JPEG) by the paths of their addresses; an address is never given twice, by this
     * store or another one before it, as the app keeps the pictures it loaded by their addresses.
     */
    private final Map<String, String> pictures = new LinkedHashMap<>();
    private int nextTvCode = 1;

    /** The reply to a request of the path, from the user of that id (null: no session), or null for 404. */
    synchronized String answer(String path, String uid, Map<String, String> params) {
        User user = uid == null ? null : users.computeIfAbsent(uid, User::new);
        // A PK whose time is up ends at the first request after it, whoever asks.
        linkShows.finishPks();
        switch (path) {
            case "/play/v1/startShow.android":
                return user == null ? refuse(401, "请先登录")
                        : user.application == null ? refuse(1002, "请先申请成为主播") : ok(startShow(user));
            case "/user/v2/uploadIdcard.android":
                return user == null ? refuse(401, "请先登录") : ok(idCard(user, params.get("fileStr")));
            case "/user/v4/doApply.android":
                return user == null ? refuse(401, "请先登录") : apply(user, params);
            case "/user/v1/faceVerity/check.android":
                return user == null ? refuse(401, "请先登录") : ok(faceCheck(user));
            case "/user/v1/faceVerity/apply.android":
                return user == null ? refuse(401, "请先登录") : faceApply(user, params.get("retCode"));
            case "/play/v2/applyShow.android":
                return applyShow(user, params);
            case "/play/v1/stopShow.android":
                return stopShow(params);
            case "/home/v4p1/homeData.android":
                return ok(homeData(user));
            case "/home/v4/moreAnchor.android":
                return ok(anchors(number(params.get("index"))));
            case "/play/v1/preLoading.android":
                return preLoading(params.get("roomId"));
            case "/play/v5/enterShowRoom.android":
                return enterShowRoom(user, params.get("roomId"));
            case "/play/v1/linkResult.android":
                return users.containsKey(params.get("anchorId")) ? ok(linkShow(users.get(params.get("anchorId")))) : refuse(404, "主播不存在");
            case "/play/v1/roomConf.android":
                return roomConf(rooms.get(params.get("roomId")));
            case "/user/v4/user/getUserCenter.android":
                return user == null ? refuse(401, "请先登录") : ok(SocialStore.counts(wallet.center(user, userCenter(user), users.values()), user, users.values()));
            case "/home/v1/focusLive.android":
                return ok(focusLive(user, number(params.get("page")), number(params.get("pageSize"))));
            case "/home/v1/youngVideo.android":
                return ok(youngVideos(number(params.get("page"))));
            case "/message/getMessageCount.android":
                return user == null ? refuse(401, "请先登录") : ok(messageCount(user));
            case "/pay/v4/giftList.android":
                return ok(giftList());
            case "/pay/v2/sendGift.android":
                return sendGift(user, params);
            case "/audience/admin/v1/getOpMenu.android":
                return anchors.card(userCard(user, users.get(params.get("userId"))), user, params.get("userId"), params.get("anchorUid"));
            case "/pay/v1/goodsList.android":
                return ok(guardGoods());
            case "/pay/v2/buyGoods.android":
                return number(params.get("goodsId")) == GUARD_GOODS ? buyGuard(user, users.get(params.get("anchor")), params)
                        : shop.answer(path, user, params);
            case "/chatpay/v1/initRoom.android":
                return anchorPay(users.get(params.get("anchorUid")));
            case "/chatpay/v1/anchorProtectList.android":
                return guardList(users.get(params.get("anchor")));
            case "/audience/chat/v2/getAudiences.android":
                return audiences(rooms.get(params.get("roomId")), number(params.get("pageNum")), number(params.get("pageSize")));
            case "/chatpay/v1/anchorUserRank.android":
                return giversRank(user, rooms.get(params.get("roomId")));
            case "/pay/go/v1/anchorUserRankTop":
                return rankTops(users.get(params.get("anchor")), params.getOrDefault("types", ""));
            case "/audience/chat/v2/getScreenHistory.android":
                return screenHistory(rooms.get(params.get("roomId")), number(params.get("giftCount")));
            case "/user/v1/anchorMedals.android":
                // The stand-in gives no medals.
                return users.containsKey(params.get("uid")) ? ok(new JsonArray()) : refuse(404, "用户不存在");
            case "/audience/chat/v2/getDomain.android":
                return chatDomain(params.get("roomId"));
            case "/chatpay/v1/quickList.android":
                return ok(quickLines());
            case "/play/v1/focusAnchor.android":
            case "/play/v1/unfollowAnchor.android":
                return follow(user, params.getOrDefault("anchorIds", params.getOrDefault("anchorId", params.get("userId"))), path.contains("focus"));
            case "/home/v1/channelTags.android":
                return ok(channelTag(users.get(params.get("anchorId"))));
            case "/home/v1/labelAnchors.android":
                return ok(labelAnchors(number(params.get("labelId")), number(params.get("page")), number(params.get("pageSize"))));
            case "/home/v4p2/evdeVex.android":
                return "1".equals(params.get("type")) && params.containsKey("page") ? ok(niurens(number(params.get("page")))) : home.answer(path, user, params);
            case "/home/v4/getBanners.android":
                return "21".equals(params.get("type")) ? ok(JsonParser.parseString("{banners:[" + NIUREN_BANNER + "]}")) : home.answer(path, user, params);
            case "/user/v1/auditStatus.android":
                return user == null ? refuse(401, "请先登录") : ok(JsonParser.parseString("{niuRenStatus:" + user.niuren
                        + ",reanNameStatus:" + (user.realNameChecked ? 1 : -2) + "}"));
            case "/user/v1/authentication.android":
                if (user == null || !"1".equals(params.get("type"))) {
                    return user == null ? refuse(401, "请先登录") : null;
                }
                return user.niuren == -1 ? refuse(102, "正在审核中") : niurenApply(user);
            case "/user/v1/anchorCard.android":
                // The anchor's cover is the picture their show went out with, which is their avatar here.
                User carded = users.get(params.get("anchorUid"));
                return carded == null ? refuse(404, "主播不存在") : ok(JsonParser.parseString("{smallCover:" + profile(carded).get("avatar") + "}"));
            case "/sdfs/photoUploadForQF.do":
                return picture(params.get("file"));
            case "/tv/v1/loginCode.android":
                return ok(tvCode());
            case "/tv/v1/scanLogin.android":
                return user == null ? refuse(401, "请先登录")
                        : tvCodes.remove(params.get("code")) ? ok(null) : refuse(404, "未找到电视");
            default:
                String reply = releases.answer(path);
                reply = reply != null ? reply : profiles.answer(path, user, params, users.values());
                reply = reply != null ? reply : drawGuise.answer(path, user, params);
                reply = reply != null ? reply : programs.answer(path, user, params, users);
                reply = reply != null ? reply : redPackets.answer(path, user, params);
                reply = reply != null ? reply : accounts.answer(path, user, params, users.values());
                reply = reply != null ? reply : passports.answer(path, params, accounts);
                reply = reply != null ? reply : wallet.answer(path, user, params, users.values());
                reply = reply != null ? reply : roomExtras.answer(path, user, params, users);
                reply = reply != null ? reply : roomPlays.answer(path, user, params, rooms);
                reply = reply != null ? reply : social.answer(path, user, params, users);
                reply = reply != null ? reply : notices.answer(path, user, params, users, profiles);
                reply = reply != null ? reply : tasks.answer(path, user, params, this);
                reply = reply != null ? reply : fans.answer(path, user, params, users);
                reply = reply != null ? reply : anchors.answer(path, user, params, this);
                reply = reply != null ? reply : home.answer(path, user, params);
                reply = reply != null ? reply : tasks.goldMall(path, user, params, this, shop);
                reply = reply != null ? reply : linkShows.answer(path, user, params, this);
                reply = reply != null ? reply : new PkStore(linkShows).answer(path, user, params, this);
                reply = reply != null ? reply : new ReplayStore().answer(path, params, users.values());
                reply = reply != null ? reply : new GiftGalleryStore().answer(path, params, this);
                reply = reply != null ? reply : tickets.answer(path, user, params);
                return reply != null ? reply : shop.answer(path, user, params);
        }
    }

    private JsonObject startShow(User user) {
        if (user.room == null) {
            user.room = new Room(String.valueOf(nextRoom++), user);
            rooms.put(user.room.roomId, user.room);
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", user.room.roomId);
        data.addProperty("anchorName", user.name);
        data.addProperty("userPhoto", "");
        data.addProperty("ifUserPhotoDefault", 1);
        data.addProperty("firstShow", user.hasShown ? 0 : 1);
        data.addProperty("ifSign", 0);
        data.addProperty("signType", 0);
        data.addProperty("todayIncome", String.valueOf(todayBeans(user)));
        return data;
    }

    /** The beans the anchor got today: what today's gifts in their room cost (a bean for each coin). */
    private static long todayBeans(User anchor) {
        LocalDate today = LocalDate.now();
        return anchor.room == null ? 0 : anchor.room.gifts.stream()
                .filter(gift -> Instant.ofEpochMilli(gift.get("timeStamp").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(today))
                .mapToLong(gift -> gift.get("price").getAsLong() * gift.get("amount").getAsLong()).sum();
    }

    /** Keeps an ID card photo of the user; answers its address. */
    private static JsonPrimitive idCard(User user, String photo) {
        user.idCards.add(photo == null ? "" : photo);
        return new JsonPrimitive("https://img.live.example/idcard/" + user.uid + "/" + user.idCards.size() + ".jpg");
    }

    /** Keeps the user's anchor application, with its form. */
    private static String apply(User user, Map<String, String> params) {
        user.application = new LinkedHashMap<>(params);
        return ok(null);
    }

    /**
     * Whether the anchor must show their face before going live: one who sent ID card photos must (status 0,
     * with the ticket the identity service's page takes); others count as checked (status 1). The identity
     * service is not rebuilt: its verdict reaches the app alone, so the stand-in keeps asking.
     */
    private static JsonObject faceCheck(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("status", user.idCards.isEmpty() ? 1 : 0);
        if (!user.idCards.isEmpty()) {
            data.addProperty("code", "face-" + user.uid);
        }
        return data;
    }

    /** The identity service's page for the ticket the check gave the user (400 for another). */
    private static String faceApply(User user, String ticket) {
        if (user.idCards.isEmpty() || !("face-" + user.uid).equals(ticket)) {
            return refuse(400, "认证码无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://face.live.example/verify?code=" + ticket);
        return ok(data);
    }

    private String applyShow(User user, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        Room room = user.room;
        if (room == null || !room.roomId.equals(params.get("roomId"))) {
            return refuse(403, "不是你的房间");
        }
        room.title = params.getOrDefault("roomName", "");
        room.direction = number(params.get("direction")) == 1 ? 1 : 2;
        room.streamName = "qf" + room.roomId + "s" + nextStream++;
        room.shows.put(room.streamName, System.currentTimeMillis());
        room.viewers.clear();
        live.remove(room);
        live.add(0, room);
        room.live = true;
        user.hasShown = true;
        JsonObject data = new JsonObject();
        data.addProperty("pushUrl", "rtmp://push.live.example/live/" + room.streamName);
        data.addProperty("streamName", room.streamName);
        data.addProperty("streamPlan", params.getOrDefault("streamPlanType", ""));
        return ok(data);
    }

    private String stopShow(Map<String, String> params) {
        Room room = rooms.get(params.get("roomId"));
        if (room == null || !room.live || !room.streamName.equals(params.get("streamName"))) {
            return refuse(404, "直播不存在");
        }
        room.live = false;
        live.remove(room);
        return ok(null);
    }

    private JsonObject homeData(User user) {
        JsonObject data = anchors(0);
        data.addProperty("isLogin", user != null);
        for (String empty : new String[]{"banners", "activitys", "focus", "types"}) {
            data.add(empty, new JsonArray());
        }
        data.add("news", programs.news(user));
        return data;
    }

    /** One page of live rooms from the index, as {"anchors": [...]}. */
    private JsonObject anchors(int index) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(index, 0); i < live.size() && list.size() < PAGE; i++) {
            Room room = live.get(i);
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", room.anchor.uid);
            anchor.addProperty("roomid", room.roomId);
            anchor.addProperty("name", room.anchor.name);
            anchor.addProperty("live", 1);
            anchor.addProperty("hot", String.valueOf(room.viewers.size()));
            anchor.addProperty("focus", "0");
            list.add(anchor);
        }
        JsonObject data = new JsonObject();
        data.add("anchors", list);
        return data;
    }

    /** A page (from 1) of the certified 牛人 who have a room, the live ones first (the latest opened first), as {"anchor": [...]}. */
    private JsonObject niurens(int page) {
        List<User> niurens = new ArrayList<>();
        for (Room room : live) {
            if (room.anchor.niuren == 1) {
                niurens.add(room.anchor);
            }
        }
        for (User user : users.values()) {
            if (user.niuren == 1 && user.room != null && !user.room.live) {
                niurens.add(user);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * PAGE; i < niurens.size() && list.size() < PAGE; i++) {
            Room room = niurens.get(i).room;
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", room.anchor.uid);
            anchor.addProperty("roomid", room.roomId);
            anchor.addProperty("name", room.anchor.name);
            anchor.addProperty("roomName", room.title);
            anchor.addProperty("live", room.live ? 1 : 0);
            anchor.addProperty("focus", users.values().stream().filter(u -> u.follows.contains(room.anchor.uid)).count());
            list.add(anchor);
        }
        JsonObject data = new JsonObject();
        data.add("anchor", list);
        return data;
    }

    /** Keeps an uploaded picture; answers its address with its size (400 for what is no picture). */
    private String picture(String photo) {
        BufferedImage image;
        try {
            image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(photo)));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            return refuse(400, "不是图片");
        }
        String path = "/upload/" + UUID.randomUUID() + ".jpg";
        pictures.put(path, photo);
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://img.live.example" + path);
        data.addProperty("width", image.getWidth());
        data.addProperty("height", image.getHeight());
        return ok(data);
    }

    /** The user's 牛人 application (type 1, with its name, introduction and photos) goes in review. */
    private static String niurenApply(User user) {
        user.niuren = -1;
        return ok(null);
    }

    /** The live rooms whose anchors hold the label, as rows of a label's list (with the anchors' labels). */
    private JsonArray labelRooms(long labelId) {
        JsonArray list = new JsonArray();
        for (Room room : live) {
            if (profiles.holds(room.anchor, labelId)) {
                JsonObject anchor = new JsonObject();
                anchor.addProperty("uid", room.anchor.uid);
                anchor.addProperty("roomid", room.roomId);
                anchor.addProperty("nickname", room.anchor.name);
                anchor.addProperty("pic", "");
                anchor.addProperty("roomname", room.title);
                anchor.addProperty("live", 1);
                anchor.addProperty("watch", room.viewers.size());
                JsonArray tags = new JsonArray();
                for (int type = 1; type <= 2; type++) {
                    Object[] held = profiles.label(room.anchor, type);
                    if (held != null) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("id", (Long) held[0]);
                        tag.addProperty("tagName", (String) held[1]);
                        tag.addProperty("type", type);
                        tags.add(tag);
                    }
                }
                anchor.add("tags", tags);
                list.add(anchor);
            }
        }
        return list;
    }

    /** The anchor's channel label with its live rooms, as {tagId, tagName, liveNum, anchors}; {} without one. */
    private JsonObject channelTag(User anchor) {
        JsonObject data = new JsonObject();
        Object[] label = anchor == null ? null : profiles.label(anchor, 2);
        if (label != null) {
            JsonArray rooms = labelRooms((Long) label[0]);
            data.addProperty("tagId", (Long) label[0]);
            data.addProperty("tagName", (String) label[1]);
            data.addProperty("liveNum", rooms.size());
            data.add("anchors", rooms);
        }
        return data;
    }

    /** One page (1-based) of the label's live rooms, as {"anchors": [...]}. */
    private JsonObject labelAnchors(long labelId, long page, long size) {
        JsonArray rooms = labelRooms(labelId);
        JsonArray list = new JsonArray();
        for (int i = (int) ((Math.max(page, 1) - 1) * size); i < rooms.size() && list.size() < size; i++) {
            list.add(rooms.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("anchors", list);
        return data;
    }

    private String preLoading(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", room.roomId);
        data.addProperty("roomName", room.title);
        data.addProperty("live", room.live ? 1 : 0);
        data.addProperty("direction", room.direction);
        if (room.live) {
            String play = "http://pull.live.example/live/" + room.streamName;
            data.addProperty("streamName", room.streamName);
            data.addProperty("rUrl", play + ".flv");
            data.addProperty("hUrl", play + ".flv");
            data.addProperty("sUrl", play + ".flv");
            data.addProperty("lUrl", play + ".flv");
            data.addProperty("audioUrl", play + ".aac");
        }
        return ok(data);
    }

    private String enterShowRoom(User user, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        if (user != null && user != room.anchor && room.live) {
            room.viewers.add(user.uid);
        }
        if (user != null && user != room.anchor) {
            home.watched(user, room);
        }
        JsonObject anchor = new JsonObject();
        anchor.addProperty("uid", room.anchor.uid);
        anchor.addProperty("aname", room.anchor.name);
        anchor.addProperty("roomId", room.roomId);
        JsonObject anchorRoom = new JsonObject();
        anchorRoom.addProperty("name", room.title);
        anchorRoom.addProperty("live", room.live ? "1" : "0");
        anchorRoom.addProperty("watch", String.valueOf(room.viewers.size()));
        JsonObject self = new JsonObject();
        self.addProperty("ifFocusAnchor", user != null && user.follows.contains(room.anchor.uid) ? "1" : "0");
        JsonObject data = new JsonObject();
        data.add("anchor", anchor);
        data.add("anchorRoom", anchorRoom);
        data.add("user", self);
        data.add("linkShow", linkShow(room.anchor));
        return ok(data);
    }

    /** The anchor's link with another anchor ({@link LinkShowStore}): status 1 with the other room's stream while linked, else 0. */
    private JsonObject linkShow(User anchor) {
        LinkShowStore.Link link = linkShows.linkOf(anchor);
        JsonObject linkShow = new JsonObject();
        linkShow.addProperty("status", link == null ? 0 : 1);
        if (link != null) {
            Room other = link.other(anchor).room;
            linkShow.addProperty("direction", other.direction);
            linkShow.addProperty("type", 4);
            linkShow.addProperty("lsKey", other.streamName);
            linkShow.addProperty("flvUrl", "http://pull.live.example/live/" + other.streamName + ".flv");
        }
        return linkShow;
    }

    /** The room's settings: nothing hidden or forbidden (the server keeps no such settings), and no weekly star (none is kept). */
    private String roomConf(Room room) {
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        JsonObject conf = new JsonObject();
        for (String hidden : new String[]{"isHideRankAll", "hideCard", "hideDemand", "hideRedPacket", "hideRecord", "hideGift",
                "broadcast", "flyScreen", "hideEggPacket"}) {
            conf.addProperty(hidden, "0");
        }
        conf.addProperty("hideStar", "1");
        conf.addProperty("hideMoreButton", 0);
        return ok(conf);
    }

    private JsonObject userCenter(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.uid);
        data.addProperty("nickname", user.name);
        data.addProperty("avatar", profile(user).get("avatar").getAsString());
        data.addProperty("coin", user.coins);
        data.addProperty("isAnchor", user.room == null && user.application == null ? 0 : 1);
        data.addProperty("mobile", user.mobile);
        data.addProperty("realNameChecked", user.realNameChecked);
        String number = shop.goodNumber(user);
        data.addProperty("unId", number != null ? number : user.room == null ? user.uid : user.room.roomId);
        data.addProperty("isLucklyNum", number != null);
        return data;
    }

    /** The catalogue, as the gift panel's list of one prefix and its gifts. */
    private static JsonObject giftList() {
        JsonArray list = new JsonArray();
        for (Object[] gift : GIFTS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (Integer) gift[0]);
            item.addProperty("subject", (String) gift[1]);
            item.addProperty("coin", (Long) gift[2]);
            item.addProperty("maxNum", 9999);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("prefix", "");
        data.add("list", list);
        return data;
    }

    /** A gift of num of one kind to a live room's anchor, paid from the sender's coins; 104: too few coins. */
    private String sendGift(User user, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        Room room = rooms.get(params.get("roomId"));
        if (room == null || !room.live || !room.anchor.uid.equals(params.get("to"))) {
            return refuse(404, "直播不存在");
        }
        int num = number(params.get("num"));
        Object[] gift = null;
        for (Object[] g : GIFTS) {
            if (String.valueOf(g[0]).equals(params.get("giftId"))) {
                gift = g;
            }
        }
        if (gift == null || num <= 0) {
            return refuse(400, "礼物不存在");
        }
        long cost = (Long) gift[2] * num;
        if (cost > user.coins) {
            return refuse(104, "帆币不足");
        }
        user.coins -= cost;
        room.given.merge(user.uid, cost, Long::sum);
        JsonObject given = new JsonObject();
        given.addProperty("userId", user.uid);
        given.addProperty("userName", user.name);
        given.addProperty("roomId", room.roomId);
        given.addProperty("giftId", String.valueOf(gift[0]));
        given.addProperty("giftName", (String) gift[1]);
        given.addProperty("amount", String.valueOf(num));
        given.addProperty("price", String.valueOf(gift[2]));
        given.addProperty("timeStamp", System.currentTimeMillis());
        room.gifts.add(given);
        linkShows.gift(room, user, cost);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", nextOrder++);
        data.addProperty("coin", user.coins);
        return ok(data);
    }

    /**
     * The card of a user as the viewer sees it: name, whether an anchor, their number (as their user center gives
     * it), their province and city, their honour medals (the stand-in grants none), fans and follows.
     */
    private String userCard(User viewer, User shown) {
        if (shown == null) {
            return refuse(404, "用户不存在");
        }
        JsonObject card = new JsonObject();
        card.addProperty("userId", shown.uid);
        card.addProperty("username", shown.name);
        card.addProperty("ifAnchor", shown.room == null ? 0 : 1);
        JsonObject center = userCenter(shown);
        card.add("unId", center.get("unId"));
        card.addProperty("isLuckyNum", center.get("isLucklyNum").getAsBoolean() ? 1 : 0);
        card.addProperty("level", "0");
        JsonObject profile = profile(shown);
        card.add("aProvince", profile.get("province"));
        card.add("aCity", profile.get("city"));
        card.add("medalList", new JsonArray());
        int fans = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(shown.uid) ? 1 : 0;
        }
        JsonObject focus = new JsonObject();
        focus.addProperty("isFocus", viewer != null && viewer.follows.contains(shown.uid) ? 1 : 0);
        focus.addProperty("fans", String.valueOf(fans));
        focus.addProperty("focus", String.valueOf(shown.follows.size()));
        JsonObject data = new JsonObject();
        data.add("user", card);
        data.add("f", focus);
        return ok(data);
    }

    /** The guard goods with their prices, as {"t1": {"list": [{"id", "price": {"t4".."t7"}}]}}. */
    private static JsonObject guardGoods() {
        JsonObject prices = new JsonObject();
        for (int level = 4; level <= 7; level++) {
            JsonObject price = new JsonObject();
            price.addProperty("level", level);
            price.addProperty("coin", GUARD_PRICES[level - 4]);
            price.addProperty("originalCoin", GUARD_PRICES[level - 4]);
            prices.add("t" + level, price);
        }
        JsonObject goods = new JsonObject();
        goods.addProperty("id", GUARD_GOODS);
        goods.add("price", prices);
        JsonArray list = new JsonArray();
        list.add(goods);
        JsonObject t1 = new JsonObject();
        t1.add("list", list);
        JsonObject data = new JsonObject();
        data.add("t1", t1);
        return data;
    }

    /** The user buys the anchor's guard for a time level, paid from their coins; 104: too few coins. */
    private String buyGuard(User user, User anchor, Map<String, String> params) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        int level = number(params.get("timeLevel"));
        if (anchor == null || anchor == user || number(params.get("goodsId")) != GUARD_GOODS || level < 4 || level > 7) {
            return refuse(400, "商品不存在");
        }
        long cost = GUARD_PRICES[level - 4];
        if (cost > user.coins) {
            return refuse(104, "帆币不足");
        }
        user.coins -= cost;
        anchor.guards.merge(user, GUARD_DAYS[level - 4], Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", nextOrder++);
        data.addProperty("coin", user.coins);
        return ok(data);
    }

    /** The anchor's level (every anchor here is at the first), how many guards they have, and their beans today. */
    private String anchorPay(User anchor) {
        if (anchor == null) {
            return refuse(404, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", 1);
        data.addProperty("protectNum", anchor.guards.size());
        data.addProperty("todayBean", String.valueOf(todayBeans(anchor)));
        return ok(data);
    }

    private String guardList(User anchor) {
        if (anchor == null) {
            return refuse(404, "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<User, Integer> guard : anchor.guards.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", guard.getKey().uid);
            item.addProperty("nickname", guard.getKey().name);
            item.addProperty("level", "0");
            item.addProperty("left", String.valueOf(guard.getValue()));
            item.addProperty("ifGuard", "1");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The users in the room (who entered it while live): one page of them (all without a page), and how many. */
    private String audiences(Room room, int page, int size) {
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        List<String> viewers = new ArrayList<>(room.viewers);
        if (page > 0 && size > 0) {
            viewers = viewers.subList(Math.min((page - 1) * size, viewers.size()), Math.min(page * size, viewers.size()));
        }
        JsonArray list = new JsonArray();
        for (String uid : viewers) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", uid);
            item.addProperty("nickname", users.get(uid).name);
            item.addProperty("level", "0");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("audiences", list);
        data.addProperty("hot", String.valueOf(room.viewers.size()));
        return ok(data);
    }

    /** The room's givers, the most coins first (the server starts afresh, so every period holds the same gifts). */
    private String giversRank(User user, Room room) {
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        List<Map.Entry<String, Long>> givers = new ArrayList<>(room.given.entrySet());
        givers.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < givers.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", givers.get(i).getKey());
            item.addProperty("name", users.get(givers.get(i).getKey()).name);
            item.addProperty("avatar", "");
            item.addProperty("score", givers.get(i).getValue());
            item.addProperty("diff", i == 0 ? 0 : givers.get(i - 1).getValue() - givers.get(i).getValue());
            list.add(item);
        }
        long mine = user == null ? 0 : room.given.getOrDefault(user.uid, 0L);
        JsonObject info = new JsonObject();
        info.addProperty("isLogin", user == null ? 0 : 1);
        info.addProperty("isInside", mine > 0 ? 1 : 0);
        info.addProperty("myCoin", mine);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("info", info);
        return ok(data);
    }

    /** The anchor room's top giver for each period type asked (3: the month, 4: all time; the same gifts here), by type. */
    private String rankTops(User anchor, String types) {
        if (anchor == null) {
            return refuse(404, "用户不存在");
        }
        JsonObject data = new JsonObject();
        Map.Entry<String, Long> top = null;
        for (Map.Entry<String, Long> giver : anchor.room == null ? Map.<String, Long>of().entrySet() : anchor.room.given.entrySet()) {
            top = top == null || giver.getValue() > top.getValue() ? giver : top;
        }
        for (String type : types.split(",")) {
            if (top != null && !type.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("user", top.getKey());
                item.addProperty("nickName", users.get(top.getKey()).name);
                item.add("img", profile(users.get(top.getKey())).get("avatar"));
                item.addProperty("level", "0");
                item.addProperty("coinSum", String.valueOf(top.getValue()));
                data.add(type.trim(), item);
            }
        }
        // The rank service's envelope counts status 1 as success.
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data);
        return reply.toString();
    }

    /** What a viewer entering the room sees of its earlier screen: its latest gifts (the stand-in keeps no chat lines). */
    private static String screenHistory(Room room, int giftCount) {
        if (room == null) {
            return refuse(404, "房间不存在");
        }
        JsonArray gifts = new JsonArray();
        room.gifts.subList(Math.max(0, room.gifts.size() - giftCount), room.gifts.size()).forEach(gifts::add);
        JsonObject data = new JsonObject();
        data.add("chatList", new JsonArray());
        data.add("giftList", gifts);
        return ok(data);
    }

    private static JsonObject quickLines() {
        JsonArray contents = new JsonArray();
        for (String line : QUICK_LINES) {
            JsonObject item = new JsonObject();
            item.addProperty("content", line);
            contents.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("contents", contents);
        return data;
    }

    /** Follows (or unfollows) the anchors, one uid or several joined by commas (the focus tab's 一键关注). */
    private String follow(User user, String anchorUids, boolean follow) {
        if (user == null) {
            return refuse(401, "请先登录");
        }
        List<String> anchors = anchorUids == null ? List.of() : List.of(anchorUids.split(","));
        if (anchors.isEmpty() || anchors.stream().anyMatch(uid -> !users.containsKey(uid) || uid.equals(user.uid))) {
            return refuse(404, "用户不存在");
        }
        if (follow) {
            user.follows.addAll(anchors);
        } else {
            user.follows.removeAll(anchors);
        }
        return ok(null);
    }

    /** A new code for a TV's sign-in page, and the address its QR code holds; the first scan uses it up. */
    private JsonObject tvCode() {
        String code = "tv" + nextTvCode++;
        tvCodes.add(code);
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("url", "http://live.example/tv/v1/scanLogin.android?code=" + code);
        return data;
    }

    static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The room's chat address: the chat stand-in's, that the test names in "standin.chat" (host:port). */
    private static String chatDomain(String roomId) {
        String chat = System.getProperty("standin.chat");
        if (chat == null) {
            return null;
        }
        JsonObject address = new JsonObject();
        address.addProperty("host", chat.substring(0, chat.lastIndexOf(':')));
        address.addProperty("port", Integer.parseInt(chat.substring(chat.lastIndexOf(':') + 1)));
        JsonArray domains = new JsonArray();
        domains.add(address);
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        data.add("domain", domains);
        return ok(data);
    }

    /** The user's profile as {@link ProfileStore} answers it ({uid, nickname, avatar, ...}). */
    private JsonObject profile(User user) {
        String reply = profiles.answer("/user/v4/user/getUserInfo.android", user, Map.of(), users.values());
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("message");
    }

    /** The owner's kept recordings (the short videos), as {@link ProfileStore} lists them, page by page. */
    private List<JsonObject> recordings(User owner) {
        List<JsonObject> all = new ArrayList<>();
        for (int page = 1; ; page++) {
            String reply = profiles.answer("/space/video/list.android", null,
                    Map.of("anchorUid", owner.uid, "pageNo", String.valueOf(page)), users.values());
            JsonObject kept = JsonParser.parseString(reply).getAsJsonObject();
            for (JsonElement item : kept.getAsJsonArray("message")) {
                all.add(item.getAsJsonObject());
            }
            if (all.size() >= kept.get("total").getAsInt() || kept.getAsJsonArray("message").size() == 0) {
                return all;
            }
        }
    }

    /**
     * A page (from 1) of the followed anchors who are live now, the latest opened first, with how many the
     * user follows, as {focus, live: {allCount, list}} (none without a session).
     */
    private JsonObject focusLive(User user, int page, int size) {
        List<Room> followed = new ArrayList<>();
        for (Room room : live) {
            if (user != null && user.follows.contains(room.anchor.uid)) {
                followed.add(room);
            }
        }
        JsonArray list = new JsonArray();
        size = size > 0 ? size : PAGE;
        for (int i = (Math.max(page, 1) - 1) * size; i < followed.size() && list.size() < size; i++) {
            Room room = followed.get(i);
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", room.anchor.uid);
            anchor.addProperty("roomId", room.roomId);
            anchor.addProperty("nickname", room.anchor.name);
            anchor.addProperty("avatar", profile(room.anchor).get("avatar").getAsString());
            anchor.addProperty("hot", String.valueOf(room.viewers.size()));
            anchor.addProperty("focus", true);
            list.add(anchor);
        }
        JsonObject data = new JsonObject();
        data.addProperty("focus", user == null ? 0 : user.follows.size());
        JsonObject liveBlock = new JsonObject();
        liveBlock.addProperty("allCount", followed.size());
        liveBlock.add("list", list);
        data.add("live", liveBlock);
        return data;
    }

    /** A page (from 1) of all the kept short videos, the latest first, as the teenager page lists them {title, vid, cover}. */
    private JsonArray youngVideos(int page) {
        List<JsonObject> all = new ArrayList<>();
        for (User owner : users.values()) {
            all.addAll(recordings(owner));
        }
        all.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && list.size() < PAGE; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("title", all.get(i).get("title").getAsString());
            video.addProperty("vid", all.get(i).get("vid").getAsString());
            video.addProperty("cover", "");
            list.add(video);
        }
        return list;
    }

    /** The user's video messages: the comments on their kept recordings, as {uid, count}. */
    private JsonObject messageCount(User user) {
        int count = 0;
        for (JsonObject recording : recordings(user)) {
            count += recording.get("feedCount").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("count", count);
        return data;
    }

    /** The code the server last texted to the phone, or null. */
    String sms(String mobile) {
        return accounts.sms(mobile);
    }

    /** The code the latest log-in picture shows, or null. */
    synchronized String pictureCode() {
        return passports.lastPictureCode();
    }

    /**
     * The picture at the path of an address the server names (on img.live.example): an uploaded one as it was
     * sent, a banner's as a plain image (a solid PNG, its colour from its name), the older log-in pages' picture code
     * for the device asking (pic.do, {@link PassportStore#picture}); null for another path.
     */
    synchronized byte[] image(String path, Map<String, String> params) {
        if (path.equals("/phone/app/pic.do")) {
            return passports.picture(params.get("gid"));
        }
        if (profiles.recording(path) != null) {
            return profiles.recording(path);
        }
        if (pictures.containsKey(path)) {
            return Base64.getDecoder().decode(pictures.get(path));
        }
        String named = "https://img.live.example" + path + "'";
        if (!path.startsWith("/banner/") || !(HomeStore.HOME_BANNERS.contains(named) || NIUREN_BANNER.contains(named))) {
            return null;
        }
        BufferedImage image = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(new Color(0x404040 | path.hashCode() & 0xBFBFBF));
        paint.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint.dispose();
        return png(image);
    }

    /** The picture as the bytes of a PNG file. */
    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** Whether the address is one an uploaded picture was given. */
    synchronized boolean kept(String url) {
        return url.startsWith("https://img.live.example/") && pictures.containsKey(url.substring("https://img.live.example".length()));
    }

    /**
     * Has the chat stand-in push {"route", "body"} to the room's members, or to the one member userId names
     * (none without a chat stand-in).
     */
    static void push(String roomId, String userId, String route, JsonObject body) {
        String chat = System.getProperty("standin.chat");
        if (chat == null) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("route", route);
        push.add("body", body);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + chat + "/push?roomId=" + roomId
                    + (userId == null ? "" : "&userId=" + userId)).openConnection(Proxy.NO_PROXY);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(push.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("message", data == null ? new JsonObject() : data);
        return reply.toString();
    }

    static String refuse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }

    /** The coins the user has given in gifts, in all rooms. */
    long given(User user) {
        return rooms.values().stream().mapToLong(room -> room.given.getOrDefault(user.uid, 0L)).sum();
    }

    Map<String, User> users() {
        return users;
    }

    Map<String, Room> rooms() {
        return rooms;
    }
}
