/*
 * Load-more footer that shows one fixed layout, returns 0 for the loading, load-failed and
 * load-end view ids, and binds nothing in convert.
 */
package app.ui.widget;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sohu.qianfan.R;

public class EmptyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_loadmore;
    }

    @Override
    public int getLoadingViewId() {
        return 0;
    }

    @Override
    public int getLoadFailViewId() {
        return 0;
    }

    @Override
    public int getLoadEndViewId() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder holder) {
    }
}
