/*
 * A panel fragment showing the smiley picker at the fixed panel height. It binds the picker to an
 * EditText, which must be passed in before onCreateView, and caps that field at 500.
 */
package com.sohu.qianfan.im2.view.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.SmileyPanelLayout;

public class EmojiFragment extends Fragment {
    public SmileyPanelLayout smileyPanel;
    public EditText editText;

    public final void initViews(View v) {
        // Assumes the root of emoji_layout is itself a SmileyPanelLayout; otherwise the cast
        // throws.
        smileyPanel = (SmileyPanelLayout) v;
        // Without an EditText set beforehand the panel is shown but bound to no field and has no
        // size limit.
        if (editText != null) {
            smileyPanel.setBindEditText(editText);
            smileyPanel.setEditSizeLimit(500);
        }
        ViewGroup.LayoutParams lp = v.findViewById(R.id.default_center_bottom_indicator).getLayoutParams();
        // The bottom margin is applied only when the indicator's parent supports margins;
        // otherwise it is left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = (int) getContext().getResources().getDimension(R.dimen.px_8);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.emoji_layout, container, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) getContext().getResources().getDimension(R.dimen.smiley_panel_height)));
        initViews(v);
        return v;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
