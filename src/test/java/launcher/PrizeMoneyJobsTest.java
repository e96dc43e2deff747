/*
 * Tests a user's prize money against RoomJobsTest's server, which is started once before all the
 * tests and stopped after them. prize(uid) opens the mine tab's cash entry for a fresh user and
 * waits until the balance shows. bind taps withdraw and fills in the binding form with a given ID
 * number. Each test uses its own uids, so balances and bound ID numbers kept on the server do not
 * carry from one test to another. Conversions and withdrawals are checked by the balance that the
 * withdraw screen shows afterwards.
 */
package launcher;

import static launcher.HomeJobsTest.press;
import static launcher.HomeJobsTest.toast;
import static launcher.HomeJobsTest.until;
import static launcher.MoneyJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.withdraw.PrizeWithdrawBindDialog;
import com.sohu.qianfan.ui.activity.FanCoinConvertActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawSuccessActivity;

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
 * The prize money of the mine tab with the live API stand-in running (as RoomJobsTest runs it): each
 * user starts with 50 yuan, withdrawn whole to the Alipay account bound at the first withdrawal or converted to
 * coins, and the server keeps what is left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class PrizeMoneyJobsTest {

    /**
     * One server serves every test in the class; JUnit requires the method to be static.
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
    public void prizeMoneyIsWithdrawnWholeToTheBoundAccountAndStaysInReview() throws Exception {
        MoneyWithdrawActivity prize = prize("7001");
        assertEquals("50.00", prize.moneyText.getText().toString());
        PrizeWithdrawBindDialog bind = bind(prize, "110101199001011234");
        // opened returns the screen that the dialog started once it submitted.
        Activity done = HomeJobsTest.opened(bind);
        assertTrue(done instanceof MoneyWithdrawSuccessActivity);
        assertEquals("50.00", ((TextView) done.findViewById(R.id.money)).getText().toString());
        assertTrue(bind.isFinishing());
        // The withdraw screen refreshes its balance only after the result screen opens, so the
        // test waits for 0.00.
        until(() -> "0.00".contentEquals(prize.moneyText.getText()));
        // Nothing is left to withdraw while the 50 yuan are in review.
        assertFalse(prize.goWithdrawButton.isEnabled());
        assertEquals("满20元可提现", prize.tipsText.getText().toString());
        assertEquals("提现50元审核中", prize.withdrawingTips.getText().toString());
    }

    @Test
    public void anIdNumberBindsOneUsersAccountAlone() throws Exception {
        // The first user binds the ID number and withdraws, which leaves it taken on the server.
        HomeJobsTest.opened(bind(prize("7301"), "110101199002021234"));
        PrizeWithdrawBindDialog bind = bind(prize("7302"), "110101199002021234");
        until(() -> "该身份证号已被绑定".equals(toast()));
        assertFalse(bind.isFinishing());
        // A refused bind starts no screen and leaves the form open.
        assertNull(AppStart.follow(bind));
    }

    @Test
    public void prizeMoneyConvertsToCoinsAndTheRestIsKept() throws Exception {
        MoneyWithdrawActivity prize = prize("7101");
        FanCoinConvertActivity convert = (FanCoinConvertActivity) PeopleJobsTest.open(prize, R.id.convert_to_fan_coin_view);
        until(() -> convert.multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT);
        assertEquals("50.00", convert.inputEdit.getText().toString());
        convert.inputEdit.setText("18.80");
        // The coin field shows 100 coins for each yuan typed: 18.80 gives 1880.
        assertEquals("1880", convert.fanCoinView.getText().toString());
        tap(convert, R.id.convert);
        until(() -> "已成功兑换帆币".equals(toast()));
        // The convert screen's input is reset to what is left: 50.00 − 18.80 = 31.20.
        until(() -> "31.20".contentEquals(convert.inputEdit.getText()));
        until(() -> "31.20".contentEquals(prize.moneyText.getText()));
        convert.inputEdit.setText("1.14");
        tap(convert, R.id.convert);
        // A second conversion takes 1.14 more: 31.20 − 1.14 = 30.06.
        until(() -> "30.06".contentEquals(prize.moneyText.getText()));
        HomeJobsTest.opened(bind(prize, "110101199003031234"));
        // The withdrawal takes the whole balance that is left, so 30.06 goes into review.
        until(() -> "提现30.06元审核中".contentEquals(prize.withdrawingTips.getText()));
    }

    @Test
    public void aConversionIsHeldToTheBalance() throws Exception {
        FanCoinConvertActivity convert = (FanCoinConvertActivity) PeopleJobsTest.open(prize("7201"), R.id.convert_to_fan_coin_view);
        until(() -> convert.multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT);
        EditText input = convert.inputEdit;
        // An amount over the 50.00 balance is refused with a toast and replaced by the balance
        // itself, which the coin field shows as 5000.
        input.setText("80");
        AppStart.idle();
        assertEquals("当前红包金额不足", toast());
        assertEquals("50.00", input.getText().toString());
        assertEquals("5000", convert.fanCoinView.getText().toString());
        // Zero is below the 0.01 minimum, so a toast is shown and the convert button is disabled.
        input.setText("0");
        AppStart.idle();
        assertEquals("兑换帆币最低为0.01元", toast());
        assertFalse(convert.convertButton.isEnabled());
    }

    /** Asks to withdraw and, in the binding form that the first withdrawal opens, binds an account with the ID number. */
    private static PrizeWithdrawBindDialog bind(MoneyWithdrawActivity prize, String idNumber) throws Exception {
        tap(prize, R.id.go_withdraw_view);
        PrizeWithdrawBindDialog bind = (PrizeWithdrawBindDialog) HomeJobsTest.opened(prize);
        // Submit stays disabled until the form has been filled in.
        assertFalse(bind.submitButton.isEnabled());
        // Each field says what it is for.
        assertEquals("真实姓名 身份证号 支付宝账号", bind.nameInput.getHint() + " " + bind.cardNumberInput.getHint() + " " + bind.alipayInput.getHint());
        bind.nameInput.setText("张三");
        bind.cardNumberInput.setText(idNumber);
        bind.alipayInput.setText("zhangsan@alipay.example");
        tap(bind, R.id.btn_go_withdraw);
        return bind;
    }

    /** Mine's prize money entry, with the server's switches, once the money shows. */
    static MoneyWithdrawActivity prize(String uid) throws Exception {
        // A home for this uid, built with the server's switches, so the cash entry is shown.
        Activity home = DrawGuessJobsTest.serversSwitchesHome(uid);
        press(home.findViewById(R.id.tab_mine_layout));
        tap(home, R.id.view_cash_red_package);
        MoneyWithdrawActivity prize = (MoneyWithdrawActivity) HomeJobsTest.opened(home);
        // The screen's content view shows only once the balance has loaded.
        until(() -> prize.stateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT);
        return prize;
    }
}
