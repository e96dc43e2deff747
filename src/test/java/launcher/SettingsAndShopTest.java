/*
 * Drives a logged-in user from the home screen through settings to the about screen, then taps its
 * update row and waits for a toast reading 网络错误, going by the test's name the update check's
 * failure without a network.
 */
package launcher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.setting.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Settings' "about us" screen, reached by taps from a logged-in home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class SettingsAndShopTest {

    @Test
    public void checkingForUpdatesFailsOffline() throws Exception {
        Activity settings = LoggedInJobsTest.settings(LoggedInJobsTest.loggedInHome());
        HomeJobsTest.tap(settings.findViewById(R.id.rl_setting_about));
        // The about row's tap starts a new screen, which is taken from the settings screen before
        // its type is checked.
        Activity about = AppStart.follow(settings);
        assertTrue(about instanceof AboutUsActivity);
        // Clearing earlier toasts keeps one shown before the tap from meeting the wait below.
        ShadowToast.reset();
        HomeJobsTest.tap(about.findViewById(R.id.rl_check_update));
        HomeJobsTest.until(() -> "网络错误".equals(HomeJobsTest.toast()));
    }
}
