package report;

import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * Reports that the older room's chat could not connect (after its retries), with the anchor, the room
 * and a note, through the app's stats reporter.
 */
public final class ChatReporter {

    private ChatReporter() {
    }

    public static void report(String anchorId, String roomId, String note) {
        StatReporter.reportAttach("room|chatError", roomId, StatsParams.getInstance()
                .withParam(StatsParams.KEY_ANCHOR_ID, anchorId)
                .withParam("note", note));
    }
}
