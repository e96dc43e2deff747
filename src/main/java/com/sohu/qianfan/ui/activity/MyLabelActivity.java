/*
 * Lets the user choose a profession, a style and a channel label, and saves those choices through
 * LiveApi. On start the loading view shows and the boy toggle is selected, then fetchUserLabels
 * reads the saved labels into the three summary TextViews and the mCurrent* snapshot before it
 * chains to fetchLabelOptions. That method parses the option lists off the main thread, marks
 * beans whose names match the snapshot, and binds one adapter per list on the main thread before
 * it shows the content. Tag clicks and sex toggles rewrite the summary TextViews, and hasChanged
 * compares those texts with the snapshot. Saving a changed channel first goes through a
 * record-tips dialog and PilotPublishShowActivity, and onActivityResult then calls saveLabels with
 * the returned video.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import label.LabelAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.live.module.pilot.PilotPublishShowActivity;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;
import com.sohu.qianfan.ui.view.flowlayout.TagFlowLayout;
import com.sohu.qianfan.utils.LiveApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.prefs.NewFunctionTips;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 个人标签
 */

@NBSInstrumented
public class MyLabelActivity extends BaseActivity {
    private static final String LOG_TAG = MyLabelActivity.class.getSimpleName();
    /**
     * Keys of the top-level JSON object returned by LiveApi.getLabel, read in fetchLabelOptions; a
     * missing key leaves that category's option list empty.
     */
    private static final String PROFESSION_KEY = "profession";
    private static final String STYLE_KEY = "style";
    private static final String CHANNEL_KEY = "channel";

    /**
     * 页面状态标记
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_CONTENT = 3;

    /**
     * 性别标记，默认是男性标签
     */
    private int mSex = 1;

    /**
     * 当前已选择的标签
     */
    private String mCurrentProfession;
    /**
     * With mCurrentProfession, these hold the tag names loaded from the server, or mNoSelected
     * when none were loaded; hasChanged compares the summary TextViews against these snapshots.
     */
    private String mCurrentStyle;
    private String mCurrentChannel;

    /**
     * 未选标签提示
     */
    private String mNoSelected = null;

    /**
     * 三种类型标签的列表
     */
    private List<LabelBean> mProfessionLabels;
    /**
     * Style options are split by each bean's sex value (1 male, 2 female, 3 both), so one bean
     * object can appear in both lists and share its selected flag.
     */
    private List<LabelBean> mStyleFemaleLabels;
    private List<LabelBean> mStyleMaleLabels;
    private List<LabelBean> mChannelLabels;

    /**
     * 可选标签的类型数目
     */
    private int mLabelCount = 0;

    /**
     * 相应页面芯控件
     */
    private TagFlowLayout mProfessionFlowLayout;
    private TagFlowLayout mStyleFlowLayout;
    private TagFlowLayout mChannelFlowLayout;

    /**
     * 相应页面芯控件适配器
     */
    private LabelAdapter mProfessionAdapter;
    /**
     * mStyleAdapter is rebuilt when options load and reused by the sex toggle, which swaps its
     * backing list with setLabels instead of making a new adapter.
     */
    private LabelAdapter mStyleAdapter;
    private LabelAdapter mChannelAdapter;

    /**
     * Each summary TextView shows either a tag name or mNoSelected, and its selected flag marks
     * whether a label is chosen; hasChanged, updateLabelCount and broadcastLabelUpdate read these
     * views, not the bean lists.
     */
    private TextView mProfessionTv;
    private TextView mStyleTv;
    private TextView mLabelCountTv;
    private TextView mChannelTv;
    private TextView mTvBoy;
    private TextView mTvGirl;
    /**
     * Assigned in initRightTitle from the toolbar's right TextView, not looked up in initViews.
     */
    private TextView mSaveBtn;
    private View mContentV;
    private View mChannelQuestionV;
    private ViewGroup mChannelLayout;

    // 主播校验视频
    private String mPilotVideo;

