/*
 * Routes touches on the preview view to the camera touch helper for zoom and focus, unless the
 * owner's LivePublishManager reports that touches are intercepted.
 */
package app.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;

class TouchListener implements View.OnTouchListener {
    final StreamManager owner;
    final CameraTouchHelper touchHelper;

    TouchListener(StreamManager owner, CameraTouchHelper touchHelper) {
        this.owner = owner;
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false when intercepted, so the view does not consume the event; owner.listener
        // must be set before the first touch.
        return !this.owner.listener.isTouchIntercepted() ? this.touchHelper.onTouch(view, event) : false;
    }
}
