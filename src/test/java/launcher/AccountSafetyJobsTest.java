package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportChangePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportCreatePasswordActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfansdk.live.teenager.TeenagerModeActivity;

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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import app.prefs.PrefsStore;
import app.util.CookieHelper;
import app.util.UserPrefs;
import util.MainThread;

/**
 * A user's account safety, from the app's start, with the live API stand-in running (as in {@link RoomJobsTest}):
 * a teenager-mode user who forgot the mode's password resets it with a code texted to their bound phone, and an
 * account without a password is taken to set one at its next start (one with a password is not); the mode's
 * password page keeps its place when the phone turns.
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
    public void aTeenagerResetsTheForgottenPasswordWithATextedCodeAndTurnsTheModeOffWithTheNewOne() throws Exception {
        // The user bound their phone earlier.
        call("7401", "/appphoneoperation/sendcaptcha.do?type=3&mobile=13700001111");
        call("7401", "/appphoneoperation/bind.do?mobile=13700001111&captcha=" + RoomJobsTest.server.sms("13700001111"));
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("7401");
        try {
            press(home.findViewById(R.id.tab_mine_layout));
            tap(home.findViewById(R.id.rl_mine_teenager));
            Activity mode = AppStart.launch(shadowOf(home.getApplication()).getNextStartedActivity());
            tap(mode.findViewById(R.id.btn_1));
            AppStart.idle();
            MoreJobsTest.type(mode, "1234");
            MoreJobsTest.type(mode, "1234");
            until(mode::isFinishing);
            Fragment page = home.getSupportFragmentManager().findFragmentByTag("Teenager");
            until(() -> page != null && page.isVisible());

            Activity lock = exit(home, page);
            tap(lock.findViewById(R.id.tv_forget_pwd));
            TextView phone = lock.findViewById(R.id.qfsdk_juvenile_tv_bindtel);
            until(() -> "137****1111".contentEquals(phone.getText()));
            tap(lock.findViewById(R.id.qfsdk_juvenile_tv_get_vertify_code));
            until(() -> RoomJobsTest.server.sms("13700001111") != null);
            String code = RoomJobsTest.server.sms("13700001111");
            TextView input = lock.findViewById(R.id.qfsdk_juvenile_edit_vertify);
            input.setText(code.equals("000000") ? "000001" : "000000");
            tap(lock.findViewById(R.id.btn_juvenile_forget_password));
            until(() -> "验证码错误".equals(HomeJobsTest.toast()));
            input.setText(code);
            tap(lock.findViewById(R.id.btn_juvenile_forget_password));
            until(() -> ((FragmentActivity) lock).getSupportFragmentManager().findFragmentByTag("TeenagerModeSetPwdFragment") != null);
            MoreJobsTest.type(lock, "5678");
            MoreJobsTest.type(lock, "5678");
            until(lock::isFinishing);
            assertTrue(TeenagerManager.isModeOpen());

            Activity again = exit(home, page);
            MoreJobsTest.type(again, "1234");
            until(() -> "密码错误".equals(HomeJobsTest.toast()));
            MoreJobsTest.type(again, "5678");
            until(again::isFinishing);
            assertFalse(TeenagerManager.isModeOpen());
        } finally {
            if (TeenagerManager.watchTimer != null) {
                TeenagerManager.watchTimer.cancel();
                TeenagerManager.watchTimer = null;
            }
        }
    }

    @Test
    public void anAccountWithoutAPasswordIsTakenToSetOneAtItsNextStartAndOneWithAPasswordIsNot() throws Exception {
        // An account with a password, which the user logged in to from their phone before (so the server doesn't call
        // it new and no new user's outside red packet comes up at some moment), logs in, and its next start stays on
        // the home; the user logs out.
        call("6101", "/appcommon/login.do?username=qiaolin_77&password=Sunrise%232041");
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

    @Test
    public void thePasswordPageOfTheModesSettingsIsOneBackFromThemAfterThePhoneTurns() throws Exception {
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome("7411");
        try {
            press(home.findViewById(R.id.tab_mine_layout));
            tap(home.findViewById(R.id.rl_mine_teenager));
            Activity mode = AppStart.launch(shadowOf(home.getApplication()).getNextStartedActivity());
            tap(mode.findViewById(R.id.btn_1));
            AppStart.idle();
            MoreJobsTest.type(mode, "1234");
            MoreJobsTest.type(mode, "1234");
            until(mode::isFinishing);
            Fragment page = home.getSupportFragmentManager().findFragmentByTag("Teenager");
            until(() -> page != null && page.isVisible());

            // The mode's settings, from the page's help, and their password change, which asks the password first.
            tap(page.getView().findViewById(R.id.tv_help));
            Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
            while (next.getIntExtra(TeenagerModeActivity.TYPE_KEY, 0) != TeenagerModeActivity.TYPE_INTRODUCE_ALT) {
                next = shadowOf(home.getApplication()).getNextStartedActivity();
            }
            Activity settings = AppStart.launch(next);
            tap(settings.findViewById(R.id.btn_2));
            // The phone turns: the password page stays, one back from the settings, and one more leaves them.
            Activity turned = AppStart.CONTROLLERS.get(settings).recreate().get();
            AppStart.idle();
            RoomJobsTest.seen(turned.findViewById(R.id.code_input));
            turned.onBackPressed();
            AppStart.idle();
            RoomJobsTest.seen(turned.findViewById(R.id.btn_2));
            turned.onBackPressed();
            assertTrue(turned.isFinishing());
        } finally {
            TeenagerManager.setPassword("");
            TeenagerManager.setModeOpen(0);
            if (TeenagerManager.watchTimer != null) {
                TeenagerManager.watchTimer.cancel();
                TeenagerManager.watchTimer = null;
            }
        }
    }

    /** The teenager page's exit: the lock screen, which asks the mode's password. */
    private static Activity exit(FragmentActivity home, Fragment page) throws Exception {
        tap(page.getView().findViewById(R.id.tv_exit));
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        // A report at night (106) or after 40 minutes (107) may have opened a block screen first.
        while (next.getIntExtra(TeenagerModeActivity.TYPE_KEY, 0) != TeenagerModeActivity.TYPE_BLOCK_ALT) {
            next = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        return AppStart.launch(next);
    }

    /** A request of the path from the user's phone (the session of that uid). */
    private static void call(String uid, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", "127.0.0.1", RoomJobsTest.server.port(), path)
                .openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
    }
}
