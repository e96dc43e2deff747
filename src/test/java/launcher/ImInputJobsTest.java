package launcher;

import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.view.InstanceMessageFragment;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.im.data.ImDataManager;

/**
 * A private chat's input, from the app's start with the live API and IM stand-ins running (as in
 * {@link SocialJobsTest}): the soft keyboard's send action sends the typed line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class ImInputJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theKeyboardsSendActionSendsTheLine() throws Exception {
        SocialJobsTest.befriend("7011", "7111");
        Activity home = RoomJobsTest.anchorHome("7011");
        // The home page is opened before the friendship is known to the app, so the friend list
        // would miss 7111 without this wait.
        until(() -> ImDataManager.getInstance().isFriend("7111"));
        FragmentActivity messages = (FragmentActivity) PeopleJobsTest.open(home, R.id.live_pager_message);
        tap(messages.findViewById(R.id.tv_title_two));
        AppStart.idle();
        ListView friends = messages.findViewById(R.id.country_lvcountry);
        // `shown` may find a text view deep inside a row, so the loop below climbs to the list's
        // direct child, whose SwipeLayout holds the surface to tap.
        until(() -> RoomJobsTest.shown(friends, "用户7111") != null);
        View row = RoomJobsTest.shown(friends, "用户7111");
        while (row.getParent() != friends) {
            row = (View) row.getParent();
        }
        tap(((SwipeLayout) row.findViewById(R.id.swipe_layout)).getSurfaceView());
        AppStart.idle();
        // `get()` throws if no InstanceMessageFragment was added, so a chat that failed to open
        // fails the test here.
        Fragment chat = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InstanceMessageFragment).findFirst().get();
        // The friend's phone is opened before the send, so its `received` list can record the
        // line.
        SocialJobsTest.Phone friend = new SocialJobsTest.Phone("7111");
        TextView input = chat.getView().findViewById(R.id.et_input);
        input.setText("你好");
        // The keyboard's send key delivers the action alone, with no key event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> friend.received.stream().anyMatch(line -> line.contains("你好")));
        friend.close();
    }
}
