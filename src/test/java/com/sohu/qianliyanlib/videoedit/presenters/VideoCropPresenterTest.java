/*
 * Tests VideoCropPresenter against the shared VideoEditRepository singleton and a recording Screen
 * view. The open helper puts a segment, its index and a VideoInfo into an Intent, calls init and
 * idles the main looper; the view must then have been asked once to load the video. cropSegment
 * reports each result to the view and, on success, replaces the segment in the repository. The
 * After method releases the repository so segments added here do not reach other tests.
 */
package com.sohu.qianliyanlib.videoedit.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sohu.qianliyanlib.videoedit.contracts.VideoCropContract;
import com.sohu.qianliyanlib.videoedit.data.VideoEditRepository;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trimming one segment of a short video: the chosen part (fractions of the segment) replaces the
 * segment in place, with its subtitles cut to the part; empty, reversed or out-of-range choices are
 * refused; a crop screen opened without a segment says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropPresenterTest {

    /**
     * Singleton shared with the presenter, which reads and replaces entries in its segment list.
     */
    private final VideoEditRepository repository = VideoEditRepository.getInstance();

    @After
    public void forget() {
        repository.release();
    }

    @Test
    public void chosenPartReplacesTheSegmentWithItsSubtitles() {
        VideoSegment first = segment("/v/a.mp4", 0, 1_000_000);
        // The middle segment runs from 2 000 000 to 12 000 000, a length of 10 000 000.
        VideoSegment cropped = segment("/v/b.mp4", 2_000_000, 12_000_000);
        // early lies wholly before the chosen part and across straddles its end, so only across
        // should survive, clipped.
        cropped.addSubtitles(Arrays.asList(subtitle("early", 2_000_000, 3_000_000),
                subtitle("across", 6_000_000, 9_000_000)));
        VideoSegment last = segment("/v/c.mp4", 0, 1_000_000);
        repository.addSegment(first);
        repository.addSegment(cropped);
        repository.addSegment(last);
        Screen screen = new Screen();
        VideoCropPresenter presenter = open(screen, cropped, 1);

        // Fractions 0.2 and 0.5 of the 10 000 000 length are 2 000 000 and 5 000 000 past the
        // start, so the part runs from 4 000 000 to 7 000 000.
        presenter.cropSegment(0.2f, 0.5f);

        assertEquals(Arrays.asList(true), screen.results);
        List<VideoSegment> segments = repository.getSegmentList();
        assertEquals(3, segments.size());
        // assertSame on both neighbours shows they stay the same objects in the same places; only
        // index 1 is replaced, and it keeps its video path.
        assertSame(first, segments.get(0));
        assertSame(last, segments.get(2));
        VideoSegment part = segments.get(1);
        assertEquals("/v/b.mp4", part.getVideoEntity().videoPath);
        assertEquals(4_000_000, part.getStartTime_ns());
        assertEquals(7_000_000, part.getEndTime_ns());
        // early ends at 3 000 000, before 4 000 000, and is dropped. across keeps its start of 6
        // 000 000, and its end is cut from 9 000 000 to the part's end of 7 000 000.
        assertEquals(1, part.getSubTitleEntities().size());
        SubtitleData kept = part.getSubTitleEntities().get(0);
        assertEquals("across", kept.getSubtitleText());
        assertEquals(6_000_000, kept.getStart());
        assertEquals(7_000_000, kept.getEnd());
    }

    @Test
    public void emptyReversedOrOutsideChoicesAreRefused() {
        VideoSegment only = segment("/v/a.mp4", 0, 10_000_000);
        repository.addSegment(only);
        Screen screen = new Screen();
        VideoCropPresenter presenter = open(screen, only, 0);

        // Equal fractions give an empty part, 0.6 then 0.2 is reversed, and −0.1 and 1.1 lie
        // outside 0 to 1. Each call reports false and the only segment stays in the list.
        presenter.cropSegment(0.5f, 0.5f);
        presenter.cropSegment(0.6f, 0.2f);
        presenter.cropSegment(-0.1f, 0.5f);
        presenter.cropSegment(0.5f, 1.1f);

        assertEquals(Arrays.asList(false, false, false, false), screen.results);
        assertEquals(Arrays.asList(only), repository.getSegmentList());
    }

    @Test
    public void openingWithoutASegmentReportsNoDataThenAnError() {
        Screen screen = new Screen();
        // An Intent with no extras. notifyEmptyData is seen at once during init, while
        // notifyParseError appears only after the main looper runs, so it was posted.
        new VideoCropPresenter(screen).init(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals(Arrays.asList("empty"), screen.events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("empty", "error"), screen.events);
    }

    private static VideoCropPresenter open(Screen screen, VideoSegment segment, int index) {
        VideoCropPresenter presenter = new VideoCropPresenter(screen);
        Intent intent = new Intent().putExtra("SEGMENT", segment).putExtra("SEGMENT_INDEX", index)
                .putExtra("SEGMENT_VIDEO_INFO", new VideoInfo());
        presenter.init(RuntimeEnvironment.getApplication(), intent);
        // Idling runs any work init posted before the single load event is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load"), screen.events);
        return presenter;
    }

    private static VideoSegment segment(String path, long start, long end) {
        // The VideoEntity and the segment get the same start and end, so each segment covers its
        // whole entity.
        return new VideoSegment(new VideoEntity(path, start, end, new VideoInfo()), start, end, false);
    }

    private static SubtitleData subtitle(String text, long start, long end) {
        // Only start, end and text are used by these tests; the other arguments are null or 0.
        return new SubtitleData(start, end, null, null, text, null, 0);
    }

    /** The crop screen, as far as the presenter talks to it. */
    private static class Screen implements VideoCropContract.View {
        final List<String> events = new ArrayList<>();
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void setPresenter(VideoCropContract.Presenter presenter) {
        }

        @Override
        public void loadVideo(VideoSegment segment) {
            events.add("load");
        }

        @Override
        public void notifyParseError() {
            events.add("error");
        }

        @Override
        public void notifyEmptyData() {
            events.add("empty");
        }

        @Override
        public void notifyCropResult(boolean isSuccess) {
            results.add(isSuccess);
        }
    }
}
