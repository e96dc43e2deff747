package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.until;
import static launcher.MoneyJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;
import com.sohu.qianfan.ui.activity.MallCarBuyActivity;
import com.sohu.qianfan.ui.activity.PayResultActivity;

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
 * The shop's jobs of a logged-in user, from the mine tab, with the live API stand-in running (as in
 * {@link RoomJobsTest}): its shop part (stubs/standin/apiserver/ShopStore) serves the vehicle mall and
 * the recharge goods, and takes purchases from the coins the stand-in keeps for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class ShopJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void aVehicleOfTheMallIsBoughtWithTheUsersCoins() throws Exception {
        Activity buy = vehicle("7001", "小绵羊");
        TextView money = buy.findViewById(R.id.tv_car_buy_money);
        // The longest time is chosen first; the user takes the shorter one.
        assertEquals("3000帆币", money.getText().toString());
        HomeJobsTest.tap(RoomJobsTest.shown(buy.getWindow().getDecorView(), "7天"));
        assertEquals("1000帆币", money.getText().toString());
        tap(buy, R.id.btn_buy_car_bnt);
        Activity result = HomeJobsTest.opened(buy);
        assertTrue(result instanceof MallBuyResultActivity);
        assertEquals("购买小绵羊7天成功", ((TextView) result.findViewById(R.id.tv_mall_buy_result_hint)).getText().toString());
        // The backpack's vehicles now hold it.
        tap(result, R.id.tv_mall_buy_result_bnt);
        Activity bag = HomeJobsTest.opened(result);
        assertTrue(bag instanceof BackPackActivity);
        until(() -> RoomJobsTest.shown(bag.getWindow().getDecorView(), "小绵羊") != null);
    }

    @Test
    public void aVehicleDearerThanTheCoinsIsRefusedWithAnOfferToRecharge() throws Exception {
        Activity buy = vehicle("7002", "超跑");
        tap(buy, R.id.btn_buy_car_bnt);
        until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(RoomJobsTest.shown(offer.getWindow().getDecorView(), buy.getString(R.string.no_money)) != null);
        assertTrue(buy.findViewById(R.id.btn_buy_car_bnt).isEnabled());
        HomeJobsTest.tap(offer.findViewById(R.id.btn_dialog_right));
        // The recharge screen shows the coins, none of them spent.
        Activity recharge = HomeJobsTest.opened(buy);
        assertTrue(recharge instanceof RechargeActivity);
        TextView coins = recharge.findViewById(R.id.tv_fanbi_sum);
        until(() -> "10000".contentEquals(coins.getText()));
    }

    @Test
    public void aRechargeOrderIsPlacedAndItsUnpaidPaymentShowsAsFailed() throws Exception {
        Activity home = RoomJobsTest.anchorHome("7003");
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home, R.id.view_fanbi);
        Activity recharge = HomeJobsTest.opened(home);
        assertTrue(recharge instanceof RechargeActivity);
        // The goods and pay ways come from the pay server.
        View screen = recharge.getWindow().getDecorView();
        until(() -> RoomJobsTest.shown(screen, "支付宝") != null);
        HomeJobsTest.tap((View) RoomJobsTest.shown(screen, "3000帆币").getParent());
        HomeJobsTest.tap((View) RoomJobsTest.shown(screen, "支付宝").getParent());
        AppStart.idle();
        ((CompoundButton) recharge.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(recharge, R.id.btn_recharge_now);
        // The order is placed; the payment SDK, with no payment service to reach, reports it unpaid.
        Activity result = HomeJobsTest.opened(recharge);
        assertTrue(result instanceof PayResultActivity);
        assertEquals(result.getString(R.string.recharge_fail),
                ((TextView) result.findViewById(R.id.tv_pay_result_state)).getText().toString());
        tap(result, R.id.bt_pay_result_again);
        assertTrue(result.isFinishing());
        assertEquals("10000", ((TextView) recharge.findViewById(R.id.tv_fanbi_sum)).getText().toString());
    }

    /** The mine tab's mall, its vehicles tab, and the purchase screen of the named vehicle. */
    private static Activity vehicle(String uid, String name) throws Exception {
        Activity home = RoomJobsTest.anchorHome(uid);
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home, R.id.ll_bage);
        Activity mall = HomeJobsTest.opened(home);
        assertTrue(mall instanceof MallActivity);
        HomeJobsTest.tap(RoomJobsTest.shown(mall.getWindow().getDecorView(), MallActivity.TAB_MOUNT));
        GridView grid = mall.findViewById(R.id.sticky_grid_view);
        until(() -> RoomJobsTest.shown(grid, name) != null);
        HomeJobsTest.tap(RoomJobsTest.shown(grid, name));
        Activity buy = HomeJobsTest.opened(mall);
        assertTrue(buy instanceof MallCarBuyActivity);
        return buy;
    }
}
