package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The live API stand-in's user profiles (see {@link LiveApiServer}): stands in for the server's
 * profile, post-address and space-head requests. Each user (a {@link LiveStore.User}, met by the session's
 * member_id cookie) has a profile in memory, starting from the user's name: a change is kept and
 * every later read shows it. A nickname must be 2 to 8 characters, held by no other user, and may be
 * changed once in 15 days; a refused change answers the status code the app reads.
 */
final class ProfileStore {

    /** How long after a nickname change the next one is refused. */
    static final long NAME_WAIT_MS = 15L * 24 * 3600 * 1000;

    static final class Profile {
        String nickname;
        long renamedAt;
        String sex = "";
        String province = "";
        String city = "";
        String email = "";
        String signature = "";
        /** The post address as last saved ({realname, mobile, province, city, area, address}), or null. */
        JsonObject post;
    }

    private final Map<String, Profile> profiles = new HashMap<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        switch (path) {
            case "/user/v4/user/getUserInfo.android":
                return user == null ? refuse(401, "请先登录") : ok(userInfo(user));
            case "/user/v2/user/updateUserInfo.android":
                return user == null ? refuse(401, "请先登录") : update(user, params, users);
            case "/user/v1/posts.android":
                return user == null ? refuse(401, "请先登录") : ok(posts(profile(user)));
            case "/user/v1/savePostInfo.android":
                return user == null ? refuse(401, "请先登录") : savePost(profile(user), params);
            case "/space/room.android":
                return spaceHead(user, params.get("roomId"), users);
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

    private JsonObject userInfo(LiveStore.User user) {
        Profile profile = profile(user);
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("nickname", profile.nickname);
        data.addProperty("nicknameLimit", nameWait(profile) / 1000);
        data.addProperty("avatar", "");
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
        data.addProperty("avatar", "");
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