    /**
     * Starts the screen with no extras; everything it shows is fetched from LiveApi after
     * creation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyLabelActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared by the sex toggles, the error layout, the save button and the channel question icon;
     * each case is chosen by view id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.tv_boy: {
                    // Tapping the sex that is already active does nothing, so it cannot wipe the
                    // current style choice.
                    if (mTvBoy.isSelected()) {
                        break;
                    }
                    // The style summary resets to the placeholder because the previous pick
                    // belongs to the other sex's list and may not exist in this one.
                    mStyleTv.setText(R.string.my_label_no_selected);
                    mStyleTv.setSelected(false);
                    mTvBoy.setSelected(true);
                    mTvGirl.setSelected(false);
                    //清除选中item
                    clearSelection(mStyleMaleLabels);

                    // Rebinds the style layout to the male list, then recomputes the save color
                    // and count because the style summary just changed.
                    mStyleAdapter.setLabels(mStyleMaleLabels);
                    mStyleAdapter.notifyDataChanged();
                    updateSaveButtonColor();
                    updateLabelCount();
                    break;
                }
                case R.id.tv_girl: {
                    // Mirrors the boy case with the female style list.
                    if (mTvGirl.isSelected()) {
                        break;
                    }
                    mStyleTv.setText(R.string.my_label_no_selected);
                    mStyleTv.setSelected(false);
                    mTvBoy.setSelected(false);
                    mTvGirl.setSelected(true);
                    //清除选中item
                    clearSelection(mStyleFemaleLabels);

                    mStyleAdapter.setLabels(mStyleFemaleLabels);
                    mStyleAdapter.notifyDataChanged();
                    updateSaveButtonColor();
                    updateLabelCount();
                    break;
                }
                case R.id.layout_my_label_error: {
                    // Retry from the error view: goes back to loading and reruns the whole fetch
                    // chain from fetchUserLabels.
                    switchViewState(STATE_LOADING);
                    selectDefaultSex();
                    break;
                }
                case R.id.tv_right_toolbar: {  // 保存按钮点击
                    // Nothing happens unless at least one summary text differs from its snapshot.
                    if (hasChanged()) {
                        String channel = (String) mChannelTv.getText();
                        // A channel counts as modified only when it differs from the snapshot and
                        // is a real label; for example loaded "A" and now "B" opens the tips
                        // dialog, while a cleared channel (placeholder) saves directly.
                        boolean hasModifyChannel = !channel.equals(mCurrentChannel)
                                && !channel.equals(mNoSelected);

                        // 频道标签修改，弹窗提醒用户视频录制
                        if (hasModifyChannel) {
                            // Saving waits until onActivityResult brings back a video; cancelling
                            // the dialog saves nothing.
                            showChannelRecordTips(channel);
                        } else {
                            saveLabels();
                        }
                    }
                    break;
                }
                case R.id.channel_label_question: {
                    showChannelLabelDialog();
                    break;
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData's state switch and fetch callbacks
        // use the views it finds.
        setContentViewWithTitle(R.layout.activity_my_label, getResources().getString(R.string.my_label));

        initViews();

        initData();
    }

    @Override
    public void initRightTitle(TextView mRightTv) {
        // Starts in the not-changed color since nothing can differ from the snapshot before labels
        // load.
        mSaveBtn = mRightTv;
        mSaveBtn.setText(R.string.save);
        mSaveBtn.setTextColor(ContextCompat.getColor(this, R.color.my_label_save_not));
        mSaveBtn.setOnClickListener(onClickListener);
    }

    private void initViews() {
        mLabelCountTv = (TextView) findViewById(R.id.tv_my_label);
        mProfessionTv = (TextView) findViewById(R.id.tv_my_label__profession);
        mStyleTv = (TextView) findViewById(R.id.tv_my_label_style);
        mChannelTv = (TextView) findViewById(R.id.tv_my_label_channel);
        mProfessionFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout_my_profession);
        mChannelFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout_my_channel);
        mStyleFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout_my_style);

        mContentV = findViewById(R.id.my_label_content);
        mTvBoy = (TextView) findViewById(R.id.tv_boy);
        mTvGirl = (TextView) findViewById(R.id.tv_girl);
        mChannelQuestionV = findViewById(R.id.channel_label_question);
        mChannelLayout = (ViewGroup) findViewById(R.id.channel_layout);

        // Each tag listener reads the layout's selection after the click and passes the clicked
        // position with the list backing that layout.
        mChannelFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                updateTagSelection(mChannelTv, mChannelFlowLayout.getSelectedList(), position, mChannelLabels);
                return false;
            }
        });

        mProfessionFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                updateTagSelection(mProfessionTv, mProfessionFlowLayout.getSelectedList(), position, mProfessionLabels);
                return false;
            }
        });

        mStyleFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The style list is picked by whichever sex toggle is selected; with neither
                // selected the click leaves the summary unchanged.
                if (mTvBoy.isSelected()) {
                    updateTagSelection(mStyleTv, mStyleFlowLayout.getSelectedList(), position, mStyleMaleLabels);
                } else if (mTvGirl.isSelected()) {
                    updateTagSelection(mStyleTv, mStyleFlowLayout.getSelectedList(), position, mStyleFemaleLabels);
                }
                return false;
            }
        });

        mTvBoy.setOnClickListener(onClickListener);
        mTvGirl.setOnClickListener(onClickListener);
        mChannelQuestionV.setOnClickListener(onClickListener);

    }

    private void initData() {
        // The lists are created once and later cleared and refilled in place, so the reference
        // checks in fetchLabelOptions' subscriber keep matching them.
        mProfessionLabels = new ArrayList<>();
        mStyleFemaleLabels = new ArrayList<>();
        mStyleMaleLabels = new ArrayList<>();
        mChannelLabels = new ArrayList<>();

        mNoSelected = getString(R.string.my_label_no_selected);
        // The snapshot starts as the placeholder, so a user with no saved labels compares equal to
        // the untouched summaries and the save button stays inactive.
        mCurrentProfession = mNoSelected;
        mCurrentStyle = mNoSelected;
        mCurrentChannel = mNoSelected;

        switchViewState(STATE_LOADING);

        selectDefaultSex();
    }

    private void clearSelection(List<LabelBean> list) {
        // Clears the selected flag on every bean; a null or empty list is a no-op.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LabelBean labelItemBean = list.get(i);
                labelItemBean.setSelected(false);
            }
        }
    }

    /**
     * 判断三种标签是否发生修改
     */
    private boolean hasChanged() {
        String profession = (String) mProfessionTv.getText();
        String style = (String) mStyleTv.getText();
        String channel = (String) mChannelTv.getText();

        boolean changed;

        // The three ternaries amount to an OR: for example, an unchanged profession and channel
        // but style "X" against a placeholder snapshot gives true.
        changed = !profession.equals(mCurrentProfession) ? true : false;
        changed = !style.equals(mCurrentStyle) ? true : changed;
        changed = !channel.equals(mCurrentChannel) ? true : changed;

        return changed;
    }

