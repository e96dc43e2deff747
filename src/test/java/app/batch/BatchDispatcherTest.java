/*
 * Checks that BatchDispatcher gathers items posted under a registered type and delivers them as
 * one list once the type's delay passes, with the dispatcher's looper clock advanced by
 * Robolectric instead of real time.
 */
package app.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stat batching: items posted per type come out together once per the type's delay. */
@RunWith(RobolectricTestRunner.class)
public class BatchDispatcherTest {

    private final BatchDispatcher<String> dispatcher = new BatchDispatcher<String>() { };
    /**
     * Batches land here from the callback, and flush polls them from the test thread; a null poll
     * means nothing was delivered.
     */
    private final LinkedBlockingQueue<List<String>> batches = new LinkedBlockingQueue<>();

    /** Lets the dispatcher's thread take what was posted, then its clock pass the delay. */
    private List<String> flush() {
        // 200 ms matches the delay registered for type 1, so one idle covers the whole pending
        // delay.
        shadowOf(dispatcher.thread.getLooper()).idleFor(Duration.ofMillis(200));
        return batches.poll();
    }

    @After
    public void release() {
        dispatcher.release();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void itemsOfOneTypeArriveAsOneBatchPerDelay() throws Exception {
        dispatcher.register(1, 200, new ListCallback<String>() {
            @Override
            public void onResult(int what, List<String> list) {
                batches.add(new ArrayList<>(list));
            }
        });

        dispatcher.post(1, "a");
        dispatcher.post(1, null);
        dispatcher.post(2, "not registered");
        ((BatchDispatcher) dispatcher).post(1, Arrays.asList("b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), flush());

        dispatcher.post(1, "d");
        assertEquals(Arrays.asList("d"), flush());

        dispatcher.unregister(1);
        dispatcher.post(1, "e");
        assertTrue(flush() == null);
    }
}
