/*
 * Holds a single flag, lucky91Name, which Gson reads through BooleanTypeAdapter and which is false
 * unless set.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class UserName {
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean lucky91Name;

    public boolean isLucky91Name() {
        return lucky91Name;
    }

    public void setLucky91Name(boolean lucky91Name) {
        this.lucky91Name = lucky91Name;
    }
}
