/*
 * Lists the user's vehicles in the backpack, either the active ones or the expired ones. The
 * @PageLoad annotation names requestData, currentPage and totalPage by string. requestData hands
 * every outcome of the fetch to PageLoaderManager instead of updating the list itself.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.adapter.MyBagCarAdapter;
import com.sohu.qianfan.bean.MyCarBean;
import com.sohu.qianfan.bean.MyCarMessageBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;
import com.sohu.qianfan.ui.activity.MallActivity;

import app.util2.QianfanApi;
import app.net.ResponseCallback;
import app.stat.StatReporter;

/**
 * 我的包包-座驾列表
 */
@PageLoad(getDataMethod = "requestData", dataBean = MyCarBean.class, pageField = "currentPage", totalPageField = "totalPage")
public class BackPackCarFragment extends BaseBackpackFragment<MyCarBean> {

    public static BackPackCarFragment newInstance(boolean isAlive) {
        BackPackCarFragment fragment = new BackPackCarFragment();
        Bundle bundle = new Bundle();
        // Same key string as BackPackDecorateFragment.KEY_IS_ALIVE.
        bundle.putBoolean("key_is_alive", isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MyBagCarAdapter createAdapter() {
        return new MyBagCarAdapter(this, dataList);
    }

    @Override
    public void requestData() {
        // currentPage is already set by the helper: 1 on first load or refresh, the next page on
        // load-more.
        int type = alive ? 1 : 2;//alive：1有效，2失效
        // On success the callback passes the page's list and the server's total page count. On
        // error or failure it passes the code and message or the exception. Each call names this
        // fragment as the target.
        QianfanApi.fetchMyCars(currentPage, type, new ResponseCallback<MyCarMessageBean>() {
            @Override
            public void onSuccess(@NonNull MyCarMessageBean bean) throws Exception {
                PageLoaderManager.getInstance().callOnDataSuccess(BackPackCarFragment.this, bean.getList(), bean.getTotalPage());
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                PageLoaderManager.getInstance().callOnDataError(BackPackCarFragment.this, code, msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                PageLoaderManager.getInstance().callOnDataFail(BackPackCarFragment.this, e);
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Skipped when the fragment is not attached to a context.
        if (getContext() != null) {
            recyclerView.addItemDecoration(new SpacingDecoration());
        }
    }

    @Override
    public void openMall() {
        // The report is sent even when the fragment is detached and the mall does not open.
        StatReporter.report(107097, 107, null);
        if (getContext() != null) {
            MallActivity.startWithTitle(getContext(), "座驾");
        }
    }
}
