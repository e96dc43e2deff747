/*
 * Swaps CallDispatcher's executor for one that only records the tasks it is given, so started
 * shows what the dispatcher launched and nothing ever runs. call() sets retryCount to the id and
 * cacheMode to the screen group, and the assertions read the dispatcher's id and group maps under
 * those same numbers. Once MAX_REQUESTS are running, new requests wait in waitingCalls, with
 * urgent ones placed ahead.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;

/**
 * The request queue: how many run at once, where an overflowing request waits, which one starts when
 * another ends, and which are stopped when a request or a screen's group is cancelled. Its threads are
 * replaced by a list of what it started.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDispatcherTest {

    private final CallDispatcher dispatcher = new CallDispatcher();
    /**
     * Each task handed to the executor, in order; none is ever run.
     */
    private final List<Runnable> started = new ArrayList<>();
    /**
     * The onCancel notes from each request's callback, in order.
     */
    private final List<String> cancelled = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        // execute only records the task, and the lifecycle methods do nothing, so no thread is
        // ever started.
        dispatcher.executor = new AbstractExecutorService() {
            @Override
            public void execute(Runnable command) {
                started.add(command);
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return null;
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return false;
            }
        };
    }

    /** A request with the given id, made by the screen whose hash is group. */
    private HttpRequest call(int id, int group) {
        HttpRequest request = HttpRequest.get("http://h.example/" + id);
        request.getBuilder().retryCount = id;
        // The dispatcher's callsById and idsByGroup are checked under these two values, so here
        // they act as the request's id and group.
        request.getBuilder().cacheMode = group;
        request.getBuilder().callback = new ResponseCallback<String>() {
            @Override
            public void onCancel() {
                cancelled.add("cancel " + id);
            }
        };
        return request;
    }

    /**
     * Takes every running place with ids 1 to MAX_REQUESTS, all in group 7.
     */
    private void fill() {
        for (int id = 1; id <= CallDispatcher.MAX_REQUESTS; id++) {
            dispatcher.enqueueCall(call(id, 7), false);
        }
    }

    /**
     * With every place taken, a plain request waits at the back and an urgent one (true) goes
     * ahead of it. Finishing the first running task starts the head of the queue, urgent, as the
     * next started entry, and removes id 1 from both the id map and group 7's list.
     */
    @Test
    public void overflowingRequestsWaitAndTheNextStartsWhenOneEnds() {
        fill();
        HttpRequest later = call(100, 7);
        HttpRequest urgent = call(101, 7);
        dispatcher.enqueueCall(later, false);
        dispatcher.enqueueCall(urgent, true);
        assertEquals(CallDispatcher.MAX_REQUESTS, started.size());
        assertEquals(List.of(urgent, later), new ArrayList<>(dispatcher.waitingCalls));

        RequestTask first = (RequestTask) started.get(0);
        dispatcher.finishCall(first);
        assertEquals(urgent, started.get(CallDispatcher.MAX_REQUESTS));
        assertEquals(List.of(later), new ArrayList<>(dispatcher.waitingCalls));
        assertNull(dispatcher.callsById.get(1));
        assertFalse(dispatcher.idsByGroup.get(7).contains(1));
    }

    /**
     * A cancelled waiting request leaves the queue and hears onCancel. The next finishCall then
     * finds nothing to start, so the started count stays at MAX_REQUESTS.
     */
    @Test
    public void cancellingAWaitingRequestKeepsItFromStarting() {
        fill();
        HttpRequest waiting = call(100, 7);
        dispatcher.enqueueCall(waiting, false);
        dispatcher.cancelById(100);
        assertTrue(dispatcher.waitingCalls.isEmpty());
        assertEquals(List.of("cancel 100"), cancelled);

        dispatcher.finishCall((RequestTask) started.get(0));
        assertEquals(CallDispatcher.MAX_REQUESTS, started.size());
    }

    /**
     * Group 7's ids 1 and 3 are cancelled and group 7's entry is removed. Two requests still run:
     * id 2 of group 8, and the one made with id 0, which hears no cancel although its group is 7.
     */
    @Test
    public void cancellingAGroupStopsThatScreensRequestsOnly() {
        dispatcher.enqueueCall(call(1, 7), false);
        dispatcher.enqueueCall(call(2, 8), false);
        dispatcher.enqueueCall(call(3, 7), false);
        dispatcher.enqueueCall(call(0, 7), false);

        dispatcher.cancelGroup(7);
        assertEquals(List.of("cancel 1", "cancel 3"), cancelled);
        assertEquals(2, dispatcher.runningCalls.size());
        assertNull(dispatcher.idsByGroup.get(7));
        assertEquals(List.of(2), dispatcher.idsByGroup.get(8));
    }

    /**
     * The MAX_REQUESTS running requests plus the one waiting each hear onCancel, and the running,
     * waiting and id collections all end empty.
     */
    @Test
    public void cancellingAllStopsRunningAndWaitingRequests() {
        fill();
        dispatcher.enqueueCall(call(100, 8), false);
        dispatcher.cancelAll();
        assertEquals(CallDispatcher.MAX_REQUESTS + 1, cancelled.size());
        assertTrue(dispatcher.runningCalls.isEmpty() && dispatcher.waitingCalls.isEmpty());
        assertEquals(0, dispatcher.callsById.size());
    }
}
