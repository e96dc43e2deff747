/*
 * VIP tab of the user's bag. It keeps one cached view, loads automatically only the first time it
 * becomes visible, and retries from the empty or error placeholder. MyVipCallback fills the fields
 * below and switches among the loading, error, empty and content views.
 */
package anchor.apply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.adapter.VipAdapter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyVipBean;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public class MyVipFragment extends Fragment implements View.OnClickListener{

    View loadingView;
    View errorView;
    View contentView;
    View emptyView;//没有数据
    ImageView emptyImage;

    ListView vipList;//我的VIP列表
    Context context;
    VipAdapter adapter;
    /**
     * Non-null initial value lets the callback's size check run even when the server sends no
     * list.
     */
    List<MyVipBean> vips = new ArrayList<>();
    private View rootView;
    /**
     * Cleared on the first load, so later visibility changes do not refetch.
     */
    private boolean firstLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and reused; onDestroyView detaches it so it can be returned to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mybagvip, null, false);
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

    private void initViews(View rootView) {
        emptyView=rootView.findViewById(R.id.layout_vip_no);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        // The empty placeholder gets a white background and doubles as a retry tap target.
        emptyView.setOnClickListener(this);
        emptyImage=(ImageView)emptyView.findViewById(R.id.iv_layout_no_thing);

        loadingView = rootView.findViewById(R.id.layout_bag_vip_loading);
        errorView = rootView.findViewById(R.id.layout_bag_vip_error);
        errorView.setOnClickListener(this);
        contentView = rootView.findViewById(R.id.layout_bag_vip_content);
        vipList = (ListView) rootView.findViewById(R.id.lv_my_bag_car);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstLoad) {
            loadVips();
        }
    }


    public void loadVips() {
        firstLoad = false;
        ApiRequests.getMyVip(new MyVipCallback(this));

    }


    /**
     * Shows only the loading view before refetching, leaving the callback to pick the final state.
     */
    private void retry() {

        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadVips();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the empty or error placeholder both retry the load.
            case R.id.layout_vip_no:
            case R.id.layout_bag_vip_error:
                retry();
                break;

        }

    }
}
