/*
 * Drives a PlayInfoStore through a Dispatcher on a private EventBus. A preload-success action must
 * leave the posted PreLoadInfo in the store and put a sticky RoomKey with its room id on the bus.
 * A following not-ready action must empty the store's preload info.
 */
package app.playinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sohu.qianfan.bean.PreLoadInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event.Dispatcher;

/** Entering a room: the preload answer is kept and the room it names is loaded; "not ready" drops it. */
@RunWith(RobolectricTestRunner.class)
public class PlayInfoStoreTest {

    @Test
    public void preloadAnswerLoadsItsRoomAndNotReadyClearsIt() {
        // A fresh bus instead of the default one keeps sticky events left by other tests out of
        // the getStickyEvent check.
        EventBus bus = EventBus.builder().build();
        Dispatcher dispatcher = new Dispatcher(bus);
        PlayInfoStore store = new PlayInfoStore(dispatcher);
        // The store is handed to the dispatcher before any action is posted, so both actions reach
        // it.
        dispatcher.postIfAbsent(store);
        PreLoadInfo info = new PreLoadInfo();
        info.setRoomId("520");

        dispatcher.postEnvelope(new PlayAction<>(PlayAction.PRELOAD_INFO_SUCCESS, info));
        assertSame(info, store.getPreloadInfo());
        // The room key is read back as a sticky event, so it is still on the bus after the post
        // has been handled.
        assertEquals("520", bus.getStickyEvent(PlayInfoStore.RoomKey.class).roomId);

        dispatcher.postEnvelope(new PlayAction<>(PlayAction.PRELOAD_INFO_NOT_READY, null));
        assertNull(store.getPreloadInfo());
    }
}
