/*
 * Shows a bottom-anchored dialog that lists week-star event messages for the anchor of the current
 * room. A load starts from show() when no messages are held yet, from a tap on the error view, or
 * from pull-to-refresh. The isFirstLoad flag travels from loadData through the callback into
 * showLoading, showError and showEvents. On a first load it decides which of the loading, error
 * and content views is visible. On a refresh it only ends the pull-to-refresh indicator.
 */
package com.sohu.qianfan.live.module.draredex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.bean.WeekStarMessageBean;
import app.live2.RoomInfoManager;
import app.live.controller.BlurBackground;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.ApiClient;
import app.util2.UrlRouter;

import app.live.control.LiveStatisticManager;
import app.draredex.WeekStarAdapter;

import java.util.List;

@NBSInstrumented
public class WeekStarDialog extends BaseGravityDialog implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    private View errorView;
    private View loadingView;
    private PullToRefreshListView listView;
    private TextView dateText;
    private TextView rankText;
    private TextView detailText;
    private WeekStarAdapter adapter;
    /**
     * Holds the list from the last successful load; show() reads its emptiness to decide whether
     * to fetch, so reopening the dialog keeps earlier data without a new request.
     */
    private List<WeekStarMessageBean> messages;

    public WeekStarDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_week_star;
    }

    /**
     * Looks up the views and wires their listeners; the show* helpers dereference these fields, so
     * they stay null until this has run.
     */
    @Override
    public void onContentReady(View conView) {
        errorView = conView.findViewById(R.id.error_week_star);
        errorView.setOnClickListener(this);

        loadingView = conView.findViewById(R.id.loading_week_star);

        listView = (PullToRefreshListView) conView.findViewById(R.id.lv_week_star_event);
        listView.setOnRefreshListener(this);

        dateText = (TextView) conView.findViewById(R.id.tv_week_star_date);
        detailText = (TextView) conView.findViewById(R.id.tv_week_star_detail);
        detailText.setOnClickListener(this);

        rankText = (TextView) conView.findViewById(R.id.tv_week_star_rank);
        // The anchor name is read once here, so the title does not follow a later change of the
        // room's anchor.
        rankText.setText(context.getString(R.string.week_star_who,
                getFluxManager().getAnchorName()));

        BlurBackground.getInstance().applyBlur(contentView, 375, false);
    }

    @Override
    public void show() {
        super.show();
        // Only an absent or empty list triggers a first load; a loaded list is kept across dismiss
        // and show.
        if (messages == null || messages.size() == 0) {
            loadData(true);
        }
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    private RoomInfoManager getFluxManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 加载周星活动数据
     */
    private void loadData(final boolean isFirstLoad) {
        // Without an anchor uid no request is sent: a first load shows the error view at once, and
        // a refresh just ends its indicator.
        if (TextUtils.isEmpty(getFluxManager().getAnchorUid())) {
            showError(isFirstLoad);
            return;
        }
        showLoading(isFirstLoad);
        // Every callback below ends in showError or showEvents, which clears the loading or
        // refreshing state for the same isFirstLoad value.
        ApiClient.requestWeekStarEvent(new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object data) throws Exception {
                // The data is cast directly, so a response of another type throws out of onSuccess
                // instead of reaching showError here.
                WeekStarEventBean bean = (WeekStarEventBean) data;
                onEventLoaded(bean);
            }

            public void onEventLoaded(@NonNull WeekStarEventBean bean) {
                // Only a missing list counts as an error; an empty list still goes to showEvents
                // and replaces the adapter, leaving an empty list view.
                if (bean == null || bean.getList() == null) {
                    showError(isFirstLoad);
                } else {
                    showEvents(isFirstLoad, bean);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                showError(isFirstLoad);
            }

            @Override
            public void onFail(@NonNull Throwable ex) {
                super.onFail(ex);
                showError(isFirstLoad);
            }
        }, getFluxManager().getAnchorUid());
    }

    /**
     * On a refresh nothing is toggled, so the current list stays visible while the request runs.
     */
    private void showLoading(boolean isFirstLoad) {
        if (isFirstLoad) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * After a failed first load only the error view remains, and tapping it retries through
     * onClick; a failed refresh keeps the old list and only stops the indicator.
     */
    private void showError(boolean isFirstLoad) {
        if (isFirstLoad) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            listView.onRefreshComplete();
        }
    }

    /**
     * Each success builds a new adapter over the new list instead of updating the old one, and
     * stores the list so later show() calls skip loading.
     */
    private void showEvents(boolean isFirstLoad, @NonNull WeekStarEventBean bean) {
        dateText.setText(formatDateRange(bean.getFromDate(), bean.getToDate()));
        messages = bean.getList();
        adapter = new WeekStarAdapter(context, messages);
        listView.setAdapter(adapter);
        if (isFirstLoad) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            listView.onRefreshComplete();
        }
    }

    private String formatDateRange(String fromDate, String toDate) {
        // Joins the two dates with "至", for example "a" and "b" give "a至b"; a null date appears as
        // the text "null".
        return fromDate + "至" + toDate;
    }

    private void release() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.error_week_star) {

            // Retries as a first load, so the loading view replaces the error view while the
            // request runs.
            loadData(true);

        } else if (id == R.id.tv_week_star_detail) {
            // Reports a custom statistic event, opens the activity page through UrlRouter, then
            // closes this dialog.
            LiveStatisticManager.getInstance().reportCustom(111104, 111, null);
            UrlRouter.openUrl(getContext(), "https://live.example/activity/week_star_h5/index.html");
            dismiss();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // A pull reloads with isFirstLoad false, so the visible list is only replaced on success.
        loadData(false);
    }
}
