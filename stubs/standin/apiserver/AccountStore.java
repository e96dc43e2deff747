package standin.apiserver;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The live API stand-in's account requests (see {@link LiveApiServer}) that the app sends to its account
 * hosts: the session check the home asks on each start (always valid here; it tells a user in teenager
 * mode that the night lock is on from 22:00 to 06:59 of the server's clock), a logged-in user's teenager
 * mode password (setting it turns the mode on), and the bound phone: a code texted to a phone (type 4:
 * to re-bind, only to the user's bound phone; type 3: a new phone, refused with -4 when a user holds it),
 * then unbinding (the type-4 code; a wrong one answers -4) and binding (the type-3 code). The phone hosts
 * answer {"status": 1, "msg": text} on success, the teenager mode's {"status": 1, "message": data}. The codes
 * texted are kept by phone ({@link #sms}).
 */
final class AccountStore {

    /** The last code texted to each phone, with its type: {code, type}. */
    private final Map<String, String[]> texted = new HashMap<>();
    private int nextCode = 123456;

    /** The reply to a request of the path from the user (null: no session), or null for a path not served. */
    String answer(String path, LiveStore.User user, Map<String, String> params, Collection<LiveStore.User> users) {
        switch (path) {
            case "/common/app.do":
                return sessionCheck(user);
            case "/juvenileModel/v3/setPwd.android":
                if (user == null) {
                    return message(401, "请先登录");
                }
                user.teenagerPassword = params.get("pwd");
                return message(1, "");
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
        texted.put(mobile, new String[]{String.valueOf(nextCode++), type});
        return reply(1, "短信发送成功");
    }

    /** Texts a new code to the phone for a purpose of the sign-in service (its own types, such as "signin"). */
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
