package app.record;

import android.view.Surface;

import java.io.IOException;

/**
 * Hands out the recorder's input surface, for a virtual display to draw into.
 */
public class RecordSurfaceHelper {

    private final Mp4Recorder recorder;

    public RecordSurfaceHelper(Mp4Recorder recorder, RecordSession.RecordEventListener listener) {
        this.recorder = recorder;
    }

    public Surface getSurface() throws IOException {
        return recorder.getInputSurface();
    }
}
