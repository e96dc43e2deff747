/*
 * Lists the anchor's talents page by page in a pull-to-refresh list, lets the viewer select one
 * row and, after a confirm dialog, orders it for the current room. initAdapter resets page to 1
 * and calls loadDemands, which requests that page with callbacks bound to this layout.
 * parseDemandList turns a response into beans, clears the list only for page 1, appends the beans
 * and advances page. The selection is held both in selectedBean and in the bean's isSelected flag,
 * and onItemClick and page-1 loads keep the two in step. The add button leads through onOrderClick
 * and showConfirmDialog; orderDemand sends the order, and handleOrderResult maps the reply's
 * status to a user-info reload, a recharge tip or a toast.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.DensityUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.utils.TextWidthUtils;
import app.util.UserPrefs;
import app.util2.StringUtils;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import demand.DemandShowAdapter;

public class RepertoireShowLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    public RepertoireShowLayout(Context context) {
        this(context, null);
    }

    public RepertoireShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepertoireShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept because the dialog, the toasts and the ShowActivity checks all use
        // it.
        this.context = context;
        View content = View.inflate(context, R.layout.layout_repertoire_show, this);
        bindViews(content);
        initAdapter();
        setupRefresh();
    }

    /**
     * Created on the first confirm and reused after that.
     */
    ConfirmDialog confirmDialog;
    PullToRefreshListView listView;
    Context context;

    View emptyView;
    View loadingView;
    View errorView;
    View contentView;

    private String userId;
    private List<DemandShowBean> demands = new ArrayList<>();
    private DemandShowAdapter adapter;
    private Gson gson;
    /**
     * The next page to request. It is 1 after initAdapter and goes up by one after each response
     * whose list array was parsed.
     */
    int page;
    /**
     * The bean currently marked as selected, or null; the add button orders this one.
     */
    private DemandShowBean selectedBean;

    private void bindViews(View content) {
        emptyView = content.findViewById(R.id.nothing_repertoire_show);
        contentView = content.findViewById(R.id.content_repertoire_show);
        loadingView = content.findViewById(R.id.loading_repertoire_show);
        errorView = content.findViewById(R.id.error_repertoire_show);
        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        content.findViewById(R.id.btn_add_demand_order).setOnClickListener(this);
        listView = (PullToRefreshListView) content
                .findViewById(R.id.lv_demand_show);
    }

    private void initAdapter() {
        // The adapter and the item listener are set only once. Every call still restarts from page
        // 1 with a visible load, and the retry views reload through this.
        if (adapter == null) {
            adapter = new DemandShowAdapter(getContext(), demands);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        page = 1;
        loadDemands(false);
    }

    /**
     * 分页加载主播才艺列表
     *
     * @param silence 异步加载
     */
    void loadDemands(boolean silence) {
        // The anchor uid is looked up once from a ShowActivity host. Without a uid, nothing is
        // requested, the refresh is not ended and no view changes.
        if (userId == null) {
            if (getContext() != null && getContext() instanceof ShowActivity) {
                userId = ((ShowActivity) getContext()).liveDataManager.getAnchorUid();
            }
            if (userId == null) {
                return;
            }
        }
        // A page-1 load drops the selection, because page 1 replaces the whole list.
        if (page == 1) {
            if (selectedBean != null) {
                selectedBean.isSelected = false;
            }
            selectedBean = null;
        }
        ApiRequest.getDemandShows(new ShowLoadSuccessCallback(
                this, silence), new ShowLoadErrorCallback(this, silence), userId, page);

    }

    /**
     * 解析请求回来的点播列表
     */
    void parseDemandList(String response, boolean silence) {
        if (response == null) {
            return;
        }
        // Gson is created on the first parse and reused after that.
        if (gson == null) {
            gson = new Gson();
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            JSONObject message = jsonObject.optJSONObject("message");
            // Success needs status 200 and a message object. Anything else is a failure, shown by
            // the silence rule: a toast for a silent load and the error view otherwise.
            if (status == 200 && message != null) {
                int total = message.optInt("total");
                // A negative total, or a positive total with no list array, changes no view.
                if (total > 0) {
                    JSONArray jsonArray = message.optJSONArray("list");
                    if (jsonArray != null) {
                        // Page 1 replaces the list and later pages append to it. Example: a first
                        // load with 10 items clears the list, adds the 10 items and moves page
                        // from 1 to 2; the next load adds the items of page 2 after them.
                        if (page == 1) {
                            demands.clear();
                        }
                        // The type token's getType() gives Gson the generic list type to build.
                        List<DemandShowBean> indexBeans = gson.fromJson(jsonArray.toString(),
                                new DemandListTypeToken(
                                        this).getType());
                        demands.addAll(indexBeans);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        page++;
                        adapter.notifyDataSetChanged();
                    }
                } else if (total == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                }
            } else {
                if (silence) {
                    ToastUtils.show(context, "加载失败请重试");
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
            // Reached for every parsed response, empty or failed alike. A null response skips it
            // and leaves every view as it was.
            listView.onRefreshComplete();
        } catch (JSONException e) {
            // A malformed response ends the refresh and is treated as a failure under the same
            // silence rule.
            listView.onRefreshComplete();
            if (silence) {
                ToastUtils.show(context, "加载失败请重试");
            } else {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupRefresh() {
        listView.setOnRefreshListener(new ShowRefreshListener(this));
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing_repertoire_show:
            case R.id.error_repertoire_show:
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                initAdapter();
                break;
            case R.id.btn_add_demand_order:
                // Orders whichever row is selected; onOrderClick handles a null selection.
                onOrderClick(selectedBean);
                break;
        }
    }

    private void onOrderClick(DemandShowBean bean) {
        // With a ShowActivity host, a viewer without a login id is stopped without any message.
        // Other hosts skip this check.
        if (context != null && context instanceof ShowActivity) {
            String loginUserId = ((ShowActivity) context).getLoginUserId();
            if (TextUtils.isEmpty(loginUserId)) {
                return;
            }
        }
        if (bean == null) {
            ToastUtils.show(context, "请选择一个才艺");
            return;
        }

        showConfirmDialog(bean);

    }

    private void showConfirmDialog(final DemandShowBean bean) {
        // The dialog is reused, but its listener and message are set on every show so that they
        // refer to this bean.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, "主播才艺点播确认", R.string.back, R.string.sure);
        }
        confirmDialog.setOnConfirmListener(new ConfirmListener(this, bean));
        confirmDialog.setMessage(buildConfirmText(bean));
        confirmDialog.show();
    }

    private CharSequence buildConfirmText(DemandShowBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String title = bean.title;
        // An empty title falls back to a fixed name.
        if (TextUtils.isEmpty(title)) {
            title = "无名点播";
        }
        // A title longer than 24 bytes is cut to 24 bytes and followed by an ellipsis.
        if (StringUtils.getByteLength(bean.title) > 24) {
            title = StringUtils.truncateBytes(title, 24) + "...";
        }
        // The coin text is the last line, and its length locates the spans. Example: coin "500"
        // gives a 5-character coin string, so both spans cover the last 5 characters of the
        // builder.
        String coinStr = bean.coin + "帆币";
        int coinLen = coinStr.length();
        String text = title + "\r\n" + coinStr;
        builder.append(text);
        // The coin line gets a 13dp size, converted to pixels, and its own color.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 13f)), builder.length()
                        - coinLen,
                builder.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#72B7BC")), builder.length()
                        - coinLen,
                builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    final void orderDemand(final DemandShowBean bean) {
        // A ShowActivity host is needed for the room id.
        if (context == null || !(context instanceof ShowActivity)) {
            return;
        }
        String roomId = ((ShowActivity) context).liveDataManager.getRoomId();
        String sessionId = UserPrefs.getUserId();
        String anchorId = bean.uid;
        String demandId = bean.id;

        // If any id is empty, no request is sent and the dialog stays open.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty
                (anchorId) || TextUtils.isEmpty(demandId)) {
            return;
        }

        // confirmDialog is non-null only after showConfirmDialog, so this method has to follow a
        // shown confirm dialog.
        confirmDialog.dismiss();

        ApiRequest.addDemandOrder(new OrderSuccessCallback(
                        this, bean), new OrderErrorCallback(this),
                roomId, sessionId, anchorId, demandId);
    }

    void handleOrderResult(String response, DemandShowBean bean) {
        if (response == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("message");
            switch (status) {
                case 200: //点播成功
                    // The balance changed: the room reloads the user's info.
                    if (context instanceof ShowActivity) {
                        ((ShowActivity) context).fetchUserInfo(((ShowActivity) context).liveDataManager.getRoomId());
                    }
                    break;
                case 103: // 余额不足
                    if (context != null && context instanceof ShowActivity) {
                        // Only a numeric coin price produces a recharge tip; otherwise nothing is
                        // shown. The price is divided by 100, rounded up and raised to at least
                        // 10. Example: "250" gives 3, which becomes 10, and "1234" gives 13.
                        if (TextWidthUtils.isNumeric(bean.coin)) {
                            int coin = (int) Math.ceil(Integer.parseInt(bean.coin) / 100f);
                            if (coin < 10) {
                                coin = 10;
                            }
                            ((ShowActivity) context).showRechargeTip
                                    (R.string
                                                    .chat_fail_demand_order, coin);
                        }
                    }
                    break;
                case 400:
                    ToastUtils.show(context, "该才艺等待主播处理");
                    break;
                case 101:
                case 102:
                case 104:
                case 105:
                case 107:
                case 108:
                case 403:
                case 404:
                case 106:
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                    // These statuses show the server's message, or the default text if that
                    // message is empty.
                    ToastUtils.show(context, TextUtils.isEmpty(msg) ? "点播出错,请重试!" : msg);
                    break;
                default:
                    // Unlisted statuses and parse failures all show the same default text.
                    ToastUtils.show(context, "点播出错,请重试!");
                    break;
            }
        } catch (JSONException e) {
            ToastUtils.show(context, "点播出错,请重试!");
        }

    }


    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list ignores the tap.
        if (demands == null || demands.size() < 1) {
            return;
        }
        // The previous bean's flag is cleared before the new bean is marked.
        if (selectedBean != null) {
            selectedBean.isSelected = false;
        }
        // List positions are one above bean indexes, and position 0 maps to the first bean.
        // Example: position 3 selects demands.get(2).
        if (position - 1 < 0) {
            position = 1;
        }
        selectedBean = demands.get(position - 1);
        selectedBean.isSelected = true;
        // Redraws the rows so that the selected state shows.
        adapter.notifyDataSetChanged();
    }
}
