/*
 * On click, shows SpaceActivity's loading layout, hides its error layout and posts an Event with
 * code 6 to the activity.
 */
package com.sohu.qianfan.space.ui;

import android.view.View;

import app.runtime.Event;

class SpaceSwitchClickListener implements View.OnClickListener {
    final SpaceActivity activity;

    SpaceSwitchClickListener(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.postEvent(new Event(6));
    }
}
