package gameevent;

import app.runtime.Event;

/**
 * Told the events posted on the claw-machine room's event bus (RoomController.getEventBus).
 */
public interface EventListener2 {
    void onEvent(Event e);
}
