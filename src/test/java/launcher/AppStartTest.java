package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.MultiStateView;

import app.prefs.PrefsStore;
import app.util2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start as a test: the app goes from its launcher, through the privacy choice, to the home screen, and
 * the choice (browse without agreeing) is kept so that the dialog shows only once; with the stand-ins the start
 * runs, the home's list loads without a failure.
 */
public class AppStartTest extends AppStart {

    @Test
    @Override
    public void start() throws Exception {
        super.start();
        String reached = new String(Files.readAllBytes(new File("target/start/activity.txt").toPath()),
                StandardCharsets.UTF_8).trim();
        assertEquals("com.sohu.qianfan.home.HomePageActivity", reached);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.contains("KEY_AGREED_PRIVACY"));
        assertFalse(prefs.getBoolean("KEY_AGREED_PRIVACY", true));
        // The home's list loaded from the API stand-in that the start runs: it shows no failure.
        MultiStateView hot = AppStart.reached.findViewById(R.id.state_view);
        assertNotEquals(MultiStateView.VIEW_STATE_ERROR, hot.getViewState());
    }

    /** A start ad that is a picture alone (no link): a tap on it goes on from the start, as its skip does. */
    @Test
    public void aTapOnAStartAdWithoutALinkGoesOn() throws Exception {
        RoomJobsTest.startServer();
        try {
            SoLoader.setInTestMode();
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_AGREED_PRIVACY", false).commit();
            File picture = new File(StoragePaths.getBannerPath());
            picture.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PrefsStore.put("qf_banner_for_start", "{\"picUrl\":\"https://pic.example/start.png\",\"countdown\":30,"
                    + "\"endtime\":" + (System.currentTimeMillis() + 3600_000L) + "}");
            Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            HomeJobsTest.until(() -> start.findViewById(R.id.ad_root) != null && start.findViewById(R.id.ad_root).isShown());
            HomeJobsTest.tap(start.findViewById(R.id.ad_content));
            assertTrue(start.isFinishing());
            assertTrue(Shadows.shadowOf(start).getNextStartedActivity() != null);
        } finally {
            RoomJobsTest.stopServer();
        }
    }
}
