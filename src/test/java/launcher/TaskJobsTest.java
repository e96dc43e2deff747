package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfan.modules.taskcenter.dialog.SignSuccessDialog;
import com.sohu.qianfan.modules.taskcenter.fragment.SignFragment;
import com.sohu.qianfan.push.PushHandler;
import com.sohu.qianfan.ui.dialog.SignInDialog2;
import com.sohu.qianfan.ui.fragment.MineFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task centre and the sign-in push, each from the app's start, with the live API stand-in running (as
 * RoomJobsTest runs it): a user signs in once a day for gold beans and takes the beans of a task done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class TaskJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theTaskCentreSignsInOnceADayAndTakesADoneTasksBeans() throws Exception {
        Activity home = RoomJobsTest.anchorHome(boundPhone("8101", "13800138001"));
        press(home.findViewById(R.id.tab_mine_layout));
        Activity centre = taskCentre(home);
        // Opened the first time today, it signs in half a second after finding the day unsigned: 100 beans.
        until(() -> {
            AppStart.idle();
            return ShadowDialog.getLatestDialog() instanceof SignSuccessDialog;
        });
        SignSuccessDialog signed = (SignSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals("已连续签到1天", signed.msgText.getText().toString());
        assertTrue(LoggedInJobsTest.seen(signed.addBeanText) && LoggedInJobsTest.seen(signed.msgText));
        tap(signed.findViewById(R.id.close));
        until(() -> "100".contentEquals(((TextView) centre.findViewById(R.id.task_center_tv_gold_bean_num)).getText()));
        HomeJobsTest.back(centre);
        // Opened again the same day, it finds the day signed and signs in no more; the daily sign-in task
        // is done, and its beans are taken; the new user's gift task is not done.
        Activity again = taskCentre(home);
        SignFragment sign = (SignFragment) ((FragmentActivity) again).getSupportFragmentManager().findFragmentById(R.id.task_center_sign);
        TextView beans = again.findViewById(R.id.task_center_tv_gold_bean_num);
        until(() -> sign.signed && "100".contentEquals(beans.getText()) && "领取".contentEquals(status(again, "每日签到").getText()));
        assertSame(signed, ShadowDialog.getLatestDialog());
        until(() -> "去完成".contentEquals(status(again, "首次送出礼物").getText()));
        TextView toDo = status(again, "首次送出礼物");
        assertTrue(contrast(toDo.getCurrentTextColor(), ((BitmapDrawable) toDo.getBackground()).getBitmap().getPixel(0, 0)) >= 4.5);
        tap(status(again, "每日签到"));
        until(() -> "150".contentEquals(beans.getText()) && "已完成".contentEquals(status(again, "每日签到").getText()));
    }

    @Test
    public void aSignInPushOpensTheMineTabsSignIn() throws Exception {
        FragmentActivity home = (FragmentActivity) RoomJobsTest.anchorHome(boundPhone("8201", "13800138002"));
        PushHandler.openFromNotification(home, "{\"type\":\"7\",\"id\":\"m7\"}");
        AppStart.CONTROLLERS.get(home).newIntent(shadowOf(home).getNextStartedActivity());
        AppStart.idle();
        SignInDialog2 signIn = (SignInDialog2) home.getSupportFragmentManager().findFragmentByTag(SignInDialog2.TAG);
        assertTrue(signIn.getDialog().isShowing());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment && f.isVisible()));
        until(() -> signIn.rewardsAdapter.getData().size() == 7 && signIn.btnSignIn.isEnabled());
        // The seven rewards stand in columns side by side, four to a row.
        RecyclerView rewards = signIn.rvRewards;
        for (int i = 1; i < 4; i++) {
            assertTrue(rewards.getChildAt(i).getLeft() >= rewards.getChildAt(i - 1).getRight());
            assertEquals(rewards.getChildAt(0).getTop(), rewards.getChildAt(i).getTop());
        }
        assertTrue(LoggedInJobsTest.seen(signIn.tvDays));
        tap(signIn.btnSignIn);
        // The reward shows for 2 s and then goes by itself, which the finger's wait after its tap may outlast;
        // what it showed keeps its size.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rewards_text) != null);
        AppStart.idle();
        TextView reward = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rewards_text);
        assertEquals("100金豆", reward.getText().toString());
        assertTrue(reward.getWidth() > 0 && reward.getHeight() > 0);
    }

    /** The user bound the phone earlier, from their phone (signing in asks for one); returns the uid. */
    static String boundPhone(String uid, String mobile) throws Exception {
        assertEquals(1, AccountJobsTest.account(uid, "sendcaptcha.do?type=3&mobile=" + mobile));
        assertEquals(1, AccountJobsTest.account(uid, "bind.do?mobile=" + mobile + "&captcha=" + RoomJobsTest.server.sms(mobile)));
        return uid;
    }

    /** A request of the task centre's path from the user's phone; the answer's status. */
    static int fromPhone(String uid, String path) throws Exception {
        URL url = new URL("http", "127.0.0.1", RoomJobsTest.server.port(), "/activity/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setRequestProperty("Cookie", "member_id=" + uid);
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("status").getAsInt();
        }
    }

    /** The mine tab's task centre, once its content shows. */
    private static Activity taskCentre(Activity home) throws Exception {
        tap(home.findViewById(R.id.rl_task));
        Activity centre = HomeJobsTest.opened(home);
        assertTrue(centre instanceof TaskCenterActivity);
        until(() -> centre.findViewById(R.id.task_center_header).isShown());
        return centre;
    }

    /** The contrast of two colours, as the web's accessibility guidelines reckon it (4.5 reads as body text). */
    static double contrast(int one, int other) {
        double a = luminance(one) + 0.05;
        double b = luminance(other) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The status button of the shown task of that title (a blank one while none is shown). */
    private static TextView status(Activity centre, String title) {
        TextView shown = RoomJobsTest.shown(centre.getWindow().getDecorView(), title);
        return shown == null ? new TextView(centre) : ((View) shown.getParent()).findViewById(R.id.task_center_item_tv_status);
    }
}
