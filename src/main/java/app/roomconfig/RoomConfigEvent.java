/*
 * Event type for room-config results, pairing one of the two key constants below with a payload
 * for the Dispatcher.
 */
package app.roomconfig;

import app.event.Envelope;

public class RoomConfigEvent<T> extends Envelope<T> {

    public static final String ROOM_CONFIG_SUCCESS = "roomconfig/get_room_config_success";
    public static final String ROOM_CONFIG_ERROR = "roomconfig/get_room_config_error";

    public RoomConfigEvent(String key, T payload) {
        super(key, payload);
    }
}
