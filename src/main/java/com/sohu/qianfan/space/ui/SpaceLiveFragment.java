/*
 * Shows a user's live replays as a paged, load-more list and handles taps on the controls in each
 * row. The user id comes from the arguments set by newInstance. Each loadData call fetches one
 * page and appends it to liveItems, clearing the list first when page is 1, and stops further
 * loads once the list reaches the server's total. Row taps open playback, sharing, deletion,
 * renaming, comments or likes. Renaming and comments report back through onActivityResult under
 * request codes 769 and 770, which patch the matching item in place.
 */
package com.sohu.qianfan.space.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.space.adapter.SpaceLiveAdapter;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.view.LoadMoreRecyclerView;
import com.sohu.qianfan.view.LoadingFrameLayout;
import com.ysbing.yshare_base.YShareConfig;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.DebounceGuard;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.stat.StatReporter;
import app.net.Response;
import app.net.ResponseCallback;
import com.sohu.qianfan.base.view.ConfirmDialog;
import divider.LineItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpaceLiveFragment extends BaseFragment implements BaseRecyclerViewAdapter.ItemClickListener<SpaceLive>, LoadMoreRecyclerView.OnLoadMoreListener {

    public LoadMoreRecyclerView liveList;
    public SpaceLiveAdapter adapter;
    public View emptyView;
    public LineItemDecoration itemDecoration;

    /**
     * Item count reported by the server, compared with liveItems.size() to decide when load-more
     * ends.
     */
    public int total = 0;
    /**
     * Next page to request, 1-based; it is advanced only after a successful load.
     */
    public int page = 1;
    /**
     * Changed in place (clear, addAll) and indexed by adapter positions in onActivityResult and
     * the click handlers.
     */
    public List<SpaceLive> liveItems;

    public String userId;
    public LoadingFrameLayout loadingLayout;

    /**
     * Stores the user id under "BUNDLE_UID", which onCreate reads back.
     */
    public static final SpaceLiveFragment newInstance(String userId) {
        SpaceLiveFragment replayerFragment = new SpaceLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_UID", userId);
        replayerFragment.setArguments(bundle);
        return replayerFragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_live, container, false);
    }

    @Override
    public void initView(View v) {
        liveList = (LoadMoreRecyclerView) v.findViewById(R.id.space_live_list);
        emptyView = v.findViewById(R.id.empty_view);
        loadingLayout = (LoadingFrameLayout) v.findViewById(R.id.replay_list_root);
    }

    @Override
    public void initData() {
        liveItems = new ArrayList<>();
        // The flag tells the adapter whether the space being viewed belongs to the logged-in user.
        adapter = new SpaceLiveAdapter(liveItems, TextUtils.equals(userId, UserPrefs.getUserId()));
        adapter.setEmptyView(emptyView);
        itemDecoration = new LineItemDecoration(getActivity(), LinearLayout.VERTICAL);
        itemDecoration.setColor2(Color.parseColor("#f8f8f8"));
        // Puts a 5dp gap between rows, converted to pixels for the screen density.
        itemDecoration.setDividerSize(DensityUtil.dip2px(getContext(), 5.0F));
        liveList.setLayoutManager(new LinearLayoutManager(getContext()));
        liveList.setAdapter(adapter);
        DefaultItemAnimator gameBannerAnimator = new DefaultItemAnimator();
        gameBannerAnimator.setChangeDuration(250L);
        liveList.setItemAnimator(gameBannerAnimator);
        liveList.addItemDecoration(itemDecoration);
        liveList.setLoadable(true);
        loadingLayout.showError();
        // Requests the first page, since page still holds 1 here.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // title edited in SpaceUpdateNameActivity
            case 769:
                if (data == null) return;
                // The position is the adapter position that onItemClick passed to
                // SpaceUpdateNameActivity, which echoes it back; the title is patched locally and
                // only that row is redrawn.
                int position = data.getExtras().getInt(SpaceUpdateNameActivity.POSITION_EXTRA);
                String name = data.getExtras().getString(SpaceUpdateNameActivity.NAME_EXTRA);
                liveItems.get(position).setTitle(name);
                adapter.notifyItemChanged(position);
                break;
            // comments changed in SpaceCommentActivity
            case 770:
                // Only result code 1 carries an updated item. It is located in liveItems by equals
                // and only its feedCount is copied; the row is redrawn by the notifyDataSetChanged
                // in onResume, which runs after this callback when the fragment returns.
                if (resultCode != 1) return;
                if (data == null) return;
                SpaceLive newSpaceLive = data.getExtras().getParcelable("data");
                int index = liveItems.indexOf(newSpaceLive);
                if (index != -1) {
                    SpaceLive spaceLive = liveItems.get(index);
                    spaceLive.feedCount = newSpaceLive.feedCount;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that userId is set before initData compares it with the logged-in user id.
        userId = getArguments().getString("BUNDLE_UID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return, picking up changes made to items while another screen was
        // in front.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initPresenter() {
        adapter.setItemClickListener(this);
        liveList.setOnLoadMoreListener(this);
        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
    }

    public final void loadData() {
        // Whether the viewer owns this space decides which list the API returns.
        boolean isMine = TextUtils.equals(UserPrefs.getUserId(), userId);
        QianfanApi.fetchSpaceVideoList(isMine, userId, page, new ResponseCallback<List<SpaceLive>>() {
            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // Takes total from the raw message JSON. If the key is absent, total keeps its
                // previous value (0 at first), so the first successful page already turns
                // load-more off.
                JSONObject jsonObject = new JSONObject(response.getMessage());
                if (jsonObject.has("total")) {
                    total = jsonObject.getInt("total");
                }
            }

            @Override
            public void onSuccess(@NonNull List<SpaceLive> lives) throws Exception {
                // Page 1 means a fresh load, so the old rows are dropped before appending.
                if (page == 1) {
                    liveItems.clear();
                    loadingLayout.showLoading(true);
                }
                liveItems.addAll(lives);
                adapter.notifyDataSetChanged();
                page++;
                liveList.resetLoading();
                // Example: total 25 with pages of 10, 10 and 5 gives sizes 10 and 20, which keep
                // loading on; size 25 turns load-more off and enables edit mode.
                if (liveItems.size() >= total) {
                    liveList.setLoadable(false);
                    adapter.enableEditMode();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failure after rows are shown leaves them in place; only an empty list switches
                // the loading layout.
                if (liveItems.isEmpty()) loadingLayout.showLoading(false);
            }
        });
    }

    public final void reload() {
        // Requests whatever page is current; it changes neither page nor liveItems.
        loadData();
    }

    private static final String NO_GAME_TIP = "视频正在生成中，请稍等";

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, SpaceLive data, Object[] objects) {
        // The first switch handles playback, share, delete and rename, and the second handles
        // comment and like, which both require login; each view id matches at most one case.
        switch (view.getId()) {
            case R.id.rl_space_live_item_info:
                // status 40: replay ready, 0: still being generated
                switch (data.status) {
                    case 40:
                        StatReporter.report(107024, 107, "");
                        // The room id comes from the "mRid" extra that
                        // SpaceReplayListActivity.start sets, and the share bean is built from the
                        // item's shareUrl and streamName.
                        RePlayActivity.launch(getActivity(), (String) getExtra("mRid"), data.vid, userId, new ShareBean(data.shareUrl, data.streamName));
                        break;
                    case 0:
                        ToastUtils.showToastDefault(NO_GAME_TIP);
                        break;
                    default:
                        ToastUtils.showToastDefault("视频生成失败，无法播放");
                }
                break;
            case R.id.space_live_item_share_layout:
                StatReporter.report(107027,107,"");
                // Sharing uses the same readiness rule as playback, so only status 40 proceeds.
                if (data.status == 40) {
                    shareReplay(data.shareUrl);
                } else ToastUtils.showToastDefault("视频未生成，不能分享");
                break;
            case R.id.space_live_item_del:
                ConfirmDialog dialog = new ConfirmDialog(activity, "确定删除该直播回放？", R.string.cancel, R.string.sure);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        QianfanApi.deleteSpaceVideo(data.id, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String s) throws Exception {
                                // The item is looked up again when the request succeeds, because
                                // the list may have changed while it was in flight; an item that
                                // is already gone is skipped.
                                int position = liveItems.indexOf(data);
                                if (position != -1) adapter.removeItem(position);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.space_live_item_change_name:
                // Sends the adapter position so that the 769 result can patch the same row.
                SpaceUpdateNameActivity.start(getActivity(), data.getTitle(), viewHolder.getAdapterPosition(), data.id, 769);
                break;
        }
        switch (view.getId()) {
            case R.id.space_live_item_comment_layout:
                // A logged-out user gets the login screen instead, and no statistic is reported.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(activity);
                    return;
                }
                StatReporter.report(107025,107,"");
                SpaceCommentActivity.launch(activity, 1, 770, data, userId);
                break;
            case R.id.space_live_item_like_layout:

                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(activity);
                    return;
                }
                StatReporter.report(107026,107,"");
                // Ignores repeat taps on the same view within 1000 ms; the statistic above is
                // still reported for them.
                if (DebounceGuard.isDebounced(view, 1000L))
                    return;
                // Sends the current like state so the server can toggle it; local state changes
                // only on success.
                QianfanApi.toggleVideoZan(data.like, String.valueOf(data.id), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        boolean isZan = data.like;
                        int currentZans = data.zan;
                        // Example: like false with zan 5 becomes zan 6 with like true, and the
                        // next toggle sends true and brings zan back to 5.
                        if (!isZan) currentZans++;
                        else currentZans--;
                        data.zan =  currentZans;
                        data.like = !isZan;
                        adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }

                    @Override
                    public void onError(int code, @NonNull String err) throws Exception {
                        super.onError(code, err);
                        ToastUtils.showToastDefault(err);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtils.showToastRes(R.string.net_error);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the page value that the last successful load advanced.
        loadData();
    }

    public final void shareReplay(String url) {
        String nickName = (String) getExtra("mNickName");
        // No share dialog opens when the host passed no "mNickName" extra.
        if (TextUtils.isEmpty(nickName)) return;
        YShareConfig config = YShareConfig.get();
        config.shareUrl = url;
        config.shareDes = "千帆直播：看看现在的我，" + nickName + "的直播回放很精彩哦！";
        ShareDialog.showShareDialog(getChildFragmentManager(), config);
    }
}
