/*
 * Holds two tab flags, both true by default and each read from JSON by Gson through
 * BooleanTypeAdapter.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class GiftSwitch {

    /**
     * The subclass stores this under the key personal_tab, not the field name.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean personalTab = true;
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean storeTab = true;

    public boolean isPersonalTab() {
        return personalTab;
    }

    public boolean isStoreTab() {
        return storeTab;
    }

    public void setPersonalTab(boolean personalTab) {
        this.personalTab = personalTab;
    }

    public void setStoreTab(boolean storeTab) {
        this.storeTab = storeTab;
    }
}
