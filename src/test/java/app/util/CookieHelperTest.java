/*
 * Runs CookieHelper over the preference store that KeptPrefs sets up. saveCookiesFromResponse
 * keeps a log-in reply's cookies and a key, updateCookies applies later Set-Cookie headers, and
 * clearCookies ends the session. Each test starts from cleared cookies. Setting the static cookies
 * field to null plays the part of a restart, so getCookies must rebuild its string from the
 * stored, encrypted value.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PrefsStore;
import okhttp3.Headers;

/**
 * The session's cookies: kept (encrypted) from the log-in reply, sent again after a restart, changed by
 * later replies for the app's own domains only, and dropped at log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieHelperTest {

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        // The cookies are held statically, so they are cleared before each test or one test's
        // log-in would carry into the next.
        CookieHelper.clearCookies();
    }

    private static void logIn() {
        Headers reply = new Headers.Builder()
                .add("Set-Cookie", "sid=abc; Path=/; Domain=.video.example")
                .add("Set-Cookie", "uid=1001; Path=/")
                .build();
        // The second argument is twenty characters long, and only its first sixteen are stored as
        // the key, as the first test checks.
        CookieHelper.saveCookiesFromResponse(reply, "0123456789abcdefTAIL");
    }

    @Test
    public void theLogInReplysCookiesAreKeptEncryptedAndReadAfterARestart() {
        logIn();
        // Each kept cookie is its name=value part with the attributes dropped, followed by a
        // semicolon.
        assertEquals("sid=abc;uid=1001;", CookieHelper.getCookies());
        assertEquals("0123456789abcdef", PrefsStore.get(CookieHelper.PREF_NAME, CookieHelper.PREF_SECRET_KEY, ""));
        // The stored cookie string differs from the plain text, which shows it is kept in
        // encrypted form.
        assertNotEquals("sid=abc;uid=1001;", PrefsStore.get(CookieHelper.PREF_NAME, CookieHelper.PREF_COOKIES, ""));

        // Clearing the in-memory copy makes getCookies read the stored value back.
        CookieHelper.cookies = null;
        assertEquals("sid=abc;uid=1001;", CookieHelper.getCookies());
    }

    @Test
    public void aLaterReplyChangesTheAppsDomainCookiesOnly() {
        logIn();
        CookieHelper.updateCookies(new Headers.Builder()
                .add("Set-Cookie", "sid=new; Path=/; domain=.live.example")
                .add("Set-Cookie", "uid=; Max-Age=0; Domain=.video.example")
                .add("Set-Cookie", "ad=1; Domain=.ads.example")
                .add("Set-Cookie", "lang=zh; Max-Age=600; Domain=.video.example")
                .build());
        // Trace: sid is replaced even though it comes from .live.example with a lowercase "domain"
        // attribute. uid with Max-Age=0 is removed, ad from .ads.example is ignored, and lang is
        // added. The joined string now has no trailing semicolon, unlike the one right after
        // log-in.
        assertEquals("sid=new;lang=zh", CookieHelper.getCookies());
        CookieHelper.cookies = null;
        assertEquals("sid=new;lang=zh", CookieHelper.getCookies());
    }

    @Test
    public void aCookieWithoutAttributesOrWithEqualsSignsInItsValueIsKeptWhole() {
        // Only the first equals sign splits name from value, so base64 padding in the value is
        // kept.
        CookieHelper.saveCookiesFromResponse(new Headers.Builder().add("Set-Cookie", "tk=YWI=").build(), "0123456789abcdef");
        assertEquals("tk=YWI=;", CookieHelper.getCookies());
        CookieHelper.updateCookies(new Headers.Builder().add("Set-Cookie", "sid=YQ==; Domain=.video.example").build());
        assertEquals("tk=YWI=;sid=YQ==", CookieHelper.getCookies());
    }

    @Test
    public void withoutALogInARepliesCookiesAreNotKeptAndLogOutDropsThem() {
        // Before any log-in, updateCookies keeps nothing.
        CookieHelper.updateCookies(new Headers.Builder().add("Set-Cookie", "sid=x; Domain=.video.example").build());
        assertFalse(CookieHelper.hasCookies());

        logIn();
        CookieHelper.clearCookies();
        assertFalse(CookieHelper.hasCookies());
    }
}
