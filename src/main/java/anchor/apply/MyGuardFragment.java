/*
 * Guard tab of the user's bag. It keeps one inflated view across view recreation, loads the guard
 * list the first time it becomes visible, and reloads when the empty or error placeholder is
 * tapped. MyGuardCallback reads and updates the view and list fields held here.
 */
package anchor.apply;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.GuardBagAdapter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyGuardBean;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public class MyGuardFragment extends Fragment implements View.OnClickListener {
    View emptyView;
    ImageView emptyImage;
    View loadingView;
    View errorView;
    LinearLayout contentView;

    ListView guardList;
    GuardBagAdapter adapter;
    /**
     * Non-null from the start, so the callback can check its size even when the server sends no
     * list.
     */
    List<MyGuardBean> guards = new ArrayList<>();
    Context context;
    private View rootView;
    /**
     * Set false by loadGuards, so only the first visibility triggers a load; after that, reloading
     * is left to retry.
     */
    private boolean firstLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the GuardBagAdapter that MyGuardCallback creates.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once without a parent and returned again on later calls; onDestroyView detaches
        // it from the previous container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mybagguard, null, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstLoad) {
            loadGuards();
        }
    }

    private void initViews(View rootView) {
        emptyView= rootView.findViewById(R.id.layout_guard_no);
        // The empty placeholder gets a white background and also serves as a retry tap target.
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        emptyView.setOnClickListener(this);
        emptyImage=(ImageView)emptyView.findViewById(R.id.iv_layout_no_thing);

        loadingView = rootView.findViewById(R.id.layout_bag_guard_loading);
        errorView = rootView.findViewById(R.id.layout_bag_guard_error);
        errorView.setOnClickListener(this);
        contentView = (LinearLayout) rootView.findViewById(R.id.layout_bag_guard_content);

        guardList = (ListView) rootView.findViewById(R.id.lv_my_bag_guard);
    }

    public void loadGuards() {
        firstLoad = false;
        ApiRequests.getMyGuard(new MyGuardCallback(this));
    }


    /**
     * Resets to the loading state alone, so after the request only the view the callback chooses
     * is shown.
     */
    private void retry() {

        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadGuards();
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            // Both placeholders trigger the same reload.
            case R.id.layout_guard_no:
            case R.id.layout_bag_guard_error:
                retry();
                break;
        }

    }
}
