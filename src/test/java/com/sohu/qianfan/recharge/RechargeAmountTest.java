package com.sohu.qianfan.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.qianfan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.KeptPrefs;
import app.util.UserPrefs;

/**
 * The amount a user types on the recharge screen: its price is shown as it is typed (two decimals,
 * rounded down), leading zeros are dropped, at most eight digits are taken, and an empty amount is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeAmountTest {

    private RechargeActivity screen;
    private EditText amount;
    private TextView price;

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        UserPrefs.saveLogin("1001");
        // Opened from mine as the app opens it (after its first-pay check, which needs the server).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("STATISTICS_KEY", "mine|pay");
        screen = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        amount = screen.findViewById(R.id.et_other_num);
        price = screen.findViewById(R.id.tv_other_num_tips);
    }

    /** The text of the app's last toast (its own toast view), or null. */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast last = ShadowToast.getLatestToast();
        return last == null ? null : ((TextView) last.getView().findViewById(R.id.tv_qf_toast)).getText().toString();
    }

    @Test
    public void theTypedAmountShowsItsPrice() {
        amount.setText("1234");
        assertEquals("12.34" + screen.getString(R.string.yuan), price.getText().toString());
        assertEquals(0.33, screen.convertRate(100, 3), 0.0);
        amount.setText("0");
        assertEquals("", price.getText().toString());
    }

    @Test
    public void leadingZerosAreDroppedAndAtMostEightDigitsTaken() {
        amount.setText("0012");
        assertEquals("12", amount.getText().toString());
        assertNull(toast());
        amount.setText("123456789");
        assertEquals("12345678", amount.getText().toString());
        assertEquals("当次最多支持充值99999999帆币", toast());
    }

    @Test
    public void anEmptyAmountIsRefused() {
        screen.findViewById(R.id.btn_recharge_now).performClick();
        assertEquals("请输入要充值的帆币数", toast());
    }
}
