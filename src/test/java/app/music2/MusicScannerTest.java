/*
 * Registers a stub media-store provider under MediaStore.AUTHORITY and checks that MusicScanner
 * turns each of its two rows into a MusicBean, in row order. The provider ignores the projection,
 * selection and sort order and returns its columns as artist, data, duration, display name. The
 * scanner therefore has to find each column by name, not by position.
 */
package app.music2;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local music list a streamer picks accompaniment from: one entry per audio file on the device. */
@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

    /** The device's media store, holding two songs; columns in another order than the scanner asks. */
    public static class Media extends ContentProvider {
        /**
         * Returning true marks the provider as created, so Robolectric can serve queries from it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the same two rows for any URI or query arguments.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME});
            c.addRow(new Object[]{"Singer", "/sdcard/Music/a.mp3", 185000, "a.mp3"});
            c.addRow(new Object[]{"Band", "/sdcard/Music/b.mp3", 60000, "b.mp3"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * No writes are served; each write method returns null or 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The path, display name, duration in ms and artist each come from the row's column of the
     * same meaning.
     */
    @Test
    public void eachAudioFileBecomesASongWithPathNameLengthAndArtist() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        List<MusicBean> songs = new MusicScanner(RuntimeEnvironment.getApplication()).getMusicList();

        assertEquals(2, songs.size());
        assertEquals("/sdcard/Music/a.mp3", songs.get(0).mp3FilePath);
        assertEquals("a.mp3", songs.get(0).name);
        assertEquals(185000, songs.get(0).duration);
        assertEquals("Singer", songs.get(0).artistName);
        assertEquals("Band", songs.get(1).artistName);
    }
}
