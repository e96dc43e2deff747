package com.bytedance.labcv.demo.ui.fragment.effect;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.labcv.demo.presenter.BaseAvailablePresenter;

import java.io.File;

/**
 * Stand-in for the beauty-effect SDK demo's filter tab. The stand-in engine ships no filter files,
 * so the list holds only "none" (position 0, a null file); refresh marks it when it is selected.
 */
public class FilterFragment extends Fragment implements EffectFragment.Refreshable {
    private SparseIntArray selectMap;
    private BaseAvailablePresenter.EffectCallback callback;
    private FilterSelectionListener listener;
    private TextView none;

    public FilterFragment setSelectMap(SparseIntArray selectMap) {
        this.selectMap = selectMap;
        return this;
    }

    public FilterFragment setCallback(BaseAvailablePresenter.EffectCallback callback) {
        this.callback = callback;
        return this;
    }

    public FilterFragment setListener(FilterSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        none = new TextView(inflater.getContext());
        none.setText("无");
        none.setPadding(24, 24, 24, 24);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterSelected(null, 0);
                }
                refresh();
            }
        });
        refresh();
        return none;
    }

    @Override
    public void refresh() {
        if (none != null && selectMap != null) {
            none.setSelected(selectMap.get(0x50000, 0) == 0);
        }
    }

    public interface FilterSelectionListener {
        void onFilterSelected(File item, int position);
    }
}
