/*
 * Drives the mall and backpack screens of a logged-in user against the server that RoomJobsTest
 * starts once for the whole class. Each test uses user ids that no other test here uses, so what
 * the server keeps for one user does not carry into another test. Users are first prepared by
 * direct server requests (RoomJobsTest.request and TaskJobsTest's phone calls). The app is then
 * opened on that user's home through RoomJobsTest.anchorHome and walked by taps. Every wait polls
 * with until, because answers arrive on network threads. The private helpers find a visible
 * fragment of a class through nested fragment managers, and tell whether a list page has settled
 * on its empty view.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static launcher.MoneyJobsTest.tap;
import static launcher.RoomJobsTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.backpack.fragment.BackPackDecorateFragment;
import com.sohu.qianfan.modules.backpack.fragment.MobilizationEffectsFragment;
import com.sohu.qianfan.modules.tools.fragment.MyToolsFragment;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BeanSumActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.fragment.MallGuardFragment;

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
 * The mall's and the backpack's jobs of a logged-in user, from the mine tab, with the live API stand-in
 * running: the guard tab's page, the good numbers (bought with the coins the stand-in keeps, found by their
 * digits, and their card used from the backpack), the backpack's props, and a large bean exchange with the
 * code texted to the bound phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MallJobsTest {

    /**
     * The server runs once for the whole class, not once per test, so the tests' user ids must not
     * collide.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    /**
     * Stopping it after the last test means later classes that expect no server, such as
     * MoneyJobsTest's offline tests, find none.
     */
    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void theGuardTabShowsItsPage() throws Exception {
        // The mall opens on its first tab, so the guard tab is reached by tapping the view that
        // RoomJobsTest.shown finds displaying the tab's title.
        Activity mall = mall("9301");
        HomeJobsTest.tap(RoomJobsTest.shown(mall.getWindow().getDecorView(), MallActivity.TAB_GUARD));
        // The guard page is looked up by type among the activity's top-level fragments; get()
        // throws if no MallGuardFragment was added, and the test fails there.
        View page = ((FragmentActivity) mall).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MallGuardFragment).findFirst().get().getView();
        // The page shows only after the tab switch has been laid out, so its visibility is polled.
        until(page::isShown);
        // The page's art shows across the tab.
        View art = ((ViewGroup) page).getChildAt(0);
        // A zero width or height would mean the art view is in the tree but was laid out with
        // nothing to show.
        assertTrue(art.isShown() && art.getHeight() > 0 && art.getWidth() > 0);
    }

    @Test
    public void aLargeBeanExchangeGoesThroughWithTheTextedCode() throws Exception {
        // Anchor 9501 has the phone 13800139501 bound and goes live; the room id in the server's
        // answer is where the gift is sent.
        String room = RoomJobsTest.anotherAnchorGoesLive(TaskJobsTest.boundPhone("9501", "13800139501"), "礼物")
                .get("roomId").getAsString();
        // Another user, 9511, sends 1000 of gift 101 to the anchor; the mine tab is then expected
        // to show 10000 for the anchor.
        request("9511", "/pay/v2/sendGift.android?roomId=" + room + "&to=9501&giftId=101&num=1000");
        Activity home = RoomJobsTest.anchorHome("9501");
        press(home.findViewById(R.id.tab_mine_layout));
        // The tab's number comes from a profile request, so it is polled rather than read once.
        until(() -> "10000".contentEquals(((TextView) home.findViewById(R.id.tv_mine_fb_num)).getText()));
        tap(home, R.id.view_fanbao);
        Activity beans = HomeJobsTest.opened(home);
        assertTrue(beans instanceof BeanSumActivity);
        // Picking the 10000 amount is what brings up the code row, as
        // largeBeanExchangesAskForACode checks.
        tap(beans, R.id.tv_cash_beansum_10000);
        tap(beans, R.id.btn_bean_get_verify_code);
        // The button turning disabled marks that the request for a code went out, so the server
        // holds a code for the phone when it is read next.
        until(() -> !beans.findViewById(R.id.btn_bean_get_verify_code).isEnabled());
        // server.sms returns the code the server texted to that phone number.
        String code = RoomJobsTest.server.sms("13800139501");
        EditText input = beans.findViewById(R.id.et_bean_verify_code);
        // Appending a digit makes the code wrong, so the first exchange must be refused before the
        // right code is tried.
        input.setText(code + "9");
        tap(beans, R.id.btn_bean_exchange);
        until(() -> "验证码错误".equals(toast()));
        input.setText(code);
        tap(beans, R.id.btn_bean_exchange);
        until(beans.findViewById(R.id.layout_bean_success)::isShown);
        // The success text states 10000 spent and 10000 gained, and the server's user center is
        // then expected to report the coin balance as 20000.
        assertEquals("消耗10000帆宝, 获得10000帆币", ((TextView) beans.findViewById(R.id.tv_bean_success_info)).getText().toString());
        assertEquals(20000, request("9501", "/user/v4/user/getUserCenter.android").getAsJsonObject("message").get("coin").getAsInt());
    }

    @Test
    public void theBackpacksEffectsBackgroundsAndToolsListWhatTheUserHolds() throws Exception {
        // A chat background from the gold-bean mall, exchanged from the user's phone for the beans of the day's
        // sign-in and the bound phone's task.
        TaskJobsTest.boundPhone("9401", "13800139401");
        TaskJobsTest.fromPhone("9401", "checkin/v5/take.android");
        TaskJobsTest.fromPhone("9401", "work/v4/take.android?taskId=21");
        // Commodity 402 is exchanged directly with the server, so the backpack already holds it
        // when the app opens for this user.
        request("9401", "/pay/v1/goldMall/exchange.android?commodityId=402&num=1");
        // The home opens only after these requests, so the backpack's first load already contains
        // the background.
        Activity home = RoomJobsTest.anchorHome("9401");
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home, R.id.ll_bag);
        FragmentActivity bag = (FragmentActivity) HomeJobsTest.opened(home);
        View screen = bag.getWindow().getDecorView();
        // This user holds no entry effect; empty waits until the list's request has answered, not
        // merely until the list is blank.
        HomeJobsTest.tap(RoomJobsTest.shown(screen, BackPackDecorateFragment.TAB_ENTRY_EFFECT));
        until(() -> empty(fragment(bag.getSupportFragmentManager(), MobilizationEffectsFragment.class)));
        HomeJobsTest.tap(RoomJobsTest.shown(screen, BackPackDecorateFragment.TAB_CHAT_BACKGROUND));
        until(() -> RoomJobsTest.shown(screen, "星空聊天背景") != null);
        // Using the background and then cancelling it should turn its label to the using text and
        // then to the effective text, each after the server answers.
        HomeJobsTest.tap(RoomJobsTest.shown(screen, bag.getString(R.string.chat_background_use_immediately)));
        until(() -> RoomJobsTest.shown(screen, bag.getString(R.string.chat_background_using)) != null);
        HomeJobsTest.tap(RoomJobsTest.shown(screen, bag.getString(R.string.chat_background_cancel_use)));
        until(() -> RoomJobsTest.shown(screen, bag.getString(R.string.chat_background_effective)) != null);
        // The tools hold every prop, the background among them.
        HomeJobsTest.tap(RoomJobsTest.shown(screen, BackPackActivity.TITLE_TOOLS));
        // The tools list is searched inside MyToolsFragment's own view, so a matching title
        // elsewhere on the screen does not end the wait.
        until(() -> RoomJobsTest.shown(fragment(bag.getSupportFragmentManager(), MyToolsFragment.class).getView(), "星空聊天背景") != null);
        // What ran out: none.
        tap(bag, R.id.tv_look_out_of_date);
        // The out-of-date list opens as its own activity, and that activity's MyToolsFragment must
        // settle on the empty view.
        FragmentActivity expired = (FragmentActivity) HomeJobsTest.opened(bag);
        until(() -> empty(fragment(expired.getSupportFragmentManager(), MyToolsFragment.class)));
    }

    @Test
    public void aGoodNumberIsBoughtFoundAndTakenAsTheUsersNumber() throws Exception {
        Activity mall = mall("9601");
        View screen = mall.getWindow().getDecorView();
        // Both numbers must be listed before the other user buys one, so the listing on this
        // screen is out of date when 888888 is tapped.
        until(() -> RoomJobsTest.shown(screen, "168168") != null && RoomJobsTest.shown(screen, "888888") != null);
        // Another user buys one from their phone while it is listed here: it is refused.
        request("9602", "/pay/v2/buyGoods.android?goodsId=8&timeLevel=1&type2=888888&numOwnerUid=9602");
        HomeJobsTest.tap(RoomJobsTest.shown(screen, "888888"));
        // Tapping a number opens its buy dialog, which is ShadowDialog's latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        HomeJobsTest.tap(dialog.findViewById(R.id.btn_good_number_buy));
        // The server refuses 9601's purchase because 9602 already took the number, and the app
        // shows the already-taken toast.
        until(() -> "手速太慢，靓号已被抢先购买".equals(toast()));
        // The search finds one by its digits.
        HomeJobsTest.tap(mall.findViewById(R.id.ll_search));
        Activity search = HomeJobsTest.opened(mall);
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("168");
        // The search is sent by the keyboard's search action, not by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> RoomJobsTest.shown(search.getWindow().getDecorView(), "168168") != null);
        HomeJobsTest.tap(RoomJobsTest.shown(search.getWindow().getDecorView(), "168168"));
        HomeJobsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_number_buy));
        // A ConfirmDialog showing after the buy tap marks that the order has been answered.
        until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        // The balance is read from the server, not from the screen: the test expects 10000 less
        // 1680, that is 8320 coins.
        assertEquals(10000 - 1680, request("9601", "/user/v4/user/getUserCenter.android").getAsJsonObject("message").get("coin").getAsInt());
        // Its card is in the bag's tools, and using it makes it the user's number.
        HomeJobsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left));
        FragmentActivity bag = (FragmentActivity) HomeJobsTest.opened(search);
        View tools = bag.getWindow().getDecorView();
        until(() -> RoomJobsTest.shown(tools, "168168") != null);
        // Tapping the use text asks to use the number's card, and the dialog's right button
        // confirms it.
        HomeJobsTest.tap(RoomJobsTest.shown(tools, "使用"));
        HomeJobsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right));
        until(() -> "使用靓号成功".equals(toast()));
        Activity home = RoomJobsTest.anchorHome("9601");
        press(home.findViewById(R.id.tab_mine_layout));
        // A fresh home's mine tab must show the number through the card_room_name format once its
        // profile has loaded.
        until(() -> home.getString(R.string.card_room_name, "168168").contentEquals(((TextView) home.findViewById(R.id.tv_unid)).getText()));
    }

    @Test
    public void theGoodNumberSearchLeftAtOnceEndsCleanly() throws Exception {
        Activity mall = mall("9611");
        HomeJobsTest.tap(mall.findViewById(R.id.ll_search));
        Activity search = HomeJobsTest.opened(mall);
        // The user leaves before the keyboard's half second is up, and the system ends the screen.
        AppStart.CONTROLLERS.get(search).pause().stop().destroy();
        AppStart.idle();
    }

    /** The fragment of the class among the manager's and their children's, or null. */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Each fragment is tested first and counts only if it is both visible and of the type;
        // otherwise an added fragment's children are searched depth first.
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) && fragment.isVisible() ? type.cast(fragment) : fragment.isAdded()
                    ? fragment(fragment.getChildFragmentManager(), type) : null;
            // The first match in manager order wins, and a null from one branch moves on to the
            // next fragment.
            if (found != null) {
                return found;
            }
        }
        // Null when no visible fragment of the type exists; empty treats that as not settled yet.
        return null;
    }

    /** The list page's request answered (its loading gave way to the list), and the list shows its empty view alone. */
    private static boolean empty(Fragment page) {
        // A null page, or a page without a view, counts as not empty yet, so until keeps polling.
        View view = page == null ? null : page.getView();
        // While the page is loading or has failed, its state view is not in content, so a failed
        // request never passes as empty.
        if (view == null || ((MultiStateView) view.findViewById(R.id.state_view)).getViewState() != MultiStateView.VIEW_STATE_CONTENT) {
            return false;
        }
        RecyclerView list = ((PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view)).getRefreshableView();
        // Empty needs an adapter with no data and exactly one child, the adapter's empty view,
        // laid out with a height; a list with rows would hold more children.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() && list.getChildCount() == 1
                && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0;
    }

    /** The mine tab's mall, on its first tab (靓号). */
    private static Activity mall(String uid) throws Exception {
        // anchorHome opens the app on the given user's home, and the mall sits behind the mine
        // tab's ll_bage entry.
        Activity home = RoomJobsTest.anchorHome(uid);
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home, R.id.ll_bage);
        Activity mall = HomeJobsTest.opened(home);
        assertTrue(mall instanceof MallActivity);
        return mall;
    }
}
