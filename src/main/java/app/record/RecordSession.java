package app.record;

/**
 * One recording written to one file: from Mp4Recorder.start to Mp4Recorder.stop.
 */
public class RecordSession {

    /**
     * Told when a recording begins and when its file is complete.
     */
    public interface RecordEventListener {
        void onSessionStarted(RecordSession session);

        void onSessionStopped(RecordSession session);
    }

    public final String path;
    public final long startTime;
    public long endTime;

    public RecordSession(String path) {
        this.path = path;
        this.startTime = System.currentTimeMillis();
    }

    public long getDuration() {
        return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
    }
}
