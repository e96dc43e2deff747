package com.bytedance.labcv.demo.ui.fragment.effect;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.labcv.demo.model.EffectNode;
import com.bytedance.labcv.demo.model.ItemSelection;
import com.bytedance.labcv.demo.presenter.BaseAvailablePresenter;

/**
 * Stand-in for the beauty-effect SDK demo's face and reshape tab: a row with "none" (-1) and the
 * group's one item (0x10200 smoothing for 0x10000, 0x20100 reshape for 0x20000); a tap reports the
 * item, and refresh marks the one the selection map holds for the group.
 */
public class BeautyFaceFragment extends Fragment implements EffectFragment.Refreshable {
    private int type;
    private SparseArray<Float> progressMap;
    private SparseIntArray selectMap;
    private BaseAvailablePresenter.EffectType effectType;
    private BaseAvailablePresenter.EffectCallback callback;
    private BeautyFaceListener listener;
    private LinearLayout row;

    public BeautyFaceFragment setType(int type) {
        this.type = type;
        return this;
    }

    public BeautyFaceFragment setProgressMap(SparseArray<Float> progressMap) {
        this.progressMap = progressMap;
        return this;
    }

    public BeautyFaceFragment setSelectMap(SparseIntArray selectMap) {
        this.selectMap = selectMap;
        return this;
    }

    public BeautyFaceFragment setEffectType(BaseAvailablePresenter.EffectType effectType) {
        this.effectType = effectType;
        return this;
    }

    public BeautyFaceFragment setCallback(BaseAvailablePresenter.EffectCallback callback) {
        this.callback = callback;
        return this;
    }

    public BeautyFaceFragment setListener(BeautyFaceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = new LinearLayout(inflater.getContext());
        int itemId = type == 0x20000 ? 0x20100 : 0x10200;
        addItem(-1, "无");
        addItem(itemId, type == 0x20000 ? "瘦脸" : "磨皮");
        refresh();
        return row;
    }

    private void addItem(final int id, String title) {
        TextView item = new TextView(row.getContext());
        item.setText(title);
        item.setTag(id);
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(new ItemSelection(new EffectNode(id, id == -1 ? null : "beauty",
                            "effect_" + Integer.toHexString(id), 0f)));
                }
                refresh();
            }
        });
        row.addView(item);
    }

    @Override
    public void refresh() {
        if (row == null || selectMap == null) {
            return;
        }
        int selected = selectMap.get(type, -1);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setSelected((Integer) child.getTag() == selected);
        }
    }

    public interface BeautyFaceListener {
        void onItemSelected(ItemSelection item);
    }
}
