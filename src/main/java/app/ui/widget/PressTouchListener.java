/*
 * Touch listener that passes only ACTION_DOWN to onDown and returns false for every other action,
 * so the view's own touch handling still runs for them.
 */
package app.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return onDown(v);
        }
        return false;
    }

    public abstract boolean onDown(View view);
}
