/*
 * Listeners built with a dynamic Proxy record each callback as "name:first argument", so one list
 * shows which callbacks LiveSocketHandler reached and in what order. Each send goes through the
 * singleton handler and runs the main looper before returning, and the handler is released after
 * each test so listeners do not carry over.
 */
package app.live.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.liveroom.LiveEventListener;

/** The live room's socket dispatch: each message kind reaches its callback, a repeated id only once. */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketHandlerTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * isEnabled answers with the given flag, and Object methods such as equals and hashCode run on
     * the test instance so the handler can store and compare listeners; every other call is
     * recorded.
     */
    private LiveEventListener listener(boolean enabled) {
        return (LiveEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiveEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isEnabled")) return enabled;
                    // Object methods may arrive with null args, so they must be handled before
                    // args[0] is read below.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                });
    }

    private void send(int what, int id, Object obj) {
        LiveSocketHandler handler = LiveSocketHandler.getInstance();
        Message msg = handler.obtainMessage(what, id, 0, obj);
        handler.sendMessage(msg);
        // Running the looper to idle dispatches the message before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void release() {
        LiveSocketHandler.getInstance().release();
    }

    @Test
    public void messagesReachTheirCallbackAndRepeatedIdsAreDropped() {
        LiveSocketHandler.getInstance().addListener(listener(true));
        LiveSocketHandler.getInstance().addListener(listener(false));

        // Id 7 is delivered once, id 8 with a null obj not at all, message 65 with arg1 0 both
        // times, and the disabled listener records nothing.
        send(16, 7, "room");
        send(16, 7, "room again");
        send(16, 8, null);
        send(65, 0, "guest");
        send(65, 0, "guest");
        send(33, -1, "live");

        assertEquals(List.of("onRoomInfo:room", "onUserEntrance:guest", "onUserEntrance:guest", "onPkStarted:live"),
                calls);
    }
}
