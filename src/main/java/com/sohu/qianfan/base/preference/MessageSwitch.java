/*
 * Bean for a single customerService flag, false unless set, read by Gson through
 * BooleanTypeAdapter and extended by MessageSwitchPreference.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class MessageSwitch {

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean customerService;

    public boolean isCustomerService() {
        return customerService;
    }

    public void setCustomerService(boolean customerService) {
        this.customerService = customerService;
    }

}
