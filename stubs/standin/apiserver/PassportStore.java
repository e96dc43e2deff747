package standin.apiserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;


/**
 * A plain stand-in for the maker's sign-in service, its passport and SSO servers, which are not rebuilt (see
 * {@link LiveApiServer}): it lets the app's own log-in code run. It keeps the accounts it knows (the server's
 * existing ones, {@link #ACCOUNTS}, and those a new phone's first log-in opens), each with the uid the API
 * stand-in serves it as. The passport gives each device that asks its id (getGid, a new one at each request)
 * and hands out a js signature, a script whose value a log-in must carry (each script once); logs in by account and password (the password comes as its MD5; a wrong one is refused with
 * 40501) or by phone and the code texted to it (getVCode, kept by {@link AccountStore}; a wrong code is refused
 * with 40101), each giving a session token; and logs out, which ends the session. The SSO log-in (login_v2.do,
 * sms_login_v2.do) takes a session's passport and token and answers the user id, app token, passport and whether
 * the live service meets the user for the first time, and sets the member_id cookie ({@link #LOGGED_IN}). The
 * older log-in pages log in by account and password (appcommon/login.do) or by the code send_v2.do texts
 * (verify.do); on their register page a phone without a password checks that code (verifyCaptcha.do) and sends
 * it again with the password it sets (setPw.do), which logs it in. A phone's new account sets its password with
 * its passport session (changePwd). From an account's third wrong password until its next log-in, a log-in by password
 * must also carry the code of a picture the service drew (getImageVCode by the page's token, the older pages' pic.do
 * by the device): without it, or with another, the passport refuses with 40108 and the older pages with 106. The SSO
 * tells a logged-in session's account (common/v2/info.android) its phone, encrypted as the app reads it, its passport and
 * whether it must set a password (forceSetPwd: while it has none, as a phone's account whose user left the password page). Passport answers are {"status": 200, "data": ...}, SSO ones {"status": 1, ...} or
 * {"status": code, "msg": text}, the older phone ones {"code": 0, ...}.
 */
final class PassportStore {

    /** The accounts the sign-in service already holds: {account, password, phone, uid}. */
    static final String[][] ACCOUNTS = {{"qiaolin_77", "Sunrise#2041", "18602468135", "6101"}};
    /** The domain the log-in pages add to a plain account name to make its passport. */
    static final String DOMAIN = "@account.example";
    /** The member_id cookie a log-in that just succeeded on this thread sets, for {@link LiveApiServer}. */
    static final ThreadLocal<String> LOGGED_IN = new ThreadLocal<>();

    static final class Account {
        final String passport;
        final String uid;
        String password;
        String mobile;