    /**
     * 更新选中的标签名称
     */
    private void updateTagSelection(TextView tv, Set<Integer> selectedSet, int position, List<LabelBean> mSourceList) {
        // Does nothing when the option list is empty, which also prevents indexing into it.
        if (mSourceList == null || mSourceList.size() == 0) return;

        // An empty selection means the click deselected the tag, so the summary reverts to the
        // placeholder; otherwise it shows the name at the clicked position, which assumes position
        // indexes the same list the adapter was built on.
        if (selectedSet.size() == 0) {
            tv.setText(mNoSelected);
            tv.setSelected(false);
        } else {
            tv.setText(mSourceList.get(position).getTagName());
            tv.setSelected(true);
        }

        updateSaveButtonColor();

        updateLabelCount();

    }

    /**
     * 根据是否发生改变修改保存按钮颜色状态
     */
    private void updateSaveButtonColor() {
        if (hasChanged()) {
            mSaveBtn.setTextColor(ContextCompat.getColor(MyLabelActivity.this, R.color.my_label_save));
        } else {
            mSaveBtn.setTextColor(ContextCompat.getColor(MyLabelActivity.this, R.color.my_label_save_not));
        }
    }

    /**
     * 更新选中标签的数目显示
     */
    private void updateLabelCount() {
        // Counts how many of the three summaries are flagged selected, through explicit cases: all
        // three give 3, none give 0, any pair gives 2, anything else 1.
        boolean isProSelected = mProfessionTv.isSelected();
        boolean isStyleSelected = mStyleTv.isSelected();
        boolean isChanSelected = mChannelTv.isSelected();

        int selectedCount;
        // 选中三个标签
        if (isProSelected && isStyleSelected && isChanSelected) {
            selectedCount = 3;
        }
        // 未选中任何标签
        else if (!isProSelected && !isStyleSelected && !isChanSelected) {
            selectedCount = 0;
        }
        // 选中两个标签
        else if ((isChanSelected && isProSelected) || (isChanSelected && isStyleSelected) || (isProSelected && isStyleSelected)) {
            selectedCount = 2;
        }
        // 选中一个标签
        else {
            selectedCount = 1;
        }

        // mLabelCount is joined in as literal text and only the selected count is a format
        // argument; for example 2 selected with mLabelCount 3 appends " (2/3)" to the has_label
        // text.
        String mLabelCountFormat = " (%d/" + mLabelCount + ")";
        String labelCountStr = String.format(getString(R.string.has_label) + mLabelCountFormat, selectedCount);
        mLabelCountTv.setText(labelCountStr);

    }

