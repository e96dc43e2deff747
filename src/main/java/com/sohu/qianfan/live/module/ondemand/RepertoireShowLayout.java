/*
 * Paged list of the current anchor's shows, from which the user picks one and books it. The
 * constructor binds the views, reloads page 1 and wires pull-to-refresh; requestShows fetches the
 * page held in page, and parseShowList either replaces the list (page 1) or appends to it, then
 * advances page. An item tap marks one show as selected. The add button checks login and
 * selection, asks for confirmation through a ConfirmDialog, and then requestBook submits the
 * order. handleBookResult maps the returned status to a user-info refresh, a toast, or a recharge
 * event posted on EventBus.
 */
package com.sohu.qianfan.live.module.ondemand;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import demand.DemandShowAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.live2.RoomInfoManager;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import app.util2.QianfanApi;
import app.util2.StringUtils;


import app.net.Response;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.utils.TextWidthUtils;

public class RepertoireShowLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    public View errorView;
    public View nothingView;
    public View contentView;
    public View loadingView;
    /**
     * Number of the next page to request; 1 means the response replaces the list. It advances only
     * after a page with a list has been parsed.
     */
    public int page;
    public Gson gson;
    public PullToRefreshListView listView;
    public DemandShowAdapter showAdapter;
    public List<DemandShowBean> shows = new ArrayList<>();
    public ConfirmDialog confirmDialog;
    /**
     * Its isSelected flag is cleared whenever another item is chosen or page 1 is requested, so at
     * most one bean stays flagged.
     */
    public DemandShowBean selectedShow; // 当前选中的点播
    public Context context;

    public RepertoireShowLayout(Context context) {
        this(context, null);
    }

    public RepertoireShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepertoireShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = View.inflate(context, R.layout.layout_repertoire_show, this);
        initViews(view);
        // reloadShows needs listView, so initViews must run before it.
        reloadShows();
        initRefresh();
    }

    public final void initViews(View view) {
        nothingView = view.findViewById(R.id.nothing_repertoire_show);
        contentView = view.findViewById(R.id.content_repertoire_show);
        loadingView = view.findViewById(R.id.loading_repertoire_show);
        errorView = view.findViewById(R.id.error_repertoire_show);
        errorView.setOnClickListener(this);
        nothingView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        view.findViewById(R.id.btn_add_demand_order).setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_demand_show);
    }

    public final void initRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-up keeps page, so after the first load its response is appended; pull-down resets page to 1,
            // so its response replaces the list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestShows(true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestShows(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_repertoire_show:
            case R.id.nothing_repertoire_show:
                // Retry from the error or empty view: show the loading view and request page 1 as
                // a non-refresh load.
                loadingView.setVisibility(VISIBLE);
                contentView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                nothingView.setVisibility(GONE);
                reloadShows();
                break;
            case R.id.btn_add_demand_order:
                // 确认点播
                confirmBook(selectedShow);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (shows == null || shows.size() < 1) {
            return;
        }
        // List positions are shifted down by one, and position 0 also maps to the first item; for
        // example, position 3 selects shows.get(2).
        int realItemPosition = position > 0 ? position - 1 : 0;
        if (selectedShow != null) {
            selectedShow.isSelected = false;
        }
        selectedShow = shows.get(realItemPosition);
        selectedShow.isSelected = true;
        // The adapter is notified so that the flag changes on both the old and the new bean are
        // redrawn.
        showAdapter.notifyDataSetChanged();
    }


    /**
     * 处理点播时数据
     */
    public final void handleBookResult(String resultString, DemandShowBean selectedShow) {
        // The selectedShow parameter is the show passed from requestBook, not the field. A missing
        // response or unparsable JSON does nothing.
        if (resultString == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(resultString);
            int status = object.optInt("status");
            String message = object.optString("message");
            switch (status) {
                case 200:
                    getBaseDataService().refreshUserInfo();
                    break;
                case 400:
                    ToastUtils.showToastDefault("该才艺等待主播处理");
                    break;
                case 103:
                    // The value posted is the show's coin price, parsed only when numeric; for
                    // example, coin "50" posts an event carrying 50.
                    if (TextWidthUtils.isNumeric(selectedShow.coin)) {
                        int residue = Integer.parseInt(selectedShow.coin);
                        // 余额不足，展示充值弹窗
                        EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(residue));
                    }
                    break;
                case 101:
                case 102:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 403:
                case 404:
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                    // These codes show the server message, or a generic retry text when the
                    // message is empty; codes not listed always show the generic text.
                    ToastUtils.showToastDefault(TextUtils.isEmpty(message) ? "点播出错,请重试!" : message);
                    break;
                default:
                    ToastUtils.showToastDefault("点播出错,请重试!");
                    break;
            }
        } catch (JSONException e) {

        }
    }

    /**
     * 处理展示列表
     */
    public final void parseShowList(String responseString) {
        // optInt yields 0 when total is absent, so such a response shows the empty view. A
        // positive total with no list array changes no view and leaves page unchanged.
        if (responseString == null) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            JSONObject object = new JSONObject(responseString);
            int total = object.optInt("total");
            if (total > 0) {
                // 有展示数据且可用
                JSONArray demandShows = object.optJSONArray("list");
                if (demandShows != null) {
                    // Clearing happens only after a usable list has arrived, so a failed page 1
                    // request keeps the old items visible.
                    if (page == 1) {
                        shows.clear();
                    }
                    List<DemandShowBean> showList = gson.fromJson(demandShows.toString(),
                            new TypeToken<List<DemandShowBean>>() {
                            }.getType());
                    shows.addAll(showList);
                    loadingView.setVisibility(GONE);
                    nothingView.setVisibility(GONE);
                    contentView.setVisibility(VISIBLE);
                    errorView.setVisibility(GONE);

                    // For example, the first load parses page 1 and sets page to 2, so the next
                    // pull-up requests page 2 and appends it.
                    page += 1;
                    showAdapter.notifyDataSetChanged();
                }
            } else if (total == 0) {
                nothingView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                errorView.setVisibility(GONE);
            }
            listView.onRefreshComplete();
        } catch (JSONException e) {
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public final void confirmBook(DemandShowBean selected) {
        // Stops when no uid is returned, before the selection is checked.
        String userUid = getBaseDataService().getUidOrLogin(context);
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        if (selected == null) {
            ToastUtils.showToastDefault("请选择一个才艺");
            return;
        }
        showConfirmDialog(selected);
    }

    /**
     * Builds the confirmation message: the title (or a fallback), a CRLF, then the price with its
     * unit suffix, styled apart from the title.
     */
    public final CharSequence buildTitleSpan(DemandShowBean show) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = show.title;
        if (TextUtils.isEmpty(text)) {
            text = "无名点播";
        }
        // The length test reads show.title, while the truncation applies to text; a title longer
        // than 24 bytes is cut to 24 bytes plus "...".
        if (StringUtils.getByteLength(show.title) > 24) {
            text = StringUtils.truncateBytes(text, 24) + "...";
        }
        text += "\r\n";
        String coinText = show.coin + "帆币";
        text += coinText;
        // The spans cover only the trailing price text; for example, coin "50" makes a
        // four-character coinText, so the last four characters get 13dp size and the accent color.
        int unitLength = coinText.length();
        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 13.0F)),
                builder.length() - unitLength, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#72B7BC")),
                builder.length() - unitLength, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The adapter and the item listener are attached only once. Page is reset to 1 and
     * requestShows runs as a non-refresh load, so a failure shows the error view.
     */
    public final void reloadShows() {
        if (showAdapter == null) {
            showAdapter = new DemandShowAdapter(getContext(), shows);
            listView.setAdapter(showAdapter);
            listView.setOnItemClickListener(this);
        }
        page = 1;
        requestShows(false);
    }

    public final void showConfirmDialog(final DemandShowBean show) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, "主播才艺点播确认",
                    R.string.cancel, R.string.sure);
        }
        // The listener is replaced on each call, so confirming always books the show passed in
        // most recently.
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                requestBook(show);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setMessage(buildTitleSpan(show));
        confirmDialog.show();
    }

    public final void requestBook(final DemandShowBean show) {
        String roomId = getBaseDataService().getRoomId2();
        String userUid = UserPrefs.getUserId();
        String anchorUid = show.uid;
        String showId = show.id;
        // If any id is empty the method returns with the confirm dialog still open; the dialog is
        // dismissed only when a request is actually sent.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userUid) ||
                TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(showId)) {
            return;
        }
        confirmDialog.dismiss();
        // A TreeMap keeps the parameters ordered by key name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("userUid", userUid);
        params.put("anchorUid", anchorUid);
        params.put("showId", showId);
        QianfanApi.submitDemandOrder(params, new ResponseCallback<String>(){

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // The response message is parsed as the JSON status object.
                handleBookResult(response.getMessage(), show);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastRes(R.string.connect_error_tip);
            }
        });
    }

    public final void requestShows(final boolean isRefresh) {
        // Without an anchor uid no request is made and no view changes.
        if (TextUtils.isEmpty(getBaseDataService().getAnchorUid())) {
            return;
        }
        // A page 1 request drops the selection before the list is replaced, so it cannot point at
        // a bean from the old list.
        if (page == 1) {
            // 加载第一页时，清空当前选中数据
            if (selectedShow != null) {
                selectedShow.isSelected = false;
            }
            selectedShow = null;
        }
        QianfanApi.fetchDemandShowList(getBaseDataService().getAnchorUid(), page, new ResponseCallback<String>(){

            @Override
            public void onSuccess(@NonNull String body) throws Exception {
                parseShowList(body);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // As in the order layout, a failed refresh only shows a toast and keeps the list,
                // while a failed initial load or retry shows the error view.
                if (isRefresh) {
                    ToastUtils.showToastDefault("加载失败请重试");
                } else {
                    nothingView.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                    contentView.setVisibility(GONE);
                    errorView.setVisibility(VISIBLE);
                }
            }


            @Override
            public void onFinish() {
                listView.onRefreshComplete();
            }
        });
    }
}
