package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.homepage.QFFragmentActivity;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import app.searchhistory.SearchHistoryManager;
import login.sso.LoginPrefs;
import util.MainThread;

/**
 * What a user who has not logged in can do from the home screen, each job from the app's start
 * (AppStart) with taps on the views the screens show; there is no network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class HomeJobsTest {

    @Test
    public void mineMessagesAndGoingLiveAskForLogIn() throws Exception {
        Activity home = home();
        press(home.findViewById(R.id.tab_mine_layout));
        assertTrue(AppStart.follow(home) instanceof PassportLoginActivityDialog);
        assertNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Mine"));
        tap(home.findViewById(R.id.live_pager_message));
        assertTrue(AppStart.follow(home) instanceof PassportLoginActivityDialog);
        press(home.findViewById(R.id.iv_phone_live_player));
        assertTrue(AppStart.follow(home) instanceof PassportLoginActivityDialog);
    }

    @Test
    public void accountLogInFailsOffline() throws Exception {
        Activity dialog = logInDialog();
        tap(dialog.findViewById(R.id.iv_account_login));
        AppStart.idle();
        assertNull(AppStart.follow(dialog));
        Activity login = accountLogIn(dialog);
        // 登录 waits for an account and a password.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((TextView) login.findViewById(R.id.et_account_login)).setText("qfuser");
        ((TextView) login.findViewById(R.id.et_pwd_login)).setText("secret");
        tap(login.findViewById(R.id.btn_login));
        String offline = login.getString(R.string.connect_error_tip);
        until(() -> offline.equals(toast()));
        assertTrue(LoginPrefs.getLoginId().contains("qfuser"));
        assertEquals(login.getString(R.string.login_btn_text),
                ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void phoneCodeFailsOffline() throws Exception {
        Activity account = accountLogIn(logInDialog());
        tap(account.findViewById(R.id.tv_msg_login));
        Activity phone = AppStart.follow(account);
        assertTrue(phone instanceof PassportMobileLoginActivity);
        TextView number = phone.findViewById(R.id.et_account_register);
        View getCode = phone.findViewById(R.id.bt_gain_code);
        number.setText("123");
        tap(getCode);
        assertTrue(phone.findViewById(R.id.tv_warn).isShown());
        assertEquals("", LoginPrefs.getMobileLogin());
        number.setText("13800138000");
        tap(getCode);
        assertEquals("13800138000", LoginPrefs.getMobileLogin());
        String offline = phone.getString(R.string.connect_error_tip);
        until(() -> offline.equals(toast()) && getCode.isEnabled());
    }

    @Test
    public void hotListShowsTheFailureAndRetries() throws Exception {
        FragmentActivity home = (FragmentActivity) home();
        Fragment hot = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HotFragment).findFirst().get();
        View error = hot.getView().findViewById(R.id.error_view);
        until(error::isShown);
        // The retry's failure can come back while the finger's tap settles: the states the list went through tell.
        List<Integer> states = new ArrayList<>();
        ((MultiStateView) hot.getView().findViewById(R.id.state_view)).setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
        tap(error);
        assertEquals(MultiStateView.VIEW_STATE_LOADING, (int) states.get(0));
        until(error::isShown);
    }

    @Test
    public void rankOpensTheRankings() throws Exception {
        Activity home = home();
        tap(home.findViewById(R.id.live_pager_rank));
        Activity rank = AppStart.follow(home);
        assertTrue(rank instanceof QFFragmentActivity);
        AppStart.idle();
        ViewPager pager = rank.findViewById(R.id.view_pager_ranking_list);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(rank.getString(R.string.rank_star), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void searchKeepsTheWordAndShowsTheFailure() throws Exception {
        Activity home = home();
        tap(home.findViewById(R.id.live_pager_search));
        SearchActivity search = (SearchActivity) AppStart.follow(home);
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("qianfan");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> search.emptyAndErrorFragment != null && search.emptyAndErrorFragment.isVisible());
        assertEquals(1, search.emptyAndErrorFragment.stateView.getViewState());
        assertEquals("qianfan", SearchHistoryManager.getInstance().getHistory().get(0));
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        Activity home = home();
        back(home);
        assertEquals(home.getString(R.string.back_exit_tips), toast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWebLinkOpensTheAppsOwnPageOnly() throws Exception {
        HomePageActivity home = (HomePageActivity) home();
        // A link to the app's own page opens it in the app's web screen; a link to another site's page doesn't.
        for (String page : new String[]{"https://h5.example/feh5/vu/special/alchemy.html", "http://im.qq.com/"}) {
            home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qfcommon://qf.web?link=" + Uri.encode(page))));
        }
        assertTrue(opened(home) instanceof QFWebViewActivity);
        assertNull(AppStart.follow(home));
    }

    /**
     * The home screen after the app's start. The launcher goes on once its work on a background
     * thread is done; on a busy machine that can take longer than the start waits, so this waits on.
     * The host empties the main looper between tests but ends no activity, so the app's main-thread
     * handler may still count on a batch message that is gone and hand no request's reply on again;
     * it is released first, as the app releases it when its last activity ends (ActivityLifecycleTracker).
     */
    static Activity home() throws Exception {
        MainThread.release();
        Activity activity = AppStart.startApp();
        while (!(activity instanceof HomePageActivity)) {
            activity = opened(activity);
        }
        return activity;
    }

    /** The activity that {@code from} starts, waited for while the app's request that precedes it ends. */
    static Activity opened(Activity from) throws Exception {
        for (int i = 0; i < 300; i++) {
            Activity next = AppStart.follow(from);
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
    }

    /** The log-in dialog that the mine tab opens for a logged-out user. */
    static Activity logInDialog() throws Exception {
        Activity home = home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE);
        press(home.findViewById(R.id.tab_mine_layout));
        return AppStart.follow(home);
    }

    /** The dialog's account log-in, after agreeing to the terms. */
    static Activity accountLogIn(Activity dialog) throws Exception {
        tap(dialog.findViewById(R.id.cb_login_agree));
        tap(dialog.findViewById(R.id.iv_account_login));
        Activity login = AppStart.follow(dialog);
        assertTrue(login instanceof PassportAccountLoginActivity);
        return login;
    }

    /**
     * A finger's tap on the view, as a user taps what the screen shows: a touch down and up at the centre of the
     * view's visible part, dispatched through the window that holds it (an activity's, a dialog's or a popup's), so
     * that whatever lies over that point takes it. A view inside a scrolling parent is scrolled to first, as a user
     * would; one that is not shown, has no width or height, or lies outside its window fails the test. The finger
     * touches at once, with what is due run first (no time passes, so a screen that changes by itself, as a dialog
     * that closes itself, doesn't change under it); after the touch the host runs on as a user waits for what the
     * tap starts.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? view.toString()
                : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        Rect seen = new Rect();
        assertTrue(name + " (" + view.getWidth() + "x" + view.getHeight() + ") has no visible part in its window ("
                + window.getWidth() + "x" + window.getHeight() + ")", view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        AppStart.idle();
    }

    /**
     * Waits, as a user does, for the sign-in tip that a log-in brings over the foot of the home: it comes once the
     * server has told the day's sign-in status (up to 3 s here, none without a server), then goes by itself.
     */
    static void untilTipGone(Activity home) throws InterruptedException {
        BubbleRelativeLayout tip = home.findViewById(R.id.view_sign_tips);
        for (int i = 0; i < 30 && (tip.textView == null || tip.textView.length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        for (int wait = 0; wait < 3 && tip.isShown(); wait++) {
            AppStart.idle();
        }
    }

    /**
     * The view is what a finger touches at its place: at its visible centre the last view drawn there that draws
     * anything (a ground, a text, a picture) is the view or lies inside it, and a finger put down there goes to the
     * view or to what holds it, never to a screen or list that lies under it.
     */
    static void touchedAtItsPlace(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(view + " is not seen", view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        View window = view.getRootView();
        View top = drawnAt(window, seen.centerX(), seen.centerY());
        assertTrue(top + " is drawn over " + view, within(top, view));
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        View taker = window;
        Field targets = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        targets.setAccessible(true);
        for (Object target; taker instanceof ViewGroup && (target = targets.get(taker)) != null; ) {
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            taker = (View) child.get(target);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, seen.exactCenterX(), seen.exactCenterY(), 0));
        assertTrue(taker + " takes a finger put down on " + view, taker == window || within(view, taker) || within(taker, view));
    }

    /** The shown view last drawn at the window's point that draws anything itself, or null. */
    private static View drawnAt(View view, int x, int y) {
        Rect at = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(at) || !at.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = drawnAt(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean ground = view.getBackground() != null
                && !(view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getAlpha() == 0);
        boolean draws = view instanceof TextView ? ((TextView) view).length() > 0
                : view instanceof ImageView ? ((ImageView) view).getDrawable() != null
                : !(view instanceof ViewGroup) && view.getClass() != View.class;
        return ground || draws ? view : null;
    }

    /** The view is the other or lies inside it. */
    private static boolean within(View view, View other) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at == other) {
                return true;
            }
        }
        return false;
    }

    /** A finger put down on the view, as the tab bar's press listeners wait for: the finger's tap, whose touch down they take. */
    static void press(View view) {
        tap(view);
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.idle();
    }

    /** The text of the app's last toast, or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast);
        return text.getText().toString();
    }

    /** Runs the main thread until the condition holds, while the app's requests end on their own threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
