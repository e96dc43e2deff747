package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static launcher.MoneyJobsTest.tap;
import static launcher.RoomJobsTest.request;
import static launcher.RoomJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.setting.CancelLationActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BeanSumActivity;
import com.sohu.qianfan.ui.activity.FeedBackActivity;
import com.sohu.qianfan.ui.activity.MoneyDetailsActivity;
import com.sohu.qianfan.ui.activity.MyLevelActivity;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.util.UserPrefs;

/**
 * The wallet's jobs from the mine tab with the live API stand-in running (as RoomJobsTest runs it): the prize
 * money's bill, an anchor's beans (a bean for each coin of gifts received) exchanged to coins, the level from the
 * coins given in gifts, the bag's vehicles and guards, feedback and the account's cancellation. Other users' gifts
 * and purchases are made from their own phones, by their requests to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class WalletJobsTest {

    /**
     * The server runs once for the whole class, so each test works with user ids of its own.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theBillListsThePrizeMoneysConversion() throws Exception {
        Activity prize = PrizeMoneyJobsTest.prize("7641");
        // The amount is in hundredths: 1234 is listed in the bill as a 12.34 yuan outflow.
        request("7641", "/pay/v1/convertFanCoin.android?amount=1234");
        tap(prize, R.id.tv_right_toolbar);
        Activity bill = HomeJobsTest.opened(prize);
        assertTrue(bill instanceof MoneyDetailsActivity);
        View screen = bill.getWindow().getDecorView();
        until(() -> shown(screen, "兑换帆币") != null);
        // The bill row is already loaded by the wait above, so this check needs no wait of its
        // own.
        assertTrue(shown(screen, "-12.34元") != null);
    }

    @Test
    public void anAnchorExchangesTheBeansOfGiftsReceivedAndNoMore() throws Exception {
        // 30 hearts at 10 coins each give the anchor 300 beans, the figure the mine tab waits for
        // below.
        gifts("7602", "7603", 30);
        Activity home = mine("7602", R.id.tv_mine_fb_num, "300");
        tap(home, R.id.view_fanbao);
        Activity beans = HomeJobsTest.opened(home);
        assertTrue(beans instanceof BeanSumActivity);
        TextView remain = beans.findViewById(R.id.tv_bean_remain_coin);
        assertEquals("剩余200帆宝", remain.getText().toString());
        // Picking 500 is more than the balance, so the screen refuses it and keeps the exchange
        // button off.
        tap(beans, R.id.tv_cash_beansum_500);
        assertEquals("余额不足", remain.getText().toString());
        assertFalse(beans.findViewById(R.id.btn_bean_exchange).isEnabled());
        tap(beans, R.id.tv_cash_beansum_100);
        tap(beans, R.id.btn_bean_exchange);
        until(beans.findViewById(R.id.layout_bean_success)::isShown);
        assertEquals("消耗100帆宝, 获得100帆币", ((TextView) beans.findViewById(R.id.tv_bean_success_info)).getText().toString());
        // The server, not the screen, confirms the exchange: 100 beans are gone and 100 coins are
        // added to the 10000 coins the user had.
        JsonObject center = request("7602", "/user/v4/user/getUserCenter.android").getAsJsonObject("message");
        assertEquals(200, center.get("bean").getAsInt());
        assertEquals(10100, center.get("coin").getAsInt());
    }

    @Test
    public void theLevelComesFromTheCoinsGivenInGifts() throws Exception {
        // The viewer 7611 gives 150 hearts, that is 1500 coins, so their 10000 coins drop to the
        // 8500 the mine tab must show.
        gifts("7612", "7611", 150);
        Activity home = RoomJobsTest.anchorHome("7611");
        // The VIP this phone last knew of has run out since: the row follows the server, which sold none.
        UserPrefs.saveDiamondVipEndDate("2020-01-01");
        mine(home, R.id.tv_mine_hb_num, "8500");
        until(() -> "尚未开通".contentEquals(((TextView) home.findViewById(R.id.tv_mine_vip_status)).getText()));
        tap(home, R.id.ll_user_level);
        Activity level = HomeJobsTest.opened(home);
        assertTrue(level instanceof MyLevelActivity);
        // The second level (shown one less) spans 2000 coins, 500 of them given.
        assertEquals("1", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("1500", ((TextView) level.findViewById(R.id.level_diff)).getText().toString());
    }

    @Test
    public void theBagShowsTheBoughtVehicleAndGuardOnTheirBackgrounds() throws Exception {
        // 7622 is made an anchor, so the guard bought next can name them.
        RoomJobsTest.applied("7622");
        request("7621", "/pay/v2/buyGoods.android?goodsId=1&anchor=7622&timeLevel=4");
        request("7621", "/pay/v2/buyGoods.android?goodsId=301&timeLevel=1");
        Activity home = mine("7621", R.id.tv_mine_hb_num, "4000");
        tap(home, R.id.ll_bag);
        Activity bag = HomeJobsTest.opened(home);
        assertTrue(bag instanceof BackPackActivity);
        View screen = bag.getWindow().getDecorView();
        until(() -> shown(screen, "小绵羊") != null);
        View car = painted(shown(screen, "小绵羊"), R.id.rl_item_car_bg);
        // Comparing the row's colour with the name's colour shows the name is not painted in the
        // colour of its own background.
        assertNotEquals(((ColorDrawable) car.getBackground()).getColor(), shown(screen, "小绵羊").getCurrentTextColor());
        HomeJobsTest.tap(shown(screen, BackPackActivity.TITLE_GUARD));
        until(() -> shown(screen, "守护对象:用户7622") != null);
        TextView host = shown(screen, "守护对象:用户7622");
        View guard = painted(host, R.id.ll_ybagguard);
        // The placeholder behind the row keeps its text readable.
        int behind = ((BitmapDrawable) guard.getBackground()).getBitmap().getPixel(0, 0);
        // 4.5 is the guidelines' minimum ratio for normal-size text.
        assertTrue(contrast(behind, host.getCurrentTextColor()) >= 4.5);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Activity home = RoomJobsTest.anchorHome("7651");
        Activity help = PeopleJobsTest.help(home);
        // The help page's bridge is called directly, as the page's script would call it; the
        // screen it opens is checked as the feedback screen.
        PeopleJobsTest.bridge(help).javaFunction("22", "{}");
        Activity feedback = HomeJobsTest.opened(help);
        assertTrue(feedback instanceof FeedBackActivity);
        EditText content = feedback.findViewById(R.id.et_msg);
        // The text first holds a real character and is then replaced by blanks only, so the screen
        // must treat whitespace as empty.
        content.setText("直");
        content.setText("  ");
        tap(feedback, R.id.btn_summit);
        // Idling lets the refusal's toast post before it is read.
        AppStart.idle();
        assertEquals("请输入反馈内容", toast());
        content.setText("直播卡顿");
        tap(feedback, R.id.btn_summit);
        until(() -> "提交成功，感谢您的反馈".equals(toast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anAccountIsCancelledWithTheTextedCodeAndThenWaits() throws Exception {
        call("7661", "/appphoneoperation/sendcaptcha.do?type=3&mobile=13800138000");
        call("7661", "/appphoneoperation/bind.do?mobile=13800138000&captcha=" + RoomJobsTest.server.sms("13800138000"));
        Activity settings = LoggedInJobsTest.settings(RoomJobsTest.anchorHome("7661"));
        tap(settings, R.id.rl_setting_account);
        Activity account = HomeJobsTest.opened(settings);
        tap(account, R.id.rl_setting_cancellation);
        Activity cancel = HomeJobsTest.opened(account);
        assertTrue(cancel instanceof CancelLationActivity);
        until(() -> shown(cancel.getWindow().getDecorView(), "账号注销协议") != null);
        // The user reads the agreement for its five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(cancel, R.id.cb_cancellcation_content);
        tap(cancel, R.id.btn_cancellcation_confirm);
        AppStart.idle();
        tap(cancel, R.id.bt_gain_code);
        until(() -> "验证码已发送".equals(toast()));
        ((EditText) cancel.findViewById(R.id.et_smscode)).setText(RoomJobsTest.server.sms("13800138000"));
        tap(cancel, R.id.bt_bind);
        // Logging out is the app's sign that the cancellation went through.
        until(() -> !UserPrefs.isLoggedIn());
        // The account is in its cooling-off period.
        assertTrue(call("7661", "/cancellation/getStatus.android").contains("冷静期"));
    }

    /** The anchor goes live (from their phone) and the viewer's phone sends num hearts (10 coins each) there. */
    private static void gifts(String anchor, String viewer, int num) throws Exception {
        // The anchor goes live from their own phone, and the room id is taken from its answer.
        String room = RoomJobsTest.anotherAnchorGoesLive(anchor, "礼物").get("roomId").getAsString();
        // Gift 101 is the heart the helper's comment describes, and num hearts go to the anchor in
        // that room.
        request(viewer, "/pay/v2/sendGift.android?roomId=" + room + "&to=" + anchor + "&giftId=101&num=" + num);
    }

    /** The user's mine tab, once it shows the user centre's text in the view. */
    private static Activity mine(String uid, int view, String text) throws Exception {
        return mine(RoomJobsTest.anchorHome(uid), view, text);
    }

    /**
     * Taking the home screen lets a test set phone state, such as the VIP date, before the tab
     * loads.
     */
    private static Activity mine(Activity home, int view, String text) throws Exception {
        press(home.findViewById(R.id.tab_mine_layout));
        // The user centre loads after the tab opens, so the wait lasts until the expected figure
        // shows.
        until(() -> text.contentEquals(((TextView) home.findViewById(view)).getText()));
        return home;
    }

    /** The row's view of the id that holds the text, with a background. */
    private static View painted(TextView text, int id) {
        // The walk climbs from the text's parent upward and stops at the first parent that is not
        // a View, the window's root.
        for (ViewParent parent = text.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).getId() == id) {
                assertTrue(((View) parent).getBackground() != null);
                return (View) parent;
            }
        }
        // Only a row without a parent of that id reaches here; fail throws, so the null return is
        // never reached but Java still needs it.
        fail(text.getText() + " is not on its row's background");
        return null;
    }

    /** The contrast ratio of two colours, as the web's accessibility guidelines measure it. */
    private static double contrast(int one, int other) {
        // The 0.05 added to each side keeps black from dividing by zero: white against black gives
        // 1.05 / 0.05 = 21, the highest ratio, and equal colours give 1.
        double a = luminance(one) + 0.05;
        double b = luminance(other) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 pick the red, green and blue bytes in turn, matching the
            // weights' order; alpha is ignored.
            double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
            // Each channel is turned from its stored sRGB value into linear light before
            // weighting; values at or below 0.03928 use the straight segment.
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** A request of the path from the user's phone (for the phone hosts, whose envelope differs). */
    private static String call(String uid, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", "127.0.0.1", RoomJobsTest.server.port(), path)
                .openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        // The body is returned as text because these hosts' answers are not read into the JSON
        // form request gives.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
