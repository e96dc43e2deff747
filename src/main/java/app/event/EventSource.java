/*
 * Base for event producers: subclasses build an event in buildEnvelope, and the dispatch methods
 * pass events to the shared Dispatcher as normal or sticky posts.
 */
package app.event;

public abstract class EventSource {

    public Dispatcher dispatcher;

    public EventSource(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    abstract public Event buildEnvelope();

    public void dispatchDefault() {
        dispatcher.postEvent(buildEnvelope());
    }

    public void dispatch(Event event) {
        dispatcher.postEvent(event);
    }

    public void dispatchSticky(Event event) {
        dispatcher.postSticky(event);
    }


    public static interface Event {

    }


}
