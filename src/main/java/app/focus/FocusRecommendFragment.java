/*
 * Builds the header of a follow feed: a horizontal list of followed anchors who are live, paged
 * through fetchFocusLiveFeed, or, when the first page has no live list, of suggested anchors.
 * showingGuess records which mode is on screen and decides what the header's right-hand text does
 * and how follow changes are applied. A broadcast receiver collects uids followed or unfollowed
 * elsewhere without refreshing at once. onDestroy5 sets pendingRefresh, and the next onReload
 * applies the changes through refreshRecommendList and then clears them. In suggestion mode each
 * "change" draws up to nine from a cache of hot anchors and refetches when it runs low.
 */
package app.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.bean.HomeFocusLiveBean;
import com.sohu.qianfan.bean.HomeFocusLiveDataBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.focus.HomeFocusMoreDialog;
import com.sohu.qianfan.focus.HomeFocusRecommendAdapter;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;

import app.runtime.Event;
import app.stat.StatReporter;
import app.live2.RoomLauncher;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class FocusRecommendFragment extends BaseLifecycleDelegate implements BaseFragmentActivity.ResultCallback {

    public View headerView;
    public RecyclerView recommendList;
    public TextView liveCountText;
    public TextView allFocusText;
    public ImageView liveAnimIcon;


    /**
     * Items carry a type: 1 for live followed anchors, 2 for suggested ones, 0 for the trailing
     * entry that opens HomeFocusMoreDialog.
     */
    public HomeFocusRecommendAdapter adapter;
    /**
     * True while suggestions are shown, false while live followed anchors are shown; set by
     * showGuessData and showLiveData.
     */
    public boolean showingGuess = true;
    public List<HomePageAnchorBean> anchors = new ArrayList<>();
    /**
     * Next feed page to request; reset to 1 for a full reload and advanced after each page that
     * returned live items.
     */
    public int page = 1;
    public final int pageSize = 10;
    /**
     * Set by onDestroy5 and consumed by onReload, so collected follow changes are applied at most
     * once per such cycle.
     */
    public boolean pendingRefresh = false;
    /**
     * Live count shown in the header; refreshRecommendList lowers it as unfollowed anchors are
     * removed.
     */
    public int liveCount = 0;
    public BroadcastReceiver focusReceiver;
    /**
     * Net uid changes from broadcasts since the last clearFocusChanges; each list stays null until
     * its first change arrives, so getUnfollowUidList may return null.
     */
    public List<String> followUids;
    public List<String> unfollowUids;
    /**
     * True only between a hot-anchor fetch and the next fillAnchorsCache, letting that call show a
     * short list instead of fetching again.
     */
    private boolean anchorsFetched;

    @Override
    public void onViewStateRestored(View view, @Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(view, savedInstanceState);
        // This callback and the receiver registered below are both removed in onResume5.
        activity.addResultCallback(this);
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_homefocus_recommend, null);
        liveCountText = headerView.findViewById(R.id.focusfeed_tv_recommend_livecount);
        allFocusText = headerView.findViewById(R.id.focusfeed_tv_recommend_all);
        liveAnimIcon = headerView.findViewById(R.id.focusfeed_anim_livestatus);
        recommendList = headerView.findViewById(R.id.focusfeed_recommend_list);
        recommendList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeFocusRecommendAdapter();
        adapter.bindToRecyclerView(recommendList);
        registerFocusReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        allFocusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In suggestion mode the text acts as "change" and shows the next batch; in live
                // mode it reports a stat and opens the full followed list.
                if (showingGuess) {
                    fillAnchorsCache();
                } else {
                    StatReporter.report(101001, 101, "");
                    MyFoucsActivity.start(activity);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final HomeFocusLiveBean item = FocusRecommendFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.focus_live_item_focus_btn:
                        // Follows the tapped anchor; on success the item is marked as followed and
                        // only its row is redrawn, while a failure changes nothing.
                        QianfanApi.followOrUnfollow(true, item.getUid(), new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String result) throws Exception {
                                super.onSuccess(result);
                                item.setFocus(true);
                                FocusRecommendFragment.this.adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onErrorOrFail() {
                                super.onErrorOrFail();
                            }
                        });
                        break;
                }
            }
        });

        // Each load-more request fetches the current page; showLiveData advances page only after a
        // page with items.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestLiveFocus();
            }
        }, recommendList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeFocusLiveBean item = FocusRecommendFragment.this.adapter.getItem(position);
                // Type 0 is the trailing entry added by showLiveData; it opens the dialog over the
                // adapter's current items.
                if (item.getType() == 0) {
                    StatReporter.report(101003, 101, "");
                    final HomeFocusMoreDialog dialog = HomeFocusMoreDialog.showDialog(activity, FocusRecommendFragment.this.adapter.getData());
                    dialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The event is posted only when the dialog reports that a follow
                            // changed.
                            if (dialog.isFollowChanged()) {
                                activity.postEvent(new Event(262146));
                            }
                        }
                    });
                } else {
                    // The stat type is "1" in suggestion mode and "0" in live mode; items without
                    // a room id are not opened.
                    StatReporter.report(101002, 101, StatReporter.ParamBuilder.obtain().put("type", showingGuess ? "1" : "0").toJsonAndRecycle());
                    if (!TextUtils.isEmpty(item.getRoomId())) {
                        RoomLauncher.launchDefault(item.getRoomId(), activity);
                    }
                }

            }
        });
    }

    @Override
    public void onEvent(Event event) {
        switch (event.code) {
            // This event code restarts the feed from page 1.
            case 262145:
                page = 1;
                requestLiveFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Changes are applied only if onDestroy5 ran since the last reload, but they are cleared
        // either way, so changes collected while pendingRefresh is false are discarded here.
        if (pendingRefresh) {
            refreshRecommendList();
        }
        pendingRefresh = false;
        clearFocusChanges();
    }

    @Override
    public void onDestroy5() {
        super.onDestroy5();
        pendingRefresh = true;
    }

    public View getHeaderView() {
        return headerView;
    }

    public List<String> getUnfollowUidList() {
        return unfollowUids;
    }

    public final void requestLiveFocus() {
        QianfanApi.fetchFocusLiveFeed(page, pageSize, new ResponseCallback<HomeFocusLiveDataBean>() {
            @Override
            public void onSuccess(@NonNull HomeFocusLiveDataBean result) throws Exception {
                super.onSuccess(result);
                // Only a first page with a null live list switches to suggestions. An empty but
                // non-null list goes to showLiveData, which ends load-more and keeps the current
                // items; later pages always go there.
                if (page <= 1 && result.getLiveList() == null) {
                    showGuessData(result);
                } else {
                    showLiveData(result);
                }
            }
        });
    }

    public final void fetchMoreAnchors() {
        QianfanApi.fetchHomeHot(new ResponseCallback<HomeMoreMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMoreMessageBean result) throws Exception {
                // A null list leaves the cache and anchorsFetched unchanged, so nothing new is
                // shown.
                if (result.getAnchors() == null) {
                    return;
                }
                anchors.clear();
                anchors.addAll(result.getAnchors());
                anchorsFetched = true;
                fillAnchorsCache();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the cache is left as it was and a retry toast is shown.
                ToastUtils.showToastDefault("刷新失败，请重试");
            }
        });
    }

    /**
     * 从缓存的热门主播中取出9个展示，不足9个时重新拉取
     */
    public final void fillAnchorsCache() {
        // Refilling calls back into this method; a freshly fetched list shorter than nine is
        // shown as it is.
        if (anchors.size() < 9 && !anchorsFetched) {
            fetchMoreAnchors();
            return;
        }
        // Clearing the flag here means the next shortage starts a fetch again.
        anchorsFetched = false;
        List<HomeFocusLiveBean> data = new ArrayList<>();
        // Takes from the end of the cache; the i == 0 check shows a partial batch when the cache
        // runs out. Example: 12 cached anchors show indices 11 to 3 and leave 3; the next call
        // sees 3 < 9 and fetches. An empty cache skips the loop and the adapter keeps its items.
        for (int i = anchors.size() - 1; i >= 0; i--) {
            HomePageAnchorBean bean = anchors.remove(i);
            HomeFocusLiveBean homeLiveBean = new HomeFocusLiveBean();
            homeLiveBean.setUid(bean.getUid());
            // Suggested items always start unfollowed and with type 2.
            homeLiveBean.setFocus(false);
            homeLiveBean.setType(2);
            homeLiveBean.setAvatar(bean.avatar);
            homeLiveBean.setNickname(bean.getName());
            homeLiveBean.setRoomId(bean.getRoomid());
            data.add(homeLiveBean);
            if (data.size() == 9 || i == 0) {
                adapter.setNewData(data);
                adapter.loadMoreEnd(true);
                break;
            }
        }
    }

    /**
     * 关注接口返回为空时展示的热门主播
     */
    public final void showGuessData(HomeFocusLiveDataBean result) {
        // The header text depends on whether the user follows anyone; a count of zero or less
        // means no follows.
        if (result.getFocus() <= 0) {
            liveCountText.setText("暂未关注主播，以下热门主播在线");
        } else {
            liveCountText.setText("关注的主播休息中，以下热门主播在线");
        }
        liveAnimIcon.setVisibility(View.GONE);
        Drawable drawable;
        // While suggestions show, the live indicator is hidden and its animation is stopped.
        if (liveAnimIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) liveAnimIcon.getDrawable()).stop();
        }
        allFocusText.setText("换一换");
        drawable = activity.getResources().getDrawable(R.drawable.icon_arrow_right);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        allFocusText.setCompoundDrawables(null, null, drawable, null);
        showingGuess = true;
        // A null guess list leaves the adapter's previous items; load-more ends either way, since
        // suggestions are not paged.
        if (result.getGuessList() != null) {
            for (HomeFocusLiveBean bean : result.getGuessList()) {
                bean.setType(2);
            }
            adapter.setNewData(result.getGuessList());
        }
        adapter.loadMoreEnd(true);
    }

    /**
     * 有关注主播数据返回
     */
    public final void showLiveData(HomeFocusLiveDataBean result) {
        liveCount = result.getLiveCount();
        liveCountText.setText(liveCount + "人正在直播");
        liveAnimIcon.setVisibility(View.VISIBLE);
        if (liveAnimIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) liveAnimIcon.getDrawable()).start();
        }
        allFocusText.setText("我的关注");
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_arrow_right);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        allFocusText.setCompoundDrawables(null, null, drawable, null);
        showingGuess = false;
        // An empty or null page ends load-more and returns before page++, leaving page and the
        // current items unchanged.
        if (result.getLiveList() == null || result.getLiveList().size() <= 0) {
            adapter.loadMoreEnd(true);
            return;
        }
        for (HomeFocusLiveBean bean : result.getLiveList()) {
            bean.setType(1);
        }
        // The first page replaces the list and is announced to the activity with its live count
        // and items; later pages are appended.
        if (page <= 1) {
            if (result.getLiveList().size() <= 9) {
                //不超过9个时在末尾追加一个"更多"项
                HomeFocusLiveBean focusLiveBean = new HomeFocusLiveBean();
                focusLiveBean.setType(0);
                result.getLiveList().add(focusLiveBean);
            }
            adapter.setNewData(result.getLiveList());
            // Load-more stays open only when the adapter reports more than nine items.
            if (adapter.getItemCount() <= 9) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
            Event event = new Event();
            event.code = 4100;
            event.count = result.getLiveCount();
            event.data = result.getLiveList();
            activity.postEvent(event);
        } else {
            adapter.addData(result.getLiveList());
            adapter.loadMoreComplete();
        }
        // Advanced only after a page that had live items, so the next load-more asks for the
        // following page.
        page++;
    }

    /**
     * 注册关注变化广播，记录其它页面新增、取消关注的uid，并不立即刷新
     */
    public final void registerFocusReceiver() {
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts missing either extra are ignored.
                if (intent.getExtras() != null && intent.getExtras().containsKey("focus") && intent.getExtras().containsKey("uid")) {
                    boolean focus = intent.getExtras().getBoolean("focus");
                    String uid = intent.getExtras().getString("uid");
                    // A change cancels a pending opposite change for the same uid instead of being
                    // recorded. Example: following A and then unfollowing A leaves both lists
                    // without A. Repeated follows add duplicates, and List.remove drops only one
                    // occurrence.
                    if (focus) {
                        if (unfollowUids != null && unfollowUids.contains(uid)) {
                            unfollowUids.remove(uid);
                        } else {
                            if (followUids == null) {
                                followUids = new ArrayList<>();
                            }
                            followUids.add(uid);
                        }
                    } else {
                        if (followUids != null && followUids.contains(uid)) {
                            followUids.remove(uid);
                        } else {
                            if (unfollowUids == null) {
                                unfollowUids = new ArrayList<>();
                            }
                            unfollowUids.add(uid);
                        }
                    }
                }
            }
        };
        // Receives broadcasts with the action focus_change until onResume5 unregisters it.
        activity.registerReceiver(focusReceiver, new IntentFilter("focus_change"));

    }


    public final void refreshRecommendList() {
        // In suggestion mode, anchors followed elsewhere are removed from the list, and a list
        // left empty is refilled from the cache.
        if (showingGuess) {
            if (followUids != null && followUids.size() > 0 && adapter.getData() != null) {
                // Iterating backwards keeps i equal to the removed item's position for
                // notifyItemRemoved; a null item stops the scan.
                for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                    HomeFocusLiveBean bean = adapter.getItem(i);
                    if (bean == null) {
                        break;
                    }
                    if (followUids.contains(bean.getUid())) {
                        adapter.getData().remove(bean);
                        adapter.notifyItemRemoved(i);
                    }
                }
            }
            if (adapter.getData() == null || adapter.getData().size() <= 0) {
                fillAnchorsCache();
            }
        } else {
            int removeCount = 0;
            if (unfollowUids != null && unfollowUids.size() > 0 && adapter.getData() != null) {
                // In live mode, unfollowed anchors are removed; items without a uid, such as the
                // trailing type 0 entry, are kept.
                for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                    HomeFocusLiveBean bean = adapter.getItem(i);
                    if (bean == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(bean.getUid()) && unfollowUids.contains(bean.getUid())) {
                        adapter.getData().remove(bean);
                        adapter.notifyItemRemoved(i);
                        removeCount++;
                    }
                }
            }
            // Example: a liveCount of 3 with 2 removed shows 1; if more were removed than counted,
            // the count and text stay as they were.
            if (liveCount - removeCount >= 0) {
                liveCount = liveCount - removeCount;
                liveCountText.setText(liveCount + "人正在直播");
            }
            // One item or none left, such as only the trailing type 0 entry, reloads the feed from
            // page 1.
            if (adapter.getData() == null || adapter.getData().size() <= 1) {
                page = 1;
                requestLiveFocus();
            }
        }
    }

    /**
     * Run after each onReload so the next cycle starts with no pending changes; the lists
     * themselves are kept for reuse.
     */
    public final void clearFocusChanges() {
        if (followUids != null) {
            followUids.clear();
        }
        if (unfollowUids != null) {
            unfollowUids.clear();
        }
    }

    @Override
    public void onResume5() {
        // Undoes the result callback and receiver registrations made in onViewStateRestored before
        // handing on to the parent.
        activity.removeResultCallback(this);
        if (focusReceiver != null) {
            activity.unregisterReceiver(focusReceiver);
        }
        super.onResume5();
    }
}
