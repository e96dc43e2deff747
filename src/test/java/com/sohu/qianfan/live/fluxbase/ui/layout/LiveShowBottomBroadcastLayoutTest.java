/*
 * Checks the bottom broadcast bar's queue: the order in which broadcasts play, and which ones are
 * never queued. Each test builds the bar by hand in bar(). showing() reads the text view's text,
 * and marqueeEnds() runs restartTask as if a marquee had finished.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's bottom broadcast bar: one broadcast at a time, the newest next, filtered ones never shown. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowBottomBroadcastLayoutTest {

    /**
     * A new bar is built for each test, so no queue carries over between tests.
     */
    private LiveShowBottomBroadcastLayout bar;

    @Before
    public void bar() {
        Context context = RuntimeEnvironment.getApplication();
        bar = new LiveShowBottomBroadcastLayout(context);
        LiveBroadcastTextView text = new LiveBroadcastTextView(context);
        text.setId(R.id.tv_live_broadcast);
        bar.addView(text);
        bar.onFinishInflate();
    }

    private static BroadcastMessage broadcast(String user, String msgType) throws Exception {
        // The JSON is built by joining strings. The names used here contain no quotes that would
        // break it.
        return new BroadcastMessage(new JSONObject("{\"userName\":\"" + user + "\",\"arName\":\"@room\",\"msgType\":\"" + msgType + "\"}"));
    }

    private String showing() {
        return String.valueOf(bar.broadcastView.text);
    }

    private void marqueeEnds() {
        bar.broadcastView.restartTask.run();
    }

    @Test
    public void broadcastsPlayOneAtATimeTheNewestWaitingFirstThenTheBarHides() throws Exception {
        bar.addMessage(32, broadcast("first", "1"));
        bar.addMessage(32, broadcast("second", "1"));
        bar.addMessage(32, broadcast("third", "1"));
        // The first broadcast shows at once, and the other two wait in the queue.
        assertEquals("first@room", showing());
        assertEquals(View.VISIBLE, bar.getVisibility());

        marqueeEnds();
        // Traced: the waiting messages play newest first, so third plays before second.
        assertEquals("third@room", showing());
        marqueeEnds();
        assertEquals("second@room", showing());
        marqueeEnds();
        assertFalse(bar.isShowing);
        // Once the queue is empty, the bar is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void broadcastsNotMeantForTheAppAreNeverQueued() throws Exception {
        // Marking the bar busy keeps every accepted message waiting in pendingQueue, where the
        // test can count them.
        bar.isShowing = true;
        // msgType "7" is expected to be dropped, as is the dig broadcast with isAppShow false
        // below.
        bar.addMessage(32, broadcast("hidden", "7"));
        bar.addMessage(291, new CustomBroadcastMessage.DigCustomBroadcast(new JSONObject("{\"isAppShow\":false}")));
        bar.addMessage(291, new CustomBroadcastMessage.DigCustomBroadcast(new JSONObject("{\"isAppShow\":true}")));
        // Type 999 is dropped even with msgType "1", since only known types are queued.
        bar.addMessage(999, broadcast("unknown type", "1"));

        assertEquals(1, bar.pendingQueue.size());
        // The one message kept is the dig broadcast whose isAppShow is true.
        assertTrue(bar.pendingQueue.getFirst().message instanceof CustomBroadcastMessage.DigCustomBroadcast);
    }
}
