package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.im2.view.MyMessageFragment;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.MobileLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.OldLoginActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.setting.CommonSetitingActivity;
import com.sohu.qianfan.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.camera.LiveConfig;
import app.net.CallDispatcher;
import app.util.UserPrefs;

/**
 * What a logged-in user does from the home screen. No log-in can succeed offline, so after the app's
 * start each test keeps a session as the app's log-in does (user id, token, passport, the user's
 * profile) and sends the app's login-success broadcast; the rest is taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class LoggedInJobsTest {

    @Test
    public void mineShowsTheKeptProfileOffline() throws Exception {
        Activity home = loggedInHome();
        press(home.findViewById(R.id.tab_mine_layout));
        assertEquals("Alice", ((TextView) home.findViewById(R.id.iv_mine_nickname)).getText().toString());
        assertEquals("1200", ((TextView) home.findViewById(R.id.tv_mine_hb_num)).getText().toString());
    }

    @Test
    public void goingLiveFailsOffline() throws Exception {
        Activity home = loggedInHome();
        press(home.findViewById(R.id.iv_phone_live_player));
        HomeJobsTest.until(() -> "开播失败，请重试".equals(toast()));
        assertNull(AppStart.follow(home));
    }

    @Test
    public void messagesShowTheConversations() throws Exception {
        Activity home = loggedInHome();
        // Android hands the screen that binds the app's message service that service's binder; the host
        // hands none unless told, so it is told the binder of the app's own service.
        Intent im = new Intent(home, InstanceMessageService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(im.getComponent(),
                Robolectric.setupService(InstanceMessageService.class).onBind(im));
        tap(home.findViewById(R.id.live_pager_message));
        Activity messages = AppStart.follow(home);
        assertTrue(messages instanceof MyMessageActivity);
        Fragment shown = ((FragmentActivity) messages).getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof MyMessageFragment && shown.isVisible());
    }

    @Test
    public void withTheOldLogInPagesLogOutLeadsToTheOldLogInAndItsRegistration() throws Exception {
        Activity settings = settings(loggedInHome());
        // The server's switch for the passport's own pages, as the app keeps it from its last config.
        OtherSwitchPreference.get().setPassportUpdate(false);
        tap(settings.findViewById(R.id.bt_logout));
        Activity login = AppStart.follow(settings);
        assertTrue(login instanceof OldLoginActivity);
        tap(login.findViewById(R.id.tv_register));
        assertTrue(AppStart.follow(login) instanceof MobileLoginActivity);
    }

    @Test
    public void commonSettingIsKept() throws Exception {
        Activity settings = settings(loggedInHome());
        tap(settings.findViewById(R.id.rl_setting_common));
        Activity common = AppStart.follow(settings);
        assertTrue(common instanceof CommonSetitingActivity);
        CompoundButton remind = common.findViewById(R.id.switch_mobile_network_remind);
        boolean before = remind.isChecked();
        tap(remind);
        assertNotEquals(before, LiveConfig.isMobileNetRemind());
        tap(settings.findViewById(R.id.rl_setting_common));
        Activity again = AppStart.follow(settings);
        assertEquals(!before, ((CompoundButton) again.findViewById(R.id.switch_mobile_network_remind)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        Activity settings = settings(loggedInHome());
        File cached = new File(settings.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        tap(settings.findViewById(R.id.rl_setting_common));
        Activity common = AppStart.follow(settings);
        TextView size = common.findViewById(R.id.tv_cache_size);
        String before = size.getText().toString();
        assertNotEquals("0.00M", before);
        tap(common.findViewById(R.id.rl_clear_cache));
        AppStart.idle();
        assertFalse(cached.exists());
        assertEquals("0.00M", size.getText().toString());
        assertEquals("已清理缓存" + before, toast());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        Activity settings = settings(loggedInHome());
        tap(settings.findViewById(R.id.bt_logout));
        assertFalse(UserPrefs.isLoggedIn());
        assertTrue(AppStart.follow(settings) instanceof PassportLoginActivity);
        assertTrue(AppStart.follow(settings) instanceof HomePageActivity);
    }

    @Test
    public void rechargeRefusesTooFewCoins() throws Exception {
        Activity home = loggedInHome();
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home.findViewById(R.id.view_fanbi));
        Activity recharge = HomeJobsTest.opened(home);
        assertTrue(recharge instanceof RechargeActivity);
        ((TextView) recharge.findViewById(R.id.et_other_num)).setText("500");
        tap(recharge.findViewById(R.id.btn_recharge_now));
        AppStart.idle();
        assertEquals("充值金额不能少于" + RechargeActivity.MIN_RECHARGE_FANBI + "帆币", toast());
    }

    /** Home after the app's start, with a session kept as the app's log-in keeps one. */
    static Activity loggedInHome() throws Exception {
        Activity home = HomeJobsTest.home();
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        user.setMobile("");
        user.setNickname("Alice");
        user.setCoin(1200);
        UserPrefs.saveLogin("1001");
        UserPrefs.saveToken("token");
        UserPrefs.savePassport("alice@example.com");
        UserPrefs.saveUserInfo(home, user);
        home.sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        AppStart.idle();
        return home;
    }

    /** The view shows on the screen: it has a size and a part inside its window. */
    static boolean seen(View view) {
        Rect part = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(part) && !part.isEmpty();
    }

    /**
     * Mine, then its settings entry, tapped once the requests that the home and the page sent have answered, as a
     * user's taps come well after them: a profile answer that came after a log-out would keep the user id again, and
     * the user would count as logged in.
     */
    static Activity settings(Activity home) throws Exception {
        press(home.findViewById(R.id.tab_mine_layout));
        HomeJobsTest.untilTipGone(home);
        CallDispatcher requests = CallDispatcher.getInstance();
        HomeJobsTest.until(() -> {
            synchronized (requests) {
                return requests.runningCalls.isEmpty() && requests.waitingCalls.isEmpty();
            }
        });
        tap(home.findViewById(R.id.rl_mine_setting));
        Activity settings = AppStart.follow(home);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }
}
