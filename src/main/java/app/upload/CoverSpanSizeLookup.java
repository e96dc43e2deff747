/*
 * Tells a GridLayoutManager how many columns each position spans by asking an UploadCoverAdapter
 * for that position's view type, so some types stretch across a configured width and the rest take
 * one cell.
 */
package app.upload;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sohu.qianfan.uploadcover.UploadCoverAdapter;

public class CoverSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public UploadCoverAdapter adapter;
    /**
     * Must not exceed the layout manager's span count, which GridLayoutManager rejects at layout
     * time.
     */
    public int spanSize;

    public CoverSpanSizeLookup(UploadCoverAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        int size = 1;
        int viewType = adapter.getItemViewType(position);
        // view types 1, 2 and 3 take the configured span size, all others a single cell
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                size = spanSize;
                break;
        }
        return size;
    }
}
