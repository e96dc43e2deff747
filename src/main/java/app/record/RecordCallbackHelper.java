package app.record;

/**
 * Registers a listener for the recorder's sessions.
 */
public class RecordCallbackHelper {

    public RecordCallbackHelper(Mp4Recorder recorder, RecordSession.RecordEventListener listener) {
        recorder.addListener(listener);
    }
}
