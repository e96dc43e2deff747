package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as a test: the app goes from its launcher, through the privacy choice, to the home screen, and
 * the choice (browse without agreeing) is kept so that the dialog shows only once.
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
    }
}
