/*
 * Checks that LiveShowBottomBroadcastLayout passes over a queued super store-game reward and shows
 * the next broadcast. The bar is built by hand: a LiveBroadcastTextView is added under the id the
 * bar looks up, then onFinishInflate runs. Two type-32 broadcasts and one type-307 super reward
 * are queued. Running the text view's restartTask stands in for the marquee ending.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.StoreGameMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's bottom broadcast bar skips a broadcast it doesn't show and goes on with the queue. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSkipTest {

    @Test
    public void aSuperRewardTakenFromTheQueueLeavesTheNextBroadcastShowing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LiveShowBottomBroadcastLayout bar = new LiveShowBottomBroadcastLayout(context);
        LiveBroadcastTextView text = new LiveBroadcastTextView(context);
        // The child needs this id before onFinishInflate, which is where the bar is expected to
        // find its text view.
        text.setId(R.id.tv_live_broadcast);
        bar.addView(text);
        bar.onFinishInflate();
        // The bar is idle, so the first broadcast is expected to show at once.
        bar.addMessage(32, new BroadcastMessage(new JSONObject("{\"userName\":\"first\",\"arName\":\"@room\",\"msgType\":\"1\"}")));
        bar.addMessage(32, new BroadcastMessage(new JSONObject("{\"userName\":\"second\",\"arName\":\"@room\",\"msgType\":\"1\"}")));
        // The newest waiting message is taken first, so this super reward comes up next when the
        // first marquee ends.
        bar.addMessage(307, new StoreGameMessage(new JSONObject("{\"nickname\":\"lucky\",\"isSuper\":1}")));

        // The first one's marquee ends; the super reward comes next and is skipped.
        text.restartTask.run();
        // The text shown joins userName and arName: "second" plus "@room".
        assertEquals("second@room", String.valueOf(text.text));
        // After the skip, the bar keeps showing and stays visible instead of hiding.
        assertTrue(bar.isShowing);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
