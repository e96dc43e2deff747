/*
 * Shows the user's VIP items as a backpack tab. requestData fetches the page in currentPage and
 * forwards the list and total pages, or the error, to PageLoaderManager. openMall logs a stat
 * event and then opens the mall. initView only adjusts the refresh offset.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.MyBagVIPAdapter;
import com.sohu.qianfan.bean.MyVipBean;
import com.sohu.qianfan.bean.MyVipMessageBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;
import com.sohu.qianfan.ui.activity.MallActivity;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

import app.stat.StatReporter;

@PageLoad(dataBean = MyVipBean.class, getDataMethod = "loadData", pageField = "mPage", totalPageField = "mTotalPage")
public class BackPackVipFragment extends BaseBackpackFragment<MyVipBean> {

    public static BackPackVipFragment newInstance(boolean isAlive) {
        BackPackVipFragment fragment = new BackPackVipFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments under key_is_alive, so it survives the fragment being recreated.
        bundle.putBoolean("key_is_alive", isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openMall() {
        StatReporter.report(107096, 107, null);
        // The mall is opened only when getContext() returns non-null.
        if (getContext() != null) {
            MallActivity.startWithTitle(getContext(), "黄金VIP");
        }
    }

    @Override
    public void requestData() {
        // alive maps to type 1; otherwise type 2 is used.
        int type = alive ? 1 : 2;
        QianfanApi.fetchMyVip(currentPage, type, new ResponseCallback<MyVipMessageBean>() {
            @Override
            public void onError(int errorCode, @NonNull String msg) throws Exception {
                // The base error handling runs before the error is forwarded to the page loader.
                super.onError(errorCode, msg);
                PageLoaderManager.getInstance().callOnDataError(BackPackVipFragment.this, errorCode, msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                PageLoaderManager.getInstance().callOnDataFail(BackPackVipFragment.this, t);
            }

            @Override
            public void onSuccess(@NonNull MyVipMessageBean messageBean) throws Exception {
                // The reply's list and its getTotalPage value go straight to the page loader.
                PageLoaderManager.getInstance().callOnDataSuccess(BackPackVipFragment.this, messageBean.getList(), messageBean.getTotalPage());
            }
        });
    }


    @Override
    public void initView(View root) {
        super.initView(root);
        int mOffsetDistance = getResources().getDimensionPixelSize(R.dimen.px_10);
        refreshView.setOffsetDistance(mOffsetDistance);
    }


    @Override
    public MyBagVIPAdapter createAdapter() {
        // Wraps dataList, which the page-load helper clears and refills in place.
        return new MyBagVIPAdapter(this, dataList);
    }
}
