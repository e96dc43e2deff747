/*
 * Headless fragment base that keeps the hosting FragmentActivity, taken by casting the Context in
 * onAttach, and a Dispatcher passed in through setDispatcher, both as public fields for
 * subclasses.
 */
package com.sohu.qianfan.live.fluxbase;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.event.Dispatcher;

public class ContextActionCreator extends Fragment {
    public FragmentActivity activity;
    public Dispatcher dispatcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

}
