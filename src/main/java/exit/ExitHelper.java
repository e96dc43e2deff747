package exit;

/**
 * Whether the user is on the way out of a live room. RoomInfoManager.resetState() clears it once
 * the room's state has been dropped.
 */
public class ExitHelper {
    public static volatile boolean isExiting;
}
