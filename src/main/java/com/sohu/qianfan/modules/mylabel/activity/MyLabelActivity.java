/*
 * Lets the user pick a content label and a channel label. onCreate registers for EventBus messages
 * and builds the list; labels are fetched only when a type 4 EventMessage arrives, while type 1
 * shows the error state. Tapping a label passes it to the header view, which tracks the selection
 * and reports whether it changed, and that drives the save button's colour. Saving sends the
 * header's selected labels as JSON. A changed, non-empty channel label first goes through a tips
 * dialog and the pilot publishing screen (request code 30), whose returned video path is attached
 * to type 2 labels before the save runs.
 */
package com.sohu.qianfan.modules.mylabel.activity;

import app.util2.QianfanApi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.live.module.pilot.PilotPublishShowActivity;
import com.sohu.qianfan.modules.mylabel.adapter.MyLabelAdapter;
import com.sohu.qianfan.modules.mylabel.bean.AllLabelBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.modules.mylabel.bean.MyLabelBean;
import com.sohu.qianfan.modules.mylabel.view.MyLabelHeaderView;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.stat.StatReporter;
import event.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.prefs.NewFunctionTips;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑标签
 */
@NBSInstrumented
public class MyLabelActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyLabelActivity.class.getSimpleName();

    public NBSTraceUnit traceUnit;

    private MultiStateView stateView;
    private RecyclerView recyclerView;
    private TextView saveButton;
    private MyLabelAdapter adapter;
    private MyLabelHeaderView headerView;

    /**
     * Shared with the adapter, which renders it; loadLabels appends a content group (type 1) and a
     * channel group (type 2) and then notifies the adapter.
     */
    private List<MyLabelBean> labelBeans = new ArrayList<>();

    // 导播视频
    private String pilotVideoPath;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyLabelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the views are built, so the measured
        // span covers the whole creation. initViews must run before initRecyclerView because it
        // looks up recyclerView.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentViewWithTitle(R.layout.activity_my_label, getResources().getString(R.string.my_label));
        initViews();
        initRecyclerView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initRightTitle(TextView tv) {
        // The save text starts in the not-savable colour, and updateSaveColor swaps it as the
        // header reports changes.
        saveButton = tv;
        tv.setText(R.string.save);
        tv.setTextColor(ContextCompat.getColor(this, R.color.my_label_save_not));
        tv.setOnClickListener(this);
    }

    private void initViews() {
        stateView = (MultiStateView) findViewById(R.id.my_label_state_view);
        // State 3 is also set on retry, and state 1 is the one shown when loading fails; the retry
        // view inside state 1 routes its clicks to onClick.
        stateView.setViewState(3);
        View errorView = stateView.getView(1);
        if (errorView != null) {
            View viewError = errorView.findViewById(R.id.error_view);
            if (viewError != null) {
                viewError.setOnClickListener(this);
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.my_label_recycler_view);
    }

    private void initRecyclerView() {
        adapter = new MyLabelAdapter(labelBeans);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.my_label_iv_question:
                        // 新版类型名称提示框
                        showNewChannelDialog();
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LabelItemDecoration());
        // Inflated with recyclerView as parent but not attached, so it gets list layout params. As
        // an adapter header it sits at adapter position 0, the one LabelItemDecoration leaves
        // without a gap.
        headerView = (MyLabelHeaderView) LayoutInflater.from(this).inflate(R.layout.layout_my_label_header, recyclerView, false);
        headerView.setVisibility(View.GONE);
        adapter.addHeaderView(headerView);
        adapter.setOnLabelClickListener(new MyLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(MyLabelBean parent, LabelBean child) {
                // The header records the tapped label and refreshes its count before the save
                // colour is recomputed, since canSave asks the header for changes.
                if (headerView != null) {
                    headerView.setLabel(child);
                    headerView.updateSelectedCount();
                }
                // android_id 107092
                // 我的标签内容标签统一上报点
                if (child != null && child.getType() == 3)
                    StatReporter.report(107092, 107, null);
                updateSaveColor();
            }
        });
    }

    /**
     * 保存标签
     */
    private void saveLabels() {
        // A null list from the header ends the save with no request; an empty list still sends an
        // empty JSON array.
        List<LabelBean> result = null;
        if (headerView != null) {
            result = headerView.getMySelectedList();
        }
        if (result == null) return;
        List<Map<String, Object>> ids = new ArrayList<>();
        Map<String, Object> map;
        for (LabelBean child : result) {
            // TreeMap sorts keys, so each entry serializes as id, stream, type, e.g. a type 2
            // label with id 9 after a returned video gives {"id":9,"stream":path,"type":2}. Only
            // type 2 labels carry the pilot video path.
            map = new TreeMap<>();
            map.put("id", child.getId());
            map.put("type", child.getType());
            if (child.getType() == 2) {
                map.put("stream", pilotVideoPath);
            }
            ids.add(map);
        }
        String json = NBSGsonInstrumentation.toJson(new Gson(), ids);
        Logger.debug(TAG, "setUserTags json==" + json);
        QianfanApi.setUserTags(json, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean result) throws Exception {
                super.onSuccess(result);
                // On true, the toast depends on whether a pilot video was attached, and the update
                // broadcast goes out before the screen closes.
                if (result) {
                    if (!TextUtils.isEmpty(pilotVideoPath)) {
                        ToastUtil.show("视频已提交审核，请稍后");
                    } else {
                        ToastUtil.show(R.string.save_success);
                    }
                    broadcastLabelUpdate();
                    MyLabelActivity.this.finish();
                } else {
                    ToastUtil.show(R.string.save_fail_please_wait);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.error(TAG, "setUserLabel onErrorOrFail");
                ToastUtil.show(R.string.save_fail_please_wait);
            }
        });
    }

    /**
     * Sends one local broadcast with the selected channel label name (type 2) and content label
     * name (type 3) as extras. If two labels share a type, the later one overwrites the extra, and
     * the intent is sent even with no extras.
     */
    private void broadcastLabelUpdate() {
        List<LabelBean> result = null;
        if (headerView != null) {
            result = headerView.getMySelectedList();
        }
        if (result != null) {
            Intent intent = new Intent(getString(R.string.action_update_personal_center_label));
            for (LabelBean child : result) {
                switch (child.getType()) {
                    case 2:
                        intent.putExtra(getString(R.string.key_receiver_channel_label), child.getTagName());
                        break;
                    case 3:
                        intent.putExtra(getString(R.string.key_receiver_content_label), child.getTagName());
                        break;
                }
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }


    /**
     * Fetches all labels; on success the handler builds both groups and switches to state 0, and
     * on failure to state 1.
     */
    private void loadLabels() {
        LiveApi.getLabel(new ResponseCallback<AllLabelBean>() {

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull AllLabelBean result) throws Exception {
                handleLabels(result);
            }

            private void handleLabels(@io.reactivex.annotations.NonNull AllLabelBean result) {
                MyLabelBean contentLabel = new MyLabelBean();
                contentLabel.setType(1);
                if (result.getContent() != null) {
                    // The list is copied but the LabelBean objects are shared, so setSelected
                    // marks the bean itself. Only the first bean whose id equals the header's
                    // current content label is marked.
                    List<LabelBean> contentList = new ArrayList<>(result.getContent());
                    for (LabelBean bean : contentList) {
                        if (headerView != null && headerView.getContentCurrentLabelBean() != null
                                && bean.getId() == headerView.getContentCurrentLabelBean().getId()) {

                            bean.setSelected(true);
                            break;
                        }
                    }
                    contentLabel.setLabelItemBeanList(contentList);
                }

                MyLabelBean channelLabel = new MyLabelBean();
                channelLabel.setType(2);
                // A null channel list leaves the group's item list unset and shows no tip dialog.
                if (result.getChannel() != null) {
                    List<LabelBean> channelList = new ArrayList<>(result.getChannel());
                    for (LabelBean bean : channelList) {
                        if (headerView != null && headerView.getChannelCurrentLabelBean() != null
                                && bean.getId() == headerView.getChannelCurrentLabelBean().getId()) {
                            bean.setSelected(true);
                            break;
                        }
                    }
                    channelLabel.setLabelItemBeanList(channelList);

                    // The new-channel dialog shows only when channel labels exist and the tip flag
                    // is set, and the flag is marked seen right after showing it.
                    if (!result.getChannel().isEmpty() && NewFunctionTips.isChannelLabelNew()) {
                        showNewChannelDialog();
                        NewFunctionTips.markChannelLabelSeen();
                    }
                }

                // The content group goes before the channel group, so it renders first under the
                // header.
                labelBeans.add(contentLabel);
                labelBeans.add(channelLabel);
                adapter.notifyDataSetChanged();
                stateView.setViewState(0);
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "getLabel onErrorOrFail");
                stateView.setViewState(1);
            }
        });
    }

    /**
     * Shows a confirm dialog whose text highlights the channel label name. The right button opens
     * the pilot publishing screen with request code 30, which onActivityResult matches to resume
     * the save; the left button only dismisses, so no save happens.
     */
    private void showRecordTips(final String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String text = getString(R.string.channel_label_record_tips, label);
        // The colour span runs from the first place the label appears to the end of that
        // occurrence.
        int start = text.indexOf(label);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fab10a"));
        builder.setSpan(span, start, start + label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final BaseDialog dialog = new BaseDialog(context, R.style.QFBaseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_channel_label_record_tips);
        ((TextView) dialog.findViewById(R.id.tv_dialog_hints)).setText(builder);
        dialog.findViewById(R.id.btn_dialog_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.findViewById(R.id.btn_dialog_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                PilotPublishShowActivity.start(MyLabelActivity.this, 30);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.show();
    }

    private void showNewChannelDialog() {
        // One-button dialog, also reachable from the question icon in a list item; the button only
        // dismisses it.
        final Dialog dialog = new BaseDialog(context, R.style.QFBaseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_channel_label_new);
        dialog.findViewById(R.id.dialog_one_bnt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.show();
    }

    private boolean canSave() {
        // Without a header nothing counts as changed, so save taps do nothing.
        boolean saved = false;
        if (headerView != null) {
            saved = headerView.hasChanges();
        }
        return saved;
    }

    private void updateSaveColor() {
        if (canSave()) {
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.my_label_save));
        } else {
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.my_label_save_not));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 30 with a non-empty video path saves; a cancelled or empty
        // publish leaves the labels unsaved. The path is kept in pilotVideoPath for the JSON and
        // the toast.
        if (requestCode == 30 && data != null && !TextUtils.isEmpty(data.getStringExtra("result_pilot_video"))) { // 导播视频发布返回
            pilotVideoPath = data.getStringExtra("result_pilot_video"); // 导播视频
            saveLabels();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.tv_right_toolbar:
                // Taps while nothing changed are ignored. A changed channel with a non-empty name
                // goes through the record tips first, and any other change saves at once.
                if (!canSave()) break;
                if (headerView != null && headerView.isChannelChanged() && !TextUtils.isEmpty(headerView.getChannelStr())) {
                    showRecordTips(headerView.getChannelStr());
                } else {
                    saveLabels();
                }
                break;
            case R.id.error_view:
                // Retry resets the state view and asks the header to refresh; the labels
                // themselves reload only when a type 4 event then arrives.
                stateView.setViewState(3);
                if (headerView != null) {
                    headerView.refresh();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Delivered on the main thread so the state view can be touched directly; types other than 1
     * and 4 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getType()) {
            case 1:
                stateView.setViewState(1);
                break;
            case 4:
                loadLabels();
                break;
        }
    }

    /**
     * Gives every item except the header at adapter position 0 a gap of spacing pixels above it,
     * and paints that gap with paint over the items.
     */
    private class LabelItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private final Rect tempRect = new Rect();

        private Paint paint;

        public LabelItemDecoration() {
            spacing = getResources().getDimensionPixelOffset(R.dimen.px_10);
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(context, R.color.common_f5f5f5));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            canvas.save();

            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Clipping to the padded area keeps bands out of the RecyclerView's padding while
            // items scroll under it.
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());

            View child;
            int childY;

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);

                final int position = parent.getChildAdapterPosition(child);
                if (position == 0) continue;

                parent.getDecoratedBoundsWithMargins(child, tempRect);
                // The decorated top already includes the offset from getItemOffsets, so a band
                // from childY to childY + spacing covers the gap. Adding translationY keeps the
                // band with items that are animating.
                childY = tempRect.top + Math.round(ViewCompat.getTranslationY(child));

                canvas.drawRect(left, childY, right, childY + spacing, paint);
            }

            canvas.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views being removed have no adapter position and get no offset.
            if (position == RecyclerView.NO_POSITION) return;

            if (position != 0) {
                outRect.top = spacing;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the monitoring agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook brackets super with the monitoring agent's begin and end calls, so
        // the recorded time includes the framework's own work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
