/*
 * Holds three skin and navigation flags as plain fields for Gson to fill through
 * BooleanTypeAdapter. None has an initializer, so all start false.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class SkinSwitch {

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean navigationSkin;

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean homeblack;

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean homeNavigation;

    /**
     * Plain accessors. SkinSwitchPreference overrides all six, so on that subclass the fields only
     * supply fallbacks.
     */
    public boolean isHomeNavigation() {
        return homeNavigation;
    }

    public boolean isHomeblack() {
        return homeblack;
    }

    public boolean isNavigationSkin() {
        return navigationSkin;
    }

    public void setHomeNavigation(boolean homeNavigation) {
        this.homeNavigation = homeNavigation;
    }

    public void setHomeblack(boolean homeblack) {
        this.homeblack = homeblack;
    }

    public void setNavigationSkin(boolean navigationSkin) {
        this.navigationSkin = navigationSkin;
    }




}
