/*
 * The tests open SignInDialog on a real activity and call its network callbacks directly with
 * parsed replies, then read the state back from panel.rewards and the sign-in button. Setup must
 * deliver the rewards before the button is looked up on the latest dialog shown, and each test
 * drops the session afterwards. The Callback counts failed loads and server-confirmed sign-ins.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.CheckSignInMessageBean;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.bean.SignInRewardsMeta;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.KeptPrefs;

/**
 * The daily sign-in panel (the mine tab's sign-in): the server's count of signed days marks the days
 * claimed, signing the last day opens the extra gift, and a failed check releases the panel so that
 * the next tap asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    private SignInDialog panel;
    private TextView button;
    private int loadFailed;
    private int signedIn;

    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionManager.init(activity);
        panel = new SignInDialog(activity);
        panel.callback = new SignInDialog.Callback() {
            public void onLoadFailed() { loadFailed++; }
            public void onAlreadySignedIn() { signedIn++; }
            public void onError(int errorCode, String errorMsg) { }
        };
        // Seven gifts plus moreGift yield eight rewards, the eighth being the extra gift; day 0
        // starts at status 1.
        new RewardsCallback(panel).onSuccess(new Gson().fromJson("{\"moreGift\":true,\"gifts\":[{\"name\":\"a\"},"
                + "{\"name\":\"b\"},{\"name\":\"c\"},{\"name\":\"d\"},{\"name\":\"e\"},{\"name\":\"f\"},{\"name\":\"g\"}]}",
                SignInRewardsMeta.class));
        button = ShadowDialog.getLatestDialog().findViewById(R.id.bt_sign_in);
    }

    @Test
    public void signedDaysAreClaimedAndTheLastDayOpensTheExtraGift() throws Exception {
        assertEquals(8, panel.rewards.size());
        assertEquals("我要签到", button.getText().toString());
        assertEquals(1, panel.rewards.get(0).giftStatus);

        // finishRound 3 with hasCheckin true marks days 0 to 2 as 2, day 3 as 1, leaves the extra
        // day at 0 and disables the button.
        new CheckSignInCallback(panel, false).onSuccess(check("{\"hasCheckin\":true,\"finishRound\":3}"));
        assertEquals("今日已签", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(2, panel.rewards.get(2).giftStatus);
        assertEquals(1, panel.rewards.get(3).giftStatus);
        assertEquals(0, panel.rewards.get(7).giftStatus);

        // From finishRound 6 without a check-in, signing round 7 sets day 6 to 2 and raises the
        // extra day to 1.
        new CheckSignInCallback(panel, false).onSuccess(check("{\"hasCheckin\":false,\"finishRound\":6}"));
        assertTrue(button.isEnabled());
        SignInMessageBean signed = new SignInMessageBean();
        signed.round = 7;
        new SignInResultCallback(panel).onSuccess(signed);
        assertEquals(2, panel.rewards.get(6).giftStatus);
        assertEquals(1, panel.rewards.get(7).giftStatus);
        assertFalse(button.isEnabled());
    }

    @Test
    public void aFailedCheckReleasesThePanelAndAMissingPhoneShowsItUnsigned() throws Exception {
        // A transport error during a check counts one load failure and clears signingIn, so the
        // next tap can ask again.
        panel.signingIn = true;
        new CheckSignInCallback(panel, true).onVolleyError(null);
        assertEquals(1, loadFailed);
        assertFalse(panel.signingIn);

        panel.signingIn = true;
        // Server error 118 is not counted as a load failure; the button stays enabled and day 0
        // stays at 1, the unsigned look.
        new CheckSignInCallback(panel, true).onServerError(118, "");
        assertEquals(1, loadFailed);
        assertTrue(button.isEnabled());
        assertEquals(1, panel.rewards.get(0).giftStatus);
    }

    @Test
    public void theCallbackHearsOfASignedDayOnlyFromTheServer() throws Exception {
        assertEquals(0, signedIn);
        // The error path calls neither callback; only a successful check with hasCheckin true
        // calls onAlreadySignedIn.
        new CheckSignInCallback(panel, true).onServerError(118, "");
        assertEquals(0, signedIn);
        new CheckSignInCallback(panel, true).onSuccess(check("{\"hasCheckin\":true,\"finishRound\":3}"));
        assertEquals(1, signedIn);
    }

    private static CheckSignInMessageBean check(String reply) {
        return new Gson().fromJson(reply, CheckSignInMessageBean.class);
    }
}
