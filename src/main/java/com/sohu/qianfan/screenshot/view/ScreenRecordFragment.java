/*
 * Fragment that inflates its record layout once and keeps it in rootView, so later onCreateView
 * calls return that same view.
 */
package com.sohu.qianfan.screenshot.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;

public class ScreenRecordFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_screen_record, container, false);
            return rootView;
        }
    }

}
