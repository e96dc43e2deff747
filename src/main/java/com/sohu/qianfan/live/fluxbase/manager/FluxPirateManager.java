package com.sohu.qianfan.live.fluxbase.manager;

import android.app.Activity;

/**
 * The live room's pirate-ship state: whether the ship is on screen now. The room's pirate icon
 * (LivePirateRobView) asks it before it checks the ship's state on the server. No view of this
 * build puts the ship on screen, so it reads as not showing.
 */
public class FluxPirateManager {

    private static volatile FluxPirateManager instance;

    private boolean pirateShowing;

    /**
     * Off while a meteor forecast or its rob dialog holds the screen; the ship may show again once
     * restored.
     */
    private boolean enabled = true;

    private FluxPirateManager() {
    }

    public static FluxPirateManager getInstance() {
        if (instance == null) {
            synchronized (FluxPirateManager.class) {
                if (instance == null) {
                    instance = new FluxPirateManager();
                }
            }
        }
        return instance;
    }

    public boolean isPirateShowing() {
        return pirateShowing;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called when the meteor rob dialog of the activity's room goes away.
     */
    public void restore(Activity activity) {
        setEnabled(true);
    }

    /**
     * The user skipped the meteor forecast banner: the ship gets the screen back.
     */
    public void onForecastSkipped(Activity activity) {
        restore(activity);
    }
}
