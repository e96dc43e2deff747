package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportChangePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportCreatePasswordActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.prefs.PrefsStore;
import app.util.CookieHelper;
import app.util.UserPrefs;
import util.MainThread;

/**
 * A user's account safety, from the app's start, with the live API stand-in running (as in {@link RoomJobsTest}):
 * an account without a password is taken to set one at its next start (one with a password is not).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class, shadows = AppStart.ScriptingWebView.class)
@LazyApplication(LazyLoad.ON)
public class AccountSafetyJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    /** A new user: a session an earlier test stored is gone (the app's preferences outlive its app here), and so is this one's. */
    @Before
    @After
    public void newUser() {
        if (QianFanContext.isInitialized()) {
            PrefsStore.clear(UserPrefs.PREF_FILE);
            CookieHelper.clearCookies();
        }
    }

    @Test
    public void anAccountWithoutAPasswordIsTakenToSetOneAtItsNextStartAndOneWithAPasswordIsNot() throws Exception {
        // An account with a password logs in, and its next start stays on the home; the user logs out.
        Activity account = HomeJobsTest.accountLogIn(HomeJobsTest.logInDialog());
        ((TextView) account.findViewById(R.id.et_account_login)).setText("qiaolin_77");
        ((TextView) account.findViewById(R.id.et_pwd_login)).setText("Sunrise#2041");
        tap(account.findViewById(R.id.btn_login));
        until(() -> "6101".equals(UserPrefs.getUserId()));
        Activity home = HomeJobsTest.home();
        Thread.sleep(2000);
        assertNull(AppStart.follow(home));
        tap(LoggedInJobsTest.settings(home).findViewById(R.id.bt_logout));

        // A new phone's account, opened by a texted code, whose user leaves the password page.
        Activity login = HomeJobsTest.accountLogIn(HomeJobsTest.logInDialog());
        tap(login.findViewById(R.id.tv_msg_login));
        Activity phone = AppStart.follow(login);
        ((TextView) phone.findViewById(R.id.et_account_register)).setText("13955556666");
        tap(phone.findViewById(R.id.bt_gain_code));
        until(() -> RoomJobsTest.server.sms("13955556666") != null);
        ((TextView) phone.findViewById(R.id.et_phone_code)).setText(RoomJobsTest.server.sms("13955556666"));
        tap(phone.findViewById(R.id.btn_register));
        Activity password = HomeJobsTest.opened(phone);
        assertTrue(password instanceof PassportCreatePasswordActivity);
        Intent session = password.getIntent();
        RoomJobsTest.leave(password);
        // Its session, as the app keeps one (the passport's first new account is 7001).
        UserPrefs.saveLogin("7001");
        UserPrefs.saveToken(session.getStringExtra("token"));
        UserPrefs.savePassport(session.getStringExtra("passport"));
        CookieHelper.saveCookies("member_id=7001", session.getStringExtra("token"));

        MainThread.release();
        Activity reached = AppStart.startApp();
        Activity forced = reached instanceof HomePageActivity ? HomeJobsTest.opened(reached) : reached;
        assertTrue(forced instanceof PassportChangePasswordActivity);
        TextView mobile = forced.findViewById(R.id.tv_set_pwd_mobile);
        assertEquals("139****6666", mobile.getText().toString());
        RoomJobsTest.seen(mobile);
    }
}
