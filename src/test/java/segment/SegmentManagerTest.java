/*
 * Drives SegmentManager in a Robolectric application, with Screen as the callback. The first test
 * adds two segments and reopens with the same music to load them back in order with their speeds.
 * It then removes the last segment and opens with no music, finding nothing loaded and nothing
 * saved. The second test adds one real file and one missing path, calls refresh, and waits on the
 * main looper until the rebuild is reported finished.
 */
package segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sohu.qianliyanlib.encoder.VirtualVideoSegment;
import com.sohu.videoedit.data.entities.VideoSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Recording in segments: the segments of an unfinished recording are kept, taken up again only
 * with the music they were recorded with, and a rebuild drops those whose file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentManagerTest {

    @Test
    public void keptSegmentsComeBackWithTheSameMusicOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Screen screen = new Screen("/music/a.mp3");
        // open hands the new session to the callback through setLifecycle, and Screen keeps it in
        // its session field.
        SegmentManager.Session session = SegmentManager.open(screen, context);
        assertEquals(session, screen.session);
        File first = File.createTempFile("seg", ".mp4");
        File second = File.createTempFile("seg", ".mp4");
        session.addSegment(new VirtualVideoSegment(0, 3000000, first.getPath(), false, 1f), 1f);
        // The speed that is saved is addSegment's second argument: the segment itself is built
        // with 1f, yet it loads back with 0.5f.
        session.addSegment(new VirtualVideoSegment(0, 2000000, second.getPath(), false, 1f), 0.5f);
        // The total is the raw sum 3000000 + 2000000, so the 0.5 speed does not scale the second
        // segment.
        assertEquals(5000000, session.getTotalDuration());
        assertFalse(session.canUpload());
        assertTrue(SegmentManager.hasSavedSegments(context));

        SegmentManager.Session again = SegmentManager.open(new Screen("/music/a.mp3"), context);
        // The music path matches the saved one, so loadSegments restores both segments in the
        // order they were added.
        again.loadSegments();
        List<VirtualVideoSegment> list = again.getSegmentList();
        assertEquals(2, list.size());
        assertEquals(second.getPath(), list.get(1).getVideoPath());
        assertEquals(0.5f, list.get(1).getSpeed(), 0f);

        VirtualVideoSegment removed = again.removeLastSegment();
        assertEquals(second.getPath(), removed.getVideoPath());
        assertFalse(second.exists());

        SegmentManager.Session otherMusic = SegmentManager.open(new Screen(null), context);
        otherMusic.loadSegments();
        // A null music path does not match the saved one, so nothing loads. Although one segment
        // was still saved, hasSavedSegments answers false afterwards.
        assertEquals(0, otherMusic.getSegmentCount());
        assertFalse(SegmentManager.hasSavedSegments(context));
    }

    @Test
    public void rebuildDropsSegmentsWhoseFileIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Screen screen = new Screen(null);
        SegmentManager.Session session = SegmentManager.open(screen, context);
        File kept = File.createTempFile("seg", ".mp4");
        java.io.FileOutputStream out = new java.io.FileOutputStream(kept);
        out.write(new byte[16]);
        out.close();
        session.addSegment(new VirtualVideoSegment(0, 4000000, kept.getPath(), false, 1f), 1f);
        session.addSegment(new VirtualVideoSegment(0, 1000000, "/gone/seg.mp4", false, 1f), 1f);

        // refresh finishes later, so the loop idles the main looper and sleeps in 10 ms steps
        // until onRebuildFinished sets rebuilt or 5 seconds pass.
        session.refresh();
        long end = System.currentTimeMillis() + 5000;
        while (!screen.rebuilt && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(screen.rebuilt);
        // Only the segment whose file is on disk is left, at 4000000; the missing path's 1000000
        // is gone.
        assertEquals(1, session.getSegmentCount());
        assertEquals(4000000, session.getTotalDuration());
    }

    /**
     * Records the session that open hands over, the music path it is asked for and whether the
     * rebuild finished; every other callback does nothing.
     */
    private static class Screen implements SegmentManager.Callback {
        final String music;
        SegmentManager.Session session;
        boolean rebuilt;

        Screen(String music) {
            this.music = music;
        }

        @Override public void setLifecycle(SegmentManager.Session session) { this.session = session; }
        @Override public String getMusicPath() { return music; }
        @Override public int getMusicStartTime() { return 0; }
        @Override public void onEditResult(boolean succ, String errMsg) { }
        @Override public void onEditError(String errMsg) { }
        @Override public void onSaveSuccess(String videoPath) { }
        @Override public void onRebuildFinished() { rebuilt = true; }
        @Override public void updateEditProgress(int progress, String message) { }
        @Override public void updateRebuildProgress(int progress) { }
        @Override public void setEditProgressVisible(boolean show) { }
        @Override public void setRebuildProgressVisible(boolean show) { }
        @Override public void onEditMessage(String msg) { }
        @Override public void onParseSuccess(VideoSegment segment) { }
        @Override public void onVideoError3(String errMsg) { }
        @Override public void onStateReset() { }
    }
}