        Account(String passport, String uid, String password, String mobile) {
            this.passport = passport;
            this.uid = uid;
            this.password = password;
            this.mobile = mobile;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** The open sessions by their token. */
    private final Map<String, Account> sessions = new HashMap<>();
    /** The js signatures handed out and not yet used. */
    private final Set<String> scripts = new HashSet<>();
    /** The codes verifyCaptcha.do took, by phone, for the password that setPw.do sets with the same code. */
    private final Map<String, String> verified = new HashMap<>();
    /** The uids the live service has already met at a log-in. */
    private final Set<String> met = new HashSet<>();
    /** The codes of the pictures drawn, by the token (the passport's pages) or device (the older pages) asking. */
    private final Map<String, String> pictureCodes = new HashMap<>();
    /** The code the latest picture shows. */
    private String lastPictureCode;
    /** Wrong passwords by passport since its last log-in; from the third on, a log-in needs a picture's code. */
    private final Map<String, Integer> wrongPasswords = new HashMap<>();
    private final Random random = new Random();
    /** The number of the next device id (gid) handed out. */
    private long nextGid = 1;
    private int nextUid = 7001;
    private long nextToken = 1;

    PassportStore() {
        for (String[] account : ACCOUNTS) {
            accounts.put(account[0] + DOMAIN, new Account(account[0] + DOMAIN, account[3], account[1], account[2]));
        }
    }

    /** The reply to a request of the path, or null for a path not served. */
    String answer(String path, Map<String, String> params, AccountStore texts) {
        switch (path) {
            case "/v3/app/getGid":
                JsonObject device = new JsonObject();
                device.addProperty("gid", String.format("%024x", nextGid++));
                return passport(200, device);
            case "/v3/app/getJsSig":
                String nonce = Long.toHexString(System.nanoTime()) + nextToken++;
                scripts.add(nonce);
                return passport(200, script(nonce));
            case "/v3/app/loginByPwd":
            case "/v3/app/loginByMobile":
                if (!signed(params.get("jscode"))) {
                    return passport(40104, null);
                }
                if (path.endsWith("Pwd")) {
                    Account account = find(params.get("acc"));
                    if (!pictureShown(account, params.get("ctoken"), params.get("captcha"))) {
                        return passport(40108, null);
                    }
                    return wrong(account, account == null || account.password == null || !md5(account.password).equals(params.get("pwd")))
                            ? passport(40501, null) : session(account);
                }
                String mobile = params.get("mobile");
                if (!texts.checked(mobile, "signin", params.get("mcode"))) {
                    return passport(40101, null);
                }
                Account phone = find(mobile);
                return session(phone != null ? phone : open(mobile));
            case "/v3/app/getImageVCode":
                return passport(200, Base64.getEncoder().encodeToString(picture(params.get("ctoken"))));
            case "/v3/app/getVCode":
                texts.text(params.get("mobile"), params.get("biz"));
                return passport(200, null);
            case "/v3/app/changePwd":
                Account owner = sessions.get(params.get("appSessionToken"));
                if (owner == null || !owner.passport.equals(params.get("passport"))) {
                    return passport(40110, null);
                }
                owner.password = params.get("newpwd");
                return passport(200, null);
            case "/v3/app/logout":
                sessions.remove(params.get("appSessionToken"));
                return passport(200, null);
            case "/app/login_v2.do":
            case "/app/sms_login_v2.do":
                Account user = sessions.get(params.get("token"));
                if (user == null || !user.passport.equals(params.get("pp"))) {
                    return sso(-1, "登录已失效，请重新登录");
                }
                return loggedIn(user, params.get("token"), "status", 1);
            case "/common/v2/info.android":
                Account member = sessions.get(params.get("token"));
                if (member == null || !member.passport.equals(params.get("pp"))) {
                    return sso(-1, "登录已失效，请重新登录");
                }
                JsonObject info = new JsonObject();
                info.addProperty("mobile", member.mobile == null ? "" : encrypted(member.mobile));
                info.addProperty("passport", member.passport);
                info.addProperty("forceSetPwd", member.password == null ? 1 : 0);
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 1);
                reply.add("message", info);
                return reply.toString();
            case "/appcommon/login.do":
                Account named = find(params.get("username"));
                if (!pictureShown(named, params.get("gid"), params.get("pictureCaptcha"))) {
                    return sso(106, "图片验证码错误");
                }
                if (wrong(named, named == null || named.password == null || !named.password.equals(params.get("password")))) {
                    return sso(0, "帐号或密码错误");
                }
                return loggedIn(named, token(named), "status", 1);
            case "/phone/app/send_v2.do":
                texts.text(params.get("mobile"), "sso");
                Account known = find(params.get("mobile"));
                JsonObject sent = new JsonObject();
                sent.addProperty("code", 0);
                sent.addProperty("setPw", known == null || known.password == null ? 0 : 1);
                sent.addProperty("msg", "短信发送成功");
                return sent.toString();
            case "/phone/app/verify.do":
            case "/phone/app/verifyCaptcha.do":
                if (!texts.checked(params.get("mobile"), "sso", params.get("captcha"))) {
                    return phone(103, "手机验证码错误");
                }
                Account holder = find(params.get("mobile"));
                holder = holder != null ? holder : open(params.get("mobile"));
                if (path.endsWith("Captcha.do")) {
                    verified.put(holder.mobile, params.get("captcha"));
                    JsonObject checked = new JsonObject();
                    checked.addProperty("code", 0);
                    checked.addProperty("uid", holder.uid);
                    return checked.toString();
                }
                return loggedIn(holder, token(holder), "code", 0);
            case "/phone/app/setPw.do":
                String captcha = params.get("captcha");
                Account registering = find(params.get("mobile"));
                if (registering == null || captcha == null || !verified.remove(registering.mobile, captcha)) {
                    return phone(103, "手机验证码错误");
                }
                registering.password = params.get("pw");
                return loggedIn(registering, token(registering), "code", 0);
            default:
                return null;
        }
    }

