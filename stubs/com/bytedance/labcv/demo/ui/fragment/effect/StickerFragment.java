package com.bytedance.labcv.demo.ui.fragment.effect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.labcv.demo.presenter.BaseAvailablePresenter;

import java.io.File;

/**
 * Stand-in for the beauty-effect SDK demo's sticker tab. The stand-in engine ships no stickers, so
 * the list holds only "none" (a null file), marked while no sticker path is selected.
 */
public class StickerFragment extends Fragment {
    private int type;
    private String selectedSticker;
    private BaseAvailablePresenter.EffectCallback callback;
    private StickerSelectionListener stickerListener;
    private TextView none;

    public StickerFragment setType(int type) {
        this.type = type;
        return this;
    }

    public StickerFragment setSelectedSticker(String path) {
        selectedSticker = path;
        return this;
    }

    public StickerFragment setCallback(BaseAvailablePresenter.EffectCallback callback) {
        this.callback = callback;
        return this;
    }

    public StickerFragment setStickerListener(StickerSelectionListener listener) {
        stickerListener = listener;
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
                selectedSticker = null;
                if (stickerListener != null) {
                    stickerListener.onStickerSelected(null, StickerFragment.this);
                }
                showSelection();
            }
        });
        showSelection();
        return none;
    }

    public void resetSelection() {
        selectedSticker = null;
        showSelection();
    }

    private void showSelection() {
        if (none != null) {
            none.setSelected(TextUtils.isEmpty(selectedSticker));
        }
    }

    public interface StickerSelectionListener {
        void onStickerSelected(File item, StickerFragment sticker);
    }
}
