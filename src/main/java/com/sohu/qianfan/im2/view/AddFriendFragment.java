/*
 * Searches users by keyword through ImApi.searchUsers and shows the matches in a pull-to-refresh
 * list, one page of 15 at a time. onCreateView inflates the layout, and onViewCreated binds the
 * views in initViews and opens the keyboard after 500 ms. startSearch runs from the search button
 * or the keyboard's search key and starts a fresh search, while pulling the list asks for the next
 * page. Both paths go through loadSearchResults, whose isSearch flag decides whether a response
 * replaces the shared users list and adapter or is appended to them. Tapping a row either opens
 * that user's room or hands an edit fragment to toolbarListener.
 */
package com.sohu.qianfan.im2.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.bean.IMUserBean;
import com.sohu.qianfan.im2.view.bean.SearchIMUsersBean;

import app.adapter.FriendSearchAdapter;
import app.im3.ImApi;
import app.live2.RoomLauncher;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查找好友的搜索结果fragment,
 */
public class AddFriendFragment extends IMBaseFragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, View.OnTouchListener {

    public static final String TAG = AddFriendFragment.class.getSimpleName();
    public EditText searchEdit;
    public ImageView backButton;
    public Button searchButton;
    public View clearButton;
    public PullToRefreshListView resultList;
    public View hintLayout;
    public TextView hintText;
    public View loadingView;
    public View searchContent;
    /**
     * The rows the adapter shows: a new search replaces this reference, and a load-more appends to
     * it in place.
     */
    public List<IMUserBean> users = new ArrayList<>();
    /**
     * Holds only the page most recently received by a load-more.
     */
    public List<IMUserBean> moreUsers = new ArrayList<>();

    public FriendSearchAdapter adapter;

    /**
     * Set in onAttach; the keyboard helpers read it, so they only work once the fragment is
     * attached.
     */
    public Activity activity;

