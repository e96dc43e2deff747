package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.MultiStateView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
}
