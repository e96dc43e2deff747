/*
 * Reuses the guard-list frame for the anchor's super fans. It overrides view setup, loading, the
 * error and empty panels and click handling, so each path works on its own fans list and the views
 * ending in 2. loadGuards here calls the super-fans endpoint and reports the list size through the
 * inherited setGuardNum, so tab 0 of the parent dialog shows the fan count. The buy button opens
 * the super-fans purchase dialog only when a token, a user id and a room id are all present.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomSuperFansBean;
import app.lanretix.SuperFansAdapter;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuySuperFansDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LiveShowLanreTixLayout extends LiveShowGuardInfoLayout implements View.OnClickListener {

    /**
     * These fields hold the fans list and its panels; the inherited guard fields are not looked up
     * in this class.
     */
    private List<RoomSuperFansBean> fans;
    private SuperFansAdapter adapter2;
    private View contentView2, errorView2, loadingView2, emptyView2;
    private PullToRefreshListView listView2;

    public LiveShowLanreTixLayout(Context context) {
        this(context, null);
    }

    public LiveShowLanreTixLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowLanreTixLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's setup without calling super, so the inherited guard views, list and
     * price banner stay unset, and every path in this class works on the fields ending in 2.
     */
    @Override
    protected void initViews() {
        contentView2 = findViewById(R.id.content_show_super_fans);
        errorView2 = findViewById(R.id.error_show_fans);
        loadingView2 = findViewById(R.id.loading_show_fans);
        emptyView2 = findViewById(R.id.nothing_show_fans);
        listView2 = (PullToRefreshListView) findViewById(R.id.plv_show_fans_list);

        fans = new ArrayList<>();
        adapter2 = new SuperFansAdapter(context, fans);
        listView2.setAdapter(adapter2);
        listView2.setOnRefreshListener(this);

        findViewById(R.id.btn_show_buy_vip).setOnClickListener(this);
        errorView2.setOnClickListener(this);
        emptyView2.setOnClickListener(this);
    }

    @Override
    public void loadGuards(final boolean isRefresh) {
        ApiClient.getSuperFans(getBaseDataService().getAnchorUid(), new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object t) throws Exception {
                handleFans((List<RoomSuperFansBean>) t);
            }

            public void handleFans(@NonNull List<RoomSuperFansBean> newFans) {
                if (newFans != null && newFans.size() > 0) {
                    // The fan count goes through setGuardNum and so appears on tab 0 of the parent
                    // dialog; unlike the guard list, no duplicates are removed here.
                    setGuardNum(newFans.size());
                    // This resolves to this class's showGuards overload, which takes the fans
                    // list; the parent's private showGuards is a different method.
                    showGuards(newFans, isRefresh);
                }else {
                    showEmpty(isRefresh);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showError(isRefresh);
            }
        });
    }

    /**
     * 显示超级粉丝
     *
     * @param guardList 超级粉丝
     */
    void showGuards(List<RoomSuperFansBean> guardList, boolean isRefresh) {
        // The list that adapter2 is bound to is refilled in place; a refresh only ends the pull,
        // while a first load brings the fans content panel forward.
        fans.clear();
        fans.addAll(guardList);
        adapter2.notifyDataSetChanged();
        if (isRefresh) {
            listView2.onRefreshComplete();
        } else {
            contentView2.setVisibility(View.VISIBLE);
            errorView2.setVisibility(View.GONE);
            loadingView2.setVisibility(View.GONE);
            emptyView2.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载出错
     */
    void showError(boolean isRefresh) {
        // Overrides the parent's package-private showError, so inherited code that calls it acts
        // on the fans panels.
        if (isRefresh) {
            listView2.onRefreshComplete();
        } else {
            contentView2.setVisibility(View.GONE);
            errorView2.setVisibility(View.VISIBLE);
            loadingView2.setVisibility(View.GONE);
            emptyView2.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        // Private here as in the parent, so each class switches only its own panels to loading.
        contentView2.setVisibility(View.GONE);
        errorView2.setVisibility(View.GONE);
        loadingView2.setVisibility(View.VISIBLE);
        emptyView2.setVisibility(View.GONE);
    }

    /**
     * 还没有超级粉丝
     */
    void showEmpty(boolean isRefresh) {
        // Overrides the parent's showEmpty in the same way, so both empty paths act on the fans
        // panels and not on the guard panels.
        if (isRefresh) {
            fans.clear();
            adapter2.notifyDataSetChanged();
            setGuardNum(0);
            listView2.onRefreshComplete();
        } else {
            // An empty result resets the count. An empty refresh also clears the old list.
            setGuardNum(0);
            contentView2.setVisibility(View.GONE);
            errorView2.setVisibility(View.GONE);
            loadingView2.setVisibility(View.GONE);
            emptyView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadGuards(true);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        final int id = v.getId();
        if (id == R.id.btn_show_buy_vip) {
            // 购买超级粉丝
            showBuyDialog();

            // The audience dialog is dismissed even when showBuyDialog returned early without
            // opening anything.
            if (parentDialog != null)
                parentDialog.dismiss();
        } else if (id == R.id.error_show_fans || id == R.id.nothing_show_fans) {
            showLoading();
            loadGuards(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showBuyDialog(){
        // The token from getTokenOrLogin, the user id and the room id must all be non-empty;
        // TextUtils.isEmpty also treats null as empty, and any empty value skips the dialog.
        String token =  getBaseDataService().getTokenOrLogin(context);
        String userId = getBaseDataService().getUid2();
        String roomId = getBaseDataService().getRoomId2();
        if(TextUtils.isEmpty(token)|| TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)){
            return;
        }
        LiveShowBuySuperFansDialog dialog = new LiveShowBuySuperFansDialog(context,userId,roomId);
        dialog.show();
    }
}
