/*
 * Shows the user's medals as one backpack tab. requestData fetches the page held in currentPage,
 * sets the wall switch from the reply and forwards the list and page count, or the error, to
 * PageLoaderManager. initView hooks up the switch, hides the buy button and adds a title header
 * above the rows. Flipping the switch posts the new wall status at once.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.MyBagMedalAdapter;
import com.sohu.qianfan.bean.MyMedalBean;
import com.sohu.qianfan.bean.MyMedalMessageBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;

import app.util.UserPrefs;

import app.util2.QianfanApi;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;

@PageLoad(dataBean = MyMedalBean.class, getDataMethod = "loadData", pageField = "mPage", totalPageField = "mTotalPage")
public class BackPackMedalFragment extends BaseBackpackFragment<MyMedalBean> {

    public SwitchCompat medalSwitch;

    /**
     * Posts the user id with status 1 for on or 0 for off. The request is queued with no callback,
     * so its result is never checked and the switch stays where the user left it.
     */
    public static void updateMedalWallSwitch(CompoundButton button, boolean isChecked) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserPrefs.getUserId());
        params.put("status", isChecked ? "1" : "0");
        HttpRequest
                .post("https://host.example/activity/familiar/v2/medalWallSwitch.android", params)
                .enqueue();
    }

    /**
     * The flag goes into the fragment's arguments under key_is_alive, so it survives the fragment
     * being recreated.
     */
    public static BackPackMedalFragment newInstance(boolean isAlive) {
        BackPackMedalFragment fragment = new BackPackMedalFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_alive", isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void requestData() {
        // alive selects list type 1; otherwise type 2 is used.
        int type = alive ? 1 : 2;
        QianfanApi.fetchMyMedals(currentPage, type, new ResponseCallback<MyMedalMessageBean>() {
            @Override
            public void onSuccess(@NonNull MyMedalMessageBean messageBean) {
                // initView must have set medalSwitch before a reply arrives. If the server's
                // status differs from the switch, setChecked fires the listener from initView,
                // which posts that status back.
                medalSwitch.setChecked(messageBean.getWallStatus() == 1);

                PageLoaderManager.getInstance().callOnDataSuccess(BackPackMedalFragment.this,
                        messageBean.getList(), messageBean.getPageTotal());
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) throws Exception {
                super.onError(errorCode, msg);
                PageLoaderManager.getInstance().callOnDataError(BackPackMedalFragment.this, errorCode, msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                PageLoaderManager.getInstance().callOnDataFail(BackPackMedalFragment.this, t);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mybag_medal, container, false);
    }


    @Override
    public void initView(View root) {
        // The base setup runs first. The rest of this method then uses the inherited buyButton,
        // refreshView, recyclerView and adapter.
        super.initView(root);
        medalSwitch = root.findViewById(R.id.switch_medal_show);
        medalSwitch.setOnCheckedChangeListener((v, isChecked) -> updateMedalWallSwitch(v, isChecked));
        buyButton.setVisibility(View.GONE);

        int mOffsetDistance = getResources().getDimensionPixelSize(R.dimen.px_10);
        refreshView.setOffsetDistance(mOffsetDistance);

        //header title
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_mybag_medal_title, recyclerView, false);
        adapter.setHeaderView(headerView);
    }

    @Override
    public void openMall() {

    }

    @Override
    public MyBagMedalAdapter createAdapter() {
        // Wraps dataList, the same list the page-load helper clears and refills.
        return new MyBagMedalAdapter(this, dataList);
    }
}
