/*
 * Tests StreamUrlParser with its executor swapped for Pool, which records the room of each
 * submitted ParseTask instead of fetching it, and with started forced true. The tests check how
 * long cached stream info lives, how the loop list is polled from either end, how seen rooms are
 * batched, what a parse result keeps and when a room reads offline. The parser's thread is quit
 * after each test.
 */
package app.live.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sohu.qianfan.bean.PreLoadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The stream pre-parse behind opening a room: what is kept and for how long, and which rooms are fetched when. */
@RunWith(RobolectricTestRunner.class)
public class StreamUrlParserTest {

    /** Notes the rooms handed to the fetch pool instead of fetching them. */
    static class Pool extends AbstractExecutorService {
        final List<String> rooms = new ArrayList<>();

        @Override
        public Future<?> submit(Runnable task) {
            // Every task submitted here is assumed to be a ParseTask; the returned Future is null.
            rooms.add(((StreamUrlParser.ParseTask) task).roomId);
            return null;
        }

        @Override public void shutdown() { }
        @Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        @Override public boolean isShutdown() { return false; }
        @Override public boolean isTerminated() { return false; }
        @Override public boolean awaitTermination(long t, TimeUnit u) { return false; }
        /**
         * execute does nothing, so only tasks passed to submit are recorded.
         */
        @Override public void execute(Runnable command) { }
    }

    private StreamUrlParser parser;
    private Pool pool;

    @Before
    public void parser() {
        parser = new StreamUrlParser();
        // The parser's own executor is shut down before being replaced so its threads do not
        // linger.
        parser.executor.shutdownNow();
        pool = new Pool();
        parser.executor = pool;
        parser.started = true;
    }

    @After
    public void stop() {
        parser.parseThread.quit();
    }

    private static PreLoadInfo info(String room, int expireSeconds) {
        PreLoadInfo info = new PreLoadInfo();
        info.setRoomId(room);
        info.expireSeconds = expireSeconds;
        return info;
    }

    @Test
    public void streamInfoIsKeptUntilItExpiresThenRefetchedOnUse() {
        PreLoadInfo fresh = info("r1", 60);
        fresh.setChannelId("ch");
        // Info with a 60 s expiry is cached, its channel id cleared and its room added to
        // loopRooms; an expiry of 0 is neither cached nor added.
        parser.cacheInfo(fresh);
        parser.cacheInfo(info("r2", 0));

        assertSame(fresh, parser.getCachedInfo("r1"));
        assertNull(fresh.getChannelId());
        assertNull(parser.getCachedInfo("r2"));
        assertEquals(List.of("r1"), parser.loopRooms);

        // Backdating the entry 61 s passes its 60 s expiry: getCachedInfo returns null, getInfo
        // hands back the stale info once while submitting a fetch and dropping the entry, and a
        // second getInfo returns null.
        parser.infoCache.get("r1").timestamp = System.currentTimeMillis() - 61_000;
        assertNull(parser.getCachedInfo("r1"));
        assertSame(fresh, parser.getInfo("r1"));
        assertEquals(List.of("r1"), pool.rooms);
        assertFalse(parser.infoCache.containsKey("r1"));
        assertNull(parser.getInfo("r1"));
    }

    @Test
    public void pollingFetchesThreeUncachedRoomsATickFromTheChosenEnd() {
        parser.cacheInfo(info("r2", 60));
        parser.loopRooms.clear();
        parser.loopRooms.addAll(List.of("r1", "r2", "r3", "r4", "r5", "r6"));

        // From the head, r1, r3 and r4 are fetched and removed while cached r2 is skipped; from
        // the tail, r6 and r5 are fetched and the pass ends short because only r2 remains.
        parser.loopParse(StreamUrlParser.PRIORITY_FIRST);
        assertEquals(List.of("r1", "r3", "r4"), pool.rooms);
        assertEquals(List.of("r2", "r5", "r6"), parser.loopRooms);

        pool.rooms.clear();
        parser.loopParse(StreamUrlParser.PRIORITY_LAST);
        assertEquals(List.of("r6", "r5"), pool.rooms);
        assertEquals(List.of("r2"), parser.loopRooms);
    }

    @Test
    public void roomsSeenGoSixABatchNewestFirstAndAnAddedRoomRestoresTheNormalRate() {
        // Re-adding r1 moves it to newest, the slow loop stretches the delay tenfold, and
        // addDefaultRoom both makes r2 newest and restores the normal delay.
        for (int i = 1; i <= 8; i++) parser.addRoom("r" + i, 10);
        parser.addRoom("r1", 10);
        parser.useSlowLoop();
        assertEquals(StreamUrlParser.LOOP_DELAY_MS * 10, parser.loopDelay);
        parser.addDefaultRoom("r2");
        assertEquals(StreamUrlParser.LOOP_DELAY_MS, parser.loopDelay);

        // The newest six rooms are fetched newest first, leaving r3 and r4 in recentRooms.
        parser.rebuildAndExecute(StreamUrlParser.PRIORITY_LAST);
        assertEquals(List.of("r2", "r1", "r8", "r7", "r6", "r5"), pool.rooms);
        assertEquals(List.of("r3", "r4"), parser.recentRooms);
    }

    @Test
    public void aLiveAnswerIsKeptAtTheTailAndOnlyAForcedOfflineAnswerCountsAsOffline() {
        parser.cacheInfo(info("r1", 60));
        StreamUrlParser.ParseTask task = parser.new ParseTask("r9");
        task.info = info("r9", 60);
        // An empty stream url caches nothing; a non-empty one is cached as the first stream url
        // and r9 is appended after r1 in loopRooms.
        parser.onParseSuccess("", task);
        assertFalse(parser.infoCache.containsKey("r9"));
        parser.onParseSuccess("rtmp://stream", task);
        assertEquals("rtmp://stream", parser.getCachedInfo("r9").getFirstStreamUrl());
        assertEquals(List.of("r1", "r9"), parser.loopRooms);

        // A forced parse submits a fetch; a room reads offline only once status 0 is stored for
        // it, and forcing r6 makes r5 no longer read offline.
        parser.forceParse("r5");
        assertFalse(parser.isOffline("r5"));
        parser.httpStatusByRoom.put("r5", 0);
        assertTrue(parser.isOffline("r5"));
        parser.forceParse("r6");
        assertFalse(parser.isOffline("r5"));
        assertEquals(List.of("r5", "r6"), pool.rooms);
    }
}
