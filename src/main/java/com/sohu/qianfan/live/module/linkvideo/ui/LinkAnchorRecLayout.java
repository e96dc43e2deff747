/*
 * Shows the list of link records fetched from LinkVideoApi, with a pull-to-refresh list and a
 * centered placeholder text view sharing one content frame. Each attach to a window triggers
 * loadRecommendations. A non-empty result lazily builds the list, marks the record matching the
 * current link condition, reverses the order and refills recMetas, while an empty or failed result
 * hides the list and shows the placeholder. Clicks on a row's sub-views apply for a link, cancel
 * one, open a room preview or delete a record through LinkVideoManager and LinkVideoApi. The back
 * button is forwarded to an optional OnBackPressedListener.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.linkvideo.data.LinkRecMeta;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoCondition;
import com.sohu.qianfan.live.module.linkvideo.data.MyLinkVideoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.linkui.LinkRecAdapter;

import app.linkvideo2.LinkVideoApi;

import app.net.ResponseCallback;

import linkvideo.LinkVideoManager;

public class LinkAnchorRecLayout extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    public FrameLayout contentLayout;
    public PullToRefreshListView listView;
    public LinkRecAdapter adapter;
    public TextView emptyView;
    /**
     * Backing list handed to the adapter; it is null until the first non-empty load builds the
     * list view, and it is refilled in place after that.
     */
    public List<LinkRecMeta> recMetas;
    public OnBackPressedListener backPressedListener;
    public Context context;

    public LinkAnchorRecLayout(Context context) {
        this(context, null);
    }

    public LinkAnchorRecLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkAnchorRecLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView because the inflation and the placeholder creation both use this
        // field.
        this.context = context;
        initView();
    }

    /**
     * Looks up the fl_rec_content frame once and caches it; both the placeholder and the
     * pull-to-refresh list are added to this frame.
     */
    private ViewGroup getContentView() {
        if (contentLayout == null) {
            contentLayout = findViewById(R.id.fl_rec_content);
        }
        return contentLayout;
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Creates the placeholder only once; the constructor calls this, so emptyView is non-null from
     * the start.
     */
    public final void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new TextView(context);
            emptyView.setGravity(Gravity.CENTER);

            int emptySize = getResources().getDimensionPixelSize(R.dimen.px_200);
            emptyView.setMinHeight(emptySize);
            emptyView.setMinWidth(emptySize);
            emptyView.setText("当前未连麦");

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            getContentView().addView(emptyView, lp);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping retries only when text is showing: after a failure message a tap
                    // reloads, while the empty-result state, which showMessage sets with an empty
                    // string, ignores taps.
                    if (!TextUtils.isEmpty(emptyView.getText().toString().trim())){
                        loadRecommendations();
                    }

                }
            });
        }
    }

    /**
     * Runs only on the first successful non-empty load, so an account with no records never
     * inflates the list.
     */
    public final void initListView() {
        if (listView != null) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.listview_pull_refresh, getContentView());

        listView = findViewById(R.id.ptr_list_view);
        recMetas = new ArrayList<>();
        adapter = new LinkRecAdapter(context, recMetas);
        adapter.setOnItemClickListener(LinkAnchorRecLayout.this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecommendations();
            }
        });
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_anchor_rec, this);
        findViewById(R.id.iv_rec_backpressed).setOnClickListener(this);
        ensureEmptyView();
    }

    /**
     * Shows the refresh spinner only once the list exists; before that the first load relies on
     * the placeholder.
     */
    public void loadRecommendations() {
        if (listView != null) {
            listView.setRefreshing();
        }
        LinkVideoApi.getLinkRecords(new ResponseCallback<MyLinkVideoList>() {
            @Override
            public void onSuccess(@NonNull MyLinkVideoList data) throws Exception {
                if (data == null || data.lsRecord == null || data.lsRecord.recs == null || data.lsRecord.recs.size() <= 0) {
                    showMessage("", true);
                    return;
                }
                updateLinkStatus(data);
                // Status is patched before reversing; matching uses toAid, so order does not
                // matter there, and the reverse flips the server order for display.
                Collections.reverse(data.lsRecord.recs);
                // Must precede the listView and recMetas uses below, since both are null until the
                // first non-empty result.
                initListView();
                hideEmptyView();
                listView.setVisibility(VISIBLE);
                recMetas.clear();
                recMetas.addAll(data.lsRecord.recs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                showMessage("加载失败, 请重试!", false);
            }

            @Override
            public void onError(int code, @NonNull String error) throws Exception {
                showMessage("加载失败, 请重试!", false);
            }

            @Override
            public void onFinish() {
                // Stops the spinner when the request finishes, guarded because a failed or empty
                // first load never creates the list.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Copies the current link status onto the first record whose toAid equals condition.toAid.
     * Example: a condition with toAid "a1" and linkStatus 2 sets linkStatus 2 on that one record.
     * A linkStatus of 0, a missing condition or an empty toAid changes nothing.
     */
    public final void updateLinkStatus(MyLinkVideoList data){
        LinkVideoCondition condition = data.condition;

        if (condition != null && condition.linkStatus != 0) {
            if (!TextUtils.isEmpty(condition.toAid)) {
                for (LinkRecMeta ls : data.lsRecord.recs) {
                    if (TextUtils.equals(ls.toAid, data.condition.toAid)) {
                        ls.linkStatus = data.condition.linkStatus;
                        break;
                    }
                }
            }
        }
    }

    /**
     * isNull true shows the background image with no text, which also disables tap-to-retry; false
     * shows msg with no background.
     */
    public final void showMessage(String msg, boolean isNull) {
        if (listView != null) {
            listView.setVisibility(GONE);
        }
        ensureEmptyView();

        if (isNull) {
            emptyView.setText("");
            emptyView.setBackgroundResource(R.drawable.ic_link_video_empty);
        } else {
            emptyView.setText(msg);
            emptyView.setBackground(null);
        }
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads on every attach, so re-adding the view refreshes the records.
        loadRecommendations();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_rec_backpressed) {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Clicks are dispatched by the id of the view the adapter reports, not by the row itself.
        final int vid = view.getId();
        if (vid == R.id.tv_link_apply) {
            // The size check skips positions that no longer exist in recMetas.
            if (recMetas != null && recMetas.size() > position) {
                LinkRecMeta data = recMetas.get(position);
                // Status 2 opens the cancel dialog and unmutes; status 0 applies for a link to the
                // record's room; any other status does nothing.
                if (data.linkStatus == 2) {
                    LinkVideoManager.getInstance().showCancelDialog(context);
                    LinkVideoManager.getInstance().setMuted(false);
                } else if (data.linkStatus == 0) {
                    LinkVideoManager.getInstance().applyLink(data.toRid, view);
                }
            }
        } else if (vid == R.id.tv_get_preview) {
            //进入房间。
            if (recMetas != null && recMetas.size() > position) {
                LinkRecMeta data = recMetas.get(position);
                PreLoadInfo info = new PreLoadInfo();
                info.setRoomId(data.toRid);
                LinkVideoManager.getInstance().notifyLinkEvent(info, 0, data.toNickName);
            }
        } else if (vid == R.id.tv_delete) {
            //移除列表。
            if (recMetas != null && recMetas.size() > position) {
                final LinkRecMeta data = recMetas.get(position);
                // The record is identified to the server by its toAid.
                LinkVideoApi.deleteLinkRecord(data.toAid, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        // The row is removed locally only after the server confirms the delete,
                        // using the record captured at click time.
                        recMetas.remove(data);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
        // Runs after every item click, whichever branch was taken.
        adapter.closeAll();
    }

    public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
