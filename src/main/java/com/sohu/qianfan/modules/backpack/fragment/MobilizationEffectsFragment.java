/*
 * Backpack page listing mobilization effects, built like the chat background page. requestData
 * calls QianfanApi with currentPage and reports each outcome to PageLoaderManager, and the
 * fragment's page-load helper applies it to the list and state view. initView adds
 * SpacingDecoration, and createAdapter builds a MobilizationEffectsAdapter over the shared
 * dataList.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.adapter.MobilizationEffectsAdapter;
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
public class MobilizationEffectsFragment extends BaseBackpackFragment<ToolsBean.ListBean> {

    /**
     * Stores isAlive under KEY_IS_ALIVE for initView to read into alive.
     */
    public static MobilizationEffectsFragment newInstance(boolean isAlive) {
        MobilizationEffectsFragment fragment = new MobilizationEffectsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ALIVE, isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openMall() {
        // Reports a stat event first; the mall opens only while a context is attached.
        StatReporter.report(107097, 107, null);
        if (getContext() != null) {
            MallActivity.startWithTitle(getContext(), "座驾");
        }
    }

    @Override
    public void requestData() {
        // alive true sends 0, false sends 1.
        int unexpired = alive ? 0 : 1;
        // The call matches the chat background page except for its first argument, 16; the helper
        // sets currentPage before this runs.
        QianfanApi.fetchDressedProps(16, UserPrefs.getUserId(), unexpired, currentPage, 20, new ResponseCallback<ToolsBean>() {
            @Override
            public void onSuccess(@NonNull ToolsBean bean) throws Exception {
                // A null list is passed on too, so the helper's loading or load-more state still
                // ends.
                PageLoaderManager.getInstance().callOnDataSuccess(MobilizationEffectsFragment.this, bean.getList(), bean.getPageTotal());
            }

            @Override
            public void onError(int resultCode, @NonNull String message) throws Exception {
                // super runs first; then the code and message go to PageLoaderManager for this
                // fragment.
                super.onError(resultCode, message);
                PageLoaderManager.getInstance().callOnDataError(MobilizationEffectsFragment.this, resultCode, message);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // Network failures are passed on the same way, with the Throwable.
                PageLoaderManager.getInstance().callOnDataFail(MobilizationEffectsFragment.this, e);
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
    public MobilizationEffectsAdapter createAdapter() {
        // Sharing dataList lets the helpers' clear-and-refill show up in this adapter.
        return new MobilizationEffectsAdapter(MobilizationEffectsFragment.this, dataList);
    }
}
