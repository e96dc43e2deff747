/*
 * Writes throwaway zip files, points the Robolectric application's sourceDir at each one, and
 * calls ChannelReader.getChannelName on that context. A META-INF entry named with the marker
 * yields the text after the marker's first underscore. A package without such an entry, or a
 * sourceDir that names no file, yields DEFAULT_CHANNEL.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install channel the app reports: read from a marker entry in its own package file. */
@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Entries are written empty because only their names matter. Try-with-resources closes the zip
     * before sourceDir is set, so the reader sees a complete file.
     */
    private Context appWithEntries(String... names) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        // This changes the shared application info, so the path stays set for the rest of the
        // test.
        context.getApplicationInfo().sourceDir = apk.getPath();
        return context;
    }

    @Test
    public void channelIsWhatFollowsTheMarkersFirstUnderscore() throws Exception {
        // For "META-INF/valsaroChannel_store_a" the text after the first underscore is "store_a",
        // and the later underscore stays part of the result; the entries around it are ignored.
        assertEquals("store_a", ChannelReader.getChannelName(
                appWithEntries("classes.dex", "META-INF/valsaroChannel_store_a", "res/x.png")));
    }

    @Test
    public void packageWithoutMarkerOrUnreadableGivesTheDefault() throws Exception {
        assertEquals(ChannelReader.DEFAULT_CHANNEL, ChannelReader.getChannelName(appWithEntries("classes.dex")));
        // A path with no file behind it must fall back to the default rather than throw.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = "/nonexistent.apk";
        assertEquals(ChannelReader.DEFAULT_CHANNEL, ChannelReader.getChannelName(RuntimeEnvironment.getApplication()));
    }
}
