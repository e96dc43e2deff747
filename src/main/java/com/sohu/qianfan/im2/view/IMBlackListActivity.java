/*
 * Shows the user's blacklist and lets each entry be removed after confirmation. The isPrivateMsg
 * extra set by start picks the title, the ImApi query loadBlackList uses and the removal call
 * onConfirm makes. loadBlackList refills friends, rebuilds the adapter and hides the loading view;
 * its failure paths show either the empty view or the error view, and tapping the error view shows
 * loading again and reloads. onClick handles views with the rl_user_relation id and reads the row
 * position from the clicked view's tag.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.im2.view.bean.FriendsBean;

import app.adapter.SearchUserAdapter;

import app.im3.ImApi;

import app.log.qf.Logger;

import app.util.ToastUtils;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * @Desc: 屏蔽列表页面
 */
public class IMBlackListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read once from the launching intent; false when the extra is absent.
     */
    public boolean                 isPrivateMsg = false;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful load.
     */
    public List<FriendsBean>       friends      = new ArrayList<>();
    public SearchUserAdapter adapter;
    public ListView                listView;
    public View                    loadingView;
    public View                    errorView;
    public TextView                emptyView;

    public static final String TAG = IMBlackListActivity.class.getSimpleName();

    /**
     * Callers choose which blacklist to show through the extra that onCreate reads.
     */
    public static void start(Context context, boolean isPrivateMsg) {
        Intent starter = new Intent(context, IMBlackListActivity.class);
        starter.putExtra("isPrivateMsg", isPrivateMsg);
        context.startActivity(starter);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPrivateMsg = getIntent().getBooleanExtra("isPrivateMsg", false);
        setContentViewWithTitle(R.layout.activity_im_blacklist, isPrivateMsg ? R.string.msg_black_list : R.string.black_list);
        loadingView = findViewById(R.id.im_blacklist_loading);
        errorView = findViewById(R.id.im_blacklist_error);
        listView = (ListView) findViewById(R.id.lv_im_blacklist);
        emptyView = (TextView)findViewById(R.id.tv_im_blacklist_empty);

        // The ListView shows emptyView by itself whenever the adapter is empty, so an empty result
        // needs no extra handling on success.
        listView.setEmptyView(emptyView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the error view back to the loading view before requesting again.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadBlackList();
            }
        });

        loadBlackList();
    }


    public final void loadBlackList() {
        ImApi.getBlacklistFiltered(isPrivateMsg, new ResponseCallback<List<FriendsBean>>() {
            @Override
            public void onSuccess(@NonNull List<FriendsBean> data) throws Exception {
                // The adapter is rebuilt over the refilled list on every load, so adapter stays
                // null until the first success.
                friends.clear();
                friends.addAll(data);
                adapter = new SearchUserAdapter(IMBlackListActivity.this, friends);
                listView.setAdapter(adapter);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(int status, @NonNull String errMsg) throws Exception {
                loadingView.setVisibility(View.GONE);
                // Status 200 reported as an error is treated as an empty blacklist and is not
                // logged; any other status shows the retry view.
                if (status == 200) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    Logger.log(TAG, "queryBlackLIst error status=" + status + " errMsg=" + errMsg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_user_relation:
                // The tag is cast to Integer as the row position, and the bean is looked up by it
                // before the dialog opens.
                final int position = (Integer) v.getTag();
                final FriendsBean friendsBean = (FriendsBean) adapter.getItem(position);
                final ConfirmDialog dialog = new ConfirmDialog(this, R.string.relieve_black_confirm, R.string.cancel, R.string.sure);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        if (isPrivateMsg) {
                            // Private mode removes the row by the position read when the dialog
                            // opened; the other mode removes it by the bean.
                            ImApi.setPrivateBlacklist(friendsBean.uid, 0, new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(@NonNull String s) throws Exception {
                                    adapter.removeItemAt(position);
                                    ToastUtils.showToastRes(R.string.remove_in_black_success);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onErrorOrFail() {
                                    // The dialog closes only on success; on failure it stays open
                                    // with a toast, so the user can confirm again or cancel.
                                    ToastUtils.showToastRes(R.string.remove_in_black_failed);
                                }
                            });
                        } else {
                            // This mode identifies the entry by friendId, while the private call
                            // uses uid.
                            ImApi.removeFromBlacklist(friendsBean.friendId, new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(@NonNull String s) throws Exception {
                                    adapter.removeItem(friendsBean);
                                    ToastUtils.showToastRes(R.string.remove_in_black_success);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onErrorOrFail() {
                                    ToastUtils.showToastRes(R.string.remove_in_black_failed);
                                }
                            });
                        }
                    }
                });
                dialog.show();
                break;
        }
    }
}
