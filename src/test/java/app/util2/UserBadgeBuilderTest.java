/*
 * Builds the badge text for a guard who also holds a medal whose image comes from ChatBgCache. It
 * checks that the medal, added once its image loads, takes its own place after the guard badge.
 * The test writes a PNG to a temp file, stores a chat-background config that names the file under
 * the medal id, and loads the cache. It then parses a UserFeatureBean whose medal attach begins
 * with that id. Native graphics mode lets the bitmap be encoded and decoded.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import com.google.gson.Gson;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.bean.UserFeatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.span.ChatBgCache;
import app.chat.span.GiftImageSpan;
import app.prefs.PrefsStore;
import app.util.KeptPrefs;

/** A user's badges in front of their name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserBadgeBuilderTest {

    /** The cache keeps a loaded image by its id for the process; a run again takes a new one. */
    private static int medalId = 9301;

    @Test
    public void aDreamMedalLoadedAfterTheGuardBadgeTakesItsOwnPlace() throws Exception {
        KeptPrefs.install();
        File image = File.createTempFile("medal", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int id = medalId++;
        // The config's common entry maps the id to the PNG's path, and the medal's attach
        // "id|Star" names the same id.
        PrefsStore.put("qf_file_chat_bg", "qf_chat_bg_config",
                "{\"common\":[{\"id\":" + id + ",\"appImg\":\"" + image.getAbsolutePath()
                        + "\",\"attach\":\"\"}]}");
        // The cache is loaded before the badges are built, so the medal's id can be found there.
        ChatBgCache.INSTANCE.loadCommons();
        UserFeatureBean guard = new Gson().fromJson("{\"role\":{\"guard\":1},\"user\":{\"userId\":\"7\","
                + "\"level\":\"1\",\"medalList\":[{\"type\":1001,\"attach\":\"" + id + "|Star\"}]}}",
                UserFeatureBean.class);

        SpannableStringBuilder badges = new UserBadgeBuilder(BaseApplication.getAppContext())
                .buildUserBadges(guard, null);
        // Polls up to 200 times at 50 ms, about ten seconds in all. Each pass runs queued
        // main-looper work, and polling stops once the medal has been added and the text reaches
        // four characters.
        for (int i = 0; i < 200 && badges.length() < 4; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // The guard badge came first and keeps its one image; the medal has its own, with its tap.
        assertEquals("* * ", badges.toString());
        // Each badge is one character followed by a space, so the guard badge sits at 0 and the
        // medal at 2.
        assertEquals(1, badges.getSpans(0, 1, GiftImageSpan.class).length);
        assertEquals(1, badges.getSpans(2, 3, GiftImageSpan.class).length);
        assertEquals(1, badges.getSpans(2, 3, ClickableSpan.class).length);
    }
}