    /** A new picture code for the token or device asking, kept for its log-in: the picture that shows it (a PNG). */
    byte[] picture(String asker) {
        lastPictureCode = String.format("%04d", random.nextInt(10000));
        pictureCodes.put(String.valueOf(asker), lastPictureCode);
        // Its digits in seven segments (a to g), dark on white: no font is needed to draw them.
        int[] lit = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{0, 0, 20, 4}, {16, 0, 4, 20}, {16, 16, 4, 20}, {0, 32, 20, 4}, {0, 16, 4, 20}, {0, 0, 4, 20}, {0, 16, 20, 4}};
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(Color.WHITE);
        paint.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint.setColor(new Color(0x203060));
        for (int i = 0; i < lastPictureCode.length(); i++) {
            for (int s = 0; s < segments.length; s++) {
                if ((lit[lastPictureCode.charAt(i) - '0'] >> s & 1) == 1) {
                    int[] segment = segments[s];
                    paint.fillRect(12 + 28 * i + segment[0], 6 + segment[1], segment[2], segment[3]);
                }
            }
        }
        paint.dispose();
        return LiveStore.png(image);
    }

    /** The code the latest picture shows, as its viewer reads it off the picture, or null. */
    String lastPictureCode() {
        return lastPictureCode;
    }

    /** Whether a log-in of the account may go on: it needs no picture's code yet, or carries the asker's (used up). */
    private boolean pictureShown(Account account, String asker, String code) {
        return account == null || wrongPasswords.getOrDefault(account.passport, 0) < 3
                || code != null && !code.isEmpty() && pictureCodes.remove(String.valueOf(asker), code);
    }

    /** Counts a wrong password of the account, and forgets its count at a right one; answers whether it was wrong. */
    private boolean wrong(Account account, boolean wrong) {
        if (account != null && wrong) {
            wrongPasswords.merge(account.passport, 1, Integer::sum);
        } else if (account != null) {
            wrongPasswords.remove(account.passport);
        }
        return wrong;
    }

    /** The account whose passport, account name or phone this is, or null. */
    private Account find(String name) {
        if (name == null) {
            return null;
        }
        Account account = accounts.get(name.contains("@") ? name : name + DOMAIN);
        if (account != null) {
            return account;
        }
        for (Account other : accounts.values()) {
            if (name.equals(other.mobile)) {
                return other;
            }
        }
        return null;
    }

    /** A new account for a phone met for the first time; it has no password yet. */
    private Account open(String mobile) {
        Account account = new Account(mobile + DOMAIN, String.valueOf(nextUid++), null, mobile);
        accounts.put(account.passport, account);
        return account;
    }

    private String token(Account account) {
        String token = "pp" + Long.toHexString(System.nanoTime()) + nextToken++;
        sessions.put(token, account);
        return token;
    }

    /** A passport session for the account: its passport and token, and whether it must still set a password. */
    private String session(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("passport", account.passport);
        data.addProperty("appSessionToken", token(account));
        data.addProperty("needSetPwd", account.password == null);
        return passport(200, data);
    }

    /** The SSO's or the older pages' answer to a log-in of the account, with the member_id cookie set. */
    private String loggedIn(Account account, String token, String statusName, int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty(statusName, status);
        reply.addProperty("userid", account.uid);
        reply.addProperty("uid", account.uid);
        reply.addProperty("apptoken", token);
        reply.addProperty("passport", account.passport);
        reply.addProperty("isNewUser", met.add(account.uid) ? 1 : 0);
        LOGGED_IN.set(account.uid);
        return reply.toString();
    }

    /** The js signature: a script the app's WebView runs; its value is the nonce and a hash of it. */
    private static String script(String nonce) {
        return "(function(s){var h=7;for(var i=0;i<s.length;i++){h=(h*31+s.charCodeAt(i))%1000000007;}return s+':'+h;})('"
                + nonce + "')";
    }

    /** Whether the js code is the value of a signature handed out and not used yet; it is used up. */
    private boolean signed(String jsCode) {
        if (jsCode == null || jsCode.indexOf(':') < 0) {
            return false;
        }
        String nonce = jsCode.substring(0, jsCode.indexOf(':'));
        long hash = 7;
        for (char c : nonce.toCharArray()) {
            hash = (hash * 31 + c) % 1000000007;
        }
        return jsCode.equals(nonce + ":" + hash) && scripts.remove(nonce);
    }

    /** The phone as the app's SSO info carries it: AES with the MD5 of an empty key, in base64. */
    private static String encrypted(String mobile) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String passport(int status, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", "");
        if (data instanceof JsonObject) {
            reply.add("data", (JsonObject) data);
        } else if (data != null) {
            reply.addProperty("data", data.toString());
        }
        return reply.toString();
    }

    /** An older phone page's refusal: {"code": code, "msg": text}. */
    private static String phone(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    private static String sso(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply.toString();
    }
}
