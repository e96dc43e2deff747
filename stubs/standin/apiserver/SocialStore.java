package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The live API stand-in's people between users (see {@link LiveApiServer}): the follow and fan pages (from the
 * follows {@link LiveStore} keeps), IM friends (users who follow each other), each user's IM blacklist and
 * whether they take lines from strangers (not until they turn it on), and private lines. The IM server
 * itself, which can't be had, stands in as a WebSocket server on this machine that the first token request
 * starts ({@link ImSocket}): a user signs in on it with the token the API gave, and each private line sent
 * there is kept, answered with its number and pushed to the other user's open connections, and again at each
 * of their sign-ins until they confirm it; the history request gives the kept lines. A line to a user who
 * blacklisted the sender, or to one who takes no strangers' lines from a non-friend, is refused with the code
 * the message check gives. A friend request (with its line) is kept until the other user accepts it, and told to them
 * on the IM server as a system notice (cmd 6), as the acceptance is told back and a deletion to the deleted; accepting
 * makes the two follow each other, deleting ends the deleter's follow; each user's remarks for their friends are
 * kept for the friends' list; the user search finds users by name or number. A user's group chats are kept: a new one has its maker for owner and first member, and the
 * list and a group's info answer its members; its owner invites friends or fans, who join it, renames it and removes
 * members; a member leaves it (its owner leaving ends it); members' lines to it are kept for its history. A line a user
 * deletes leaves that user's history. A shared address gets a short link (link/get: the same address the same link), which
 * leads back to it ({@link #LINK}). A room's fan and faction rankings are empty and a viewer's closeness to its anchor is none, as no fan medals or
 * factions are kept.
 */
final class SocialStore {

    /** One kept private line: its number, the two users, and the body pushed (with msgid and timestamp). */
    private static final class Line {
        final long msgid;
        final String from;
        final String to;
        final JsonObject body;
        final int cmd;
        /** Whether the receiver confirmed it. */
        boolean confirmed;

        Line(long msgid, String from, String to, JsonObject body, int cmd) {
            this.msgid = msgid;
            this.cmd = cmd;
            this.from = from;
            this.to = to;
            this.body = body;
        }
    }

    /** A group chat: its number, name, owner and members' uids (the owner first), made at createTime (ms). */
    private static final class Group {
        final String groupId;
        String name;
        final String ownerId;
        final long createTime = System.currentTimeMillis();
        final List<String> members = new ArrayList<>();

        Group(String groupId, String name, String ownerId) {
            this.groupId = groupId;
            this.name = name;
            this.ownerId = ownerId;
            members.add(ownerId);
        }

        /** The group as the app's group bean reads it for the member uid (status 1: in it), with its members when users are given. */
        JsonObject info(String uid, Map<String, LiveStore.User> users) {
            JsonObject info = new JsonObject();
            info.addProperty("groupId", groupId);
            info.addProperty("name", name);
            info.addProperty("ownerId", ownerId);
            info.addProperty("capacity", GROUP_CAPACITY);
            info.addProperty("num", members.size());
            info.addProperty("createTime", String.valueOf(createTime));
            info.addProperty("roleType", uid.equals(ownerId) ? 2 : 0);
            info.addProperty("status", 1);
            JsonArray list = new JsonArray();
            for (String member : users == null ? List.<String>of() : members) {
                JsonObject bean = new JsonObject();
                bean.addProperty("groupId", groupId);
                bean.addProperty("userId", member);
                bean.addProperty("userName", users.containsKey(member) ? users.get(member).name : member);
                bean.addProperty("avatar", "");
                bean.addProperty("roleType", member.equals(ownerId) ? 2 : 0);
                list.add(bean);
            }
            info.add("members", list);
            return info;
        }
    }

    /** A friend request: its number, who asked whom, and the line sent with it. */
    private static final class Request {
        final long apId;
        final String from;
        final String to;
        final String line;

        Request(long apId, String from, String to, String line) {
            this.apId = apId;
            this.from = from;
            this.to = to;
            this.line = line;
        }
    }

    /** The groups a user may own, and the members a group holds. */
    static final int GROUPS_OWNED = 5;
    static final int GROUP_CAPACITY = 200;
    private final List<Group> groups = new ArrayList<>();
    /** The uids each user blacklisted, by uid, in order of adding. */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** The users who turned strangers' lines on. */
    private final Set<String> strangers = new LinkedHashSet<>();
    private final List<Line> lines = new ArrayList<>();
    /** The friend requests not yet answered, numbered in order of asking from 1. */
    private final List<Request> requests = new ArrayList<>();
    private long requestsMade;
    /** The lines each user deleted from their own history, by uid. */
    private final Map<String, Set<Long>> deleted = new HashMap<>();
    /** The remark each user gave each friend: by uid, then the friend's uid. */
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** The IM token given to each user, by uid. */
    private final Map<String, String> tokens = new HashMap<>();
    private ImSocket socket;
    /** The path of a short link, before its number; {@link LiveApiServer} sends its asker on to the address. */
    static final String LINK = "/l/";
    /** The addresses shared, each numbered in order for its short link. */
    private final List<String> links = new ArrayList<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    synchronized String answer(String path, LiveStore.User user, Map<String, String> params, Map<String, LiveStore.User> users) {
        switch (path) {
            case "/user/v4/user/getUserFocusPage.android":
            case "/user/v4/user/getUserFansPage.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(page(user, users, path.contains("Focus"), LiveStore.number(params.get("currentPage")),
                        LiveStore.number(params.get("pageSize"))));
            case "/im/friend/v1/list.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(friendList(user, users));
            case "/user/search":
                return LiveStore.ok(search(users.get(params.get("uid")), params.getOrDefault("key", "").trim(), users,
                        Math.max(LiveStore.number(params.get("page")), 1), Math.max(LiveStore.number(params.get("pageSize")), 1)));
            case "/im/friend/v1/add.android":
            case "/im/friend/v1/confirm.android":
            case "/im/friend/v1/del.android":
            case "/im/friend/v1/remark.android":
                LiveStore.User other = users.get(params.get("friendId"));
                if (user == null || other == null || other == user) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "用户不存在");
                }
                return path.contains("add.") ? askFriend(user, other, params.getOrDefault("msg", ""))
                        : path.contains("confirm.") ? acceptFriend(user, other, params.get("applyRecordId"))
                        : path.contains("del.") ? deleteFriend(user, other)
                        : remark(user, other, params.getOrDefault("maskName", "").trim());
            case "/im/friend/v1/check.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(new JsonPrimitive(friends(user, users.get(params.get("friendId")))));
            case "/im/v1/msg/check.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : check(user, users.get(params.get("userId")));
            case "/im/v1/hisMsg.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(history(user.uid, params));
            case "/im/v1/token.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : token(user);
            case "/im/friend/v1/blacklist.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(blacklist(user, users));
            case "/im/friend/v1/addBlacklist.android":
            case "/im/friend/v1/delBlacklist.android":
                if (user == null || !users.containsKey(params.get("blacklistId"))) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "用户不存在");
                }
                Set<String> list = blacklists.computeIfAbsent(user.uid, k -> new LinkedHashSet<>());
                if (path.contains("add")) {
                    list.add(params.get("blacklistId"));
                } else {
                    list.remove(params.get("blacklistId"));
                }
                return LiveStore.ok(null);
            case "/im/friend/v1/isInBlacklist.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(JsonParser.parseString("{result:" + (blocks(user.uid, params.get("targetId")) ? 1 : 0) + "}"));
            case "/im/v1/msg/getStranger.android":
                return user == null ? LiveStore.refuse(401, "请先登录")
                        : LiveStore.ok(JsonParser.parseString("{status:" + (strangers.contains(user.uid) ? 1 : 0) + "}"));
            case "/im/v1/msg/setStranger.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                if ("1".equals(params.get("status"))) {
                    strangers.add(user.uid);
                } else {
                    strangers.remove(user.uid);
                }
                return LiveStore.ok(null);
            case "/im/group/v1/create.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : createGroup(user, params.getOrDefault("groupName", "").trim());
            case "/im/group/v1/list.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                JsonArray mine = new JsonArray();
                for (Group group : groups) {
                    if (group.members.contains(user.uid)) {
                        mine.add(group.info(user.uid, null));
                    }
                }
                JsonObject listed = new JsonObject();
                listed.add("groups", mine);
                return LiveStore.ok(listed);
            case "/im/group/v1/info.android":
                for (Group group : groups) {
                    if (user != null && group.groupId.equals(params.get("groupId")) && group.members.contains(user.uid)) {
                        return LiveStore.ok(group.info(user.uid, users));
                    }
                }
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "群不存在");
            case "/im/v1/del/msg.android":
            case "/im/group/v1/del/msg.android":
                if (user == null) {
                    return LiveStore.refuse(401, "请先登录");
                }
                deleted.computeIfAbsent(user.uid, k -> new HashSet<>()).add(Long.parseLong(params.getOrDefault("msgid", "0")));
                return LiveStore.ok(null);
            case "/im/group/v1/his/msg.android":
            case "/im/group/v1/quit.android":
            case "/im/group/v1/rename.android":
            case "/im/group/v1/kickout.android":
                Group member = user == null ? null : group(user.uid, params.get("groupId"));
                if (member == null) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "群不存在");
                }
                return path.contains("his/") ? LiveStore.ok(groupHistory(user.uid, member, params))
                        : path.contains("quit.") ? quit(user, member)
                        : path.contains("rename.") ? rename(user, member, params.getOrDefault("newName", "").trim())
                        : kick(user, member, params.getOrDefault("memberId", ""));
            case "/im/group/v1/getInvitees.android":
            case "/im/group/v1/invite.android":
                Group group = user == null ? null : group(user.uid, params.get("groupId"));
                if (group == null) {
                    return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.refuse(404, "群不存在");
                }
                return path.contains("invite.") ? invite(user, group, params.getOrDefault("members", ""), users)
                        : LiveStore.ok(invitees(user, group, users));
            case "/activity/league/v1/roomRank.android":
                // Nor factions: none ranked in the anchor's room.
                return LiveStore.ok(JsonParser.parseString("{uiStyle:0,list:[]}"));
            case "/link/get":
                String url = params.get("url");
                if (url == null || url.isEmpty()) {
                    return LiveStore.refuse(400, "缺少链接地址");
                }
                if (!links.contains(url)) {
                    links.add(url);
                }
                JsonObject link = new JsonObject();
                link.addProperty("short", "https://mbl.portal.example" + LINK + (links.indexOf(url) + 1));
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 200);
                reply.add("data", link);
                return reply.toString();
            default:
                int number = path.startsWith(LINK) ? LiveStore.number(path.substring(LINK.length())) : 0;
                return number > 0 && number <= links.size() ? LiveStore.ok(new JsonPrimitive(links.get(number - 1))) : null;
        }
    }

    /**
     * A page (from 1) of the users whose name holds the key or whose number it is, as the search reads them
     * (eachStatus 2: friends of the asker, who may be null).
     */
    private static JsonObject search(LiveStore.User asker, String key, Map<String, LiveStore.User> users, int page, int size) {
        List<LiveStore.User> found = new ArrayList<>();
        for (LiveStore.User other : users.values()) {
            if (!key.isEmpty() && (other.name.contains(key) || other.uid.equals(key))) {
                found.add(other);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && data.size() < size; i++) {
            LiveStore.User other = found.get(i);
            JsonObject bean = person(other);
            bean.addProperty("uid", other.uid);
            bean.addProperty("un_id", other.room == null ? other.uid : other.room.roomId);
            bean.addProperty("live", String.valueOf(other.room != null && other.room.live));
            bean.addProperty("eachStatus", asker != null && friends(asker, other) ? 2 : 0);
            data.add(bean);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("total", found.size());
        result.addProperty("rows", data.size());
        return result;
    }

    /** Keeps the user's request to be the other's friend, with its line, and tells the other (103: friends already). */
    private String askFriend(LiveStore.User user, LiveStore.User other, String line) {
        if (friends(user, other)) {
            return LiveStore.refuse(103, "你们已经是好友了");
        }
        Request request = new Request(++requestsMade, user.uid, other.uid, line);
        requests.add(request);
        JsonObject notice = notice(3, user);
        notice.addProperty("apId", request.apId);
        notice.addProperty("comment", line);
        tell(user.uid, other.uid, notice);
        return LiveStore.ok(null);
    }

    /** The user accepts the other's request of that number: the two follow each other, and the other is told. */
    private String acceptFriend(LiveStore.User user, LiveStore.User other, String apId) {
        Request asked = null;
        for (Request request : requests) {
            if (String.valueOf(request.apId).equals(apId) && request.from.equals(other.uid) && request.to.equals(user.uid)) {
                asked = request;
            }
        }
        if (asked == null) {
            return friends(user, other) ? LiveStore.refuse(103, "你们已经是好友了") : LiveStore.refuse(404, "好友申请不存在");
        }
        requests.remove(asked);
        user.follows.add(other.uid);
        other.follows.add(user.uid);
        JsonObject notice = notice(4, user);
        notice.addProperty("apId", asked.apId);
        notice.addProperty("reply", 1);
        tell(user.uid, other.uid, notice);
        return LiveStore.ok(null);
    }

    /** Ends the friendship (the user no longer follows the other; 105: no friends) and tells the other. */
    private String deleteFriend(LiveStore.User user, LiveStore.User other) {
        if (!friends(user, other)) {
            return LiveStore.refuse(105, "你们已经不是好友了");
        }
        user.follows.remove(other.uid);
        remarks.getOrDefault(user.uid, new HashMap<>()).remove(other.uid);
        tell(user.uid, other.uid, notice(5, user));
        return LiveStore.ok(null);
    }

    /** Keeps the user's remark for a friend, 1 to 8 characters. */
    private String remark(LiveStore.User user, LiveStore.User other, String remark) {
        if (!friends(user, other)) {
            return LiveStore.refuse(105, "你们已经不是好友了");
        }
        if (remark.isEmpty() || remark.length() > 8) {
            return LiveStore.refuse(400, "备注为1到8个字");
        }
        remarks.computeIfAbsent(user.uid, k -> new HashMap<>()).put(other.uid, remark);
        return LiveStore.ok(null);
    }

    /** A system notice of the type from the user, as the IM client's system packet reads it. */
    private static JsonObject notice(int msgType, LiveStore.User from) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msgType", msgType);
        notice.addProperty("senderUid", from.uid);
        notice.addProperty("nickname", from.name);
        notice.addProperty("avatar", "");
        notice.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return notice;
    }

    /** Keeps a system notice (cmd 6) to the user, numbered as the lines are, and pushes it to their connections. */
    private synchronized void tell(String from, String to, JsonObject notice) {
        long msgid = lines.size() + 1;
        notice.addProperty("msgid", msgid);
        Line line = new Line(msgid, from, to, notice, 6);
        lines.add(line);
        if (socket != null) {
            socket.deliver(line);
        }
    }

    /** The member leaves the group; its owner leaving ends the group. */
    private String quit(LiveStore.User user, Group group) {
        if (group.ownerId.equals(user.uid)) {
            groups.remove(group);
        } else {
            group.members.remove(user.uid);
        }
        return LiveStore.ok(null);
    }

    /** The owner names the group anew, 1 to 8 characters. */
    private String rename(LiveStore.User user, Group group, String name) {
        if (!group.ownerId.equals(user.uid)) {
            return LiveStore.refuse(403, "只有群主才能修改哦");
        }
        if (name.isEmpty() || name.length() > 8) {
            return LiveStore.refuse(400, "群名称为1到8个字");
        }
        group.name = name;
        return LiveStore.ok(null);
    }

    /** The owner removes members (uids joined by commas) from the group; the owner stays. */
    private String kick(LiveStore.User user, Group group, String members) {
        if (!group.ownerId.equals(user.uid)) {
            return LiveStore.refuse(403, "只有群主才能移除成员");
        }
        for (String uid : members.split(",")) {
            if (!uid.trim().equals(group.ownerId)) {
                group.members.remove(uid.trim());
            }
        }
        return LiveStore.ok(null);
    }

    /** The group's lines, the newest first, before msgid start (all without), count at most, less those the user deleted. */
    private synchronized JsonObject groupHistory(String uid, Group group, Map<String, String> params) {
        long start = params.containsKey("start") ? Long.parseLong(params.get("start")) : Long.MAX_VALUE;
        int count = params.containsKey("count") ? LiveStore.number(params.get("count")) : 20;
        JsonArray list = new JsonArray();
        for (int i = lines.size() - 1; i >= 0 && list.size() < count; i--) {
            Line line = lines.get(i);
            if (line.cmd == 11 && line.to.equals(group.groupId) && line.msgid < start && !deleted.getOrDefault(uid, Set.of()).contains(line.msgid)) {
                list.add(line.body);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Keeps a new group of the user's, its owner and first member (106 past {@link #GROUPS_OWNED}); answers its info. */
    private String createGroup(LiveStore.User user, String name) {
        if (name.isEmpty() || name.length() > 8) {
            return LiveStore.refuse(400, "群名称为1到8个字");
        }
        if (groups.stream().filter(group -> group.ownerId.equals(user.uid)).count() >= GROUPS_OWNED) {
            return LiveStore.refuse(106, "最多只能创建5个群聊");
        }
        Group group = new Group(String.valueOf(groups.size() + 1), name, user.uid);
        groups.add(group);
        return LiveStore.ok(group.info(user.uid, null));
    }

    /** The group of the number that the user is in, or null. */
    private Group group(String uid, String groupId) {
        for (Group group : groups) {
            if (group.groupId.equals(groupId) && group.members.contains(uid)) {
                return group;
            }
        }
        return null;
    }

    /** The user's friends as the invite list reads them, status 1 for those not yet in the group (0: a member). */
    private static JsonArray invitees(LiveStore.User user, Group group, Map<String, LiveStore.User> users) {
        JsonArray invitees = new JsonArray();
        for (LiveStore.User other : users.values()) {
            if (friends(user, other)) {
                JsonObject friend = friend(other);
                friend.addProperty("status", group.members.contains(other.uid) ? 0 : 1);
                invitees.add(friend);
            }
        }
        return invitees;
    }

    /**
     * The owner's invited users (uids joined by commas) join the group: each must be a friend or a fan of the
     * owner, and the members stay within {@link #GROUP_CAPACITY}.
     */
    private static String invite(LiveStore.User user, Group group, String members, Map<String, LiveStore.User> users) {
        if (!group.ownerId.equals(user.uid)) {
            return LiveStore.refuse(403, "只有群主才能邀请");
        }
        Set<String> invited = new LinkedHashSet<>();
        for (String uid : members.split(",")) {
            LiveStore.User other = users.get(uid.trim());
            if (other == null || !other.follows.contains(user.uid)) {
                return LiveStore.refuse(400, "只能邀请好友或粉丝");
            }
            if (!group.members.contains(other.uid)) {
                invited.add(other.uid);
            }
        }
        if (group.members.size() + invited.size() > GROUP_CAPACITY) {
            return LiveStore.refuse(400, "群成员已满");
        }
        group.members.addAll(invited);
        return LiveStore.ok(null);
    }

    /** Adds the user's follow and fan counts to their user centre. */
    static JsonObject counts(JsonObject center, LiveStore.User user, Iterable<LiveStore.User> users) {
        int fans = 0;
        for (LiveStore.User other : users) {
            fans += other.follows.contains(user.uid) ? 1 : 0;
        }
        center.addProperty("focusCount", user.follows.size());
        center.addProperty("fansCount", fans);
        return center;
    }

    /** A page (from 1) of the anchors the user follows, or of the users who follow them, as {list, totalCount}. */
    private static JsonObject page(LiveStore.User user, Map<String, LiveStore.User> users, boolean focus, int page, int size) {
        List<LiveStore.User> all = new ArrayList<>();
        for (LiveStore.User other : users.values()) {
            if (focus ? user.follows.contains(other.uid) : other.follows.contains(user.uid)) {
                all.add(other);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && list.size() < size; i++) {
            LiveStore.User other = all.get(i);
            JsonObject host = person(other);
            host.addProperty("uid", other.uid);
            host.addProperty("isInLive", other.room != null && other.room.live);
            host.addProperty("typeAnchor", other.room == null ? 0 : 1);
            host.addProperty("focus", user.follows.contains(other.uid));
            list.add(host);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalCount", all.size());
        return data;
    }

    /** The fields a user shows with: name, avatar, level and room. */
    private static JsonObject person(LiveStore.User user) {
        JsonObject person = new JsonObject();
        person.addProperty("nickname", user.name);
        person.addProperty("avatar", "");
        person.addProperty("level", 0);
        person.addProperty("isAnchor", user.room == null ? 0 : 1);
        person.addProperty("roomId", user.room == null ? "" : user.room.roomId);
        return person;
    }

    /** The person as the IM beans read one, with friendId. */
    private static JsonObject friend(LiveStore.User user) {
        JsonObject friend = person(user);
        friend.addProperty("friendId", user.uid);
        return friend;
    }

    private static boolean friends(LiveStore.User user, LiveStore.User other) {
        return other != null && user.follows.contains(other.uid) && other.follows.contains(user.uid);
    }

    private boolean blocks(String uid, String other) {
        return blacklists.getOrDefault(uid, Set.of()).contains(other);
    }

    /** The user's friends, as {friends: [...]}. */
    private JsonObject friendList(LiveStore.User user, Map<String, LiveStore.User> users) {
        JsonArray friends = new JsonArray();
        for (LiveStore.User other : users.values()) {
            if (friends(user, other)) {
                JsonObject friend = friend(other);
                friend.addProperty("isFriend", 1);
                friend.addProperty("maskName", remarks.getOrDefault(user.uid, Map.of()).get(other.uid));
                friends.add(friend);
            }
        }
        JsonObject data = new JsonObject();
        data.add("friends", friends);
        return data;
    }

    private JsonArray blacklist(LiveStore.User user, Map<String, LiveStore.User> users) {
        JsonArray list = new JsonArray();
        for (String uid : blacklists.getOrDefault(user.uid, Set.of())) {
            list.add(friend(users.get(uid)));
        }
        return list;
    }

    /**
     * Whether the user may send the other a private line: isFriend, result (0: yes, 2: the other takes no
     * strangers' lines, 3: the other blacklisted the user) and the other's userInfo.
     */
    private String check(LiveStore.User user, LiveStore.User other) {
        if (other == null) {
            return LiveStore.refuse(404, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", refusal(user.uid, other.uid, friends(user, other)));
        data.addProperty("isFriend", friends(user, other) && !blocks(other.uid, user.uid) ? 1 : 0);
        data.add("userInfo", friend(other));
        return LiveStore.ok(data);
    }

    private int refusal(String from, String to, boolean friends) {
        return blocks(to, from) ? 3 : !friends && !strangers.contains(to) ? 2 : 0;
    }

    /** The lines between the user and otherUid, the newest first, before msgid start (all without), count at most. */
    private JsonObject history(String uid, Map<String, String> params) {
        String other = params.get("otherUid");
        long start = params.containsKey("start") ? Long.parseLong(params.get("start")) : Long.MAX_VALUE;
        int count = params.containsKey("count") ? LiveStore.number(params.get("count")) : 20;
        JsonArray list = new JsonArray();
        for (int i = lines.size() - 1; i >= 0 && list.size() < count; i--) {
            Line line = lines.get(i);
            if (line.cmd != 6 && line.cmd != 11 && line.msgid < start && !deleted.getOrDefault(uid, Set.of()).contains(line.msgid)
                    && (line.from.equals(uid) && line.to.equals(other) || line.from.equals(other) && line.to.equals(uid))) {
                list.add(line.body);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The user's IM token and the IM server's address (its host with the port, as the client joins no port). */
    private String token(LiveStore.User user) {
        if (socket == null) {
            socket = new ImSocket();
            socket.start();
            try {
                socket.started.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String token = tokens.computeIfAbsent(user.uid, k -> UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("ip", "127.0.0.1");
        data.addProperty("port", String.valueOf(socket.getPort()));
        return LiveStore.ok(data);
    }

    /**
     * Keeps a private line of the sender's (a ContentPacket's fields), numbered, with the time; answers its
     * number, or the refusal's code as a negative number. The friends are whether the sender wrote as a friend.
     */
    private synchronized long keep(String from, JsonObject body, boolean friends) {
        String to = body.has("receiverUid") ? body.get("receiverUid").getAsString() : "";
        int refusal = refusal(from, to, friends);
        if (refusal != 0 || to.isEmpty()) {
            return -Math.max(refusal, 1);
        }
        long msgid = lines.size() + 1;
        body.addProperty("senderUid", from);
        body.addProperty("msgid", msgid);
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        lines.add(new Line(msgid, from, to, body, friends ? 9 : 15));
        return msgid;
    }

    /**
     * Keeps a member's line to a group (its receiverUid), numbered as the private lines are, and adds the group's
     * members to members; answers its number, or -1 when the sender is in no such group.
     */
    private synchronized long keepGroupLine(String from, JsonObject body, List<String> members) {
        Group group = group(from, body.has("receiverUid") ? body.get("receiverUid").getAsString() : "");
        if (group == null) {
            return -1;
        }
        long msgid = lines.size() + 1;
        body.addProperty("senderUid", from);
        body.addProperty("msgid", msgid);
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        lines.add(new Line(msgid, from, group.groupId, body, 11));
        members.addAll(group.members);
        return msgid;
    }

    /** The lines to the user that they have not confirmed. */
    private synchronized List<Line> waiting(String uid) {
        List<Line> waiting = new ArrayList<>();
        for (Line line : lines) {
            if (line.to.equals(uid) && !line.confirmed) {
                waiting.add(line);
            }
        }
        return waiting;
    }

    private synchronized void confirm(String uid, long msgid) {
        for (Line line : lines) {
            line.confirmed |= line.msgid == msgid && line.to.equals(uid);
        }
    }

    /**
     * The IM server: packets are JSON text, {"cmd", "seq", "body"}. Sign-in (cmd 1, {uid, token}) is answered
     * by cmd 4 ({result}: 0 signed in); a private line (cmd 9 between friends, 15 to a stranger) by cmd 5
     * with the same seq ({result, msgid}), and it goes on to the receiver's connections under its cmd, with its
     * msgid as seq (again at their sign-in until they confirm it: cmd 3, {msgid}); a member's line to a group (cmd 11,
     * the group's number as receiverUid) is answered the same and goes on to the other members' connections.
     * Heartbeats (2) need no answer.
     */
    private final class ImSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        ImSocket() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onMessage(WebSocket connection, String text) {
            JsonObject packet = JsonParser.parseString(text).getAsJsonObject();
            int cmd = packet.has("cmd") ? packet.get("cmd").getAsInt() : 0;
            JsonObject body = packet.has("body") && packet.get("body").isJsonObject() ? packet.getAsJsonObject("body") : new JsonObject();
            String seq = packet.has("seq") ? packet.get("seq").getAsString() : "";
            JsonObject result = new JsonObject();
            if (cmd == 1) {
                String uid = body.has("uid") ? body.get("uid").getAsString() : "";
                boolean signedIn;
                synchronized (SocialStore.this) {
                    signedIn = body.has("token") && body.get("token").getAsString().equals(tokens.get(uid));
                }
                connection.setAttachment(signedIn ? uid : null);
                result.addProperty("result", signedIn ? 0 : 1);
                connection.send(packet(4, seq, result));
                for (Line line : signedIn ? waiting(uid) : List.<Line>of()) {
                    connection.send(packet(line.cmd, String.valueOf(line.msgid), line.body));
                }
            } else if (cmd == 3 && connection.getAttachment() != null && body.has("msgid")) {
                confirm(connection.getAttachment(), body.get("msgid").getAsLong());
            } else if (cmd == 11 && connection.getAttachment() != null) {
                List<String> members = new ArrayList<>();
                long msgid = keepGroupLine(connection.getAttachment(), body, members);
                result.addProperty("result", msgid > 0 ? 0 : 1);
                result.addProperty("msgid", Math.max(msgid, 0));
                connection.send(packet(5, seq, result));
                for (WebSocket other : getConnections()) {
                    if (members.contains(other.getAttachment()) && !connection.getAttachment().equals(other.getAttachment())) {
                        other.send(packet(cmd, String.valueOf(msgid), body));
                    }
                }
            } else if ((cmd == 9 || cmd == 15) && connection.getAttachment() != null) {
                long msgid = keep(connection.getAttachment(), body, cmd == 9);
                result.addProperty("result", msgid > 0 ? 0 : (int) -msgid);
                result.addProperty("msgid", Math.max(msgid, 0));
                connection.send(packet(5, seq, result));
                if (msgid > 0) {
                    deliver(new Line(msgid, connection.getAttachment(), body.get("receiverUid").getAsString(), body, cmd));
                }
            }
        }

        /** Sends the line under its cmd, its msgid as seq, to its receiver's signed-in connections. */
        void deliver(Line line) {
            for (WebSocket other : getConnections()) {
                if (line.to.equals(other.getAttachment())) {
                    other.send(packet(line.cmd, String.valueOf(line.msgid), line.body));
                }
            }
        }

        private String packet(int cmd, String seq, JsonObject body) {
            JsonObject packet = new JsonObject();
            packet.addProperty("cmd", cmd);
            packet.addProperty("seq", seq);
            packet.add("body", body);
            return packet.toString();
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            if (connection == null) {
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