    /**
     * 获取当前选中的标签
     */
    private LabelBean getSelectedLabel(TagFlowLayout flowLayout) {
        LabelBean labelItemBean = null;
        // Returns the bean for the first index in the layout's selection, since the loop breaks
        // after one pass; null when nothing is selected or, for the style layout, when neither sex
        // toggle is selected.
        Set<Integer> selectedSet = flowLayout.getSelectedList();

        if (selectedSet != null && selectedSet.size() != 0) {
            for (Integer index : selectedSet) {
                // The backing list is chosen by comparing the layout instance, and for style also
                // by the active sex toggle.
                if (flowLayout.equals(mProfessionFlowLayout)) {
                    labelItemBean = mProfessionLabels.get(index);
                } else if (flowLayout.equals(mStyleFlowLayout)) {
                    if (mTvBoy.isSelected()) {
                        labelItemBean = mStyleMaleLabels.get(index);
                    } else if (mTvGirl.isSelected()) {
                        labelItemBean = mStyleFemaleLabels.get(index);
                    }
                } else if (flowLayout.equals(mChannelFlowLayout)) {
                    labelItemBean = mChannelLabels.get(index);
                }
                break;
            }
        }
        return labelItemBean;
    }

    /**
     * 保存所有选中的标签
     */
    private void saveLabels() {

        // Collects the selected bean from each layout and posts them as a JSON array of id/type
        // maps.
        LabelBean profession = getSelectedLabel(mProfessionFlowLayout);
        LabelBean style = getSelectedLabel(mStyleFlowLayout);
        LabelBean channel = getSelectedLabel(mChannelFlowLayout);


        List<Map<String, Object>> tags = new ArrayList<>();
        // A category is sent only when the bean selected in its layout has the same name as its
        // summary text, so a layout selection that no longer matches the shown label is dropped.
        boolean isChannSelected = channel != null && channel.getTagName().equals(mChannelTv.getText());
        boolean isProfSelected = profession != null && profession.getTagName().equals(mProfessionTv.getText());
        boolean isStyleSelected = style != null && style.getTagName().equals(mStyleTv.getText());

        // 只提交与当前显示一致的已选标签
        if (isChannSelected) {
            // TreeMap orders the keys alphabetically, so each serialized entry lists its keys in a
            // fixed order.
            Map<String, Object> labelMap = new TreeMap<>();
            labelMap.put("id", channel.getId());
            labelMap.put("type", channel.getType());

            // 处理视频地址
            labelMap.put("stream", mPilotVideo);

            tags.add(labelMap);
        }
        if (isProfSelected) {
            Map<String, Object> labelMap = new TreeMap<>();
            labelMap.put("id", profession.getId());
            labelMap.put("type", profession.getType());
            tags.add(labelMap);
        }
        if (isStyleSelected) {
            Map<String, Object> labelMap = new TreeMap<>();
            labelMap.put("id", style.getId());
            labelMap.put("type", style.getType());
            tags.add(labelMap);
        }

        Gson gson = new Gson();
        String json = NBSGsonInstrumentation.toJson(gson, tags);
        Logger.i(LOG_TAG, "setUserTags json==" + json);

        LiveApi.setUserTags(json, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                Logger.i(LOG_TAG, "setUserLabel onSuccess result==" + result);
                // A true result shows a video-review toast when a video was sent, otherwise the
                // plain success toast, then broadcasts the new labels and closes; false shows the
                // failure toast and keeps the screen open.
                if (result) {
                    // 有上传视频时，提示视频已提交审核
                    if (!TextUtils.isEmpty(mPilotVideo)) {
                        ToastUtil.show("视频已提交审核，请稍后");
                    } else {
                        ToastUtil.show(R.string.save_success);
                    }
                    broadcastLabelUpdate();
                    finish();
                } else {
                    ToastUtil.show(R.string.save_fail_please_wait);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) throws Exception {
                super.onError(errCode, errMsg);
                Logger.e(LOG_TAG, "setUserLabel onError status==" + errCode + "; errMsg==" + errMsg);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(LOG_TAG, "setUserLabel onFail" + e.toString());
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.e(LOG_TAG, "setUserLabel onErrorOrFail");
                ToastUtil.show(R.string.save_fail_please_wait);
            }
        });
    }

    /**
     * 发送本地广播，通知更新个人中心的标签
     */
    private void broadcastLabelUpdate() {
        // The extras are the summary texts, so a category with no choice is broadcast as the
        // placeholder text.
        String action = getString(R.string.action_update_personal_center_label);
        Intent intent = new Intent(action);
        intent.putExtra(getString(R.string.key_receiver_profession_label), mProfessionTv.getText());
        intent.putExtra(getString(R.string.key_receiver_style_label), mStyleTv.getText());
        intent.putExtra(getString(R.string.key_receiver_channel_label), mChannelTv.getText());
        LocalBroadcastManager.getInstance(MyLabelActivity.this).sendBroadcast(intent);
    }

    /**
     * 默认选中男性，获取已设置的三种标签，并将其显示在页面的标签栏
     */
    private void selectDefaultSex() {
        // mSex is 1 here, so fetchLabelOptions emits the male style list, matching this toggle.
        mTvBoy.setSelected(true);
        fetchUserLabels();
    }

    /**
     * 获取已设置的三种标签
     */
    private void fetchUserLabels() {
        // Labels are mapped by type: 0 profession, 1 style, 2 channel; other types are ignored,
        // and a repeated type overwrites the earlier one.
        LiveApi.getUserLabel(new ResponseCallback<List<LabelBean>>() {
            @Override
            public void onSuccess(List<LabelBean> result) throws Exception {
                Logger.i(LOG_TAG, "getUserLabel onSuccess: " + result);

                if (result != null && result.size() != 0) {
                    for (int i = 0; i < result.size(); i++) {
                        LabelBean labelBean = result.get(i);

                        switch (labelBean.getType()) {
                            case 0: {// profession
                                // Setting both the summary and the snapshot keeps hasChanged false
                                // until the user edits something.
                                mProfessionTv.setText(labelBean.getTagName());
                                mProfessionTv.setSelected(true);
                                mCurrentProfession = labelBean.getTagName();
                                break;
                            }
                            case 1: {// style
                                mStyleTv.setText(labelBean.getTagName());
                                mStyleTv.setSelected(true);
                                mCurrentStyle = labelBean.getTagName();
                                break;
                            }
                            case 2: {// channel
                                mChannelTv.setText(labelBean.getTagName());
                                mChannelTv.setSelected(true);
                                mCurrentChannel = labelBean.getTagName();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                // 所有标签信息
                fetchLabelOptions();
            }

            @Override
            public void onError(int errCode, String errMsg) throws Exception {
                super.onError(errCode, errMsg);
                Logger.e(LOG_TAG, "getUserLabel onError: " + errMsg);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(LOG_TAG, "getUserLabel onFail: " + e.toString());
            }

            @Override
            public void onErrorOrFail() {
                Logger.e(LOG_TAG, "getUserLabel onErrorOrFail: ");
                super.onErrorOrFail();
                // On failure the summaries fall back to the placeholder while the snapshot keeps
                // its earlier values, and the option list still loads so the user can choose.
                mProfessionTv.setText(mNoSelected);
                mProfessionTv.setSelected(false);
                mStyleTv.setText(mNoSelected);
                mStyleTv.setSelected(false);
                mChannelTv.setText(mNoSelected);
                mChannelTv.setSelected(false);

                fetchLabelOptions();
            }
        });
    }

    /**
     * 请求所有标签信息，
     * 并为三种类型的标签列表赋值，
     * 并设置三种标签的适配器
     */
    private void fetchLabelOptions() {
        // Resets the category count so a retry rebuilds it from zero instead of adding to the old
        // value; it ends between 0 and 3, one per non-empty category.
        mLabelCount = 0;

        LiveApi.getLabel(new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String result) throws Exception {
                super.onSuccess(result);
                Logger.i(LOG_TAG, "getLabel onSuccess: " + result);
                final String json = result;

                // Parsing and list filling run on an io thread; each emitted list is delivered to
                // the main thread for binding.
                Observable.create(new ObservableOnSubscribe<List<LabelBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<LabelBean>> emitter) throws Exception {

                        // 解析为 map
                        Map<String, List<LabelBean>> jsonMap = parseLabelMap(json);

                        // 解析三种标签
                        // 频道
                        mChannelLabels.clear();
                        if (jsonMap.get(CHANNEL_KEY) != null) {
                            mChannelLabels.addAll(jsonMap.get(CHANNEL_KEY));
                        }
                        // Marks the first bean whose name equals the saved channel, so the saved
                        // choice starts selected in the new layout.
                        for (int i = 0; i < mChannelLabels.size(); i++) {
                            LabelBean bean = mChannelLabels.get(i);
                            if (bean.getTagName().equals(mCurrentChannel)) {
                                bean.setSelected(true);
                                break;
                            }
                        }
                        if (!mChannelLabels.isEmpty()) mLabelCount++;

                        // 职业
                        mProfessionLabels.clear();
                        if (jsonMap.get(PROFESSION_KEY) != null) {
                            mProfessionLabels.addAll(jsonMap.get(PROFESSION_KEY));
                        }
                        for (int i = 0; i < mProfessionLabels.size(); i++) {
                            LabelBean bean = mProfessionLabels.get(i);
                            if (bean.getTagName().equals(mCurrentProfession)) {
                                bean.setSelected(true);
                                break;
                            }
                        }
                        if (!mProfessionLabels.isEmpty()) mLabelCount++;

                        // 风格
                        mStyleMaleLabels.clear();
                        mStyleFemaleLabels.clear();
                        if (jsonMap.get(STYLE_KEY) != null) {
                            for (int i = 0; i < jsonMap.get(STYLE_KEY).size(); i++) {
                                LabelBean bean = jsonMap.get(STYLE_KEY).get(i);
                                int sex = bean.getSex();
                                // Beans with any other sex value join neither list but can still
                                // be flagged selected below.
                                switch (sex) {
                                    case 1:
                                        mStyleMaleLabels.add(bean);
                                        break;
                                    case 2:
                                        mStyleFemaleLabels.add(bean);
                                        break;
                                    case 3:
                                        mStyleMaleLabels.add(bean);
                                        mStyleFemaleLabels.add(bean);
                                        break;
                                }
                                // Every matching bean is flagged, not just the first, because a
                                // shared bean may back both sex lists.
                                if (bean.getTagName().equals(mCurrentStyle)) {
                                    bean.setSelected(true);
                                }
                            }
                        }
                        if (!mStyleFemaleLabels.isEmpty() || !mStyleMaleLabels.isEmpty())
                            mLabelCount++;

                        // Emits channel, then profession, then one style list; the subscriber
                        // tells them apart by reference, so emitting a copy would bind nothing.
                        emitter.onNext(mChannelLabels);
                        emitter.onNext(mProfessionLabels);
                        if (mSex == 1) {
                            emitter.onNext(mStyleMaleLabels);
                        } else if (mSex == 2) {
                            emitter.onNext(mStyleFemaleLabels);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LabelBean>>() {
                    @Override
                    public void accept(@NonNull List<LabelBean> list) throws Exception {
                        if (list == mProfessionLabels) {
                            mProfessionAdapter = new LabelAdapter(MyLabelActivity.this, R.layout.item_my_label, mProfessionLabels, null);
                            mProfessionFlowLayout.setAdapter(mProfessionAdapter);
                        } else if (list == mChannelLabels) {
                            mChannelAdapter = new LabelAdapter(MyLabelActivity.this, R.layout.item_my_label, mChannelLabels, null);
                            mChannelFlowLayout.setAdapter(mChannelAdapter);
                            // The channel section is hidden when the server offers no channel
                            // options.
                            mChannelLayout.setVisibility(mChannelLabels.isEmpty() ? View.GONE : View.VISIBLE);
                        } else if (list == mStyleMaleLabels) {
                            mStyleAdapter = new LabelAdapter(MyLabelActivity.this, R.layout.item_my_label, mStyleMaleLabels, null);
                            mStyleFlowLayout.setAdapter(mStyleAdapter);
                        } else if (list == mStyleFemaleLabels) {
                            mStyleAdapter = new LabelAdapter(MyLabelActivity.this, R.layout.item_my_label, mStyleFemaleLabels, null);
                            mStyleFlowLayout.setAdapter(mStyleAdapter);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Logger.e(LOG_TAG, "getLabel onError: " + throwable.toString());
                        switchViewState(STATE_ERROR);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs once all lists are bound, so the count uses the final mLabelCount
                        // and the selected flags set by fetchUserLabels. The channel explanation
                        // dialog appears only when channel options exist and NewFunctionTips still
                        // asks for it, and is then marked as shown.
                        updateLabelCount();
                        switchViewState(STATE_CONTENT);

                        // 频道列表不为空且需要提示时，弹出频道说明
                        if (!mChannelLabels.isEmpty() && NewFunctionTips.isChannelLabelNew()) {
                            showChannelLabelDialog();
                            NewFunctionTips.markChannelLabelSeen();
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) throws Exception {
                super.onError(errCode, errMsg);
                Logger.e(LOG_TAG, "getLabel onError: status==" + errCode + " errMsg==" + errMsg);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(LOG_TAG, "getLabel onError: e==" + e.toString());
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.e(LOG_TAG, "getLabel onErrorOrFail");
                switchViewState(STATE_ERROR);
            }
        });
    }

    /**
     * 显示频道提示页面
     */
    private void showChannelLabelDialog() {

        // A cancelable dialog whose single button only dismisses it.
        final Dialog dialog = new BaseDialog(mContext, R.style.QFBaseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_channel_label_new);
        dialog.findViewById(R.id.dialog_one_bnt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        dialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        dialog.show();
    }

    /**
     * 显示频道录制提示
     */
    private void showChannelRecordTips(String chan) {
        // The formatted text must contain the channel name; its first occurrence is colored, for
        // example a name at index 5 with length 4 spans 5 to 9.
        String label = getString(R.string.channel_label_record_tips, chan);
        int start = label.indexOf(chan);
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fab10a")), start, start + chan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final Dialog dialog = new BaseDialog(mContext, R.style.QFBaseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_channel_label_record_tips);

        ((TextView) dialog.findViewById(R.id.tv_dialog_hints)).setText(builder);

        // The left button only dismisses, so no labels are saved on this path.
        dialog.findViewById(R.id.btn_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The right button opens PilotPublishShowActivity with request code 30, which
        // onActivityResult handles.
        dialog.findViewById(R.id.btn_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dialog.dismiss();
                Intent intent = new Intent(MyLabelActivity.this, PilotPublishShowActivity.class);
                startActivityForResult(intent, 30);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30:
                // Only a non-empty "result_pilot_video" extra triggers the save; without it the
                // dialog flow ends with nothing sent.
                if (data != null && !TextUtils.isEmpty(
                        data.getStringExtra("result_pilot_video"))) {
                    mPilotVideo = data.getStringExtra("result_pilot_video");
                    saveLabels();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 根据页面状态切换控件显示
     */
    private void switchViewState(int state) {
        // Exactly one of the loading, error and content areas is visible per state; an unknown
        // state changes nothing.
        switch (state) {
            case STATE_LOADING:
                findViewById(R.id.layout_my_label_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_my_label_error).setVisibility(View.GONE);
                mContentV.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                findViewById(R.id.layout_my_label_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_my_label_error).setVisibility(View.VISIBLE);
                // The retry listener is set each time the error view is shown.
                findViewById(R.id.layout_my_label_error).setOnClickListener(onClickListener);
                mContentV.setVisibility(View.GONE);
                break;
            case STATE_CONTENT:
                findViewById(R.id.layout_my_label_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_my_label_error).setVisibility(View.GONE);
                mContentV.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 解析接口 LiveApi.getLabel 返回的 json 数据
     */
    private Map<String, List<LabelBean>> parseLabelMap(String resultJson) {
        Map<String, List<LabelBean>> map;
        // An empty response or "{}" yields an empty HashMap without calling Gson, so every
        // category lookup returns null.
        if (TextUtils.isEmpty(resultJson) || resultJson.equals("{}")) {
            map = new HashMap<>();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, List<LabelBean>>>() {
            }.getType();
            // Otherwise Gson decodes the whole object into category keys, each mapped to a
            // LabelBean list.
            map = NBSGsonInstrumentation.fromJson(gson, resultJson, type);
        }

        return map;
    }

    private <T> List<T> parseJsonList(String resultJson, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // Requires the JSON to be an array; each element is decoded separately into clazz and
        // added in order.
        JsonArray array = new JsonParser().parse(resultJson).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(NBSGsonInstrumentation.fromJson(gson, elem, clazz));
        }
        return list;
    }
}
