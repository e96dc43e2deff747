package com.sohu.qianfan.live.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ChargeAnchorInfo;
import com.sohu.qianfan.live.ui.cover.LiveShowChargeCoverLayout;

import app.live.controller.LiveDataManager;

/**
 * The page of a pay room not yet paid for: the charge cover with the anchor and the show's price.
 * Its watch button posts "live_pay_show", on which the room screen pays and enters.
 */
public class LiveShowPayRoomFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LiveShowChargeCoverLayout cover = (LiveShowChargeCoverLayout) inflater.inflate(R.layout.layout_live_show_pay_cover, container, false);
        ChargeAnchorInfo anchorInfo = LiveDataManager.getInstance().getAnchorInfo();
        if (anchorInfo != null) {
            cover.setChargeAnchorInfo(anchorInfo);
        }
        return cover;
    }
}
