package standin.apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The live API stand-in's account requests (see {@link LiveApiServer}) that the app sends to its account
 * hosts: the session check the home asks on each start (always valid here; it tells a user in teenager
 * mode that the night lock is on from 22:00 to 06:59 of the server's clock), a logged-in user's teenager
 * mode password (setting it turns the mode on; checking it answers signed, and the right one turns the mode
 * off), the real-name check (a code texted to the phone the form names, then the name and a well-formed
 * 18-character ID number, which one user alone may hold; the user is marked checked), and the bound phone:
 * a code texted to a phone (type 4:
 * to re-bind, only to the user's bound phone; type 3: a new phone, refused with -4 when a user holds it),
 * then unbinding (the type-4 code; a wrong one answers -4) and binding (the type-3 code). The phone hosts
 * answer {"status": 1, "msg": text} on success, the teenager mode's {"status": 1, "message": data}. The codes
 * texted are kept by phone ({@link #sms}). The real-name form's phone and ID number come encrypted, as the
 * app encrypts them ({@link #KEY}); the real-name paths answer in the live API's envelope. The device ban
 * check answers whether the maker's admins banned the device ({@link LiveApiServer#forbidDevice}), with their
 * reason. A teenager-mode user who forgot the password is told their bound phone, texted a code to it (kept by phone,
 * as the other codes) and, on the right code, sets a new one. The mode's sync answers a logged-in user from the mode
 * kept: info 200 (on) or 201 (off), and each report 106 at night (22:00 to 06:59 of this machine's clock) or 107 once
 * the day's reports add up to 40 minutes; these answers are signed as the app checks them.
 */
final class AccountStore {

    /** The last code texted to each phone, with its type: {code, type}. */
    private final Map<String, String[]> texted = new HashMap<>();
    private int nextCode = 123456;
    /** The key the app encrypts the real-name form's phone and ID number with. */
    static final String KEY = "YOUR_ENCRYPTION_KEY";
    /** The name and ID number each real-name checked user sent, by uid: {name, idNum}. */
    private final Map<String, String[]> realNames = new HashMap<>();
    /** The path {@link LiveApiServer#forbidDevice} bans a device by (the admins' tool, not the app's). */
    static final String FORBID_DEVICE = "/standin/admin/forbidDevice";
    /** The devices the admins banned, by device id, with the reason the app shows. */
    private final Map<String, String> forbidden = new HashMap<>();
    /** The minutes each teenager-mode user watched on the day of their last report, by uid, and that day. */
    private final Map<String, int[]> watched = new HashMap<>();
    private final Map<String, String> watchDays = new HashMap<>();

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        switch (path) {
            case "/common/app.do":
                return sessionCheck(user);
            case FORBID_DEVICE:
                forbidden.put(params.get("device"), params.get("msg"));
                return LiveStore.ok(null);
            case "/audience/admin/forbid/isDeviceForbid.android":
                JsonObject ban = new JsonObject();
                ban.addProperty("flag", forbidden.containsKey(params.get("device")));
                ban.addProperty("msg", forbidden.getOrDefault(params.get("device"), ""));
                return LiveStore.ok(ban);
            case "/juvenileModel/v3/setPwd.android":
                if (user == null) {
                    return message(401, "请先登录");
                }
                user.teenagerPassword = params.get("pwd");
                return message(1, "");
            case "/juvenileModel/v4/authPwd.android":
            case "/juvenileModel/v4/disable.android":
                // The app sends the password under an empty name.
                if (user == null || user.teenagerPassword == null || !user.teenagerPassword.equals(params.get(""))) {
                    return message(104, "密码错误");
                }
                if (path.endsWith("/disable.android")) {
                    user.teenagerPassword = null;
                }
                return signed(200, new JsonObject());
            case "/juvenileModel/v2/getMobile.android":
                return user == null ? message(401, "请先登录") : user.mobile.isEmpty() ? message(102, "未绑定手机号") : message(1, user.mobile);
            case "/juvenileModel/v2/sendVerifyCode.android":
                if (user == null || user.mobile.isEmpty()) {
                    return message(102, "未绑定手机号");
                }
                text(user.mobile, "juvenile");
                return message(1, "");
            case "/juvenileModel/v2/checkVerifyCode.android":
                return user != null && checked(user.mobile, "juvenile", params.get("code")) ? message(1, "") : message(101, "验证码错误");
            case "/juvenileModel/v4/info.android":
                return user == null ? message(401, "请先登录") : signed(user.teenagerPassword != null ? 200 : 201, new JsonObject());
            case "/juvenileModel/v4/report.android":
                return user == null ? message(401, "请先登录") : report(user, params.get("type"));
            case "/user/v1/sendSmsCode.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : send(plain(params.get("mobile")), "verify");
            case "/user/v1/checkVerify.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(new JsonPrimitive(user.realNameChecked));
            case "/user/v1/verifyId.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : verify(user, params);
            case "/appphoneoperation/sendcaptcha.do":
                return user == null ? reply(-1, "请先登录") : text(user, params.get("mobile"), params.get("type"), users);
            case "/appphoneoperation/unbind.do":
                if (user == null || !user.mobile.equals(params.get("mobile"))) {
                    return reply(-1, "手机号不符");
                }
                if (!checked(params.get("mobile"), "4", params.get("captcha"))) {
                    return reply(-4, "验证码错误");
                }
                user.mobile = "";
                return reply(1, "解除绑定成功");
            case "/appphoneoperation/bind.do":
                if (user == null || !checked(params.get("mobile"), "3", params.get("captcha"))) {
                    return reply(-4, "验证码错误");
                }
                user.mobile = params.get("mobile");
                return reply(1, "绑定成功");
            default:
                return null;
        }
    }

    /** The code last texted to the phone, or null. */
    synchronized String sms(String mobile) {
        String[] code = texted.get(mobile);
        return code == null ? null : code[0];
    }

    private static String sessionCheck(LiveStore.User user) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 2);
        reply.addProperty("msg", "");
        reply.addProperty("restrictType", user != null && user.teenagerPassword != null && (hour >= 22 || hour <= 6) ? 1 : 0);
        return reply.toString();
    }

    private synchronized String text(LiveStore.User user, String mobile, String type, Collection<LiveStore.User> users) {
        if ("4".equals(type) && !user.mobile.equals(mobile)) {
            return reply(-1, "手机号不符");
        }
        if ("3".equals(type)) {
            for (LiveStore.User other : users) {
                if (other.mobile.equals(mobile)) {
                    return reply(-4, "该号码已绑定");
                }
            }
        }
        send(mobile, type);
        return reply(1, "短信发送成功");
    }

    /** Texts a new code of the type to the phone (the real-name form's: in the live API's envelope). */
    private synchronized String send(String mobile, String type) {
        if (mobile == null) {
            return LiveStore.refuse(400, "手机号不正确");
        }
        text(mobile, type);
        return LiveStore.ok(null);
    }

    /**
     * The real-name check: the code texted to the form's phone, a name, and an 18-character ID number whose last
     * character is the check character of the first 17 digits; 122 once the user is checked, 123 for an ID number
     * another user holds.
     */
    private synchronized String verify(LiveStore.User user, Map<String, String> params) {
        String name = params.getOrDefault("name", "").trim();
        String idNum = plain(params.get("idNum"));
        if (user.realNameChecked) {
            return LiveStore.refuse(122, "当前账号已认证过");
        }
        if (name.isEmpty() || idNum == null || !idNum.matches("\\d{17}[\\dXx]")) {
            return LiveStore.refuse(102, "姓名或身份证号码不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idNum.charAt(17))) {
            return LiveStore.refuse(102, "姓名或身份证号码不正确");
        }
        for (String[] other : realNames.values()) {
            if (other[1].equalsIgnoreCase(idNum)) {
                return LiveStore.refuse(123, "该身份证号已实名认证过");
            }
        }
        if (!checked(plain(params.get("mobile")), "verify", params.get("mblCode"))) {
            return LiveStore.refuse(101, "验证码错误");
        }
        realNames.put(user.uid, new String[]{name, idNum});
        user.realNameChecked = true;
        return LiveStore.ok(new JsonPrimitive("认证成功"));
    }

    /** The plain text of a value the app encrypted with {@link #KEY} (AES of the key's MD5, in base64), or null. */
    private static String plain(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /** Texts a new code to the phone for a purpose of another host (its own types, such as "signin" or "cancel"). */
    synchronized void text(String mobile, String type) {
        texted.put(mobile, new String[]{String.valueOf(nextCode++), type});
    }

    /** Whether the code is the one last texted to the phone with that type; a code checked is used up. */
    synchronized boolean checked(String mobile, String type, String code) {
        String[] sent = texted.get(mobile);
        if (sent == null || !sent[1].equals(type) || !sent[0].equals(code)) {
            return false;
        }
        texted.remove(mobile);
        return true;
    }

    /**
     * A teenager-mode user's report, every 5 minutes while the mode is on (type 1: the first after a start, 0: the later
     * ones, 2: the mode stopped): 106 from 22:00 to 06:59 of this machine's clock, 107 once the reports of the day add up
     * to 40 minutes, else 1.
     */
    private synchronized String report(LiveStore.User user, String type) {
        String today = java.time.LocalDate.now().toString();
        int[] minutes = watched.computeIfAbsent(user.uid, uid -> new int[1]);
        if (!today.equals(watchDays.put(user.uid, today))) {
            minutes[0] = 0;
        }
        if ("0".equals(type)) {
            minutes[0] += 5;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return user.teenagerPassword == null || "2".equals(type) ? message(1, "")
                : hour >= 22 || hour <= 6 ? signed(106, new JsonObject()) : minutes[0] >= 40 ? signed(107, new JsonObject()) : message(1, "");
    }

    /** A teenager-mode answer with its code: the data and its sign (the MD5 of its JSON, "&code=" and the code). */
    private static String signed(int code, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("message", "");
        reply.add("data", data);
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((data + "&code=" + code).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            reply.addProperty("sign", sign.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    /** The teenager mode's hosts' shape: status 1 on success, the data or the refusal's text in "message". */
    private static String message(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }

    private static String reply(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply.toString();
    }
}
