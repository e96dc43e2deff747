/*
 * Bottom-anchored dialog listing week-star gift events for the current anchor. Opening it with no
 * entries loaded starts a full load behind a loading view, tapping the error view retries the same
 * way, and pulling the list refreshes it in place. Each load passes a refresh flag to
 * WeekStarCallback, which calls showEvents or showError; the flag decides whether those swap the
 * loading, content and error views or only end the pull-to-refresh animation.
 */
package app.draredex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.bean.WeekStarMessageBean;
import com.sohu.qianfan.utils.ApiRequests;

import app.live.controller.BlurBackground;
import app.live.controller.LiveDataManager;

import java.util.List;

public class WeekStarView extends BaseGravityDialog implements View
        .OnClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView listView;
    private View errorView;
    private WeekStarAdapter adapter;
    private TextView dateView;
    private List<WeekStarMessageBean> weekStars;
    private View loadingView;

    /**
     * For refresh loads, the loading and error views are swapped for the content. For
     * pull-to-refresh it only calls listView.onRefreshComplete(), as showError does. A new adapter replaces the
     * old one each time.
     */
    void showEvents(boolean refresh, WeekStarEventBean bean) {
        // Goes through formatDateRange, so both dates must be non-null.
        dateView.setText(formatDateRange(bean.getFromDate(), bean.getToDate()));
        weekStars = bean.getList();
        adapter = new WeekStarAdapter(context, weekStars);
        listView.setAdapter(adapter);
        if (refresh) {
            loadingView.setVisibility(View.GONE);
            decorView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            listView.onRefreshComplete();
        }

    }

    public WeekStarView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_week_star;
    }

    @Override
    public void onContentReady(View view) {
        // Views are looked up here, so the load and show methods need onContentReady to have run
        // first.
        decorView = view.findViewById(R.id.content_week_star);
        errorView = view.findViewById(R.id.error_week_star);
        errorView.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loading_week_star);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_week_star_event);
        listView.setOnRefreshListener(this);
        dateView = (TextView) view.findViewById(R.id.tv_week_star_date);
        BlurBackground.getInstance().applyBlur(decorView, 375, false);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void show() {
        // Loaded entries are kept, so reopening reloads only while the list is null or empty.
        super.show();
        if (weekStars == null || weekStars.size() == 0) {
            loadData(true);
        }
    }

    private LiveDataManager settings() {
        return LiveDataManager.getInstance();
    }

    private void loadData(boolean refresh) {
        // Without an anchor uid no request is sent and the error state is shown at once.
        if (TextUtils.isEmpty(settings().getAnchorUid())) {
            showError(refresh);
            return;
        }
        showLoading(refresh);
        ApiRequests.getStarEvent(new WeekStarCallback(this, refresh), settings().getAnchorUid());
    }

    /**
     * Only a full load shows the loading view; a pull-to-refresh keeps the list and its own
     * indicator.
     */
    private void showLoading(boolean b) {
        if (b) {
            loadingView.setVisibility(View.VISIBLE);
            decorView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }


    }

    final void showError(boolean b) {
        if (b) {
            loadingView.setVisibility(View.GONE);
            decorView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            listView.onRefreshComplete();
        }

    }

    /**
     * Changes the first '-' in fromDate to '/' and appends the separator and the last five
     * characters of toDate, e.g. 'yyyy-mm-dd' starts the result as 'yyyy/mm-dd'. A toDate shorter
     * than five characters makes substring throw.
     */
    private String formatDateRange(String fromDate, String toDate) {
        return fromDate.replaceFirst("\\-", "/") + "至" +
                toDate.substring(toDate.length() - 5, toDate.length());
    }


    @Override
    public void onClick(View v) {
        // Only the error view is registered for clicks here; a click restarts a full load.
        switch (v.getId()) {
            case R.id.error_week_star:
                loadData(true);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // Passes refresh false, so the result replaces the list without hiding it.
        loadData(false);
    }

}
