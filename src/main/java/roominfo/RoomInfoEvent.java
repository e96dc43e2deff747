/*
 * Carries a room-info result as a typed envelope. The type key is one of the two constants below,
 * and the payload is a ShowMessageBean on success or a Status on error.
 */
package roominfo;

import app.event.Envelope;

/**
 * *****************************************************************
 * <p>
 * 直播间基础信息事件
 * <p>
 * *****************************************************************
 */
public class RoomInfoEvent<T> extends Envelope<T> {

    /* 房间信息读取成功  */
    public static final String ROOM_INFO_SUCCESS = "roominfo/get_room_info_success";
    /*  房间信息读取失败 */
    public static final String ROOM_INFO_ERROR = "roominfo/get_room_info_error";


    public RoomInfoEvent(String type, T data) {
        super(type, data);
    }

}
