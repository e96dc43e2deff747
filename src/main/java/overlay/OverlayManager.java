package overlay;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Layers shown over a room (panels, pop-ups) that the back key closes first, newest first.
 */
public final class OverlayManager {

    public interface Overlay {
        /** Closes the layer; false when it was not showing. */
        boolean close();
    }

    private static final Deque<Overlay> overlays = new ArrayDeque<>();

    private OverlayManager() {
    }

    public static void add(Overlay overlay) {
        overlays.remove(overlay);
        overlays.push(overlay);
    }

    public static void remove(Overlay overlay) {
        overlays.remove(overlay);
    }

    /**
     * Closes the newest layer that is showing; true when one was closed.
     */
    public static boolean handleBackPressed() {
        while (!overlays.isEmpty()) {
            if (overlays.pop().close()) {
                return true;
            }
        }
        return false;
    }
}
