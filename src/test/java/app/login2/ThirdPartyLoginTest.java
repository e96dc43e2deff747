package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.KeptPrefs;
import app.util.UserPrefs;
import util.MainThread;

/**
 * The log-in with a QQ, WeChat or Weibo token, when the log-in server can't be reached: the user is told
 * of the connection failure, no session is kept, and the screen that asked is told once that the
 * log-in is over (it closes its waiting dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private int done;

    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        MainThread.release();
    }

    @Test
    public void anUnreachableServerEndsTheLoginWithItsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionManager.init(activity);
        new LoginManager(activity, () -> done++).loginWithThirdParty("open1", null, "token1", "nick", "qq");
        for (int i = 0; i < 300 && done == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, done);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast);
        assertEquals(activity.getString(R.string.connect_error_tip), toast.getText().toString());
        assertFalse(UserPrefs.isLoggedIn());
    }
}
