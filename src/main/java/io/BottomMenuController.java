package io;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows a player's bottom menu and hides it again after a countdown, leaving only the thin
 * progress bar under the video while the menu is away.
 */
public class BottomMenuController {

    /**
     * How long the menu stays after it was shown or the cover was tapped.
     */
    public static final long HIDE_DELAY_MS = 5000L;

    private final LinearLayout bottomMenu;
    private final ProgressBar progressBar;
    private final LinearLayout sideMenu;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BottomMenuController(LinearLayout bottomMenu, ProgressBar progressBar, LinearLayout sideMenu) {
        this.bottomMenu = bottomMenu;
        this.progressBar = progressBar;
        this.sideMenu = sideMenu;
    }

    /**
     * Brings the menu back and starts the countdown that hides it.
     */
    public void show() {
        bottomMenu.setVisibility(View.VISIBLE);
        sideMenu.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        startCountdown();
    }

    /**
     * Restarts the countdown, so the menu stays HIDE_DELAY_MS from now.
     */
    public void startCountdown() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY_MS);
    }

    /**
     * Ends the countdown and leaves the menu shown, as at the end of playback or on an error.
     */
    public void stop() {
        handler.removeCallbacks(hideTask);
        bottomMenu.setVisibility(View.VISIBLE);
        sideMenu.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void hide() {
        bottomMenu.setVisibility(View.GONE);
        sideMenu.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
