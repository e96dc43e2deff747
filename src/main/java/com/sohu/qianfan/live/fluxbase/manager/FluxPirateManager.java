package com.sohu.qianfan.live.fluxbase.manager;

/**
 * The live room's pirate-ship state: whether the ship is on screen now. The room's pirate icon
 * (LivePirateRobView) asks it before it checks the ship's state on the server. No view of this
 * build puts the ship on screen, so it reads as not showing.
 */
public class FluxPirateManager {

    private static volatile FluxPirateManager instance;

    private boolean pirateShowing;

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
}
