/*
 * Lets the user choose anchors to invite from a paged, searchable list fetched by POST, up to a
 * configurable limit, and returns the chosen set to the caller. The chosen beans live in
 * selectedSet and are mirrored in a horizontal strip (selectedAdapter) above the full list
 * (inviteAdapter). Every change to a selection goes through selectionListener.updateSelection. It
 * keeps the set, the strip, the select-all label, the confirm counter and the adapter's limit flag
 * consistent. loadPage fills the list and re-marks already chosen beans by uid. The confirm button
 * puts selectedSet into the result intent and finishes.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.StatReporter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.Event;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.PublishInviteBean;
import com.sohu.qianfan.bean.VideoConfigBean;
import com.sohu.qianfan.focus.FocusPanel;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.view.LoadingFrameLayout;


import app.prefs.PreferenceStore;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import app.util.UserPrefs;

/**
 * Implements View.OnClickListener for the select-all label and
 * BaseQuickAdapter.OnItemClickListener for taps on chips in the selected strip.
 */
@NBSInstrumented
public class PublishInviteActivity extends BaseFragmentActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * The input extra and the result extra use the same key string, so a caller can pass back the
     * set it received earlier.
     */
    public static final String EXTRA_CHOICE_ANCHOR = "choice_anchor";
    public static final String RESULT_CHOICE_ANCHOR = "choice_anchor";
    private View emptyLayout;
    private View contentLayout;
    private View choiceAllLayout;
    private View searchIcon;
    private EditText searchEditText;

    private TextView choiceAllText;
    private TextView focusCountText;
    private TextView confirmText;
    private RecyclerView choiceRecycler;
    private LoadingFrameLayout loadingLayout;
    private PublishInviteAdapter inviteAdapter;
    private PublishQuestionAskAnchorAdapter selectedAdapter;
    /**
     * Number of the next page to request. It is incremented only after a non-empty response and
     * reset to 1 when a search, retry or reload event starts over.
     */
    private int page;
    /**
     * Search key of the most recent request. loadPage assigns it before sending, and the search
     * action and text watcher compare against it.
     */
    private String keyword;
    /**
     * Chip marked by a first backspace in the empty search field. A second backspace removes it,
     * and updateSelection clears the mark on any selection change.
     */
    private PublishInviteBean pendingDelete;

    /**
     * Field initializers run before this body, so focusPanel already exists when it is registered
     * here.
     */
    public PublishInviteActivity() {
        addLifecycleListener(focusPanel);
        addResultCallback(new ResultCallback() {
            @Override
            public void onEvent(Event event) {
                // An event of this type reloads the list from page 1 with the current keyword.
                if (event.type == 257) {
                    loadPage(page = 1, keyword);
                }
            }
        });
        focusPanel.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportSvideo(102059);
            }
        });
        focusPanel.setOnFocusClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportSvideo(102060);
            }
        });
        // Called with bean == null for select-all or deselect-all, or with a single bean whose
        // isCheck was just changed. It then rebuilds the strip and the counters from selectedSet.
        selectionListener = new SelectionListener() {
            @Override
            public void updateSelection(@Nullable PublishInviteBean bean, boolean report) {
                List<PublishInviteBean> fullList = inviteAdapter.getData();
                if (bean == null) {
                    if (fullList.isEmpty()) {
                        return;
                    }
                    // 全选/取消全选：按列表首项的勾选状态同步已选集合
                    if (fullList.get(0).isCheck) {
                        for (PublishInviteBean item : fullList) {
                            // Items are added in list order until inviteLimit is reached, and the
                            // rest are unchecked again. For example, with limit 20, 15 already
                            // chosen and 50 unchosen beans listed, only the first 5 listed are
                            // added.
                            if (selectedSet.size() < inviteLimit || selectedSet.contains(item)) {
                                selectedSet.add(item);
                            } else {
                                item.isCheck = false;
                            }
                        }
                    } else {
                        // Deselect-all removes only the beans of the currently loaded list from
                        // the set. Selections made under another search keyword stay selected.
                        selectedSet.removeAll(fullList);
                    }
                } else {
                    // report is false when loadPage re-syncs beans, so only user actions are
                    // counted.
                    if (report) {
                        reportSelection(bean.isCheck);
                    }
                    if (bean.isCheck) {
                        selectedSet.add(bean);
                    } else {
                        selectedSet.remove(bean);
                    }
                    // After a single toggle, the label flips to "deselect all" only once every
                    // loaded bean is in the set.
                    if (selectedSet.containsAll(fullList)) {
                        choiceAllText.setText("取消全选");
                    } else {
                        choiceAllText.setText("全选");
                    }
                }

                // Built from the LinkedHashSet, so the strip shows beans in the order they were
                // chosen, with the newest last. That is why it scrolls to the last position.
                List<PublishInviteBean> shownList = new ArrayList<>();
                shownList.addAll(selectedSet);
                // Any selection change cancels a pending backspace delete. The bean is written
                // back into both lists after its preDelete flag is cleared.
                if (pendingDelete != null) {
                    pendingDelete.preDelete = false;
                    int i = shownList.indexOf(pendingDelete);
                    int k = fullList.indexOf(pendingDelete);
                    if (i > -1) {
                        shownList.set(i, pendingDelete);
                    }
                    if (k > -1) {
                        fullList.set(k, pendingDelete);
                    }
                    pendingDelete = null;
                }
                // Puts the changed bean object back into the full list. For the null select-all
                // case, indexOf finds nothing and the list is left as is.
                int selectedPos = fullList.indexOf(bean);
                if (selectedPos > -1) {
                    fullList.set(selectedPos, bean);
                }

                selectedAdapter.setNewData(shownList);
                choiceRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);

                if (shownList.isEmpty()) {
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.GONE);
                }
                // Shows "selected/limit", for example 3 and 20.
                confirmText.setText(getString(R.string.gallery_finish, selectedSet.size(), inviteLimit));
                // Once the set reaches the limit, the adapter is told that selection is limited.
                if (selectedSet.size() >= inviteLimit) {
                    inviteAdapter.setSelectionLimited(true);
                } else {
                    inviteAdapter.setSelectionLimited(false);
                }
                inviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemToggled(@Nullable PublishInviteBean bean) {
                updateSelection(bean, true);
            }
        };
    }

    /**
     * Uses a different statistics code depending on whether a search keyword is active. The last
     * field is "0" for a check and "1" for an uncheck.
     */
    private void reportSelection(boolean checked) {
        StatReporter.reportSvideo(TextUtils.isEmpty(keyword) ? 102020 : 102023, new String[]{"", "", "", checked ? "0" : "1"});
    }

    /**
     * Default limit. initRightTitle replaces it with inviteNum from the stored video config when
     * one exists.
     */
    private int inviteLimit = 20;
    /**
     * Set when a response comes back empty, which stops further load-more requests until a page-1
     * load resets it.
     */
    private boolean noMoreData = false;
    /**
     * Keeps a second load-more request from starting while one is in flight. It is cleared in
     * onFinish.
     */
    private boolean loadingMore = false;
    /**
     * Uses insertion order so the strip order matches the order of choosing. onCreate replaces it
     * with the set passed in by the caller.
     */
    private Set<PublishInviteBean> selectedSet = new LinkedHashSet<>();
    private FocusPanel focusPanel = new FocusPanel();
    private SelectionListener selectionListener;

    interface SelectionListener {
        void updateSelection(PublishInviteBean bean, boolean report);

        void onItemToggled(PublishInviteBean bean);
    }

    /**
     * Restores the caller's selection before the first load, so loadPage can re-mark those beans.
     * Views are bound before loadPage because loadPage uses loadingLayout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_publish_invite, "邀请主播");
        selectedSet = (Set<PublishInviteBean>) getIntent().getSerializableExtra(EXTRA_CHOICE_ANCHOR);
        if (selectedSet == null) {
            selectedSet = new LinkedHashSet<>();
        }
        initInviteViews();
        page = 1;
        loadPage(page, keyword);
    }

    /**
     * Hides the soft keyboard when the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void initInviteViews() {
        RecyclerView invitedRecycler = findViewById(R.id.recycler_my_anchor_list);
        choiceRecycler = findViewById(R.id.recycler_choice);
        choiceAllText = findViewById(R.id.tv_choice_all);
        focusCountText = findViewById(R.id.tv_focus_count);

        emptyLayout = findViewById(R.id.layout_empty);
        contentLayout = findViewById(R.id.layout_content);
        choiceAllLayout = findViewById(R.id.layout_choice_all);

        searchIcon = findViewById(R.id.iv_search_icon);
        searchEditText = findViewById(R.id.et_search);

        loadingLayout = findViewById(R.id.loading_layout);

        // Shows the follow count from stored user prefs until a response updates it.
        focusCountText.setText(getString(R.string.question_focus_count, UserPrefs.getFocusCount()));

        focusPanel.setTitle(R.string.question_invite_focus_title);

        inviteAdapter = new PublishInviteAdapter();
        inviteAdapter.setSelectionListener(selectionListener);
        invitedRecycler.setAdapter(inviteAdapter);
        invitedRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Requests the stored page number, which was already advanced by the last successful
        // response.
        inviteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!noMoreData && !loadingMore) {
                    loadingMore = true;
                    loadPage(page, keyword);
                }
            }

        }, invitedRecycler);

        selectedAdapter = new PublishQuestionAskAnchorAdapter();
        choiceRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceRecycler.setLayoutManager(layoutManager);

        // Backspace on an empty search field deletes chips in two steps. The first press
        // highlights the last chip, and the second unchecks it. The unchecked chip is then removed
        // through onItemToggled, which also clears pendingDelete. The listener returns false so
        // the EditText still handles the key itself.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (searchEditText.getText().toString().isEmpty()) {
                        List<PublishInviteBean> selectedList = selectedAdapter.getData();
                        if (selectedList.size() > 0) {
                            if (pendingDelete == null) {
                                pendingDelete = selectedList.get(selectedList.size() - 1);
                                pendingDelete.preDelete = true;
                                choiceRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);
                                selectedAdapter.notifyDataSetChanged();
                            } else {
                                pendingDelete.isCheck = false;
                                selectionListener.onItemToggled(pendingDelete);
                            }
                        }
                    }
                }
                return false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reloads from page 1 only when the submitted text differs from the last keyword.
                // The keyboard is hidden in either case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String newSearchWord = v.getText().toString();
                    if (!newSearchWord.equals(keyword)) {
                        loadPage(page = 1, newSearchWord);
                        StatReporter.reportSvideo(102022);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field brings back the unfiltered list, but only if a keyword was
                // active.
                if (searchEditText.getText().toString().isEmpty()) {
                    if (!TextUtils.isEmpty(keyword)) {
                        loadPage(page = 1, "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from the first page with the current keyword.
                loadPage(page = 1, keyword);
            }
        });
        choiceAllText.setOnClickListener(this);
    }


    /**
     * pageNum 1 starts a fresh list and resets noMoreData. The keyword is stored before the
     * request, and the key parameter is sent only when a search key is given. Pages hold 50 items.
     */
    private void loadPage(final int pageNum, final String searchKey) {
        if (pageNum == 1) {
            noMoreData = false;
            loadingLayout.showError();
        }
        keyword = searchKey;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", "50");
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("key", searchKey);
        }
        HttpRequest.post("http://video.example/quiz-video/searchFocusList.android", params).enqueue(new ResponseCallback<List<PublishInviteBean>>() {

            @Override
            public void onSuccess(List<PublishInviteBean> result) throws Exception {
                super.onSuccess(result);
                // On the first page, the header shows the stored follow count for an unfiltered
                // list, or the number of hits for a search.
                if (pageNum == 1) {
                    if (TextUtils.isEmpty(searchKey)) {
                        StatReporter.reportSvideo(102018, result.isEmpty() ? "0" : "1");
                        focusCountText.setText(getString(R.string.question_focus_count, UserPrefs.getFocusCount()));
                    } else {
                        focusCountText.setText(getString(R.string.question_search_focus_count, result.size()));
                    }
                }
                // An empty page ends paging. It counts as an empty screen only when the page
                // counter is still 1, meaning nothing was ever loaded.
                if (result.isEmpty()) {
                    noMoreData = true;
                    inviteAdapter.loadMoreEnd(true);
                    if (page == 1) {
                        if (TextUtils.isEmpty(searchKey)) {
                            showEmpty();
                        } else {
                            showSearchEmpty();
                        }
                    }
                } else {
                    page++;
                    // Beans arrive as new objects, so selection is restored by comparing uids with
                    // every bean in selectedSet.
                    for (PublishInviteBean inviteBean : result) {
                        for (PublishInviteBean firstInvited : selectedSet) {
                            if (firstInvited.uid.equals(inviteBean.uid)) {
                                inviteBean.isCheck = true;
                            }
                        }
                    }
                    // Page 1 replaces the adapter data, and later pages are appended.
                    if (pageNum == 1) {
                        inviteAdapter.setNewData(result);
                        loadingLayout.showLoading(true);
                    } else {
                        inviteAdapter.addData(result);
                    }
                    // Each loaded bean is passed through updateSelection without reporting. This
                    // refreshes the strip, the labels and the limit state for the new items.
                    for (PublishInviteBean bean : result) {
                        selectionListener.updateSelection(bean, false);
                    }
                    showContent();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed load-more is shown by the adapter's footer. Any other failure is shown
                // by loadingLayout.
                if (inviteAdapter.isLoading()) {
                    inviteAdapter.loadMoreFail();
                } else {
                    loadingLayout.showLoading(false);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the load-more guard and the footer are always
                // released.
                super.onFinish();
                loadingMore = false;
                inviteAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * Shows the no-results view for a search and hides the follow panel.
     */
    private void showSearchEmpty() {
        loadingLayout.showLoading(true);
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        choiceAllLayout.setVisibility(View.GONE);
        focusPanel.hide();
    }

    /**
     * With no follows and no search, shows the follow panel instead of the empty view.
     */
    private void showEmpty() {
        loadingLayout.showLoading(true);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        choiceAllLayout.setVisibility(View.GONE);
        focusPanel.show();
    }

    private void showContent() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        choiceAllLayout.setVisibility(View.VISIBLE);
        focusPanel.hide();
    }

    /**
     * The back arrow is hidden, and the title bar shows a cancel text instead (styleCancelButton).
     */
    @Override
    public void initLeftButton(ImageView ivLeft) {
        ivLeft.setVisibility(View.GONE);
    }

    @Override
    protected void styleCancelButton(TextView cancelText) {
        super.styleCancelButton(cancelText);
        cancelText.setText(R.string.cancel);
        cancelText.setVisibility(View.VISIBLE);
    }

    /**
     * Reads inviteLimit from the VIDEO_CONFIG JSON when it is set. The confirm view is kept so
     * updateSelection can refresh its counter. Confirming returns selectedSet under
     * RESULT_CHOICE_ANCHOR with RESULT_OK.
     */
    @Override
    public void initRightTitle(TextView confirmText) {
        super.initRightTitle(confirmText);
        String config = (String) PreferenceStore.get("VIDEO_CONFIG", "");
        if (!TextUtils.isEmpty(config)) {
            Gson gson = new Gson();
            VideoConfigBean bean = gson.fromJson(config, VideoConfigBean.class);
            inviteLimit = bean.inviteNum;
        }
        this.confirmText = confirmText;
        confirmText.setText(getString(R.string.gallery_finish, 0, inviteLimit));
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setTextColor(getResources().getColor(R.color.app_theme_pressed));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                StatReporter.reportSvideo(102024);
                Intent intent = new Intent();
                intent.putExtra(RESULT_CHOICE_ANCHOR, (Serializable) selectedSet);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The direction is taken from the current label text. Every loaded bean gets the new isCheck,
     * then onItemToggled(null) syncs the set, which also unchecks beans beyond the limit.
     * Statistics get "0" for select-all and "1" for deselect-all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choice_all:
                List<PublishInviteBean> anchors = inviteAdapter.getData();
                boolean selectAll = "全选".equals(choiceAllText.getText());
                if (selectAll) {
                    choiceAllText.setText("取消全选");
                } else {
                    choiceAllText.setText("全选");
                }
                for (PublishInviteBean bean : anchors) {
                    bean.isCheck = selectAll;
                }
                inviteAdapter.notifyDataSetChanged();
                selectionListener.onItemToggled(null);
                if (selectAll) {
                    StatReporter.reportSvideo(102021, "0");
                } else {
                    StatReporter.reportSvideo(102021, "1");
                }
                break;
        }
    }

    /**
     * Tapping a chip in the strip unchecks that bean and removes it from the selection.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PublishInviteBean item = (PublishInviteBean) adapter.getData().get(position);
        item.isCheck = false;
        selectionListener.onItemToggled(item);
    }

    /**
     * Three launchers, for a platform Fragment, an androidx Fragment and an Activity. Each passes
     * the current selection and starts this screen for a result with the given request code.
     */
    public static void start(Fragment fragment, int requestCode, Set<PublishInviteBean> choiced) {
        Intent intent = new Intent(fragment.getActivity(), PublishInviteActivity.class);
        intent.putExtra(EXTRA_CHOICE_ANCHOR, (Serializable) choiced);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(androidx.fragment.app.Fragment fragment, int requestCode, Set<PublishInviteBean> choiced) {
        Intent intent = new Intent(fragment.getActivity(), PublishInviteActivity.class);
        intent.putExtra(EXTRA_CHOICE_ANCHOR, (Serializable) choiced);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity activity, int requestCode, Set<PublishInviteBean> choiced) {
        Intent intent = new Intent(activity, PublishInviteActivity.class);
        intent.putExtra(EXTRA_CHOICE_ANCHOR, (Serializable) choiced);
        activity.startActivityForResult(intent, requestCode);
    }
}
