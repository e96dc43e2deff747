/*
 * Drives the account-cancellation activity through its agreement and phone steps on Robolectric's
 * paused main looper. Prefs are installed and a login and mobile number are saved before the
 * activity is built, and the session manager is given the activity after it. The countdown is
 * started by hand and advanced with idleFor, so the five seconds pass on the looper clock rather
 * than in real time. The session kept by the prefs is dropped after each test.
 */
package com.sohu.qianfan.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.KeptPrefs;
import app.util.UserPrefs;

/**
 * Cancelling the account (settings' account screen): nothing can be agreed or confirmed until the
 * agreement has been on screen for its five seconds, confirming needs the box ticked, and the phone
 * step shows the masked number and applies only once a code was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CancellationTest {

    /**
     * Clears the session held by KeptPrefs so it does not carry into later tests.
     */
    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Test
    public void theAgreementIsReadAndTickedBeforeThePhoneStep() throws Exception {
        KeptPrefs.install();
        UserPrefs.saveLogin("1001");
        UserPrefs.saveMobile("13912345678");
        CancelLationActivity screen = Robolectric.buildActivity(CancelLationActivity.class).setup().get();
        SessionManager.init(screen);
        TextView agree = screen.findViewById(R.id.cb_cancellcation_content);
        Button confirm = screen.findViewById(R.id.btn_cancellcation_confirm);
        assertFalse(agree.isEnabled());
        assertFalse(confirm.isEnabled());

        // This is a 5000 ms countdown. After one second of looper time the box is still disabled;
        // after six seconds in total the countdown is past its end.
        screen.startCountDown(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(agree.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("确定注销", confirm.getText().toString());
        // Three taps toggle the box. Ticked, it enables confirm; unticked, it disables it; ticked
        // again, it lets confirm go on to the phone step.
        agree.performClick();
        assertTrue(confirm.isEnabled());
        agree.performClick();
        assertFalse(confirm.isEnabled());
        agree.performClick();
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The saved 13912345678 shows with its middle four digits masked: 139****5678.
        assertEquals("139****5678", ((TextView) screen.findViewById(R.id.tv_cancellcation_phone)).getText().toString());
        Button apply = screen.findViewById(R.id.bt_bind);
        ((TextView) screen.findViewById(R.id.et_smscode)).setText("1234");
        assertTrue(apply.isEnabled());
        // A typed code enables the button, but no code was requested in this run, so the tap is
        // refused with a toast instead of applying.
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先获取验证码", toast(screen));
    }

    /**
     * Reads the text of the last toast's own view. getLatestToast is dereferenced without a null
     * check, so this needs a toast to have been shown.
     */
    private static String toast(CancelLationActivity screen) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast)).getText().toString();
    }
}
