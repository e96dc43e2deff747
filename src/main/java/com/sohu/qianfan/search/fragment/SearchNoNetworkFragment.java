/*
 * Supplies the search screen's no-network view: it inflates the fixed fragment_search_nonetwork
 * layout and holds no state or logic beyond that inflation.
 */
package com.sohu.qianfan.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;

public class SearchNoNetworkFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_nonetwork, container, false);
        return view;
    }
}
