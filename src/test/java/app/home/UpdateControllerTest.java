/*
 * Stores update info through AppPrefs with a version code relative to the installed one, runs the
 * home page's UpdateController, and reads ShadowDialog's latest dialog to see whether an offer
 * appeared; the last argument of saveUpdateInfo is 0 for an ordinary update and 1 for a forced
 * one.
 */
package app.home;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sohu.qianfan.home.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.runtime.DeviceInfo;
import app.util.AppPrefs;
import app.util.KeptPrefs;

/**
 * The home page's offer of a newer version that the start's check kept: offered once a day, not at
 * all when the kept version is not newer, and a forced update every time.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

    @Test
    public void aNewerVersionIsOfferedOnceADayAndAForcedOneEveryTime() throws Exception {
        KeptPrefs.install();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).get();
        int installed = DeviceInfo.getInstance().getVersionCode();
        // A kept version equal to the installed one is not newer, so no dialog is shown at all.
        AppPrefs.saveUpdateInfo(RuntimeEnvironment.getApplication(), installed, "1.0", "1M", "旧", "", 0);
        new UpdateController(home).checkAndDownloadUpdate();
        assertSame(null, ShadowDialog.getLatestDialog());

        AppPrefs.saveUpdateInfo(RuntimeEnvironment.getApplication(), installed + 1, "9.9", "20M", "新", "", 0);
        new UpdateController(home).checkAndDownloadUpdate();
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.isShowing());
        offered.dismiss();
        // A second check on the same day leaves the dismissed offer as the latest dialog, so no
        // new offer was made.
        new UpdateController(home).checkAndDownloadUpdate();
        assertSame(offered, ShadowDialog.getLatestDialog());

        // With the forced flag set to 1, every check shows a new dialog, even right after the last
        // one was dismissed.
        AppPrefs.saveUpdateInfo(RuntimeEnvironment.getApplication(), installed + 2, "10.0", "20M", "新", "", 1);
        new UpdateController(home).checkAndDownloadUpdate();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(offered, forced);
        forced.dismiss();
        new UpdateController(home).checkAndDownloadUpdate();
        assertNotSame(forced, ShadowDialog.getLatestDialog());
    }
}
