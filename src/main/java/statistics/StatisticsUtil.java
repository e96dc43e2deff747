package statistics;

import app.live.control.LiveStatisticManager;

/**
 * Room statistics of the room pager: a neighbouring room shown beside the current one, and a switch
 * from one room to another, each reported with the room's common parameters.
 */
public final class StatisticsUtil {

    private StatisticsUtil() {
    }

    /**
     * A neighbouring room's page was set up with its cover.
     */
    public static void report(String roomId) {
        LiveStatisticManager.getInstance().reportEventPair("room|neighbor", roomId);
    }

    /**
     * The viewer left fromRoomId for roomId, by a swipe when bySwipe.
     */
    public static void logRoomSwitch(boolean bySwipe, String roomId, String fromRoomId) {
        LiveStatisticManager.getInstance().reportEventPair(bySwipe ? "room|switch" : "room|enter",
                fromRoomId + "|" + roomId);
    }
}