    /**
     * The page number sent to the server, counted from 1: a new search resets it to 1 and each
     * pull adds one first, so after a search the first pull requests page 2.
     */
    public int page = 1;
    public int pageSize = 15;
    /**
     * 控件和fragment的根view
     */
    public View rootView;

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the soft keyboard from staying open once the fragment leaves the screen.
        hideKeyboard();
    }

    public final void hideKeyboard() {
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * When isSearch is true, the list is restarted at page 1 behind the loading panel; when false,
     * the current page is fetched. The keyword is re-read from the edit box on every call, so text
     * edited between pulls changes the query for later pages.
     */
    public final void loadSearchResults(final boolean isSearch) {
        if (isSearch) {
            showLoading();
            page = 1;
        }
        final String keyWord = searchEdit.getText().toString().trim();
        ImApi.searchUsers(UserPrefs.getUserId(), keyWord, String.valueOf(page), String.valueOf(pageSize), new ResponseCallback<SearchIMUsersBean>() {
            @Override
            public void onSuccess(@NonNull SearchIMUsersBean bean) {
                // Null or empty data means no results for a new search, or no further pages for a
                // load-more.
                if (bean.data != null && !bean.data.isEmpty()) {
                    if (isSearch) {
                        users = bean.data;
                        // The adapter is rebuilt around the new list, and onClick later resolves
                        // rows through this same adapter.
                        adapter = new FriendSearchAdapter(AddFriendFragment.this, users);
                        resultList.setAdapter(adapter);
                        showResultContent();
                    } else {
                        moreUsers = bean.data;
                        // users is the list given to the adapter when it was built, so the new
                        // rows are added to it and the adapter is notified instead of being
                        // rebuilt.
                        users.addAll(moreUsers);
                        adapter.notifyDataSetChanged();
                        // Stops the pull spinner; the empty-page and failure branches stop it as
                        // well.
                        resultList.onRefreshComplete();
                    }
                } else if (isSearch) {
                    hintText.setText("未能找到相关搜索，换个关键词试试吧！");
                    showHintContent();
                } else {
                    ToastUtils.showToastRes(R.string.not_more_data);
                    resultList.onRefreshComplete();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Failures are routed by the same flag as successes.
                showSearchError(isSearch);
            }

        });
    }

    public final void initViews() {
        backButton = rootView.findViewById(R.id.iv_back_search);
        backButton.setOnClickListener(this);
        searchEdit = rootView.findViewById(R.id.ed_acomplete_search);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        /*设置软键盘的搜索键*/
        searchEdit.setOnEditorActionListener(this);

        searchButton = rootView.findViewById(R.id.btn_search_bnt_search);
        searchButton.setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.iv_search_clear_input);
        clearButton.setOnClickListener(this);
        hintLayout = rootView.findViewById(R.id.ll_search_hint);
        hintText = rootView.findViewById(R.id.tv_search_hint);
        loadingView = rootView.findViewById(R.id.ll_search_loading);
        // The loading panel starts hidden until a search begins.
        loadingView.setVisibility(View.GONE);
        searchContent = rootView.findViewById(R.id.ll_search_content);
        resultList = rootView.findViewById(R.id.lv_search_result);
        // The pull gesture calls onRefresh, which loads the next page.
        resultList.setOnRefreshListener(this);
    }

    /*启动搜索动作*/
    public final void startSearch() {
        // Rejects empty and whitespace-only input: "  " trims to "" and shows a toast instead of
        // sending a request.
        if (!TextUtils.isEmpty(searchEdit.getText()) && !"".equals(searchEdit.getText().toString().trim())) {
            loadSearchResults(true);
            // Taking focus away from the edit box after a search means a tap on it goes to
            // onClick, which makes it focusable again and reopens the keyboard.
            searchEdit.setFocusable(false);
            hideKeyboard();
        } else {
            ToastUtils.showToastDefault("请输入要搜索的内容");
        }
    }

    /**
     * A failed new search replaces the list with the hint panel; a failed load-more only shows a
     * toast and keeps the rows already loaded.
     */
    public final void showSearchError(boolean isSearch) {
        if (isSearch) {
            hintText.setText("搜索失败，请重新搜索");
            showHintContent();
        } else {
            ToastUtils.showToastDefault("加载失败，请重试");
            resultList.onRefreshComplete();
        }

    }

    /**
     * Each of the three show methods leaves exactly one of the hint, result and loading panels
     * visible.
     */
    public final void showResultContent() {
        hintLayout.setVisibility(View.GONE);
        searchContent.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showHintContent() {
        hintLayout.setVisibility(View.VISIBLE);
        searchContent.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        hintLayout.setVisibility(View.GONE);
        searchContent.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The keyboard is opened 500 ms after the views are bound, not straight away.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    public final void showKeyboard() {
        //自动弹出软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back_search:
                hideKeyboard();
                // The keyboard is hidden before control goes back through the toolbar listener, so
                // it does not stay open over the next screen.
                toolbarListener.onCreated(null);
                break;
            case R.id.iv_search_clear_input:
                searchEdit.getText().clear();
                break;
            case R.id.ed_acomplete_search:
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            //点击搜索
            case R.id.btn_search_bnt_search:
                startSearch();
                break;
            //点击访问某人主页
            case R.id.rl_user_info:
                // The clicked view's tag is read as the row position, and the adapter item at that
                // position supplies the room id.
                String roomId = ((IMUserBean) adapter.getItem((int) view.getTag())).roomId;
                RoomLauncher.launchDefault(roomId, context);
                break;
            //点击关系
            case R.id.rl_user_relation:
                int position = (int) view.getTag();
                String uid = ((IMUserBean) adapter.getItem(position)).uid;
                Bundle bundle = new Bundle();
                // Arguments for the edit fragment: the clicked user's uid as friendId, with fixed
                // tab and category values.
                bundle.putInt("tab", 16);
                bundle.putString("friendId", uid);
                bundle.putString("categoryId", "0");
                ImInputEditFragment imInputEditFragment = new ImInputEditFragment();
                toolbarListener.onViewCreated(imInputEditFragment, bundle);
                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The page is incremented before loading, so the request asks for the page after the last
        // one fetched.
        page++;
        loadSearchResults(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_friend, container, false);
        // onTouch returns true for the root view, so touches on empty areas are consumed there.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; any other action returns false and keeps
        // its default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the box holds text, including after it is emptied
        // by the clear button itself.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
