/*
 * Builds the search bar at the top of the good-number search screen, with an input box, a clear
 * button and a cancel button. initView binds the views, and initData attaches the listeners that
 * use them, so initView has to run first. Typing shows or hides the clear button. The keyboard's
 * search action checks the trimmed query and, if it is long enough, posts it on the default
 * EventBus as a TypedPayload with the constant 1, then hides the keyboard. After the first layout
 * the keyboard is opened once, after a delay, and cancel finishes the host activity.
 */
package com.sohu.qianfan.modules.goodnumber.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.bean.TypedPayload;
public class SearchGoodNumberHeaderFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchGoodNumberHeaderFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_good_number_header, container, false);
    }

    /**
     * These stay null until initView assigns them, and every listener below reads them.
     */
    public View cancelView, clearInputView;
    public EditText searchInput;

    @Override
    public void initView(View rootView) {

        cancelView = rootView.findViewById(R.id.btn_search_cancel);
        clearInputView = rootView.findViewById(R.id.iv_search_clear_input);
        searchInput = rootView.findViewById(R.id.et_search_input);

        clearInputView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // 监听输入是否为空来设置图标的显示隐藏
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true for null or zero length. The text is not trimmed here,
                // so a box holding only spaces still shows the clear button.
                if (!TextUtils.isEmpty(s)) {
                    clearInputView.setVisibility(View.VISIBLE);
                } else {
                    clearInputView.setVisibility(View.GONE);
                }
            }
        });

        // 监听键盘搜索动作
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当键盘点击事件为搜索类型，处理点击事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Only two things are checked after trimming: the query is not empty, and it
                    // is at least three characters. For example, "  12 " trims to "12" (length 2)
                    // and only gets the hint toast, while " 888" trims to "888" and is posted.
                    String query = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        ToastUtils.showToastDefault("请输入你要搜索的靓号");
                    } else if (query.length() < 3) {
                        ToastUtils.showToastDefault("输入3-6位数字，更能匹配你想要的靓号哦");
                    } else {
                        postSearch(query);
                        toggleSoftInput(false);
                    }

                    // The search action is consumed even when the query is rejected, so the
                    // editor's default handling never runs and the keyboard stays open for a
                    // correction.
                    return true;
                }
                // Other IME actions are not handled here, so the EditText's default behaviour
                // applies to them.
                return false;
            }
        });

        // 打开页面自动展开软键盘
        searchInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the delayed keyboard request is scheduled
                // only for the first layout. Without this, each later relayout, such as the window
                // resizing for the keyboard, would queue another request.
                searchInput.removeOnLayoutChangeListener(this);
                // Waits 500 ms after the first layout before focusing the input and asking for the
                // keyboard, unless the page has been left by then.
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            toggleSoftInput(true);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * 展开或收起键盘
     *
     * @param visible true展开，false隐藏
     */
    public final void toggleSoftInput(boolean visible) {
        // Precondition: the fragment is attached. getContext() returns null otherwise.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // requestFocus fails on a view that is not focusable, and showSoftInput only shows the
            // keyboard for the view that has focus. That is why focusability is forced before both
            // calls.
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            manager.showSoftInput(searchInput, 0);
        } else {
            // Hiding works through the input's window token, so it does not depend on which view
            // currently has focus.
            manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_cancel:
                // getActivity() is null once the fragment is detached, and in that case cancel
                // does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.iv_search_clear_input:
                // Emptying the text triggers afterTextChanged, which hides this clear button.
                searchInput.setText(null);
                break;
        }
    }

    /**
     * The query reaches any subscriber for TypedPayload registered on the default EventBus. This
     * fragment itself does not handle the result.
     */
    public final void postSearch(String query) {
        EventBus.getDefault().post(new TypedPayload(1, query));
    }


}
