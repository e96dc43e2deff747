/*
 * Holds one tag as its first child and keeps a checked flag. setChecked copies each change onto
 * that child's selected state, which TagFlowLayout uses to show the selection.
 */
package com.sohu.qianfan.ui.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * TagFlowLayout 中包住每个标签的外层：记录选中状态，并把状态传给里面的标签 View
 */
public class TagView extends FrameLayout implements Checkable {

    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public void setChecked(boolean checked) {
        // Acting only on a change skips a redraw when refreshChecked sets every wrapper.
        if (this.checked != checked) {
            this.checked = checked;
            View tag = getTagView();
            if (tag != null) {
                tag.setSelected(checked);
            }
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
