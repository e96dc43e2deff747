/*
 * Shows one home tab's programs as a paged list, where a user can book or cancel a program and
 * share it. The tab id travels in the arguments and is resolved in onCreate. initView builds the
 * views and the adapter, and initData sets the layout, hooks the row buttons and registers with
 * PageLoaderManager, which the PageLoad annotation points at loadData, mPage and mTotalPage.
 * loadData fetches page mPage and hands each result or failure to PageLoaderManager through
 * callOnDataSuccess, callOnDataFail or callOnDataError. Booking results are broadcast as
 * order_change intents and, on success, reported with the tab code.
 */
package com.sohu.qianfan.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.ProgramOrderAdapter;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.ProgramOrderDataBean;
import com.sohu.qianfan.homepage.bean.AnchorOrderBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.bean.ProgramOrderBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;
import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_base.YShareListener;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

import app.subscribe.SubscribeHelper;

import app.net.ResponseCallback;

import app.stat.StatReporter;

import app.evdevex.WorthUtils;

/**
 * 预约
 * 节目预约页面
 */
//可以通过页面加载描述符号实现，见PageLoaderManager
@PageLoad(dataBean = ProgramOrderBean.class, getDataMethod = "loadData", pageField = "mPage", totalPageField = "mTotalPage")
public class ProgramOrderFragment extends BaseFragment {

    /**
     * Argument key for the tab id; newInstance writes it and onCreate reads it back.
     */
    public static final String TAB_ID_KEY = "TAB_ID";
    /**
     * Resolved from the id in onCreate, and stays null when the arguments lack the key; loadData,
     * the adapter, the share report and the stat calls all read it.
     */
    public HomeTab tab;
    /**
     * The inflated root view itself, cast in initView; loadData and the paging helper switch its
     * numbered states.
     */
    public MultiStateView stateView;

    public PullToRefreshRecyclerView pullRefreshView;
    public RecyclerView recyclerView;
    public ProgramOrderAdapter adapter;
    /**
     * Backing list given to the adapter; a first load or a refresh clears it and refills it with
     * the new page before setNewData.
     */
    public List<ProgramOrderBean> programList = new ArrayList<>();

    /**
     * Rows asked for on every loadData call.
     */
    public final int pageSize = 10;
    /**
     * One-based page that loadData requests; the PageLoad annotation names it as pageField, so a
     * rename must be made there too.
     */
    public int mPage = 1;
    /**
     * Page count from the last success; 0 until the first page arrives, and always 1 for tabs
     * other than DEFAULT.
     */
    public int mTotalPage = 0;

