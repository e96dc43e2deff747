/*
 * Tests TeenagerManager's static state, kept in PrefsStore under PREFS_FILE. Before each test,
 * KeptPrefs is installed and UserInfoManager's private provider is read by reflection, saved and
 * cleared, so tests start logged out. Afterwards, the saved provider is put back and any watch
 * timer is cancelled. logIn swaps in a proxy provider. The tests drive the manager through
 * restoreModeState, addWatchTime and clearTeenagerMode and read the kept values back.
 */
package com.sohu.qianfansdk.live.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsaro.qfsdkbase.utils.InfoProvider;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import app.prefs.PrefsStore;
import app.util.KeptPrefs;

/** Teenager mode as kept on the device: the daily guide, the mode following the password, the watch time kept. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerManagerTest {

    private static final String FILE = TeenagerManager.PREFS_FILE;

    /**
     * The provider in place before the test, restored in stopTimer so later tests see the earlier
     * login again.
     */
    private Object hostProvider;

    @Before
    public void loggedOut() throws Exception {
        KeptPrefs.install();
        Field provider = UserInfoManager.class.getDeclaredField("provider");
        provider.setAccessible(true);
        hostProvider = provider.get(UserInfoManager.getInstance());
        UserInfoManager.getInstance().setProvider(null);
    }

    @After
    public void stopTimer() {
        UserInfoManager.getInstance().setProvider((InfoProvider) hostProvider);
        // watchTimer is static, so a timer started by restoreModeState would otherwise outlive the
        // test.
        if (TeenagerManager.watchTimer != null) TeenagerManager.watchTimer.cancel();
        TeenagerManager.watchTimer = null;
    }

    private static void logIn(String uid) {
        // The proxy answers getUserId with uid, 0 for any int-returning method and null for
        // everything else, which the tests expect the manager to treat as logged in.
        UserInfoManager.getInstance().setProvider((InfoProvider) Proxy.newProxyInstance(
                InfoProvider.class.getClassLoader(), new Class<?>[]{InfoProvider.class},
                (proxy, method, args) -> method.getName().equals("getUserId") ? uid
                        : method.getReturnType() == int.class ? 0 : null));
    }

    @Test
    public void theGuideCountsAsShownFromTheFirstAskOfEachDay() {
        // A long-past date is stored, so the first ask finds the guide not shown today and the
        // second finds it shown.
        PrefsStore.put(FILE, TeenagerManager.KEY_DIALOG_SHOWN_TODAY, "2000-01-01");

        assertFalse(TeenagerManager.isDialogShownToday());
        assertTrue(TeenagerManager.isDialogShownToday());
    }

    @Test
    public void theModeFollowsTheKeptPasswordAndWatchTimeResumesAcrossStops() {
        // Watch time is in milliseconds. With a non-empty password, restoreModeState is expected
        // to open the mode, start a timer and pick up the 600 000 kept here.
        PrefsStore.put(FILE, TeenagerManager.KEY_WATCH_TIME, 600_000L);
        TeenagerManager.setPassword("1234");

        TeenagerManager.restoreModeState();
        assertTrue(TeenagerManager.isModeOpen());
        assertNotNull(TeenagerManager.getWatchTimer());
        assertEquals(600_000L, TeenagerManager.getWatchTime());

        // One CHECK_INTERVAL_MILLIS takes the time from 600 000 to 900 000. The sum is written to
        // the prefs and is also what a further restore reads back.
        TeenagerManager.addWatchTime(TeenagerManager.CHECK_INTERVAL_MILLIS);
        TeenagerManager.restoreModeState();
        assertEquals(900_000L, (long) PrefsStore.get(FILE, TeenagerManager.KEY_WATCH_TIME, 0L));
        assertEquals(900_000L, TeenagerManager.getWatchTime());

        // An empty password closes the mode on restore and leaves no timer.
        TeenagerManager.setPassword("");
        TeenagerManager.restoreModeState();
        assertFalse(TeenagerManager.isModeOpen());
        assertNull(TeenagerManager.getWatchTimer());
    }

    @Test
    public void aLoggedOutDeviceForgetsTheModeButALoggedInOneKeepsIt() {
        TeenagerManager.setModeOpen(1);
        TeenagerManager.setPassword("1234");
        PrefsStore.put(FILE, TeenagerManager.KEY_WATCH_TIME, 300_000L);

        // Logged in as u1, clearTeenagerMode leaves the mode open. Logged out, it closes the mode,
        // empties the password and zeroes the watch time.
        logIn("u1");
        TeenagerManager.clearTeenagerMode();
        assertTrue(TeenagerManager.isModeOpen());

        UserInfoManager.getInstance().setProvider(null);
        TeenagerManager.clearTeenagerMode();
        assertFalse(TeenagerManager.isModeOpen());
        assertEquals("", TeenagerManager.getPassword());
        assertEquals(0L, (long) PrefsStore.get(FILE, TeenagerManager.KEY_WATCH_TIME, 0L));
    }
}
