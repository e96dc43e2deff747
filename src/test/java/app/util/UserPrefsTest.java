/*
 * Exercises UserPrefs over the preference store that KeptPrefs sets up, clearing it in each setUp.
 * Being logged in rests on a kept user id. A valid session also needs a log-in time less than
 * thirty days old, which saveLogin writes. The tests age that time by writing KEY_LOGIN_TS
 * straight into PrefsStore. Mobile masking and the diamond VIP end date are checked against the
 * same kept state.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.sohu.qianfan.base.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsStore;

/**
 * The kept log-in: who is logged in, whether the session is still good at the start (30 days from
 * the log-in), how the phone number is shown, until when the diamond VIP holds, and log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    /**
     * The L suffix makes the product a long. 31 * DAY is 2,678,400,000, which exceeds the int
     * maximum of 2,147,483,647 and would overflow in int arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        UserPrefs.clear();
    }

    @Test
    public void aLogInHoldsForThirtyDaysAndLogOutEndsIt() {
        assertFalse(UserPrefs.isLoggedIn());
        UserPrefs.saveLogin("1001");
        assertTrue(UserPrefs.isLoggedIn());
        assertTrue(UserPrefs.isSessionValid());

        // Thirty-one days back is past the limit, so the id still counts as logged in but the
        // session is no longer valid.
        PrefsStore.put(UserPrefs.PREF_FILE, UserPrefs.KEY_LOGIN_TS, System.currentTimeMillis() - 31 * DAY);
        assertTrue(UserPrefs.isLoggedIn());
        assertFalse(UserPrefs.isSessionValid());

        UserPrefs.clear();
        assertFalse(UserPrefs.isLoggedIn());
        assertEquals("", UserPrefs.getToken());
    }

    @Test
    public void aProfileAloneIsNoSessionAndANullIdKeepsTheOldOne() {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        user.setMobile("");
        // Saving a profile sets the user id but writes no log-in time, so isLoggedIn holds while
        // isSessionValid does not.
        UserPrefs.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        assertTrue(UserPrefs.isLoggedIn());
        assertFalse(UserPrefs.isSessionValid());

        // A null id leaves the saved id in place rather than clearing it.
        UserPrefs.saveLogin(null);
        assertEquals("1001", UserPrefs.getUserId());
    }

    @Test
    public void aPhoneNumberIsMaskedForALoggedInUserOnly() {
        assertEquals("13812345678", UserPrefs.maskMobile("13812345678"));
        UserPrefs.saveLogin("1001");
        // Trace: 13812345678 keeps its first three and last three digits with five stars between
        // them. A number starting 128 comes back unchanged, and so does the empty string.
        assertEquals("138*****678", UserPrefs.maskMobile("13812345678"));
        assertEquals("12812345678", UserPrefs.maskMobile("12812345678"));
        assertEquals("", UserPrefs.maskMobile(""));
    }

    @Test
    public void theDiamondVipHoldsThroughItsEndDate() {
        // The end date is compared by day, so today's date still holds and yesterday's does not.
        // Text that is not a date reads as not valid.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertFalse(UserPrefs.isDiamondVipValid());
        UserPrefs.saveDiamondVipEndDate(day.format(new Date()));
        assertTrue(UserPrefs.isDiamondVipValid());
        UserPrefs.saveDiamondVipEndDate(day.format(new Date(System.currentTimeMillis() - DAY)));
        assertFalse(UserPrefs.isDiamondVipValid());
        UserPrefs.saveDiamondVipEndDate("soon");
        assertFalse(UserPrefs.isDiamondVipValid());
    }
}
