package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The live API stand-in's user profiles (see {@link LiveApiServer}): stands in for the server's
 * profile, post-address and space requests (the head, the posts, the kept show recordings (both in the home's focus feed of
 * the users who follow the owner; the recordings listed too in a room whose
 * show is over, beside the live anchors), their likes, the
 * owner's deletes and a recording's new title, and a recording's or post's comments: paged, added by a signed-in user
 * and deleted by their writer or the recording's or post's owner). Each user
 * (a {@link LiveStore.User}, met by the session's member_id cookie) has a profile in memory, starting
 * from the user's name: a change is kept and every later read shows it. A nickname must be 2 to 8
 * characters, held by no other user, and may be changed once in 15 days; a refused change answers the
 * status code the app reads. Each user also holds
 * prize money in cents ({@link #START_CASH} to begin with; red packets don't add to it here), withdrawn
 * whole once it reaches {@link #WITHDRAW_LOWER} (the withdrawal then stays in review) to the Alipay account the user
 * bound with a name and an ID number (none bound: 110; an ID number that another user bound: 112), or converted to
 * coins, a cent a coin, which the user then spends in rooms; too little money is refused with 106.
 * The user's labels: each type may be changed three times a month, and a channel label needs the
 * user's last trial video. The red packet of an outside link ({@link #OUTSIDE_PACKET} coins) is given once.
 * A post takes sponsors' lollipops ({@link #LOLLIPOP}, paid from the sponsor's coins; 104 on too few), listed
 * the most first in its sponsor list and counted on the post. A user's avatar is the address of a picture they
 * uploaded ({@link LiveStore} keeps the pictures); the app sends its publish cover the same way. A recording opened
 * as a shared video names its cover and its link to share, its file is served at its download address (a plain
 * placeholder: no stream is recorded), its owner may delete it there, and other users' reports of it are kept.
 */
final class ProfileStore {

    /** How long after a nickname change the next one is refused. */
    static final long NAME_WAIT_MS = 15L * 24 * 3600 * 1000;
    /** The prize money, in cents, each user starts with, and the least that may be withdrawn. */
    static final int START_CASH = 5000;
    static final int WITHDRAW_LOWER = 2000;
    /** The label catalogue, {id, name, type (1: content, 2: channel)}, and the changes a user may ask a month. */
    static final Object[][] LABELS = {{1L, "唱歌", 1}, {2L, "搞笑", 1}, {11L, "舞蹈频道", 2}, {12L, "游戏频道", 2}};
    static final int LABEL_CHANGES = 3;
    /** The coins of the red packet a user who came by an outside link is given once, on the first log-in. */
    static final long OUTSIDE_PACKET = 188;
    /** The video-info address the app's config names, where a player asks a recording's play address. */
    static final String PLAY_INFO = "https://live.example/space/video/playInfo.android";

    static final class Profile {
        String nickname;
        long renamedAt;
        /** The avatar's address ("": none). */
        String avatar = "";
        String sex = "";
        String province = "";
        String city = "";
        String email = "";
        String signature = "";
        /** The post address as last saved ({realname, mobile, province, city, area, address}), or null. */
        JsonObject post;
        /** The space's posts, the latest first. */
        final List<JsonObject> trends = new ArrayList<>();
        /** The shows' recordings kept to the space ({streamName, roomId, segTime}). */
        final List<JsonObject> replays = new ArrayList<>();
        /** Prize money in cents; the withdrawal in review, in cents (0: none). */
        int cash = START_CASH;
        int withdrawing;
        /** The prize money's movements, the latest first: {name, type (2: withdrawal, 3: conversion), cents, time (ms)}. */
        final List<Object[]> bills = new ArrayList<>();
        /** The bound Alipay account ({name, cardNumber, account}), or null. */
        JsonObject alipay;
        /** The label id the user holds of each type (no reviewers: an asked label is granted). */
        final Map<Integer, Long> labels = new HashMap<>();
        /** The label changes asked this month, by type. */
        final int[] labelChanges = new int[3];
        /** Whether the outside link's red packet was given. */
        boolean outsidePacketGiven;
    }

    /**
     * The server's common config: the latest release (the app's own: its manifest names no code, so no update is
     * offered), the bad-word list's version and the chat-size switch ({@link #BAD_WORDS}, {@link #CHAT_SIZES}),
     * the in-app switches (the home's tabs, 牛人 among them) and the video config.
     */
    static final JsonObject CONFIG = JsonParser.parseString("{appVersion:{versionCode:0,versionName:'6.1.07',"
            + "updateLevel:0,minVersion:0},otherConfig:{badWord:1,gift:0,goods:0,chatSize:1},"
            + "switchConfig:{homePage:{allTab:'1-关注,2-热门,5-牛人,6-现场,7-新人'}},"
            + "videoConfig:{play:'" + PLAY_INFO + "'}}").getAsJsonObject();
    /** The words chat refuses, and the chat length each level may send, {upLevel, words}. */
    static final String[] BAD_WORDS = {"forbiddenword", "刷单"};
    static final int[][] CHAT_SIZES = {{5, 30}, {15, 50}, {40, 80}};

    /** The gift a post's sponsors give: {id, name, price in coins}. */
    static final Object[] LOLLIPOP = {42303, "棒棒糖", 10L};

    /** Posts per page of a space's posts tab (and comments per page of a recording). */
    static final int TRENDS_PAGE = 10;

    private final Map<String, Profile> profiles = new HashMap<>();
    /** Whether an address is an uploaded picture's. */
    private final Predicate<String> kept;
    private int nextTrend = 1;
    /** Who likes each post or recording, by its id. */
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    /** Each recording's or post's comments, the latest first, by its id; comment ids count on from 1. */
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private int nextComment = 1;
    /** The lollipops each sponsor gave each post, by the post's id and the sponsor's uid. */
    private final Map<Integer, Map<String, Integer>> sponsors = new HashMap<>();
    /** The users' reports of each recording, by its id. */
    private final Map<Integer, List<JsonObject>> reports = new HashMap<>();

    ProfileStore(Predicate<String> kept) {
        this.kept = kept;
    }

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        switch (path) {
            case "/user/v4/user/getUserInfo.android":
                return user == null ? refuse(401, "请先登录") : ok(userInfo(user));
            case "/user/v2/user/updateUserInfo.android":
                return user == null ? refuse(401, "请先登录") : update(user, params, users);
            case "/user/v4/user/uploadAvatar.android":
                return user == null ? refuse(401, "请先登录") : avatar(profile(user), params.get("avatar"));
            case "/user/v1/posts.android":
                return user == null ? refuse(401, "请先登录") : ok(posts(profile(user)));
            case "/user/v1/numberUser.android":
                // The user a good number is bought for, found by their nickname (105: none has it).
                for (LiveStore.User other : users) {
                    if (profile(other).nickname.equals(params.get("nickname"))) {
                        JsonObject found = new JsonObject();
                        found.addProperty("uid", other.uid);
                        found.addProperty("nickname", profile(other).nickname);
                        return ok(found);
                    }
                }
                return refuse(105, "用户不存在");
            case "/user/v1/savePostInfo.android":
                return user == null ? refuse(401, "请先登录") : savePost(profile(user), params);
            case "/activity/money/myCash.android":
                return user == null ? refuse(403, "未登录") : ok(myCash(profile(user)));
            case "/pay/v1/balance.android":
                return user == null ? refuse(403, "未登录") : ok(new JsonPrimitive(profile(user).cash));
            case "/activity/money/withdraw.android":
                return user == null ? refuse(403, "未登录") : withdraw(profile(user), LiveStore.number(params.get("coin")));
            case "/activity/money/bindCard.android":
                return user == null ? refuse(403, "未登录") : bindCard(profile(user), params);
            case "/activity/money/bill.android":
                return user == null ? refuse(403, "未登录") : ok(bill(profile(user), params));
            case "/pay/v1/convertFanCoin.android":
                return user == null ? refuse(403, "未登录") : convert(user, LiveStore.number(params.get("amount")));
            case "/pay/v1/outsidePacket.android":
                return user == null ? refuse(403, "未登录") : outsidePacket(user);
            case "/user/v1/tags.android":
                return user == null ? refuse(401, "请先登录") : ok(labels(profile(user)));
            case "/user/v1/setTags.android":
                return user == null ? refuse(401, "请先登录") : askLabels(user, params.get("tags"));
            case "/space/room.android":
                return spaceHead(user, params.getOrDefault("roomId", params.get("uid")), users);
            case "/space/trends/v1/publish.android":
                return user == null ? refuse(401, "请先登录") : publish(user, params);
            case "/space/trends/v1/list.android":
                return trends(user, owner(params.get("id"), users), Math.max(1, LiveStore.number(params.get("page"))));
            case "/space/trends/v1/zan.android":
            case "/space/trends/v1/cancelZan.android":
                return user == null ? refuse(401, "请先登录")
                        : like(user, find(params.get("id"), p -> p.trends, users), path.endsWith("/zan.android"));
            case "/space/trends/v1/delete.android":
                return user == null ? refuse(401, "请先登录") : remove(profile(user).trends, params.get("id"));
            case "/space/trends/v1/sponsor.android":
                return user == null ? refuse(401, "请先登录") : sponsor(user, find(params.get("trendsId"), p -> p.trends, users), params);
            case "/space/trends/v1/sponsors.android":
                return sponsorList(find(params.get("id"), p -> p.trends, users), users);
            case "/space/video/list.android":
                return replays(user, owner(params.get("anchorUid"), users), Math.max(1, LiveStore.number(params.get("pageNo"))));
            case "/space/video/finishList.android":
                return finishList(user, owner(params.get("anchorUid"), users), users);
            case "/space/video/zan.android":
            case "/space/video/cancleZan.android":
                return user == null ? refuse(401, "请先登录")
                        : like(user, find(params.get("videoId"), p -> p.replays, users), path.endsWith("/zan.android"));
            case "/space/video/del.android":
                return user == null ? refuse(401, "请先登录") : remove(profile(user).replays, params.get("videoId"));
            case "/space/video/title.android":
                return user == null ? refuse(401, "请先登录") : retitle(profile(user).replays, params);
            case "/space/video/mark.android":
                return user == null ? refuse(401, "请先登录") : mark(user, params);
            case "/space/feed/list.android":
                return user == null ? refuse(401, "请先登录") : feed(user, users, Math.max(1, LiveStore.number(params.get("index"))),
                        Math.max(1, LiveStore.number(params.get("pageSize"))));
            case "/feed/list.android":
                return comments(find(params.get("prdId"), ProfileStore::commented, users), Math.max(1, LiveStore.number(params.get("page"))));
            case "/feed/add.android":
                return user == null ? refuse(401, "请先登录")
                        : comment(user, find(params.get("prdId"), ProfileStore::commented, users), params.getOrDefault("content", ""));
            case "/feed/update.android":
                return user == null ? refuse(401, "请先登录") : uncomment(user, params.get("prdId"), params.get("id"), users);
            case "/space/trends/v1/videoList.android":
                return spaceVideos(owner(params.get("uid"), users));
            case "/config/v1/common/config.android.do":
                return ok(CONFIG);
            case "/config/v1/common/word.mobile.old.do":
                JsonArray words = new JsonArray();
                for (String word : BAD_WORDS) {
                    words.add(word);
                }
                return ok(words);
            case "/audience/chat/getChatSizeConfig.android":
                JsonArray sizes = new JsonArray();
                for (int[] size : CHAT_SIZES) {
                    JsonObject level = new JsonObject();
                    level.addProperty("upLevel", size[0]);
                    level.addProperty("wc", size[1]);
                    sizes.add(level);
                }
                return ok(sizes);
            case "/space/video/playInfo.android":
                return playInfo(find(params.get("id"), p -> p.replays, users));
            case "/space/video/play.android":
                return shortVideo(user, params.get("vid"), users);
            case "/space/quiz/v1/delete.android":
                return user == null ? refuse(401, "请先登录") : remove(profile(user).replays, params.get("targetId"));
            case "/space/quiz/v1/report.android":
                return user == null ? refuse(401, "请先登录") : report(user, find(params.get("targetId"), p -> p.replays, users), params);
            default:
                return null;
        }
    }

    private Profile profile(LiveStore.User user) {
        return profiles.computeIfAbsent(user.uid, uid -> {
            Profile profile = new Profile();
            profile.nickname = user.name;
            return profile;
        });
    }

    /** The label {id, name, type} of the type that the user holds, or null. */
    Object[] label(LiveStore.User user, int type) {
        Long id = profile(user).labels.get(type);
        for (Object[] label : LABELS) {
            if (label[0].equals(id)) {
                return label;
            }
        }
        return null;
    }

    boolean holds(LiveStore.User user, long labelId) {
        return profile(user).labels.containsValue(labelId);
    }

    private JsonObject userInfo(LiveStore.User user) {
        Profile profile = profile(user);
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("nickname", profile.nickname);
        data.addProperty("nicknameLimit", nameWait(profile) / 1000);
        data.addProperty("avatar", profile.avatar);
        data.addProperty("sex", profile.sex);
        data.addProperty("province", profile.province);
        data.addProperty("city", profile.city);
        data.addProperty("email", profile.email);
        data.addProperty("signature", profile.signature);
        data.addProperty("isAnchor", user.room == null ? 0 : 1);
        return data;
    }

    /**
     * The head of a user's space, as the viewer sees it; the app names the owner by uid or by room id
     * (both under "roomId").
     */
    private String spaceHead(LiveStore.User viewer, String id, Collection<LiveStore.User> users) {
        LiveStore.User owner = null;
        for (LiveStore.User user : users) {
            if (user.uid.equals(id) || (owner == null && user.room != null && user.room.roomId.equals(id))) {
                owner = user;
            }
        }
        if (owner == null) {
            return refuse(404, "用户不存在");
        }
        int fans = 0;
        for (LiveStore.User user : users) {
            fans += user.follows.contains(owner.uid) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("anchorUid", owner.uid);
        data.addProperty("nickName", profile(owner).nickname);
        data.addProperty("avatar", profile(owner).avatar);
        data.addProperty("fans", fans);
        data.addProperty("ipProvince", profile(owner).province);
        data.addProperty("roomId", owner.room == null ? "" : owner.room.roomId);
        data.addProperty("live", owner.room != null && owner.room.live);
        data.addProperty("lastLiveTime", 0);
        data.addProperty("anchorLevel", 0);
        data.addProperty("like", viewer != null && viewer.follows.contains(owner.uid));
        data.add("tags", new JsonArray());
        return ok(data);
    }

    private static LiveStore.User owner(String uid, Collection<LiveStore.User> users) {
        for (LiveStore.User user : users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps a post (its text and its pictures' addresses) at the top of the user's space; the reply names its id. */
    private String publish(LiveStore.User user, Map<String, String> params) {
        JsonObject post = new JsonObject();
        post.addProperty("id", nextTrend++);
        post.addProperty("uid", user.uid);
        post.addProperty("content", params.getOrDefault("title", ""));
        post.addProperty("img", params.getOrDefault("pic", ""));
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("type", 0);
        profile(user).trends.add(0, post);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("id", post.get("id").getAsInt());
        return reply.toString();
    }

    /** A page of the owner's posts, with the owner's name and avatar and the count of all posts beside the list. */
    private String trends(LiveStore.User viewer, LiveStore.User owner, int page) {
        if (owner == null) {
            return refuse(404, "用户不存在");
        }
        List<JsonObject> all = profile(owner).trends;
        JsonObject reply = JsonParser.parseString(ok(page(viewer, all, page))).getAsJsonObject();
        reply.addProperty("anchorName", profile(owner).nickname);
        reply.addProperty("avatar", profile(owner).avatar);
        reply.addProperty("total", all.size());
        return reply.toString();
    }

    /** A page of posts or recordings, each with its like count and whether the viewer likes it. */
    private JsonArray page(LiveStore.User viewer, List<JsonObject> all, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * TRENDS_PAGE; i < all.size() && list.size() < TRENDS_PAGE; i++) {
            list.add(counted(viewer, all.get(i)));
        }
        return list;
    }

    /** A copy of the post or recording with its like, comment and lollipop counts and whether the viewer likes it. */
    private JsonObject counted(LiveStore.User viewer, JsonObject kept) {
        JsonObject item = kept.deepCopy();
        Set<String> likers = likes.getOrDefault(item.get("id").getAsInt(), Set.of());
        item.addProperty("zan", likers.size());
        item.addProperty("like", viewer != null && likers.contains(viewer.uid));
        item.addProperty("feedCount", comments.getOrDefault(item.get("id").getAsInt(), List.of()).size());
        item.addProperty("totalGiftNum", sponsors.getOrDefault(item.get("id").getAsInt(), Map.of()).values()
                .stream().mapToInt(Integer::intValue).sum());
        return item;
    }

    /**
     * A page (from 1) of the home's focus feed: the posts (type 0) and recordings (type 10, their cover and title
     * as img and content) of the users the user follows, the latest first, each with its writer's name and avatar.
     */
    private String feed(LiveStore.User user, Collection<LiveStore.User> users, int index, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (LiveStore.User owner : users) {
            for (JsonObject kept : user.follows.contains(owner.uid) ? commented(profile(owner)) : List.<JsonObject>of()) {
                JsonObject item = counted(user, kept);
                item.addProperty("uid", owner.uid);
                item.addProperty("nickname", profile(owner).nickname);
                item.addProperty("avatar", profile(owner).avatar);
                if (kept.has("vid")) {
                    item.addProperty("type", 10);
                    item.add("img", kept.get("cover"));
                    item.add("content", kept.get("title"));
                }
                all.add(item);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject item) -> item.get("createTime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The post or recording of the id, whoever's space holds it, or null. */
    private JsonObject find(String id, Function<Profile, List<JsonObject>> of, Collection<LiveStore.User> users) {
        for (LiveStore.User owner : users) {
            for (JsonObject item : of.apply(profile(owner))) {
                if (item.get("id").getAsString().equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Likes a post or recording once a user, or takes the like back. */
    private String like(LiveStore.User user, JsonObject item, boolean like) {
        if (item == null) {
            return refuse(404, "内容不存在");
        }
        Set<String> likers = likes.computeIfAbsent(item.get("id").getAsInt(), id -> new HashSet<>());
        if (like ? !likers.add(user.uid) : !likers.remove(user.uid)) {
            return refuse(400, like ? "已经喜欢过了" : "还没有喜欢");
        }
        return ok(null);
    }

    /** Deletes one of the user's own posts or recordings. */
    private static String remove(List<JsonObject> own, String id) {
        return own.removeIf(item -> item.get("id").getAsString().equals(id)) ? ok(null) : refuse(404, "内容不存在");
    }

    /** Renames one of the user's own recordings. */
    private static String retitle(List<JsonObject> own, Map<String, String> params) {
        String title = params.getOrDefault("title", "");
        if (title.isEmpty()) {
            return refuse(400, "标题不能为空");
        }
        for (JsonObject item : own) {
            if (item.get("id").getAsString().equals(params.get("videoId"))) {
                item.addProperty("title", title);
                return ok(null);
            }
        }
        return refuse(404, "内容不存在");
    }

    /** A page of the owner's kept recordings as the replay list reads them, with their count beside it. */
    private String replays(LiveStore.User viewer, LiveStore.User owner, int page) {
        if (owner == null) {
            return refuse(404, "用户不存在");
        }
        List<JsonObject> all = profile(owner).replays;
        JsonObject reply = JsonParser.parseString(ok(page(viewer, all, page))).getAsJsonObject();
        reply.addProperty("total", all.size());
        return reply.toString();
    }

    /**
     * What a room shows once its show is over: the anchor's kept recordings, the latest first (a page), as
     * {id, vid, cover, content, zan, like}, and the anchors live now, as {uid, rid, name, pic, pic51, lv}, for a
     * room with none; both are empty while the anchor's show is on.
     */
    private String finishList(LiveStore.User viewer, LiveStore.User owner, Collection<LiveStore.User> users) {
        if (owner == null) {
            return refuse(404, "用户不存在");
        }
        JsonArray videos = new JsonArray();
        JsonArray anchors = new JsonArray();
        if (owner.room == null || !owner.room.live) {
            for (JsonElement item : page(viewer, profile(owner).replays, 1)) {
                JsonObject replay = item.getAsJsonObject();
                JsonObject video = new JsonObject();
                video.addProperty("id", replay.get("id").getAsString());
                video.addProperty("vid", replay.get("vid").getAsString());
                video.addProperty("cover", replay.get("cover").getAsString());
                video.addProperty("content", replay.get("title").getAsString());
                video.addProperty("zan", replay.get("zan").getAsString());
                video.addProperty("like", replay.get("like").getAsString());
                videos.add(video);
            }
            for (LiveStore.User anchor : users) {
                if (anchor.room != null && anchor.room.live) {
                    JsonObject live = new JsonObject();
                    live.addProperty("uid", anchor.uid);
                    live.addProperty("rid", anchor.room.roomId);
                    live.addProperty("name", profile(anchor).nickname);
                    live.addProperty("pic", profile(anchor).avatar);
                    live.addProperty("pic51", profile(anchor).avatar);
                    live.addProperty("lv", 0);
                    anchors.add(live);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("videos", videos);
        data.add("anchors", anchors);
        return ok(data);
    }

    /** Keeps a recording of the anchor's show (the whole show, or its last segTime minutes) to the space. */
    private String mark(LiveStore.User user, Map<String, String> params) {
        LiveStore.Room room = user.room;
        if (room == null || !room.roomId.equals(params.get("roomId"))
                || room.streamName == null || !room.streamName.equals(params.get("streamName"))) {
            return refuse(404, "直播不存在");
        }
        JsonObject replay = new JsonObject();
        // Recordings share the posts' ids, so a like finds either by its id; a kept one is ready (40).
        replay.addProperty("id", nextTrend);
        replay.addProperty("vid", String.valueOf(nextTrend++));
        replay.addProperty("title", room.title);
        replay.addProperty("status", 40);
        replay.addProperty("streamName", room.streamName);
        replay.addProperty("roomId", room.roomId);
        replay.addProperty("segTime", LiveStore.number(params.get("segTime")));
        replay.addProperty("createTime", System.currentTimeMillis());
        // Its cover is the anchor's picture, as the app uploads its publish cover ("": none).
        replay.addProperty("cover", profile(user).avatar);
        profile(user).replays.add(0, replay);
        return ok(null);
    }

    /** The user gives the post's owner num lollipops, paid from the user's coins (104 on too few); answers the coins left. */
    private String sponsor(LiveStore.User user, JsonObject post, Map<String, String> params) {
        int num = LiveStore.number(params.get("num"));
        if (post == null || !post.get("uid").getAsString().equals(params.get("to"))) {
            return refuse(404, "内容不存在");
        }
        if (!String.valueOf(LOLLIPOP[0]).equals(params.get("giftId")) || num <= 0) {
            return refuse(400, "礼物不存在");
        }
        long cost = (Long) LOLLIPOP[2] * num;
        if (cost > user.coins) {
            return refuse(104, "帆币不足");
        }
        user.coins -= cost;
        sponsors.computeIfAbsent(post.get("id").getAsInt(), id -> new LinkedHashMap<>()).merge(user.uid, num, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("coin", user.coins);
        return ok(data);
    }

    /** The post's sponsors, the most lollipops first. */
    private String sponsorList(JsonObject post, Collection<LiveStore.User> users) {
        if (post == null) {
            return refuse(404, "内容不存在");
        }
        List<Map.Entry<String, Integer>> given = new ArrayList<>(sponsors.getOrDefault(post.get("id").getAsInt(), Map.of()).entrySet());
        given.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> sponsor : given) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", sponsor.getKey());
            item.addProperty("nickName", profile(owner(sponsor.getKey(), users)).nickname);
            item.addProperty("avatar", "");
            item.addProperty("level", 0);
            item.addProperty("giftId", (Integer) LOLLIPOP[0]);
            item.addProperty("giftName", (String) LOLLIPOP[1]);
            item.addProperty("giftCoin", (Long) LOLLIPOP[2]);
            item.addProperty("giftNum", sponsor.getValue());
            list.add(item);
        }
        return ok(list);
    }

    /** The owner's recordings and posts, each with its likers' uids and its comments: {item, likers, comments}, for {@link NoticeStore}. */
    List<Object[]> reactions(LiveStore.User owner) {
        List<Object[]> all = new ArrayList<>();
        for (JsonObject item : commented(profile(owner))) {
            int id = item.get("id").getAsInt();
            all.add(new Object[]{item, likes.getOrDefault(id, Set.of()), comments.getOrDefault(id, List.of())});
        }
        return all;
    }

    /** A space's recordings and posts, whose comments are kept alike (the two share ids). */
    private static List<JsonObject> commented(Profile profile) {
        List<JsonObject> all = new ArrayList<>(profile.replays);
        all.addAll(profile.trends);
        return all;
    }

    /** A page of a recording's or post's comments, with the page count and the count of all. */
    private String comments(JsonObject replay, int page) {
        if (replay == null) {
            return refuse(404, "内容不存在");
        }
        List<JsonObject> all = comments.getOrDefault(replay.get("id").getAsInt(), List.of());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * TRENDS_PAGE; i < all.size() && list.size() < TRENDS_PAGE; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("pageTotal", (all.size() + TRENDS_PAGE - 1) / TRENDS_PAGE);
        data.addProperty("count", all.size());
        data.add("comments", list);
        return ok(data);
    }

    /** Keeps the user's comment at the top of the recording's or post's; the reply names its id. */
    private String comment(LiveStore.User user, JsonObject replay, String content) {
        if (replay == null) {
            return refuse(404, "内容不存在");
        }
        if (content.trim().isEmpty()) {
            return refuse(400, "不能发空评论");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", String.valueOf(nextComment++));
        comment.addProperty("Uid", user.uid);
        comment.addProperty("Nickname", profile(user).nickname);
        comment.addProperty("Avatar", profile(user).avatar);
        comment.addProperty("Content", content);
        comment.addProperty("CreateTime", System.currentTimeMillis() / 1000);
        comment.addProperty("PrdId", replay.get("id").getAsInt());
        comments.computeIfAbsent(replay.get("id").getAsInt(), id -> new ArrayList<>()).add(0, comment);
        return ok(comment.get("Id"));
    }

    /** Deletes a comment of the recording or post; only its writer or the recording's or post's owner may. */
    private String uncomment(LiveStore.User user, String prdId, String id, Collection<LiveStore.User> users) {
        JsonObject replay = find(prdId, ProfileStore::commented, users);
        List<JsonObject> all = replay == null ? List.of() : comments.getOrDefault(replay.get("id").getAsInt(), List.of());
        for (JsonObject comment : all) {
            if (comment.get("Id").getAsString().equals(id)) {
                if (!comment.get("Uid").getAsString().equals(user.uid) && !commented(profile(user)).contains(replay)) {
                    return refuse(403, "不能删除他人的评论");
                }
                all.remove(comment);
                return ok(null);
            }
        }
        return refuse(404, "评论不存在");
    }

    /** A kept recording's play addresses, the m3u8 and the mp4 of its stream. */
    private String playInfo(JsonObject replay) {
        if (replay == null) {
            return refuse(404, "视频不存在");
        }
        JsonObject play = new JsonObject();
        play.addProperty("versionCode", 21);
        play.addProperty("m3u8PlayUrl", "https://live.example/replay/" + replay.get("streamName").getAsString() + ".m3u8");
        JsonArray mp4 = new JsonArray();
        mp4.add("https://live.example/replay/" + replay.get("streamName").getAsString() + ".mp4");
        play.add("mp4PlayUrl", mp4);
        // A recording is saved from its mp4's address, where its file is served.
        play.add("downloadUrl", mp4);
        JsonArray playinfo = new JsonArray();
        playinfo.add(play);
        JsonObject info = new JsonObject();
        info.add("playinfo", playinfo);
        return ok(info);
    }

    /** A kept recording as a shared video link's page reads it (owner, number, title, time, likes), ready to play and share; 404 for an unknown vid. */
    private String shortVideo(LiveStore.User viewer, String vid, Collection<LiveStore.User> users) {
        for (LiveStore.User owner : users) {
            for (JsonObject replay : profile(owner).replays) {
                if (replay.get("vid").getAsString().equals(vid)) {
                    Set<String> likers = likes.getOrDefault(replay.get("id").getAsInt(), Set.of());
                    JsonObject video = new JsonObject();
                    video.addProperty("id", replay.get("id").getAsString());
                    video.addProperty("vid", vid);
                    video.addProperty("uid", owner.uid);
                    video.addProperty("nickName", profile(owner).nickname);
                    // The owner's number (an anchor's is their room's), when the show was kept (ms), and that it may be shared.
                    video.addProperty("unId", owner.room == null ? owner.uid : owner.room.roomId);
                    video.addProperty("createTime", replay.get("createTime").getAsLong());
                    video.addProperty("canShare", 1);
                    video.addProperty("avatar", "");
                    // The share's picture is the recording's cover; its link is the one that opens the video in the app.
                    video.add("cover", replay.get("cover"));
                    video.addProperty("shareUrl", "qfcommon://qf.home?tab=video&uid=" + owner.uid + "&vid=" + vid + "&type=0");
                    video.addProperty("roomId", replay.get("roomId").getAsString());
                    video.addProperty("content", replay.get("title").getAsString());
                    video.addProperty("status", 0);
                    video.addProperty("checkStatus", 0);
                    video.addProperty("zan", likers.size());
                    video.addProperty("like", viewer != null && likers.contains(viewer.uid));
                    return ok(video);
                }
            }
        }
        return refuse(404, "视频不存在");
    }

    /**
     * The file of a kept recording at its mp4's address (/replay/STREAM.mp4), or null for another path. No stream is
     * recorded here: its bytes are a plain placeholder that names the stream.
     */
    byte[] recording(String path) {
        for (Profile profile : profiles.values()) {
            for (JsonObject replay : profile.replays) {
                if (path.equals("/replay/" + replay.get("streamName").getAsString() + ".mp4")) {
                    return ("recording of " + replay.get("streamName").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Keeps a user's report of a recording ({uid, reportType, reason}), for the server's reviewers. */
    private String report(LiveStore.User user, JsonObject replay, Map<String, String> params) {
        if (replay == null) {
            return refuse(404, "视频不存在");
        }
        JsonObject report = new JsonObject();
        report.addProperty("uid", user.uid);
        report.addProperty("reportType", params.getOrDefault("reportType", ""));
        report.addProperty("reason", params.getOrDefault("reason", ""));
        reports.computeIfAbsent(replay.get("id").getAsInt(), id -> new ArrayList<>()).add(report);
        return ok(null);
    }

    /** The owner's videos tab: no short videos are kept here, and the recordings count as its replays. */
    private String spaceVideos(LiveStore.User owner) {
        if (owner == null) {
            return refuse(404, "用户不存在");
        }
        JsonObject records = new JsonObject();
        records.addProperty("num", profile(owner).replays.size());
        records.addProperty("cover", "");
        JsonObject data = new JsonObject();
        data.addProperty("avatar", "");
        data.addProperty("anchorName", profile(owner).nickname);
        data.add("records", records);
        data.add("videos", new JsonArray());
        return ok(data);
    }

    /** Takes an uploaded picture's address as the avatar (no reviewers: it is not held for review). */
    private String avatar(Profile profile, String url) {
        if (!kept.test(url)) {
            return refuse(400, "图片不存在");
        }
        profile.avatar = url;
        JsonObject data = new JsonObject();
        data.addProperty("audit", false);
        data.addProperty("text", "");
        data.addProperty("pic", url);
        return ok(data);
    }

    private static long nameWait(Profile profile) {
        return profile.renamedAt == 0 ? 0 : Math.max(0, profile.renamedAt + NAME_WAIT_MS - System.currentTimeMillis());
    }

    /** Keeps each field the request names; a nickname is checked first and a refused one changes nothing. */
    private String update(LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        Profile profile = profile(user);
        String nickname = params.get("nickname");
        if (nickname != null) {
            if (nickname.length() < 2) {
                return refuse(116, "昵称长度太短");
            }
            if (nickname.length() > 8) {
                return refuse(112, "昵称长度太长");
            }
            for (LiveStore.User other : users) {
                if (other != user && nickname.equals(profile(other).nickname)) {
                    return refuse(108, "昵称已存在");
                }
            }
            if (nameWait(profile) > 0) {
                return refuse(119, "每十五天可以修改一次昵称");
            }
            profile.nickname = nickname;
            profile.renamedAt = System.currentTimeMillis();
        }
        profile.sex = params.getOrDefault("sex", profile.sex);
        profile.province = params.getOrDefault("province", profile.province);
        profile.city = params.getOrDefault("city", profile.city);
        profile.email = params.getOrDefault("email", profile.email);
        profile.signature = params.getOrDefault("signature", profile.signature);
        return ok(null);
    }

    private static JsonArray posts(Profile profile) {
        JsonArray list = new JsonArray();
        if (profile.post != null) {
            list.add(profile.post);
        }
        return list;
    }

    /** Keeps the address as sent (the mobile stays as the app encrypted it). */
    private static String savePost(Profile profile, Map<String, String> params) {
        JsonObject post = new JsonObject();
        for (String key : new String[]{"realname", "mobile", "province", "city", "area", "address"}) {
            if (!key.equals("area") && (params.get(key) == null || params.get(key).isEmpty())) {
                return refuse(400, "地址不完整");
            }
            post.addProperty(key, params.getOrDefault(key, ""));
        }
        profile.post = post;
        return ok(null);
    }

    /** The prize money as the withdraw screen reads it (users sign in by phone, so each has a bound one). */
    private static JsonObject myCash(Profile profile) {
        JsonObject data = new JsonObject();
        data.addProperty("coin", profile.cash);
        data.addProperty("isFrozen", false);
        data.addProperty("isBindMobile", true);
        data.addProperty("isCaptchaShow", false);
        data.addProperty("extractLowerLimit", WITHDRAW_LOWER);
        data.addProperty("extractLowerLimitTips", "满" + WITHDRAW_LOWER / 100 + "元可提现");
        data.addProperty("extractUpperLimit", profile.cash);
        data.addProperty("extractUpperLimitTips", "可全部提现");
        data.addProperty("isExtracting", profile.withdrawing > 0);
        data.addProperty("extractingStatusTips", "提现" + java.math.BigDecimal.valueOf(profile.withdrawing, 2).stripTrailingZeros().toPlainString() + "元审核中");
        return data;
    }

    /** Withdraws the whole balance (coin: the amount the app saw); it stays in review. */
    private static String withdraw(Profile profile, int coin) {
        if (profile.alipay == null) {
            return refuse(110, "未绑定支付宝");
        }
        if (coin < WITHDRAW_LOWER || coin != profile.cash) {
            return refuse(106, "余额不足");
        }
        profile.cash -= coin;
        profile.withdrawing += coin;
        profile.bills.add(0, new Object[]{"提现", 2, coin, System.currentTimeMillis()});
        JsonObject data = new JsonObject();
        data.addProperty("balance", profile.cash);
        data.addProperty("outCoin", coin);
        return ok(data);
    }

    /** Binds the withdrawal's Alipay account under the holder's name and ID number, which one user alone may use. */
    private String bindCard(Profile profile, Map<String, String> params) {
        String card = params.getOrDefault("cardNumber", "");
        for (Profile other : profiles.values()) {
            if (other != profile && other.alipay != null && other.alipay.get("cardNumber").getAsString().equals(card)) {
                return refuse(112, "该身份证号已被绑定");
            }
        }
        JsonObject alipay = new JsonObject();
        for (String key : new String[] {"name", "cardNumber", "account"}) {
            alipay.addProperty(key, params.getOrDefault(key, ""));
        }
        profile.alipay = alipay;
        return ok(new JsonPrimitive("绑定成功"));
    }

    /**
     * A page of the prize money's movements of this month (billType 1), three months (2) or half a year (3); a
     * withdrawal is paying (status 0) while in review.
     */
    private static JsonObject bill(Profile profile, Map<String, String> params) {
        int months = new int[]{1, 1, 3, 6}[Math.max(0, Math.min(3, LiveStore.number(params.get("billType"))))];
        long since = java.time.ZonedDateTime.now().minusMonths(months).toInstant().toEpochMilli();
        int page = Math.max(1, LiveStore.number(params.get("page")));
        int size = Math.max(1, LiveStore.number(params.get("pageSize")));
        List<Object[]> bills = new ArrayList<>();
        for (Object[] bill : profile.bills) {
            if ((Long) bill[3] >= since) {
                bills.add(bill);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < bills.size() && list.size() < size; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("name", (String) bills.get(i)[0]);
            item.addProperty("type", (Integer) bills.get(i)[1]);
            item.addProperty("coin", (Integer) bills.get(i)[2]);
            item.addProperty("status", 0);
            item.addProperty("createTime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                    .withZone(java.time.ZoneId.systemDefault()).format(java.time.Instant.ofEpochMilli((Long) bills.get(i)[3])));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageTotal", (bills.size() + size - 1) / size);
        data.add("list", list);
        return data;
    }

    /** Converts amount cents of prize money into as many coins. */
    /** The outside link's red packet, added to the user's coins the first time; 104 once it was given. */
    private String outsidePacket(LiveStore.User user) {
        Profile profile = profile(user);
        if (profile.outsidePacketGiven) {
            return refuse(104, "红包已领取");
        }
        profile.outsidePacketGiven = true;
        user.coins += OUTSIDE_PACKET;
        JsonObject packet = new JsonObject();
        packet.addProperty("coin", OUTSIDE_PACKET);
        return ok(packet);
    }

    private String convert(LiveStore.User user, int amount) {
        Profile profile = profile(user);
        if (amount < 1 || amount > profile.cash) {
            return refuse(106, "余额不足");
        }
        profile.cash -= amount;
        user.coins += amount;
        profile.bills.add(0, new Object[]{"兑换帆币", 3, amount, System.currentTimeMillis()});
        return ok(new JsonPrimitive("兑换成功"));
    }

    private static JsonObject labels(Profile profile) {
        JsonObject data = new JsonObject();
        JsonArray content = new JsonArray();
        JsonArray channel = new JsonArray();
        JsonArray mine = new JsonArray();
        for (Object[] label : LABELS) {
            JsonObject bean = new JsonObject();
            bean.addProperty("id", (Long) label[0]);
            bean.addProperty("tagName", (String) label[1]);
            bean.addProperty("type", (Integer) label[2]);
            bean.addProperty("sex", 0);
            ((Integer) label[2] == 1 ? content : channel).add(bean);
            if (label[0].equals(profile.labels.get(label[2]))) {
                mine.add(bean);
            }
        }
        data.add("userTag", mine);
        data.add("content", content);
        data.add("channel", channel);
        data.addProperty("contentCount", LABEL_CHANGES - profile.labelChanges[1]);
        data.addProperty("channelCount", LABEL_CHANGES - profile.labelChanges[2]);
        return data;
    }

    /**
     * Grants the labels asked for, one of each type; each counts against its type's changes this month. A
     * channel label needs the trial video the user streamed last (its stream name).
     */
    private String askLabels(LiveStore.User user, String tags) {
        Profile profile = profile(user);
        JsonArray asked = JsonParser.parseString(tags == null ? "[]" : tags).getAsJsonArray();
        for (JsonElement element : asked) {
            JsonObject label = element.getAsJsonObject();
            int type = label.get("type").getAsInt();
            if (type < 1 || type > 2 || profile.labelChanges[type] >= LABEL_CHANGES) {
                return refuse(403, "本月标签修改次数已用尽");
            }
            JsonElement stream = label.get("stream");
            if (type == 2 && (stream == null || stream.isJsonNull() || user.room == null
                    || !stream.getAsString().equals(user.room.streamName))) {
                return refuse(400, "请先录制才艺视频");
            }
        }
        for (JsonElement element : asked) {
            JsonObject label = element.getAsJsonObject();
            profile.labelChanges[label.get("type").getAsInt()]++;
            profile.labels.put(label.get("type").getAsInt(), label.get("id").getAsLong());
        }
        return ok(null);
    }

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("message", data == null ? new JsonObject() : data);
        return reply.toString();
    }

    private static String refuse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }
}
