/*
 * Shows the anchor's guard list in a pull-to-refresh list with content, error, loading and empty
 * panels, a purchase button and a discount banner. The constructor already starts
 * loadGuards(false). Each load asks the server for the current anchor's guards, drops duplicates,
 * reports the count to tab 0 of the parent dialog and switches panels. It also updates the banner
 * from the first price entry. initViews, loadGuards, showError, showEmpty and getBaseDataService
 * can be overridden, so a subclass in this package can reuse the frame for another list.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardBeanV2;
import com.sohu.qianfan.bean.RoomGuardsBean;
import app.live2.RoomInfoManager;
import live.room.ui.GuardInfoAdapter;
import com.sohu.qianfan.live.ui.dialog.AudienceDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuyGuardDialog;
import app.chat.span.RatioFormatter;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * 观众信息(守护信息)
 */
@NBSInstrumented
public class LiveShowGuardInfoLayout extends FrameLayout implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    private View contentView, errorView, loadingView, emptyView;
    private ImageView  actNameImage;
    private LinearLayout actTipsLayout;
    private TextView actDiscountText;
    private PullToRefreshListView listView;

    /**
     * Bound to the adapter in initViews and refilled in place by showGuards and by showEmpty on a
     * refresh.
     */
    private List<RoomGuardsBean> guards;
    protected GuardInfoAdapter adapter;

    /**
     * The last count passed to setGuardNum; getGuardNum returns it, and tab 0 of the parent dialog
     * shows it.
     */
    protected int guardNum;
    protected AudienceDialog parentDialog;

    protected Context context;

    public LiveShowGuardInfoLayout(Context context) {
        this(context, null);
    }

    public LiveShowGuardInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowGuardInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The first load starts from the constructor with isRefresh false, so its result switches
        // panels rather than ending a pull; in a subclass this call dispatches to the subclass's
        // loadGuards.
        loadGuards(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * onFinishInflate calls this once the children exist; a subclass may override it to look up a
     * different set of views.
     */
    protected void initViews() {
        contentView = findViewById(R.id.content_show_guard);
        errorView = findViewById(R.id.error_show_guard);
        loadingView = findViewById(R.id.loading_show_guard);
        emptyView = findViewById(R.id.nothing_show_guard);
        listView = (PullToRefreshListView) findViewById(R.id.plv_show_guard_list);

        guards = new ArrayList<>();
        adapter = new GuardInfoAdapter(context, guards);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        // The buy button, the error panel and the empty panel all route to onClick.
        findViewById(R.id.btn_show_buy_guard).setOnClickListener(this);
        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        actNameImage = (ImageView) findViewById(R.id.tv_act_name);
        actTipsLayout = (LinearLayout) findViewById(R.id.ll_act_tips);
        actDiscountText = (TextView) findViewById(R.id.tv_act_discount);
    }

    /**
     * listView is null until initViews has run, and in that case the call does nothing.
     */
    public void setRefreshing(boolean doNotRefresh) {
        if (listView != null)
            listView.setRefreshing(doNotRefresh);
    }

    /**
     * 设置守护人数
     */
    public void setGuardNum(int guardNum) {
        this.guardNum = guardNum;

        if (parentDialog != null) {
            // Guards are reported on tab 0 of the parent dialog, while the audience count uses tab
            // 1.
            parentDialog.updateTabCount(0, guardNum);
        }
    }

    /**
     * 获取守护人数
     */
    public int getGuardNum() {
        return this.guardNum;
    }

    /**
     * This is a hook for subclasses. The room, anchor and user ids in this class and in
     * LiveShowLanreTixLayout are read through it.
     */
    protected RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public void setParentDialog(AudienceDialog dialog) {
        this.parentDialog = dialog;
    }

    /**
     * 加载守护列表
     */
    public void loadGuards(final boolean isRefresh) {
        TreeMap<String, String> map = new TreeMap<>();
        // Only the anchor id is sent, and it is read through getBaseDataService so that a subclass
        // can supply another source.
        map.put("anchor", getBaseDataService().getAnchorUid());
        QianfanApi.fetchAnchorProtectList(map, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object t) throws Exception {
                RoomGuardBeanV2 guardInfo = (RoomGuardBeanV2) t;
                handleGuards(guardInfo);
            }

            public void handleGuards(@NonNull RoomGuardBeanV2 guardRet) {
                List<RoomGuardsBean> newGuards = guardRet.list;
                if (newGuards != null && newGuards.size() > 0) {
                    // Duplicates are dropped in first-seen order before counting, so five entries
                    // with one repeat give a count of 4.
                    List<RoomGuardsBean> nGuards = new ArrayList<>(new LinkedHashSet<>(newGuards));
                    setGuardNum(nGuards.size());
                    showGuards(nGuards, isRefresh);
                } else {
                    showEmpty(isRefresh);
                }
                // 显示活动信息
                if (guardRet.price != null && guardRet.price.size() > 0) {
                    // Only the first price entry is used, even when the guard list is empty;
                    // preYearAct is true only when goods and goods.ext are both non-null and
                    // eleven equals 1.
                    updateActPrice(guardRet.price.get(0).oCoin, guardRet.price.get(0).coin, guardRet.goods != null && guardRet.goods.ext != null && guardRet.goods.ext.eleven == 1);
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
     * Example: originPrice 100 and price 80 show the tips with RatioFormatter.formatRatio(100, 80),
     * while 100 and 100 hide them. actNameImage is shown or hidden here according to
     * preYearAct.
     */
    private void updateActPrice(long originPrice, long price, boolean preYearAct) {
        actNameImage.setVisibility(preYearAct ? VISIBLE : GONE);
        if (originPrice == price) {
            //原价==现价 没有活动优惠
            actTipsLayout.setVisibility(GONE);
        } else {
            actTipsLayout.setVisibility(VISIBLE);
            // With a zero original price the tips row is still shown, but its discount text is not
            // updated.
            if (originPrice != 0) {
                actDiscountText.setText(RatioFormatter.formatRatio(originPrice, price));
            }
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
        if (id == R.id.btn_show_buy_guard) {
            // 购买守护
            LiveShowBuyGuardDialog.showFromAccount(context);

            // After the buy dialog is requested, the audience dialog is dismissed if one is set.
            if (parentDialog != null)
                parentDialog.dismiss();
        } else if (id == R.id.error_show_guard || id == R.id.nothing_show_guard) {
            showLoading();
            loadGuards(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 显示守护头像
     *
     * @param guardList 守护
     */
    void updateGuards(List<RoomGuardsBean> guardList, boolean isRefresh) {
        // Shows the list as given, with no dedup and no count update, unlike the loadGuards path.
        showGuards(guardList, isRefresh);
    }

    private void showGuards(List<RoomGuardsBean> guardList, boolean isRefresh) {
        guards.clear();
        guards.addAll(guardList);
        adapter.notifyDataSetChanged();
        // On a refresh only the pull animation ends; a first load always brings the content panel
        // forward.
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载出错
     */
    void showError(boolean isRefresh) {
        // A failed refresh keeps the current rows and only ends the pull.
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 还没有人守护
     */
    void showEmpty(boolean isRefresh) {
        if (isRefresh) {
            guards.clear();
            adapter.notifyDataSetChanged();
            setGuardNum(0);
            listView.onRefreshComplete();
        } else {
            // An empty result resets the count. An empty refresh also clears the old list.
            setGuardNum(0);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
