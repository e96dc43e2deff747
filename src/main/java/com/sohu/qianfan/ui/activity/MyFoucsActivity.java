/*
 * Shows the signed-in user's followed hosts as a paged list, built on the
 * SimpleBaseActivity<HostBean> base. loadData asks QianfanApi for one page of 20 and hands the
 * base's loadCallback the reply, and the base then uses parseList to pull the "list" field.
 * Tapping a row opens the host's room if they are live, or shows a toast if not. Tapping a child
 * view toggles following, and unfollowing first needs a confirm dialog. changeFocus updates the
 * bean, redraws that row and broadcasts "focus_change" with the new state and uid. A second set of
 * members keeps its own hosts list, a selectedHost and a prefs cache under CACHE_PREFS.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.adapter.MyFoucsMoreAdapter;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.SimpleBaseActivity;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.bean.HostBean;
import com.google.gson.Gson;

import com.sohu.qianfan.base.view.ConfirmDialog;
import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.prefs.PrefsStore;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyFoucsActivity extends SimpleBaseActivity<HostBean> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFoucsActivity.class));
    }

    @Override
    public void initList() {
        super.initList();
        // Sets the focus-specific empty layout for the EMPTY state, so a load with no hosts shows
        // it instead of the base's default. It runs after super.initList so the base's list setup
        // comes first.
        multiStateView.setViewForState(R.layout.layout_my_focus_empty, MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Child-view taps toggle following. A host already followed goes through the ConfirmDialog
        // and is only unfollowed on confirm; a host not followed is followed at once.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final HostBean host = (HostBean) baseQuickAdapter.getItem(position);
                Map<String, String> stat = new TreeMap<>();
                stat.put("userId", host.getUid());
                if (host.isFocus()) {
                    // 点击已关注的
                    final ConfirmDialog dialog = new ConfirmDialog(MyFoucsActivity.this,
                            R.string.nomore_focus, R.string.nomore_focus_tip,
                            R.string.donot_follow, R.string.cancel, R.color.white_bg_text2,
                            R.color.common_ff9000);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Passes the row position captured at tap time so the callback redraws
                            // that same row. Dismissing comes after the request starts, because
                            // the request does not depend on the dialog.
                            changeFocus(false, position, host);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    changeFocus(true, position, host);
                }
            }
        });

        // Whole-row taps: a host whose getTypeAnchor() is 0 gets a toast; any other value reports
        // a stat and opens the room.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                HostBean hostBean = (HostBean) baseQuickAdapter.getItem(position);
                if (hostBean.getTypeAnchor() == 0) {
                    // 未开播
                    ToastUtils.showToastDefault(getString(R.string.the_user_has_not_yet_been_shown_live));
                } else {
                    // The "home|follow" stat carries anchorId, the level as a string in aRank, and
                    // roomId. It is sent before the room launches.
                    StatsParams params = StatsParams.getInstance()
                            .withParam("anchorId", hostBean.getUid())
                            .withParam("aRank", String.valueOf(hostBean.getLevel()))
                            .withParam("roomId", hostBean.getRoomId());
                    StatReporter.reportStat("home|follow", params);
                    RoomLauncher.launchDefault(hostBean.getRoomId(),MyFoucsActivity.this);
                }
            }
        });

    }

    @Override
    public BaseQianfanAdapter<HostBean, BaseViewHolder> createAdapter() {
        return new MyFoucsMoreAdapter();
    }

    @Override
    public String getTitleText() {
        return "我的关注";
    }

    @Override
    public String parseList(JSONObject jsonObject) {
        // optString gives an empty string, not an exception, when the reply has no "list" key.
        return jsonObject.optString("list");
    }

    @Override
    public void loadData(int refreshOrLoadMore, int page) {
        // Page size is fixed at 20. The reply goes to the base's loadCallback, which then calls
        // parseList.
        QianfanApi.fetchFocusPage(page, 20, loadCallback);
    }

    /**
     * The older list form, page by page: the followed hosts, the one picked for unfollowing, and a
     * cache of the list with the time it was saved.
     */
    public static final String CACHE_PREFS = "my_focus_cache";
    /**
     * Mutated only by removeSelected and rendered by showList.
     */
    public List<HostBean> hosts = new ArrayList<>();
    public HostBean selectedHost;

    public void showList() {
        adapter.setNewData(hosts);
        // Zero hosts selects the EMPTY state set up in initList; otherwise CONTENT.
        multiStateView.setViewState(hosts.isEmpty() ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
    }

    public void showError() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void clearCache() {
        // Removes only the "hosts" entry; the "time" entry written by setCacheTime stays.
        PrefsStore.remove(CACHE_PREFS, "hosts");
    }

    public void saveCache(List<HostBean> list) {
        // Stores the whole list as one Gson JSON string under "hosts".
        PrefsStore.put(CACHE_PREFS, "hosts", new Gson().toJson(list));
    }

    public void setCacheTime(long time) {
        PrefsStore.put(CACHE_PREFS, "time", time);
    }

    /**
     * Unfollows the host and, once the server agrees, takes selectedHost off the list.
     */
    public void unfollow(String uid) {
        // Only onSuccess is handled, so on failure selectedHost stays in the list.
        QianfanApi.followOrUnfollow(false, uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
                removeSelected();
            }
        });
    }

    public void removeSelected() {
        hosts.remove(selectedHost);
        selectedHost = null;
        showList();
    }

    /**
     * 发起关注或取消请求
     */
    public final void changeFocus(final boolean focus, final int position, final HostBean host) {
        // Both follow and unfollow use the same endpoint, with focus choosing which one is done.
        QianfanApi.followOrUnfollow(focus, host.getUid(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
                ToastUtils.showCenterToast(focus ? "关注成功" : "取消关注成功");
                // The bean is updated before notifyItemChanged so the rebound row reads the new
                // state. The broadcast then tells other listeners the uid and its new focus flag.
                host.setFocus(focus);
                adapter.notifyItemChanged(position);

                Intent intent = new Intent("focus_change");
                intent.putExtra("focus", focus);
                intent.putExtra("uid", host.getUid());
                activity.sendBroadcast(intent);
            }

            @Override
            public void onErrorOrFail() {
                // The base handling runs first. The toast then separates "no network at all" from
                // a request that reached the server and failed.
                super.onErrorOrFail();
                if (NetStatusUtil.getNetType(activity) == NetStatusUtil.NetType.NONE) {
                    ToastUtils.showCenterToast("网络连接异常，请检查你的网络设置");
                } else {
                    ToastUtils.showCenterToast(focus ? "关注失败" : "取消关注失败");
                }
            }
        });
    }
}
