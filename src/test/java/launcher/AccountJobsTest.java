package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import com.google.gson.JsonParser;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.base.view.verticalvp.VerticalAdLayout;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;
import com.sohu.qianfan.ui.activity.OutSideRedPacketTipsActivity;
import com.sohu.qianfan.ui.activity.ReBindPhoneActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerForceForbidActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfansdk.live.teenager.TeenagerModeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.util.UrlSigner;

/**
 * A user's account jobs with the live API stand-in running (as RoomJobsTest runs it): the red packet a
 * new user who came by an outside link is given at the first log-in, and an anchor's next show, which the
 * home's news announces and the program list shows; the night lock a user in teenager mode meets on coming
 * back to the app, and re-binding the account's phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void aNewUsersLogInShowsTheOutsideRedPacket() throws Exception {
        Activity home = RoomJobsTest.anchorHome("8001");
        // The log-in of a user the server doesn't call new shows nothing.
        for (int i = 0; i < 20; i++) {
            assertNull(AppStart.follow(home));
            Thread.sleep(100);
        }
        // What the app's log-in broadcasts for a user the server calls new.
        home.sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS").putExtra("uid", "8001")
                .putExtra("isNew", "1"));
        Activity tips = HomeJobsTest.opened(home);
        assertTrue(tips instanceof OutSideRedPacketTipsActivity);
        assertEquals("188帆币红包", ((TextView) tips.findViewById(R.id.coin)).getText().toString());
        tap(tips.findViewById(R.id.ok));
        assertTrue(tips.isFinishing());
    }

    @Test
    public void anAnchorsNextShowLeadsFromTheHomeNewsToTheProgramList() throws Exception {
        // Two other anchors set their next show times from their phones.
        RoomJobsTest.request("8102", "/play/setNextShowTime.android?newShowTime="
                + URLEncoder.encode("2099-01-03 21:00", StandardCharsets.UTF_8));
        RoomJobsTest.request("8101", "/play/setNextShowTime.android?newShowTime="
                + URLEncoder.encode("2099-01-02 20:00", StandardCharsets.UTF_8));
        Activity home = RoomJobsTest.home();
        HotFragment hot = RoomJobsTest.hotList(home);
        // The news turns every 3 s; a user taps the anchor's news while it shows, sooner than the finger's own
        // waits end, so the carousel is held once it shows and a turn under way has ended (else it turns on).
        HomeJobsTest.until(() -> hot.getView().findViewById(R.id.vertical_pager) != null);
        VerticalAdLayout news = hot.getView().findViewById(R.id.vertical_pager);
        HomeJobsTest.until(() -> {
            AppStart.idle();
            if (seenNews(news, "预告 01月02日 20:00") == null) {
                return false;
            }
            news.stopAutoPlay();
            AppStart.idle();
            if (seenNews(news, "预告 01月02日 20:00") != null) {
                return true;
            }
            news.autoPlay = true;
            news.scheduleAutoScroll();
            return false;
        });
        tap(seenNews(news, "预告 01月02日 20:00"));
        Activity programs = HomeJobsTest.opened(home);
        assertTrue(programs instanceof ProgramOrderActivity);
        HomeJobsTest.until(() -> RoomJobsTest.shown(programs.getWindow().getDecorView(), "用户8101") != null);
        assertEquals("20:00", ((TextView) programs.findViewById(R.id.tv_anchororder_time)).getText().toString());
    }

    @Test
    public void aTeenagerComingBackAtNightIsLockedOut() throws Exception {
        // The server's clock (this machine's) reads 23:xx.
        TimeZone zone = TimeZone.getDefault();
        int offset = (23 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            Activity home = RoomJobsTest.anchorHome("8201");
            // The log-in's passport requests kept the device's passport id.
            UrlSigner.saveToken("gid-8201");
            HomeJobsTest.press(home.findViewById(R.id.tab_mine_layout));
            tap(home.findViewById(R.id.rl_mine_teenager));
            Activity mode = AppStart.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(mode instanceof TeenagerModeActivity);
            tap(mode.findViewById(R.id.btn_1));
            AppStart.idle();
            MoreJobsTest.type(mode, "1234");
            MoreJobsTest.type(mode, "1234");
            HomeJobsTest.until(mode::isFinishing);
            // The user leaves the app and comes back to it: home asks the server whether the session stands.
            AppStart.CONTROLLERS.get(home).pause().stop().restart().start().resume();
            Activity lock = HomeJobsTest.opened(home);
            assertTrue(lock instanceof TeenagerForceForbidActivity);
            // Its one button closes it and tells the app to end.
            tap(lock.findViewById(R.id.iv_close));
            assertTrue(lock.isFinishing());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> TeenagerForceForbidActivity.FORCE_CLOSE_ACTION.equals(i.getAction())));
        } finally {
            TimeZone.setDefault(zone);
            if (TeenagerManager.watchTimer != null) {
                TeenagerManager.watchTimer.cancel();
                TeenagerManager.watchTimer = null;
            }
        }
    }

    @Test
    public void rebindingThePhoneShowsTheNewNumber() throws Exception {
        // The user bound a phone earlier, from their phone.
        assertEquals(1, account("8301", "sendcaptcha.do?type=3&mobile=13800138000"));
        assertEquals(1, account("8301", "bind.do?mobile=13800138000&captcha=" + RoomJobsTest.server.sms("13800138000")));
        Activity home = RoomJobsTest.anchorHome("8301");
        // The server's switch for the passport's own page, as the app keeps it from its last config.
        OtherSwitchPreference.get().setPassportUpdate(false);
        Activity account = PeopleJobsTest.open(LoggedInJobsTest.settings(home), R.id.rl_setting_account);
        Activity info = PeopleJobsTest.open(account, R.id.rl_setting_bindphone);
        tap(info.findViewById(R.id.btn_rebind));
        Activity rebind = HomeJobsTest.opened(info);
        assertTrue(rebind instanceof ReBindPhoneActivity);
        // A wrong code shows the warning; the code texted to the bound phone frees it.
        EditText code = rebind.findViewById(R.id.et_smscode_rebind);
        code.setText("000000");
        tap(rebind.findViewById(R.id.btn_next_rebind));
        HomeJobsTest.until(() -> rebind.findViewById(R.id.tv_warn_rebind).getVisibility() == View.VISIBLE);
        code.setText(RoomJobsTest.server.sms("13800138000"));
        tap(rebind.findViewById(R.id.btn_next_rebind));
        Activity bind = HomeJobsTest.opened(rebind);
        ((EditText) bind.findViewById(R.id.et_bind_cell)).setText("13912345678");
        tap(bind.findViewById(R.id.bt_gain_code));
        HomeJobsTest.until(() -> "短信发送成功".equals(HomeJobsTest.toast()));
        ((EditText) bind.findViewById(R.id.et_smscode)).setText(RoomJobsTest.server.sms("13912345678"));
        tap(bind.findViewById(R.id.bt_bind));
        HomeJobsTest.until(bind::isFinishing);
        // The result the screens hand on (FORWARD_RESULT) reaches the account screen.
        shadowOf(account).receiveResult(info.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("139*****678", ((TextView) account.findViewById(R.id.tv_bind_cell)).getText().toString());
    }

    /** The news of the carousel that shows whole with those details, or null. */
    private static View seenNews(ViewGroup carousel, String details) {
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View page = carousel.getChildAt(i);
            TextView text = page.findViewById(R.id.tv_news_details);
            Rect part = new Rect();
            if (details.contentEquals(text.getText()) && page.isShown() && page.getGlobalVisibleRect(part)
                    && part.height() == page.getHeight()) {
                return page;
            }
        }
        return null;
    }

    /** A phone request of the user's own phone to the account host; the status it answers. */
    static int account(String uid, String request) throws Exception {
        URL url = new URL("http", "127.0.0.1", RoomJobsTest.server.port(), "/appphoneoperation/" + request);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("status").getAsInt();
        }
    }
}
