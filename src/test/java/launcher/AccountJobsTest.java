package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;
import com.sohu.qianfan.ui.activity.OutSideRedPacketTipsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A user's account jobs with the live API stand-in running (as RoomJobsTest runs it): the red packet a
 * new user who came by an outside link is given at the first log-in, and an anchor's next show, which the
 * home's news announces and the program list shows.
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
        tips.findViewById(R.id.ok).performClick();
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
        HomeJobsTest.until(() -> RoomJobsTest.shown(hot.getView(), "预告 01月02日 20:00") != null);
        ((View) RoomJobsTest.shown(hot.getView(), "预告 01月02日 20:00").getParent()).performClick();
        Activity programs = HomeJobsTest.opened(home);
        assertTrue(programs instanceof ProgramOrderActivity);
        HomeJobsTest.until(() -> RoomJobsTest.shown(programs.getWindow().getDecorView(), "用户8101") != null);
        assertEquals("20:00", ((TextView) programs.findViewById(R.id.tv_anchororder_time)).getText().toString());
    }
}
