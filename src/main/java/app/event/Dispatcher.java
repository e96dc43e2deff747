/*
 * Thin wrapper over an EventBus. The post methods forward non-null objects as normal or sticky
 * events, postIfAbsent registers an object as a subscriber and postUpdate unregisters it.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Dispatcher {

    public final org.greenrobot.eventbus.EventBus bus;

    public static Dispatcher instance;

    public Dispatcher(org.greenrobot.eventbus.EventBus bus) {
        this.bus = bus;
    }

    /**
     * Lazy and unsynchronized; after the first call the stored instance is returned and any other
     * bus passed in is ignored.
     */
    public static Dispatcher getInstance(@NonNull org.greenrobot.eventbus.EventBus bus) {
        if (instance == null) {
            instance = new Dispatcher(bus);
        }
        return instance;
    }

    public void postIfAbsent(Object event) {
        // Registering only when not yet registered avoids the exception EventBus throws on a
        // repeated register.
        if (event != null && !bus.isRegistered(event)) {
            bus.register(event);
        }
    }


    public void postEnvelope(Envelope envelope) {
       postMessage(envelope);
    }

    public void postText(String text) {
        postMessage(text);
    }

    public void postEvent(EventSource.Event event) {
        postMessage(event);
    }

    public void postSticky(EventSource.Event event) {
        postCached(event);
    }

    /**
     * A null event is dropped without posting.
     */
    public void postMessage(@Nullable Object event){
        if (event != null) {
            bus.post(event);
        }
    }

    public void postCached(@Nullable Object event){
        if (event != null) {
            bus.postSticky(event);
        }
    }

    public void postUpdate(Object envelope) {
        if (envelope != null) {
            bus.unregister(envelope);
        }
    }
}
