/*
 * Runs the search screen: it saves keywords to a capped history, queries anchors page by page and
 * shows results in a pull-to-refresh list. Four panels (hint, history, loading, results) share the
 * screen, and the show*Layout methods keep exactly one visible. doSearch is the single entry for a
 * new query: it saves the keyword, then search(true) resets paging and requestSearch fills or
 * replaces the result list. Pull-to-refresh calls onRefresh, which moves to the next page and
 * appends to the same anchorList. The history is one JSON string array in SharedPreferences, read
 * and rewritten whole by every history method.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.StatReporter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.adapter.SearchHistoryAdapter;
import app.adapter.SearchAnchorAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.search.bean.SearchAnchorBean;
import com.sohu.qianfan.search.bean.SearchMessageBean;
import com.sohu.qianfan.utils.LivePreloader;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.log.qf.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 搜索
 */
@NBSInstrumented
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {

    private EditText searchEdit;
    private ImageView backView;
    private Button searchButton;
    ListView historyList;
    PullToRefreshListView resultList;
    SearchHistoryAdapter historyAdapter;
    SearchAnchorAdapter resultAdapter;

    private View clearInputView;

    /**
     * Gson turns the history list to and from JSON; historyPrefsName is the private prefs file and
     * historyKey the single key holding the array.
     */
    private Gson gson;
    private String historyPrefsName = "SEARCH_HISTORY";
    private String historyKey = "HISTORY";

    /**
     * anchorList backs the result adapter built on the last fresh search; moreAnchorList only
     * holds the newest page before it is appended.
     */
    List<SearchAnchorBean> anchorList = new ArrayList<>();
    List<SearchAnchorBean> moreAnchorList = new ArrayList<>();

    /**
     * page is the 1-based page sent with each request, 15 results each; a fresh search resets it
     * to 1 and each pull-to-refresh increments it first.
     */
    private int page = 1, pageSize = 15;
    private String lastKeyword = "";

    private View hintLayout, contentLayout, historyLayout, loadingLayout;
    TextView hintText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // With stored history the history panel appears at once; otherwise the layout's initial
        // visibility stays until focus or a search changes it.
        if (!isHistoryEmpty()) {
            historyAdapter = new SearchHistoryAdapter(this, loadHistory());
            historyList.setAdapter(historyAdapter);
            showHistoryLayout();
        }
        // The keyboard is requested 500 ms after creation from a one-shot java.util.Timer task,
        // not directly in onCreate.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground always hides the soft keyboard.
        hideKeyboard();
    }

    /**
     * Switches to the hint panel only when nothing is stored; with history present the current
     * panel is left alone.
     */
    public void showHintIfNoHistory() {
        if (isHistoryEmpty()) {
            showHintLayout();
        }
    }

    private void initViews() {
        gson = new Gson();
        hintLayout = findViewById(R.id.ll_search_hint);
        contentLayout = findViewById(R.id.ll_search_content);
        historyLayout = findViewById(R.id.ll_search_history);
        loadingLayout = findViewById(R.id.ll_search_loading);
        loadingLayout.setVisibility(View.GONE);
        clearInputView = findViewById(R.id.iv_search_clear_input);
        clearInputView.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_search_hint);

        backView = (ImageView) findViewById(R.id.iv_back_search);
        searchEdit = (EditText) findViewById(R.id.ed_acomplete_search);
        searchEdit.setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and reports the event handled; other
                // actions fall through to default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps results out: an empty history gives a blank hint panel,
                // otherwise the history panel.
                if (hasFocus) {
                    if (isHistoryEmpty()) {
                        showHintLayout();
                        hintText.setText("");
                    } else {
                        // The adapter is rebuilt from storage on each focus gain, so keywords
                        // saved since the last display appear.
                        historyAdapter = new SearchHistoryAdapter(SearchActivity.this, loadHistory());
                        historyList.setAdapter(historyAdapter);
                        showHistoryLayout();
                    }
                }
            }
        });

        searchButton = (Button) findViewById(R.id.btn_search_bnt_search);

        resultList = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reports the current box text and the room id joined by "|", then hands the room
                // id to LivePreloader.
                SearchAnchorBean bean = (SearchAnchorBean) adapterView.getItemAtPosition(position);
                StatReporter.report(110001, 110, searchEdit.getText().toString() + "|" + bean.getRoomid());
                LivePreloader.preLoad(bean.getRoomid(), null, SearchActivity.this);
            }
        });

        historyList = (ListView) findViewById(R.id.lv_search_history);
        View footerView = getLayoutInflater().inflate(R.layout.footer_layout, null);
        // The list footer wipes all stored history and falls back to an empty hint panel.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintText.setText("");
                showHintLayout();
                clearHistory();
            }
        });
        historyList.addFooterView(footerView);

        backView = (ImageView) findViewById(R.id.iv_back_search);

        historyList.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        resultList.setOnRefreshListener(this);
        searchButton.setOnClickListener(this);
    }


    // 搜索的逻辑，解析出关键字并搜索
    private void search( final boolean refresh) {
        // A refresh (new keyword) shows the loading panel and restarts at page 1; paging keeps the
        // page onRefresh already incremented.
        if (refresh) {
            showLoadingLayout();
            page = 1;
        }
        TreeMap<String, String> map = new TreeMap();
        // The request carries the trimmed box text, while doSearch saves the untrimmed text to
        // history.
        map.put("key", searchEdit.getText().toString().trim());
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        requestSearch(map, refresh);
    }

    private void requestSearch(TreeMap<String, String> map, final boolean refresh) {
        // The refresh flag chooses between replacing and appending results, and between panel and
        // toast feedback, on success and on failure.
        LiveApi.searchAnchors(new ResponseCallback<SearchMessageBean>() {
            @Override
            public void onSuccess(SearchMessageBean obj) throws Exception {
                handleResult(obj);
            }

            public void handleResult(SearchMessageBean bean) {
                // Four outcomes: data on refresh builds a new adapter and shows results; data on
                // paging appends; no data on refresh shows a "nothing found" hint; no data on
                // paging toasts and ends the pull.
                if (bean.getData().size() > 0) {
                    if (refresh) {
                        anchorList = bean.getData();
                        resultAdapter = new SearchAnchorAdapter(SearchActivity.this, anchorList);
                        resultList.setAdapter(resultAdapter);
                        showContentLayout();
                    } else {
                        moreAnchorList = bean.getData();
                        // Appends to anchorList, the list handed to the adapter on the last
                        // refresh, then notifies that adapter and stops the pull indicator.
                        anchorList.addAll(moreAnchorList);
                        resultAdapter.notifyDataSetChanged();
                        resultList.onRefreshComplete();
                    }
                } else {
                    if (refresh) {
                        hintText.setText("未能找到相关搜索，换个关键词试试吧！");
                        showHintLayout();
                    } else {
                        ToastUtil.showToast(R.string.not_more_data);
                        resultList.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Errors follow the same refresh/paging split through showFailure.
                showFailure(refresh);
            }
        }, map);
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The page advances before the request, so the first pull after a new search asks for page
        // 2.
        page++;
        search(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_search_history:
                // Null or empty entries are skipped; a real keyword is put in the box with the
                // cursor at its end and searched like a typed query.
                String keyword = (String) adapterView.getItemAtPosition(position);
                if (!TextUtils.isEmpty(keyword)) {
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                    doSearch();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear_input:  // 清除搜索框中的文字内容
                searchEdit.getText().clear();
                break;
            case R.id.iv_back_search:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.ed_acomplete_search:
                // Tapping the box restores the focusability doSearch removed; the regained focus
                // fires the focus listener, which shows history or the hint again.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.btn_search_bnt_search:
                doSearch();
                break;
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The clear-input button is visible only while the box holds at least one character.
            if (charSequence.length() > 0) {
                clearInputView.setVisibility(View.VISIBLE);
            } else {
                clearInputView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Moves the keyword to the front and keeps at most 6 entries, e.g. [a,b,c,d,e,f] plus "g"
     * gives [g,a,b,c,d,e] and plus "c" gives [c,a,b,d,e,f]; no stored value starts a new list.
     */
    private void saveHistory(String keyword) {
        lastKeyword = keyword;
        SharedPreferences sp = getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE);
        String json = sp.getString(historyKey, "");
        List<String> historyList;
        if (TextUtils.isEmpty(json)) {
            historyList = new ArrayList<>();
        } else {
            historyList = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        for (int i = 0; i < historyList.size(); i++) {
            if (keyword.equals(historyList.get(i))) {
                historyList.remove(i);
            }
        }
        historyList.add(0, keyword);
        // A new keyword can only push the list to 7, so dropping index 6 restores the cap of 6.
        if (historyList.size() > 6) {
            historyList.remove(6);
        }
        sp.edit().putString(historyKey, gson.toJson(historyList)).apply();
    }

    /**
     * Drops matching entries; when none remain the whole prefs file is cleared, not written as an
     * empty array, because isHistoryEmpty only tests for an empty string and would count "[]" as
     * history.
     */
    public String removeHistoryItem(String keyword) {
        SharedPreferences sp = getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE);
        String json = sp.getString(historyKey, "");
        List<String> historyList = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        for (int i = 0; i < historyList.size(); i++) {
            if (keyword.equals(historyList.get(i))) {
                historyList.remove(i);
            }
        }
        if (historyList.size() <= 0) {
            sp.edit().clear().apply();
        } else {
            sp.edit().putString(historyKey, gson.toJson(historyList)).apply();
        }
        return null;
    }

    /**
     * History counts as empty only when the stored string is absent or empty; its contents are not
     * parsed.
     */
    boolean isHistoryEmpty() {
        SharedPreferences sp = getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE);
        String json = sp.getString(historyKey, "");
        return TextUtils.isEmpty(json);
    }

    /**
     * Clears every key in the history prefs file, not only historyKey.
     */
    void clearHistory() {
        getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    // 读取历史记录
    List<String> loadHistory() {
        // Always returns a new list; if reading or parsing throws, the catch wipes stored history,
        // logs the error and returns the list empty.
        List<String> list = new ArrayList<>();
        try {
            SharedPreferences sp = getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE);
            String json = sp.getString(historyKey, "");
            List<String> historyList = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            list.addAll(historyList);
        } catch (Exception e) {
            clearHistory();
            Logger.logError(e);
        }
        return list;
    }

    public static void start(Context context) {
        // A null context does nothing.
        if (context != null) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    }

    void doSearch() {
        // Empty or whitespace-only input only shows a toast; nothing is saved or requested.
        if (TextUtils.isEmpty(searchEdit.getText()) || "".equals(searchEdit.getText().toString().trim())) {
            ToastUtil.showToast("请输入要搜索的内容");
        } else {
            saveHistory(searchEdit.getText().toString());
            search(true);
            // Making the box unfocusable drops its focus, and with the keyboard hidden it stays so
            // until a tap restores focus in onClick.
            searchEdit.setFocusable(false);
            hideKeyboard();
        }
    }

    void showHistoryLayout() {
        hintLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
    }

    void showHintLayout() {
        hintLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
    }

    private void showLoadingLayout() {
        hintLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    void showContentLayout() {
        hintLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the search box's window token, so it works whichever view currently
        // holds focus.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even without an explicit user
        // request.
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    void showFailure(boolean refresh) {
        // A failed fresh search shows a retry hint panel; a failed page load toasts and ends the
        // pull, keeping the results already shown.
        if (refresh) {
            hintText.setText("搜索失败，请重新搜索");
            showHintLayout();
        } else {
            ToastUtil.showToast("加载失败，请重试");
            resultList.onRefreshComplete();
        }
    }
}
