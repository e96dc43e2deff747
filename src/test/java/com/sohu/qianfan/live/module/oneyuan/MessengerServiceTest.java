/*
 * Binds to the service, sends a message with what 0x110 and arguments 3 and 4 whose reply goes to
 * a main-looper handler, then checks that draining the looper takes under a second of real time
 * and that two seconds of looper time bring one reply with 7 in arg2.
 */
package com.sohu.qianfan.live.module.oneyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A bound client's sum request is answered two seconds later, without holding up the main thread meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    @Test
    public void aSumIsAnsweredLaterWithoutFreezingTheMainThread() throws Exception {
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        List<Integer> sums = new ArrayList<>();
        // Message.obtain(handler, what, arg1, arg2) puts 3 in arg1 and 4 in arg2.
        Message request = Message.obtain(null, 0x110, 3, 4);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> sums.add(reply.arg2)));
        new Messenger(service.onBind(null)).send(request);
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        // Real nanoseconds: a main thread held two seconds would push this past one second.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        // Moves the looper's clock, so a reply delayed 2 s arrives without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(7), sums);
    }
}
