package com.bytedance.labcv.demo.ui.fragment.effect;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.labcv.demo.model.EffectNode;

/**
 * Stand-in for the beauty-effect SDK demo's makeup option panel. The stand-in engine ships no
 * makeup, so the panel offers only "none" (position 0, a node of id -1), marked while the option
 * being edited has no selection.
 */
public class MakeupOptionFragment extends Fragment {
    private MakeupOptionListener listener;
    private int optionId;
    private SparseIntArray selectMap;
    private TextView none;

    public MakeupOptionFragment setListener(MakeupOptionListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelection(int optionId, SparseIntArray selectMap) {
        this.optionId = optionId;
        this.selectMap = selectMap;
        showSelection();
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
                    listener.onNodeUpdated(new EffectNode(-1, null, null, 0f), 0);
                }
                showSelection();
            }
        });
        showSelection();
        return none;
    }

    private void showSelection() {
        if (none != null && selectMap != null) {
            none.setSelected(selectMap.get(optionId, 0) == 0);
        }
    }

    public interface MakeupOptionListener {
        void onNodeUpdated(EffectNode node, int position);
    }
}
