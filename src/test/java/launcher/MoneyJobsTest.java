package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.backpack.activity.BackPackOutOfDateActivity;
import com.sohu.qianfan.modules.ixvinia.MallIxviNiaActivity;
import com.sohu.qianfan.modules.taskcenter.dialog.TodayTaskDialog;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.recharge.ReturnCoinRollActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BeanSumActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.activity.MoneyDetailsActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.util.UserPrefs;

/**
 * The money jobs of a logged-in user (LoggedInJobsTest's session), each from the mine tab. There is no
 * server: lists and orders fail as the app handles it, and no payment is made.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MoneyJobsTest {

    @Test
    public void rechargeAsksForTheAgreementAndOrdersNothingWithoutAPayWay() throws Exception {
        Activity home = mine();
        Activity recharge = open(home, R.id.view_fanbi);
        assertTrue(recharge instanceof RechargeActivity);
        ((TextView) recharge.findViewById(R.id.et_other_num)).setText("2000");
        tap(recharge, R.id.btn_recharge_now);
        AppStart.idle();
        assertEquals(recharge.getString(R.string.agree_hints), toast());
        ((CompoundButton) recharge.findViewById(R.id.cb_agreement)).setChecked(true);
        // The pay ways come with the goods list, whose request fails: there is none to choose.
        assertEquals(0, ((RecyclerView) recharge.findViewById(R.id.recycle_view_pay_way)).getAdapter().getItemCount());
        tap(recharge, R.id.btn_recharge_now);
        AppStart.idle();
        assertNull(AppStart.follow(recharge));
    }

    @Test
    public void returnCoinTicketsListNoneUntilOneIsGiven() throws Exception {
        RoomJobsTest.startServer();
        try {
            // The server's config turns the recharge page's return-coin row on.
            Activity home = DrawGuessJobsTest.serversSwitchesHome("5301");
            press(home.findViewById(R.id.tab_mine_layout));
            Activity recharge = open(home, R.id.view_fanbi);
            tap(recharge, R.id.return_coin_layout);
            Activity tickets = AppStart.follow(recharge);
            assertTrue(tickets instanceof ReturnCoinRollActivity);
            until(() -> ((ReturnCoinRollActivity) tickets).stateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT);
            assertTrue(((ReturnCoinRollActivity) tickets).rollList.isEmpty());
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    @Test
    public void beansExchangeOnlyWhatIsKeptAndFailOffline() throws Exception {
        Activity beans = beans(300);
        TextView remain = beans.findViewById(R.id.tv_bean_remain_coin);
        assertEquals("剩余200帆宝", remain.getText().toString());
        tap(beans, R.id.tv_cash_beansum_500);
        assertEquals("余额不足", remain.getText().toString());
        assertFalse(beans.findViewById(R.id.btn_bean_exchange).isEnabled());
        tap(beans, R.id.tv_cash_beansum_100);
        tap(beans, R.id.btn_bean_exchange);
        until(() -> "兑换失败".equals(toast()));
        assertTrue(beans.findViewById(R.id.btn_bean_exchange).isEnabled());
    }

    @Test
    public void largeBeanExchangesAskForACode() throws Exception {
        Activity beans = beans(20000);
        View codeRow = beans.findViewById(R.id.ll_beansum_msg_layout);
        assertFalse(codeRow.isShown());
        tap(beans, R.id.tv_cash_beansum_10000);
        assertTrue(codeRow.isShown());
        tap(beans, R.id.btn_bean_exchange);
        AppStart.idle();
        assertEquals("请输入验证码", toast());
    }

    @Test
    public void expiredBackpackItemsShowTheirFailureOffline() throws Exception {
        Activity bag = open(mine(), R.id.ll_bag);
        assertTrue(bag instanceof BackPackActivity);
        tap(bag, R.id.tv_look_out_of_date);
        Activity expired = AppStart.follow(bag);
        assertTrue(expired instanceof BackPackOutOfDateActivity);
        assertFails(expired);
    }

    @Test
    public void mallVehiclesShowTheirFailureAndAskAgainOffline() throws Exception {
        Activity mall = open(mine(), R.id.ll_bage);
        HomeJobsTest.tap(RoomJobsTest.shown(mall.getWindow().getDecorView(), MallActivity.TAB_MOUNT));
        TextView error = mall.findViewById(R.id.layout_mall_car_error);
        until(error::isShown);
        assertEquals("加载失败，点击重试", error.getText().toString());
        // The loading shows while the list is asked again, and the finger's wait may already see it fail.
        View loading = mall.findViewById(R.id.layout_mall_car_loading);
        boolean[] shown = {false};
        loading.getViewTreeObserver().addOnGlobalLayoutListener(() -> shown[0] |= loading.isShown());
        tap(mall, R.id.layout_mall_car_error);
        assertTrue(shown[0]);
        until(error::isShown);
        assertNull(AppStart.follow(mall));
    }

    @Test
    public void prizeMoneyAndItsDetailsShowTheirFailureOffline() throws Exception {
        // The switch comes with the config of a start while the server was reached; then the phone is offline.
        RoomJobsTest.startServer();
        Activity home = DrawGuessJobsTest.serversSwitchesHome("5302");
        RoomJobsTest.stopServer();
        press(home.findViewById(R.id.tab_mine_layout));
        Activity prize = open(home, R.id.view_cash_red_package);
        assertTrue(prize instanceof MoneyWithdrawActivity);
        assertFails(prize);
        assertEquals(prize.getString(R.string.live_network_error), toast());
        tap(prize, R.id.tv_right_toolbar);
        Activity details = AppStart.follow(prize);
        assertTrue(details instanceof MoneyDetailsActivity);
        assertFails(details);
    }

    @Test
    public void goldBeanMallOfTheRoomsTasksExchangesACommodityForTheBeans() throws Exception {
        RoomJobsTest.startServer();
        try {
            // The viewer's beans: the day's sign-in (100) and the bound phone's task (200), from their phone.
            TaskJobsTest.boundPhone("4006", "13800134006");
            TaskJobsTest.fromPhone("4006", "checkin/v5/take.android");
            TaskJobsTest.fromPhone("4006", "work/v4/take.android?taskId=21");
            FragmentActivity room = GamesAndApplyJobsTest.roomsDailyTasks("5006", "金豆", "4006");
            View tasks = room.getSupportFragmentManager().findFragmentByTag(TodayTaskDialog.Companion.getTAG()).getView();
            HomeJobsTest.tap(tasks.findViewById(R.id.task_center_daily_mall));
            Activity mall = AppStart.follow(room);
            assertTrue(mall instanceof MallIxviNiaActivity);
            View list = mall.findViewById(R.id.layout_mall_gold_content);
            TextView balance = mall.findViewById(R.id.tv_mall_gold_bean_banner_balance);
            until(() -> RoomJobsTest.shown(list, "星空聊天背景") != null && "300".contentEquals(balance.getText()));
            // A dearer one than the beans is refused.
            HomeJobsTest.tap(RoomJobsTest.shown(list, "流光进场特效"));
            Dialog exchange = dialog(mall, "IxviNiaExchangeDialogFragment");
            assertEquals(mall.getString(R.string.mall_gold_bean_not_enough),
                    ((TextView) exchange.findViewById(R.id.btn_commodity_exchange)).getText().toString());
            HomeJobsTest.tap(exchange.findViewById(R.id.btn_commodity_exchange));
            assertEquals("余额不足", toast());
            HomeJobsTest.tap(exchange.findViewById(R.id.iv_commodity_close));
            HomeJobsTest.tap(RoomJobsTest.shown(list, "星空聊天背景"));
            HomeJobsTest.tap(dialog(mall, "IxviNiaExchangeDialogFragment").findViewById(R.id.btn_commodity_exchange));
            HomeJobsTest.tap(dialog(mall, "IxviNiaConfirmDialogFragment").findViewById(R.id.tv_mall_gold_bean_confirm_tip));
            until(() -> "道具兑换成功".equals(toast()));
            until(() -> "0".contentEquals(((TextView) mall.findViewById(R.id.tv_mall_gold_bean_banner_balance)).getText()));
            RoomJobsTest.leave(room);
        } finally {
            RoomJobsTest.stopServer();
        }
    }

    /** The dialog of the screen's dialog fragment of the tag. */
    private static Dialog dialog(Activity screen, String tag) {
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The bean exchange from the mine tab, with the given beans kept. */
    private static Activity beans(int kept) throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        UserInfoBean user = UserPrefs.loadUserInfo();
        user.setMobile("");
        user.setBean(kept);
        UserPrefs.saveUserInfo(home, user);
        press(home.findViewById(R.id.tab_mine_layout));
        Activity beans = open(home, R.id.view_fanbao);
        assertTrue(beans instanceof BeanSumActivity);
        return beans;
    }

    /** Home of a logged-in user, on the mine tab. */
    private static Activity mine() throws Exception {
        Activity home = LoggedInJobsTest.loggedInHome();
        press(home.findViewById(R.id.tab_mine_layout));
        return home;
    }

    private static Activity open(Activity home, int entry) throws Exception {
        tap(home, entry);
        return HomeJobsTest.opened(home);
    }

    /** A user's tap, as a finger does, on the screen's view of the id. */
    static void tap(Activity screen, int id) {
        HomeJobsTest.tap(screen.findViewById(id));
    }

    /** The lists the screen shows end in their failure state. */
    private static void assertFails(Activity screen) throws Exception {
        List<MultiStateView> states = collect(screen.getWindow().getDecorView(), new ArrayList<>());
        assertFalse(screen.getClass().getSimpleName() + " shows no list", states.isEmpty());
        until(() -> states.stream().allMatch(s -> s.getViewState() == MultiStateView.VIEW_STATE_ERROR));
    }

    private static List<MultiStateView> collect(View view, List<MultiStateView> into) {
        if (view instanceof MultiStateView && view.isShown()) {
            into.add((MultiStateView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
