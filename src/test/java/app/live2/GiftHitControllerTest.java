/*
 * Drives GiftHitController with two recording Slot views and a catalogue holding one gift, then
 * checks what each slot was asked to show, what waits in pending, and which hit each slot holds.
 * Hits are built from JSON broadcasts by hit(). Time moves only when waitMs idles Robolectric's
 * main looper, so the display timers run as main-looper tasks in simulated time. Each test gets a
 * fresh controller from slots(). The slots finish fading at once, so a slot is free again in the
 * same looper step in which its display time ends.
 */
package app.live2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.fluxbase.ui.view.GiftsHitShowView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Gift combos in the room: two slots, a waiting queue, rising counts merged into the combo shown. */
@RunWith(RobolectricTestRunner.class)
public class GiftHitControllerTest {

    /** A combo slot that notes what it was asked to show; its fade-out ends at once. */
    static class Slot extends GiftsHitShowView {
        /**
         * Records each bind as "userId xhits" and each combo update as "combo xhits", in call
         * order. The assertions compare whole lists, so one extra or missing call fails them.
         */
        final List<String> shows = new ArrayList<>();

        Slot(Context context) {
            super(context);
        }

        @Override
        public void bindGift(String userId, String avatarUrl, String nickname, GifPlayBean gift, String hits, int giftCount, int section) {
            shows.add(userId + " x" + hits);
        }

        @Override
        public void showCombo(String hits, int giftCount, int section) {
            shows.add("combo x" + hits);
        }

        /**
         * Ends the fade-out immediately instead of animating, so the controller hears the end of
         * the hit with no animation time to wait for.
         */
        @Override
        public void playFadeOut(OnHitEndListener listener) {
            listener.onHitEnd();
        }
    }

    private Slot left;
    private Slot right;
    private GiftHitController combos;

    @Before
    public void slots() {
        Context context = RuntimeEnvironment.getApplication();
        // SoLoader must be in test mode before Fresco starts, and Fresco is initialized only if no
        // earlier test in the process already did it.
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(context);
        right = new Slot(context);
        left = new Slot(context);
        SparseArray<GifPlayBean> gifts = new SparseArray<>();
        GifPlayBean rose = new GifPlayBean();
        rose.id = 7;
        gifts.put(7, rose);
        // The constructor takes the right slot before the left. The catalogue knows only gift id
        // 7, so every readable hit here is for gift 7.
        combos = new GiftHitController(context, right, left, gifts);
    }

    /**
     * Builds a hit as the room broadcast delivers it: every field is a JSON string except amount,
     * which is fixed at 1. The coin value feeds the display-time rule.
     */
    private static GiftHitBean hit(String user, String gift, String count, String coin) throws Exception {
        return new GiftHitBean(new CustomRoomBroadcastMessage.GiftSequenceHitBroadcast(new JSONObject(
                "{\"userId\":\"" + user + "\",\"giftId\":\"" + gift + "\",\"hitCount\":\"" + count
                        + "\",\"amount\":1,\"coin\":\"" + coin + "\"}")));
    }

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; no real time passes.
     */
    private void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * a takes the left slot, b the right, and c waits. The left display lasts 3000 ms, so at 2999
     * ms it still shows a, and one more ms hands it c, emptying the queue. After another 3000 ms,
     * c and b (which started with a) have both ended, and no slot holds a hit.
     */
    @Test
    public void hitsFillTheLeftSlotThenTheRightAndTheRestWaitForAFreeOne() throws Exception {
        combos.enqueue(hit("a", "7", "1", "10"));
        combos.enqueue(hit("b", "7", "1", "10"));
        GiftHitBean third = hit("c", "7", "1", "10");
        combos.enqueue(third);

        assertEquals(List.of("a x1"), left.shows);
        assertEquals(List.of("b x1"), right.shows);
        assertEquals(List.of(third), combos.pending);

        waitMs(2999);
        assertEquals(1, left.shows.size());
        waitMs(2);
        assertEquals(List.of("a x1", "c x1"), left.shows);
        assertTrue(combos.pending.isEmpty());
        waitMs(3000);
        assertNull(combos.leftHit);
        assertNull(combos.rightHit);
    }

