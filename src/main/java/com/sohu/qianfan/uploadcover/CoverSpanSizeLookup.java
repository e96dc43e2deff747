/*
 * Tells a GridLayoutManager how many columns each adapter position takes: the footer and both
 * title rows fill a whole row, and every other item takes one column.
 */
package com.sohu.qianfan.uploadcover;

import androidx.recyclerview.widget.GridLayoutManager;
public class CoverSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * The default of 3 is always replaced by the constructor argument.
     */
    private int spanCount = 3;
    CoverAdapter adapter;

    public CoverSpanSizeLookup(CoverAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize = 1;
        switch (adapter.getItemViewType(position)) {
            case CoverAdapter.TYPE_FOOTER:
                spanSize = spanCount;
                break;
            case CoverAdapter.TYPE_TITLE_FIRST:
                spanSize = spanCount;
                break;
            // TYPE_TITLE_SECOND_ALT has the same value as TYPE_TITLE_SECOND, so this case covers
            // the second title row.
            case CoverAdapter.TYPE_TITLE_SECOND_ALT:
                spanSize = spanCount;
                break;
        }
        return spanSize;
    }
}
