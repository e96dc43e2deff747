/*
 * Gives the adapter library's load-more footer its layout resource and the ids of the loading,
 * load-failed and load-end views it switches between.
 */
package ui.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sohu.qianfan.R;

/**
 * 加载更多，默认效果。
 *
 */
public class DefaultLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
