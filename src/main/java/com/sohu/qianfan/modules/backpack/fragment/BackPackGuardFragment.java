/*
 * Lists the user's guard entries in the backpack, active or expired, through the same @PageLoad
 * paging as the vehicle list. requestData passes the page and type to fetchMyGuards and forwards
 * every outcome to PageLoaderManager. Unlike the vehicle list, it offers no route to the mall:
 * openMall is empty and the buy button is hidden.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.adapter.MyBagGuardAdapter;
import com.sohu.qianfan.bean.MyGuardBean;
import com.sohu.qianfan.bean.MyGuardMessageBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;

import app.util2.QianfanApi;
import app.net.ResponseCallback;

/**
 * 我的包包-守护列表
 */
@PageLoad(getDataMethod = "requestData", dataBean = MyGuardBean.class, pageField = "currentPage", totalPageField = "totalPage")
public class BackPackGuardFragment extends BaseBackpackFragment<MyGuardBean> {

    public static BackPackGuardFragment newInstance(boolean isAlive) {
        BackPackGuardFragment fragment = new BackPackGuardFragment();
        Bundle bundle = new Bundle();
        // Same key string as BackPackDecorateFragment.KEY_IS_ALIVE and the vehicle list.
        bundle.putBoolean("key_is_alive", isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MyBagGuardAdapter createAdapter() {
        return new MyBagGuardAdapter(this, dataList);
    }

    @Override
    public void requestData() {
        // 1 requests active guards, 2 expired ones. @PageLoad names this method, currentPage and
        // totalPage by string, so keep them in step when renaming.
        int type = alive ? 1 : 2;//alive：1有效，2失效
        QianfanApi.fetchMyGuards(currentPage, type, new ResponseCallback<MyGuardMessageBean>() {
            @Override
            public void onSuccess(@NonNull MyGuardMessageBean bean) throws Exception {
                // Passes the server's total page count along with the list.
                PageLoaderManager.getInstance().callOnDataSuccess(BackPackGuardFragment.this, bean.getList(), bean.getTotalPage());
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                // The base handling runs first, then the failure is handed on with this fragment
                // as the target.
                PageLoaderManager.getInstance().callOnDataError(BackPackGuardFragment.this, code, msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                PageLoaderManager.getInstance().callOnDataFail(BackPackGuardFragment.this, e);
            }
        });
    }

    @Override
    public void openMall() {
        //守护列表不跳转商城
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (buyButton != null) {
            buyButton.setVisibility(View.GONE);
        }
        // Added only when attached to a context, as in the vehicle list.
        if (getContext() != null) {
            recyclerView.addItemDecoration(new SpacingDecoration());
        }
    }
}
