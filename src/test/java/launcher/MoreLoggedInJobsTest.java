/*
 * Drives a logged-in user through home and the mine tab under Robolectric. Each test starts from
 * LoggedInJobsTest.loggedInHome and moves with press or tap, reaching the next screen with
 * AppStart.follow or by launching the intent the shadow application recorded. It then polls with
 * until for results that arrive later. Tests that depend on a kept profile or server switch
 * rewrite it through UserPrefs or OtherSwitchPreference after home exists and before the mine tab
 * is pressed. The web-page checks share loadedUrl, which finds the screen's web dialog and
 * searches its views depth-first with webView to read the last address the shadow saw loaded.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.tap;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.aigame.activity.GamingListActivity;
import com.sohu.qianfan.aigame.fragment.EntertainmentFragment;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitchPreference;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.modules.mylabel.MyLabelActivity;
import com.sohu.qianfan.setting.AccountSettingActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfansdk.live.teenager.TeenagerModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import app.util.UserPrefs;

/**
 * More of what a logged-in user does from home (session kept as LoggedInJobsTest keeps it): the game
 * tab, the focus page, teenager mode from mine, the mine entries that an anchor's kept profile or a
 * kept server switch shows (label, zone, bill), copying the fan number, and the account's
 * cancellation. There is no network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MoreLoggedInJobsTest {

    @Test
    public void gameTabListsTheGamesOffline() throws Exception {
        // Cast so the support fragment manager can find the game tab's fragment by its tag.
        FragmentActivity home = (FragmentActivity) LoggedInJobsTest.loggedInHome();
        press(home.findViewById(R.id.tab_game_ll));
        Fragment game = home.getSupportFragmentManager().findFragmentByTag("Game");
        assertTrue(game instanceof EntertainmentFragment && game.isVisible());
        tap(game.getView().findViewById(R.id.gaming_tv));
        Activity list = AppStart.follow(home);
        assertTrue(list instanceof GamingListActivity);
        SwipeRefreshLayout refresh = list.findViewById(R.id.mSwipeRefreshLayout);
        // The room list loads after the screen opens; reading the adapter before refreshing stops
        // would see a half-finished state.
        until(() -> !refresh.isRefreshing());
        RecyclerView rooms = list.findViewById(R.id.mRecyclerView);
        // Idling after the refresh lets the empty view be attached and laid out, so isShown can be
        // true when the list got no rooms.
        AppStart.idle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rooms.getAdapter();
        assertTrue(adapter != null && adapter.getEmptyView() != null && adapter.getEmptyView().isShown());
    }

    @Test
    public void focusPageShowsTheFailureOnAPhoneWithoutNetwork() throws Exception {
        // Taking the service from the application set up by installed, before home is built, lets
        // the shadow change the network state that home sees from its start.
        ConnectivityManager network = (ConnectivityManager) MoreJobsTest.installed()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports a phone with no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        FragmentActivity home = (FragmentActivity) LoggedInJobsTest.loggedInHome();
        tap(home.findViewById(R.id.home_focus));
        AppStart.idle();
        // Page 0 of the live pager is the focus page; tapping home_focus must move the pager
        // there.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.live_pager)).getCurrentItem());
        // The focus fragment is found by type rather than tag; get throws if none was added,
        // failing the test early.
        HomeFocusFragment2 focus = (HomeFocusFragment2) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFocusFragment2).findFirst().get();
        // stateView is read directly, and polled until the fragment reports its error state.
        until(() -> focus.stateView.getViewState() == MultiStateView.VIEW_STATE_ERROR);
    }

    @Test
    public void teenagerModeWaitsForTheServer() throws Exception {
        Activity home = mine(LoggedInJobsTest.loggedInHome());
        TextView state = home.findViewById(R.id.tv_teenager_mode);
        assertEquals("未开启", state.getText().toString());
        tap(home.findViewById(R.id.rl_mine_teenager));
        // The mode screen is built from the intent the tap started, taken from the shadow
        // application.
        Activity mode = AppStart.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(mode instanceof TeenagerModeActivity);
        // The same steps that turn the mode on for a logged-out user in MoreJobsTest: start, then
        // the password typed twice.
        tap(mode.findViewById(R.id.btn_1));
        AppStart.idle();
        MoreJobsTest.type(mode, "1234");
        MoreJobsTest.type(mode, "1234");
        // A logged-in user's password is kept by the server alone: nothing is kept on the phone.
        assertFalse(mode.isFinishing());
        // Both the manager's flag and the mine row's text must stay as they were before the taps.
        assertFalse(TeenagerManager.isModeOpen());
        assertEquals("未开启", state.getText().toString());
    }

    @Test
    public void profileShowsItsFailureOffline() throws Exception {
        Activity home = mine(LoggedInJobsTest.loggedInHome());
        tap(home.findViewById(R.id.layout_mine_abstract_info));
        Activity profile = AppStart.follow(home);
        assertTrue(profile instanceof MyInfoActivity);
        View error = profile.findViewById(R.id.layout_info_error);
        // Polls until the profile's error layout becomes visible.
        until(error::isShown);
    }

    @Test
    public void labelOpensForAnAnchor() throws Exception {
        // An anchor without the real-name check: the label row must still be shown.
        Activity home = mine(anchorHome(false));
        View label = home.findViewById(R.id.rl_mine_label);
        assertTrue(label.isShown());
        tap(label);
        Activity labels = AppStart.follow(home);
        assertTrue(labels instanceof MyLabelActivity);
        MultiStateView state = labels.findViewById(R.id.my_label_state_view);
        until(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR);
    }

    @Test
    public void zoneOpensForARealNameAnchor() throws Exception {
        // With the real-name check the zone row is shown.
        Activity home = mine(anchorHome(true));
        View zone = home.findViewById(R.id.rl_mine_zone);
        assertTrue(zone.isShown());
        tap(zone);
        Activity space = AppStart.follow(home);
        assertTrue(space instanceof SpaceActivity);
        // The space screen receives the logged-in user's uid as a string extra, the same 1001 the
        // bill address carries.
        assertEquals("1001", space.getIntent().getStringExtra("mUid"));
        View error = space.findViewById(R.id.layout_info_error);
        until(error::isShown);
    }

    @Test
    public void billOpensItsWebPageWhenSwitchedOn() throws Exception {
        // The switch is set only after home exists, and the mine tab is pressed after that.
        Activity home = LoggedInJobsTest.loggedInHome();
        // The server's switch, as the app keeps it from its last config.
        OtherSwitchPreference.get().setMyBillOpen(true);
        tap(mine(home).findViewById(R.id.rl_mine_bill));
        // The bill screen is taken with HomeJobsTest.opened, not AppStart.follow.
        Activity bill = HomeJobsTest.opened(home);
        assertTrue(bill instanceof QFWebViewActivity);
        String url = loadedUrl(bill);
        // The url is passed as the message, so a failed check prints the address that was loaded.
        assertTrue(url, url.startsWith("https://live.example/feh5/vu/app.html") && url.contains("mybill")
                && url.contains("uid=1001"));
    }

    @Test
    public void cancellingTheAccountAsksToBindAPhoneFirst() throws Exception {
        Activity settings = LoggedInJobsTest.settings(LoggedInJobsTest.loggedInHome());
        tap(settings.findViewById(R.id.rl_setting_account));
        Activity account = AppStart.follow(settings);
        assertTrue(account instanceof AccountSettingActivity);
        tap(account.findViewById(R.id.rl_setting_cancellation));
        // The cancellation tap shows a dialog; the shadow hands back the latest one shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The right button confirms; the dialog must close before the bind screen is followed.
        tap(ask.findViewById(R.id.btn_dialog_right));
        assertFalse(ask.isShowing());
        // With the passport switch on (its default), binding is the passport's web page.
        Activity bind = AppStart.follow(account);
        assertTrue(bind instanceof QFWebViewActivity);
        assertTrue(loadedUrl(bind).startsWith("https://passport.service.example/app/center"));
    }

    @Test
    public void longPressCopiesTheFanNumber() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        // The kept profile is edited and saved again so the mine tab shows the new fan number.
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("");
        user.setUnId("886688");
        UserPrefs.saveUserInfo(home, user);
        TextView number = mine(home).findViewById(R.id.tv_unid);
        // The row shows a label before the number, while the clipboard must hold the digits alone.
        assertEquals("帆号：886688", number.getText().toString());
        // performLongClick runs the long-click listener at once, so the clipboard can be read
        // right after.
        number.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("886688", clipboard.getText().toString());
        until(() -> "帆号已复制".equals(HomeJobsTest.toast()));
    }

    /** The address that the screen's web page dialog loaded. */
    private static String loadedUrl(Activity screen) {
        // Idling first lets the web dialog fragment attach before it is looked up by its tag.
        AppStart.idle();
        // The screen must be a FragmentActivity showing that dialog; otherwise the cast or the
        // null fragment fails the test.
        DialogFragment page = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(QFWebViewDialog.TAG);
        // The shadow records the last address handed to the web view, so no page needs to load.
        return shadowOf(webView(page.getDialog().getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** The first web view under {@code view}, or null. */
    private static WebView webView(View view) {
        // Pre-order search: the view itself is checked before its children.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop runs only for view groups, taking children in index order, so the first match
        // in that order wins; a leaf that is not a web view gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home's mine tab. */
    private static Activity mine(Activity home) {
        // Returns the same activity, so callers can chain lookups on the mine tab's views.
        press(home.findViewById(R.id.tab_mine_layout));
        return home;
    }

    /** A logged-in home whose kept profile is an anchor's, real-name checked or not. */
    private static Activity anchorHome(boolean realName) throws Exception {
        // Home is built first; the profile is rewritten after it, as the zone and label tests
        // need.
        Activity home = LoggedInJobsTest.loggedInHome();
        UserInfoBean user = UserPrefs.loadUserInfo();
        // The mobile is emptied here, just as in the fan-number test, before the anchor flag is
        // set.
        user.setMobile("");
        user.setIsAnchor(1);
        user.setRealNameChecked(realName);
        // Saved with home as the context; the mine tab is pressed after this, by the caller.
        UserPrefs.saveUserInfo(home, user);
        return home;
    }
}
