package app.evdevex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.fragment.evdevex.WorthAdapter;

/**
 * Shared base for the worth tabs. It keeps the root view and the list adapter that subclasses
 * attach click handling to.
 */
public abstract class WorthBaseFragment extends BaseLifecycleDelegate {
    public View rootView;
    public WorthAdapter adapter;
    // 标签类型
    public HomeTab homeTab;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        rootView = view;
    }

    @Override
    public void onStart4() {
        super.onStart4();
        // Relies on rootView from onViewCreated. adapter stays null unless the list already holds
        // a WorthAdapter.
        PullToRefreshRecyclerView pullRefresh = rootView.findViewById(R.id.refresh_scrollview);
        RecyclerView recyclerView = pullRefresh.getRefreshableView();
        if (recyclerView.getAdapter() instanceof WorthAdapter) {
            adapter = (WorthAdapter) recyclerView.getAdapter();
        }
    }

    /**
     * A fragment makes its list's adapter in initData, after its parts' onDetach, and calls this
     * after it: the parts find the adapter (onStart4) and bind to it (onDetach) here.
     */
    @Override
    public void onInitPresenter() {
        super.onInitPresenter();
        onStart4();
        onDetach();
    }

    public void setHomeTab(HomeTab homeTab) {
        this.homeTab = homeTab;
    }
}
