/*
 * Opens the logged-in mine tab's entries with no server and checks what each screen can still
 * show. List screens must end with every list in its error state. The level screen must show
 * figures taken from the profile kept on the phone. The web entries must load addresses that carry
 * the user. Each test builds its session through LoggedInJobsTest.loggedInHome, taps an entry and
 * takes the screen that tap started from HomeJobsTest.opened. The private helpers walk the view
 * tree to find MultiStateViews and WebViews.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.HelpActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.activity.MyFensActivity;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;
import com.sohu.qianfan.ui.activity.MyLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.util.UserPrefs;

/**
 * The logged-in mine tab's entries, tapped as a user taps them. Their content comes from the server;
 * offline each screen opens and shows its failure, the data kept on the phone, or its web page's address.
 * (Label, zone and bill are hidden for this user offline: label always, zone for non-anchors, bill
 * behind a server switch.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MineEntriesTest {

    @Test
    public void listsShowTheirFailureOffline() throws Exception {
        Activity home = mine();
        // All five entries are opened one after another from the same home, each tap landing on
        // home's own view.
        assertFails(open(home, R.id.view_fens), MyFensActivity.class);
        assertFails(open(home, R.id.view_focus), MyFoucsActivity.class);
        assertFails(open(home, R.id.ll_bag), BackPackActivity.class);
        assertFails(open(home, R.id.ll_bage), MallActivity.class);
        assertFails(open(home, R.id.rl_task), TaskCenterActivity.class);
    }

    @Test
    public void levelShowsTheKeptLevel() throws Exception {
        Activity home = mine();
        UserInfoBean user = UserPrefs.loadUserInfo();
        // The mobile is cleared before saving, as loggedInHome also does, so the kept profile has
        // no bound phone.
        user.setMobile("");
        // With level 5, total 1000 and count 250, the screen is expected to show level 4 and a
        // difference of 750, which is 1000 minus 250.
        user.setLevel(5);
        user.setUserLvTotal(1000);
        user.setUserLvCount(250);
        UserPrefs.saveUserInfo(home, user);
        Activity level = open(home, R.id.ll_user_level);
        assertTrue(level instanceof MyLevelActivity);
        assertEquals("4", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("750", ((TextView) level.findViewById(R.id.level_diff)).getText().toString());
    }

    @Test
    public void vipAndHelpOpenTheirWebPages() throws Exception {
        Activity home = mine();
        Activity vip = open(home, R.id.rl_mine_vip);
        assertTrue(vip instanceof QFWebViewActivity);
        String url = loadedUrl(vip);
        // The failure message is the address itself; it must carry uid 1001, the id that
        // loggedInHome saves.
        assertTrue(url, url.startsWith("https://live.example/feh5/vu/vip.html") && url.contains("uid=1001"));
        Activity help = open(home, R.id.rl_mine_feedback);
        assertTrue(help instanceof HelpActivity);
        assertTrue(loadedUrl(help).startsWith("https://web.example/feh5/vu/special/help.html"));
    }

    /** Home of a logged-in user, on the mine tab. */
    private static Activity mine() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        press(home.findViewById(R.id.tab_mine_layout));
        return home;
    }

    private static Activity open(Activity home, int entry) throws Exception {
        tap(home.findViewById(entry));
        return HomeJobsTest.opened(home);
    }

    /** The screen is of the given type, and the lists it shows end in their failure state. */
    private static void assertFails(Activity screen, Class<? extends Activity> type) throws Exception {
        // The exact class is required, so a subclass or any other screen fails here.
        assertEquals(type, screen.getClass());
        List<MultiStateView> states = collect(screen.getWindow().getDecorView(), MultiStateView.class, new ArrayList<>());
        // A screen with no MultiStateView would pass the allMatch below at once, so an empty
        // result fails first.
        assertTrue(type.getSimpleName() + " shows no list", !states.isEmpty());
        // The states are polled because each list's request fails on a network thread after the
        // screen opens.
        HomeJobsTest.until(() -> states.stream().allMatch(s -> s.getViewState() == MultiStateView.VIEW_STATE_ERROR));
    }

    /** The views of the given type under {@code view}. */
    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> into) {
        // A matched view's children are not searched; unlike MoneyJobsTest's collect, hidden views
        // are kept as well.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** The address the screen's web page dialog loaded. */
    private static String loadedUrl(Activity screen) {
        // Idling first lets the screen add its web dialog fragment before it is looked up by tag.
        AppStart.idle();
        DialogFragment page = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(QFWebViewDialog.TAG);
        // The fragment, its dialog and the dialog's showing are each required before the dialog's
        // window is read.
        assertTrue(page != null && page.getDialog() != null && page.getDialog().isShowing());
        View root = page.getDialog().getWindow().getDecorView();
        // The first WebView in the dialog's tree is taken, and Robolectric's shadow reports the
        // last URL it was asked to load.
        return shadowOf(collect(root, WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl();
    }
}