    /**
     * Only the tab id goes into the arguments, so the tab object is looked up again in onCreate
     * whenever the fragment is created from them.
     */
    public static ProgramOrderFragment newInstance(HomeTab tab) {
        ProgramOrderFragment programOrderFragment = new ProgramOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_ID_KEY, tab.id);
        programOrderFragment.setArguments(bundle);
        return programOrderFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData, so the manager lets go of this fragment once
        // its views are gone.
        PageLoaderManager.getInstance().unregister(this);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        initListener();
        PageLoaderManager.getInstance().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key check keeps tab null for a fragment made without newInstance, instead of
        // resolving the id 0 that getInt returns for a missing key.
        if (getArguments() != null && getArguments().containsKey(TAB_ID_KEY)) {
            tab = HomeTab.getTab(getArguments().getInt(TAB_ID_KEY));
        }
    }


    // 请求分页节目列表数据
    public void loadData() {
        // 列表为空时显示加载中
        if (adapter.getData().size() <= 0) {
            stateView.setViewState(3);
        }
        // Asks for page mPage of pageSize rows for this tab's code; the callback reads mPage again
        // when it runs, so it uses whatever value the counter holds by then.
        QianfanApi.getProgramOrderList(WorthUtils.getTabCode(tab),
                mPage, pageSize, new ResponseCallback<ProgramOrderDataBean>() {
                    @Override
                    public void onSuccess(@NonNull ProgramOrderDataBean response) throws Exception {
                        // An empty page means either an empty tab or the end of the list, told
                        // apart by whether rows are already shown.
                        if (response.getAnchor().isEmpty()) {
                            if (adapter.getData().isEmpty()) {
                                // 修改当前状态为空页面
                                stateView.setViewState(2);
                            } else {
                                // An empty page ends paging, so the current page becomes the total.
                                PageLoaderManager.getInstance().callOnDataSuccess(ProgramOrderFragment.this, response.getAnchor(), mPage);
                            }
                        } else {
                            // Only the DEFAULT tab pages; every other tab reports a single page,
                            // so its next load-more stops at once. Example: an ENGLISH tab whose
                            // response says 4 pages still passes total 1.
                            int total = tab == HomeTab.DEFAULT ? response.getTotalPage() : 1;
                            // Scrolls once to a highlighted program. This runs only on the first
                            // page of the tab ProgramOrderActivity opened with, when tabHdId is
                            // set and tabHdIdLoaded is still false. These are static fields shared by
                            // every instance.
                            if (tab.id == ProgramOrderActivity.tabId
                                    && mPage == 1 && !ProgramOrderActivity.tabHdIdLoaded
                                    && !TextUtils.isEmpty(ProgramOrderActivity.tabHdId)) {
                                // Registered before the rows are handed over at the end of this
                                // branch, it runs on a later layout pass, when the adapter data
                                // can be searched by position.
                                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                                                     ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                                         @Override
                                                                                                         public void onGlobalLayout() {
                                                                                                             // Removed on its first call so it runs once.
                                                                                                             // tabHdIdLoaded is set before searching, so later loads
                                                                                                             // never search again, even when no row matches.
                                                                                                             recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                                             ProgramOrderActivity.tabHdIdLoaded = true;
                                                                                                             // Linear search over every loaded row by hd id; the
                                                                                                             // first match is scrolled to and any later duplicate
                                                                                                             // is ignored.
                                                                                                             int listSize = adapter.getData().size();
                                                                                                             for (int i = 0; i < listSize; i++) {
                                                                                                                 AnchorOrderBean bean = adapter.getItem(i);
                                                                                                                 if (TextUtils.equals(ProgramOrderActivity.tabHdId, bean.getHdId())) {
                                                                                                                     recyclerView.scrollToPosition(i);
                                                                                                                     return;
                                                                                                                 }
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                );
                            }
                            PageLoaderManager.getInstance().callOnDataSuccess(ProgramOrderFragment.this, response.getAnchor(), total);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        // Unlike onError, this runs the base callback's own onFail before
                        // forwarding the failure.
                        super.onFail(e);
                        PageLoaderManager.getInstance().callOnDataFail(ProgramOrderFragment.this, e);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        // Server error codes and messages are forwarded unchanged.
                        PageLoaderManager.getInstance().callOnDataError(ProgramOrderFragment.this, code, msg);
                    }
                });
    }

    /**
     * 预约或取消
     *
     * @param position
     */
    public final void toggleOrder(final int position) {
        // A missing row ends the call before any subscribe request is made.
        final ProgramOrderBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        // The booking title falls back to the program name when no order title is set.
        String title = TextUtils.isEmpty(bean.getOrderTitle()) ? bean.getName() : bean.getOrderTitle();
        // The callback arrives later and reuses the position and bean captured here, so the row
        // redrawn is the one clicked at that time.
        SubscribeHelper.subscribe(activity, title, bean.getOrderUrl(), bean.getShowTimeTs(), 0,
                                  new SubscribeHelper.SubscribeCallback() {
                                      @Override
                                      public void onSubscribeResult(boolean success) {
                                          // Redraws the row on success and failure alike.
                                          adapter.notifyItemChanged(position);
                                          // The broadcast goes out whether or not success is true;
                                          // order_tag true marks a booking, and the title and show
                                          // time go with it for receivers.
                                          Intent intent = new Intent("order_change");
                                          intent.putExtra("order_tag", true);
                                          intent.putExtra("order_title", bean.getOrderTitle());
                                          intent.putExtra("order_time", bean.getShowTimeTs());
                                          // The broadcast is skipped when activity is null at the
                                          // time the result arrives.
                                          if (activity != null) {
                                              activity.sendBroadcast(intent);
                                          }
                                          if (success) {
                                              // Only a successful booking is reported, with the
                                              // tab code sent as text.
                                              StatReporter.report(116010, 116, "" + WorthUtils.getTabCode(tab));
                                          }
                                      }

                                      @Override
                                      public void onCancelResult(boolean success) {
                                          adapter.notifyItemChanged(position);
                                          Intent intent = new Intent("order_change");
                                          // order_tag false marks a cancellation; the other extras
                                          // match those of a booking.
                                          intent.putExtra("order_tag", false);
                                          intent.putExtra("order_title", bean.getOrderTitle());
                                          intent.putExtra("order_time", bean.getShowTimeTs());
                                          if (activity != null) {
                                              activity.sendBroadcast(intent);
                                          }
                                          if (success) {
                                              // A successful cancellation is reported under its
                                              // own event id, again with the tab code.
                                              StatReporter.report(116011, 116, "" + WorthUtils.getTabCode(tab));
                                          }
                                      }
                                  });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment host adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_programorder, container, false);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        // The cast holds only while the root of fragment_programorder is a MultiStateView.
        stateView = (MultiStateView) convertView;
        pullRefreshView = (PullToRefreshRecyclerView) convertView.findViewById(R.id.ptr_refreshview);
        // The list lives inside the pull-to-refresh wrapper; paging, refresh and the highlight
        // scroll all go through this inner view.
        recyclerView = pullRefreshView.getRefreshableView();
        // Made with the views: the base's lazy load runs loadData, which reads it, before initData.
        adapter = new ProgramOrderAdapter(tab, programList);
    }

    public void initListener() {
        // Needs the adapter created in initView.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are told apart by child view id; any other id does nothing.
                switch (view.getId()) {
                    case R.id.btn_anchororder_order:
                        toggleOrder(position);
                        break;
                    case R.id.iv_anchororder_share:
                        // Uses the fragment's adapter field, since the parameter shadows it with
                        // the raw BaseQuickAdapter type.
                        AnchorOrderBean bean = ProgramOrderFragment.this.adapter.getItem(position);
                        if (bean == null) {
                            return;
                        }
                        // Only fields that the row has a value for are set on the config; a blank
                        // share title, text or picture leaves that field as get() returned it.
                        YShareConfig config = YShareConfig.get();
                        // Without a share link from the row, one is built from the room id.
                        if (TextUtils.isEmpty(bean.getShareUrl())) {
                            config.shareUrl = "https://live.example/h5/" + bean.getRoomid();
                        } else {
                            config.shareUrl = bean.getShareUrl();
                        }
                        if (!TextUtils.isEmpty(bean.getShareTitle())) {
                            config.shareTitle = bean.getShareTitle();
                        }
                        if (!TextUtils.isEmpty(bean.getShareContent())) {
                            config.shareDes = bean.getShareContent();
                        }
                        if (!TextUtils.isEmpty(bean.getSharePic())) {
                            config.imageUrl = Uri.parse(bean.getSharePic());
                        }
                        // Every share callback is reported, whatever its result, using the channel
                        // alone.
                        ShareDialog.showShareDialog(getFragmentManager(), config)
                                .setShareCallback(new YShareListener() {
                                    @Override
                                    public void onShare(@NonNull YShareConfig.ShareChannel channel, @NonNull YShareConfig.ShareResult result, @Nullable Bundle detailResult) {
                                        reportShareEvent(channel);
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * Maps share channels to the numeric codes sent with the share stat; a channel not listed
     * gives 0.
     */
    public final int toChannelCode(YShareConfig.ShareChannel channel) {
        int channelCode = 0;
        switch (channel) {
            case CHANNEL_MOMENTS: {
                channelCode = 1;
                break;
            }
            case CHANNEL_FRIENDS: {
                channelCode = 2;
                break;
            }
            case CHANNEL_SINA: {
                channelCode = 3;
                break;
            }
            case CHANNEL_FOXFRIEND: {
                channelCode = 4;
                break;
            }
            case CHANNEL_QQ: {
                channelCode = 5;
                break;
            }
            case CHANNEL_QZONE: {
                channelCode = 6;
                break;
            }
        }
        return channelCode;
    }

    public final void reportShareEvent(YShareConfig.ShareChannel channel) {
        int eventId = 0;
        // Each listed tab has its own event id; any other tab leaves 0, and then nothing is
        // reported.
        switch (tab) {
            case DEFAULT:
                eventId = 116002;
                break;
            case ENGLISH:
                eventId = 116003;
                break;
            case EMOTION:
                eventId = 116004;
                break;
            case INSTRUMENT:
                eventId = 116005;
                break;
            case STAR:
                eventId = 116006;
                break;
            case TWODIMENSION:
                eventId = 116007;
                break;
            case SCENE:
                eventId = 116008;
                break;
        }
        if (eventId != 0) {
            // The channel code is sent as text, so an unlisted channel goes out as "0".
            StatReporter.report(eventId, 116, "" + toChannelCode(channel));
        }
    }
}
