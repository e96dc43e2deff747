package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.base.view.PasswordView;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.ui.fragment.TeenagerPageFragment;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfansdk.live.teenager.TeenagerModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowSystemProperties;

import util.ActivityStack;
import util.MainThread;

/**
 * More of what a user who has not logged in does from the app's start: the game tab, dragging to the
 * focus page, and teenager mode, which such a user turns on with a password kept on the phone and
 * turns off with it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MoreJobsTest {

    @After
    public void endWatchTimer() {
        // The process ends after a run on a phone, and the mode's watch timer with it.
        if (TeenagerManager.watchTimer != null) {
            TeenagerManager.watchTimer.cancel();
            TeenagerManager.watchTimer = null;
        }
    }

    @Test
    public void gameTabAsksForLogIn() throws Exception {
        Activity home = HomeJobsTest.home();
        View game = home.findViewById(R.id.tab_game_ll);
        assertTrue(game.isShown());
        press(game);
        assertTrue(AppStart.follow(home) instanceof PassportLoginActivityDialog);
    }

    @Test
    public void draggingToTheFocusPageAsksForLogIn() throws Exception {
        Activity home = HomeJobsTest.home();
        ViewPager pager = home.findViewById(R.id.live_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() / 4f);
        assertTrue(AppStart.follow(home) instanceof PassportLoginActivityDialog);
        pager.endFakeDrag();
    }

    @Test
    public void teenagerModeTurnsOnWithAPassword() throws Exception {
        // A user who agreed to the privacy terms on an earlier start.
        PreferenceManager.getDefaultSharedPreferences(installed()).edit().putBoolean("KEY_AGREED_PRIVACY", true).commit();
        FragmentActivity home = (FragmentActivity) skipLogIn();
        AppStart.idle();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("TeenagerModeDialog");
        tap(dialog.getView().findViewById(R.id.tv_start_mode));
        Activity mode = AppStart.follow(home);
        assertTrue(mode instanceof TeenagerModeActivity);
        tap(mode.findViewById(R.id.btn_1));
        AppStart.idle();
        type(mode, "1234");
        type(mode, "1234");
        until(() -> "未成年模式开启成功".equals(toast()));
        assertTrue(mode.isFinishing());
        assertTrue(TeenagerManager.isModeOpen());
        assertEquals(View.GONE, home.findViewById(R.id.rl_tab_bottom).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Teenager").isVisible());
    }

    @Test
    public void teenagerModeTurnsOffWithThePassword() throws Exception {
        Application app = installed();
        TeenagerManager.setPassword("1234");
        TeenagerManager.setModeOpen(1);
        FragmentActivity home = (FragmentActivity) skipLogIn();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("Teenager");
        assertTrue(page instanceof TeenagerPageFragment && page.isVisible());
        tap(page.getView().findViewById(R.id.tv_exit));
        Activity lock = AppStart.launch(shadowOf(app).getNextStartedActivity());
        assertTrue(lock instanceof TeenagerModeActivity);
        type(lock, "1234");
        until(() -> "未成年模式已关闭".equals(toast()));
        assertTrue(lock.isFinishing());
        assertFalse(TeenagerManager.isModeOpen());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tab_bottom).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Live").isVisible());
    }

    /**
     * The app as installed, before its start, for what an earlier run kept (AppStart's host setup:
     * the app's crash handler gives way to the host's).
     */
    static Application installed() {
        SoLoader.setInTestMode();
        ShadowSystemProperties.override("debug.qianfan.httpdns", "127.0.0.1");
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
        return app;
    }

    /**
     * The start of a user whom it sends to the log-in screen, who skips it for home. A new process
     * holds none of the activities that earlier tests left in the app's static stack.
     */
    static Activity skipLogIn() throws Exception {
        MainThread.release();
        ActivityStack.getInstance().clearActivities();
        // The server's guest-mode switch, as the app keeps it from its last config: the log-in offers a skip.
        OtherSwitchPreference.get().setForceLogin(true);
        Activity login = AppStart.startApp();
        assertTrue(login instanceof PassportLoginActivity);
        tap(login.findViewById(R.id.tv_skip));
        Activity home = AppStart.follow(login);
        assertTrue(home instanceof HomePageActivity);
        return home;
    }

    /** Digits typed on the number keyboard into the screen's password boxes. */
    static void type(Activity screen, String digits) {
        PasswordView boxes = screen.findViewById(R.id.code_input);
        boxes.onCreateInputConnection(new EditorInfo()).commitText(digits, 1);
        AppStart.idle();
    }
}
