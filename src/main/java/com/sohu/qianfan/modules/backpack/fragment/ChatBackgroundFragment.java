/*
 * Backpack page listing chat backgrounds. requestData calls QianfanApi with currentPage and
 * reports each outcome to PageLoaderManager, and the fragment's page-load helper turns those
 * outcomes into list, refresh and state-view updates. initView adds SpacingDecoration on top of
 * the base setup, and createAdapter builds a ChatBackgroundAdapter over the shared dataList.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.adapter.ChatBackgroundAdapter;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;
import com.sohu.qianfan.ui.activity.MallActivity;

import app.util2.QianfanApi;
import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util.UserPrefs;

@PageLoad(dataBean = ToolsBean.ListBean.class, getDataMethod =
        "loadData", pageField = "mPage", totalPageField = "mTotalPage")
public class ChatBackgroundFragment extends BaseBackpackFragment<ToolsBean.ListBean> {

    /**
     * Stores isAlive under KEY_IS_ALIVE, which initView later reads into alive.
     */
    public static ChatBackgroundFragment newInstance(boolean isAlive) {
        ChatBackgroundFragment fragment = new ChatBackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ALIVE, isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openMall() {
        // Reports a stat event before opening the mall; with no attached context, only the report
        // happens.
        StatReporter.report(107097, 107, null);
        if (getContext() != null) {
            MallActivity.startWithTitle(getContext(), "座驾");
        }
    }

    @Override
    public void requestData() {
        // alive true sends 0, false sends 1.
        int unexpired = alive ? 0 : 1;
        // Only currentPage changes between calls, and the helper sets it before calling
        // requestData.
        QianfanApi.fetchDressedProps(12, UserPrefs.getUserId(), unexpired, currentPage, 20, new ResponseCallback<ToolsBean>() {
            @Override
            public void onSuccess(@NonNull ToolsBean bean) throws Exception {
                // A success with a null list is passed on too, so the loading, refresh or load-more
                // state still ends.
                PageLoaderManager.getInstance().callOnDataSuccess(ChatBackgroundFragment.this, bean.getList(), bean.getPageTotal());
            }

            @Override
            public void onError(int resultCode, @NonNull String message) throws Exception {
                // super runs first; then the code and message are passed to PageLoaderManager so
                // the error is reported for this fragment.
                super.onError(resultCode, message);
                PageLoaderManager.getInstance().callOnDataError(ChatBackgroundFragment.this, resultCode, message);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // Network failures take the same route, but carry the Throwable.
                PageLoaderManager.getInstance().callOnDataFail(ChatBackgroundFragment.this, e);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The decoration reads recyclerView and the context, so it is added only after
        // super.initView and only while attached.
        if (getContext() != null)
            recyclerView.addItemDecoration(new SpacingDecoration());
    }


    @Override
    public ChatBackgroundAdapter createAdapter() {
        // Passing dataList makes the adapter use the same list the helpers clear and refill.
        return new ChatBackgroundAdapter(ChatBackgroundFragment.this, dataList);
    }
}
