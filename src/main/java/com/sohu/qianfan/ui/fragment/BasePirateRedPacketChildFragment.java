/*
 * Base for fragments inside PirateRedPacketActivity: when the activity is created, it copies
 * whether the ship is the user's own and the ship owner's id into protected fields for subclasses.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;

public abstract class BasePirateRedPacketChildFragment extends BaseFragment {
    protected boolean isMyShip;
    protected String userId;

    public BasePirateRedPacketChildFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        PirateRedPacketActivity parent = (PirateRedPacketActivity) getActivity();
        isMyShip = parent.isSelfUser();
        userId = parent.getShipUserId();
        super.onActivityCreated(savedInstanceState);
    }
}