    /**
     * Count 5 for the same user and gift is above the shown 1, so it becomes a combo on the left.
     * A repeated 5 is not above 5, so it opens the right slot as a new hit. While both slots are
     * animating, count 9 neither merges nor binds, and it waits.
     */
    @Test
    public void aRisingCountJoinsTheComboShownButNotWhileItFadesNorAnEqualOne() throws Exception {
        combos.enqueue(hit("a", "7", "1", "10"));
        combos.enqueue(hit("a", "7", "5", "10"));
        assertEquals(List.of("a x1", "combo x5"), left.shows);

        combos.enqueue(hit("a", "7", "5", "10"));
        assertEquals(List.of("a x5"), right.shows);

        left.animating = true;
        right.animating = true;
        GiftHitBean during = hit("a", "7", "9", "10");
        combos.enqueue(during);
        assertEquals(2, left.shows.size());
        assertEquals(1, right.shows.size());
        assertEquals(List.of(during), combos.pending);
    }

    /**
     * Hits for c that arrive while c waits are gathered: 4 and 6 rise above the waiting 1 and go
     * into its countsArray, but 5 does not rise above the 6 already merged, so it queues on its
     * own. At 3000 ms c binds with count 1, then each merged count plays as a combo 500 ms apart,
     * and the left slot still holds that same waiting object.
     */
    @Test
    public void waitingCountsOfOneComboMergeAndPlayInTurn() throws Exception {
        combos.enqueue(hit("a", "7", "1", "10"));
        combos.enqueue(hit("b", "7", "1", "10"));
        GiftHitBean waiting = hit("c", "7", "1", "10");
        combos.enqueue(waiting);
        combos.enqueue(hit("c", "7", "4", "10"));
        combos.enqueue(hit("c", "7", "6", "10"));
        GiftHitBean lower = hit("c", "7", "5", "10");
        combos.enqueue(lower);

        assertEquals(List.of(waiting, lower), combos.pending);
        assertEquals(List.of("4", "6"), waiting.countsArray);

        waitMs(3000);
        assertEquals(List.of("a x1", "c x1"), left.shows);
        waitMs(500);
        waitMs(500);
        assertEquals(List.of("a x1", "c x1", "combo x4", "combo x6"), left.shows);
        assertSame(waiting, combos.leftHit);
    }

    /**
     * Alone, a hit shows for 3000 ms. Once pending holds a hit with a much larger coin value
     * (30000 against 10), the time for the shown hit halves to 1500. The bigger hit is put
     * straight into pending, so no slot takes it.
     */
    @Test
    public void aBiggerGiftWaitingShortensTheOneShown() throws Exception {
        GiftHitBean small = hit("a", "7", "1", "10");
        assertEquals(3000, combos.getDisplayDuration(small));
        combos.pending.add(hit("b", "7", "2", "30000"));
        assertEquals(1500, combos.getDisplayDuration(small));
    }

    /**
     * The gift id "rose" is not a number, so the hit never reaches a slot or the queue.
     */
    @Test
    public void aHitOfAnUnreadableGiftIsDropped() throws Exception {
        combos.enqueue(hit("a", "rose", "1", "10"));

        assertTrue(left.shows.isEmpty());
        assertNull(combos.leftHit);
        assertTrue(combos.pending.isEmpty());
    }

    /**
     * The unreadable hit c waits behind a full pair of slots. When the left slot frees at 3000 ms,
     * c is dropped, and d, queued after it, takes the slot in the same step, so nothing is left
     * waiting.
     */
    @Test
    public void aDroppedHitInTheQueueLetsTheNextOneTakeTheFreedSlot() throws Exception {
        combos.enqueue(hit("a", "7", "1", "10"));
        combos.enqueue(hit("b", "7", "1", "10"));
        combos.enqueue(hit("c", "rose", "1", "10"));
        combos.enqueue(hit("d", "7", "1", "10"));

        waitMs(3001);
        assertEquals(List.of("a x1", "d x1"), left.shows);
        assertTrue(combos.pending.isEmpty());
    }
}
