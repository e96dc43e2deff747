/*
 * Manages the search text box and keyboard. Typing two or more characters, or pressing the
 * keyboard's search key, posts event 2 with the text, and emptying the box posts event 1. A
 * search-key press with text also adds the word to SearchHistoryManager, while an empty box only
 * shows a toast. onEvent takes event 112 to hide the keyboard and event 111 to put a picked
 * history word into the box. Registration with the activity in onCreateView is undone in
 * onDestroy, and the keyboard is shown 500 ms after activity creation and hidden on pause.
 */
package com.sohu.qianfan.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;

import app.runtime.Event;

import app.util.ToastUtils;

import app.searchhistory.SearchHistoryManager;

import java.util.Timer;
import java.util.TimerTask;

public class SearchInputFragment extends BaseFragment
        implements View.OnClickListener, TextWatcher, BaseFragmentActivity.ResultCallback {

    public EditText searchInput;
    public ImageView clearInputButton;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        searchInput = rootView.findViewById(R.id.et_search_input);
        clearInputButton = rootView.findViewById(R.id.iv_search_clear_input);
        disableSpaces(searchInput);
        // Removing the watcher first keeps a repeated initView from attaching it twice and
        // doubling every event.
        searchInput.removeTextChangedListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtils.showToastDefault("请输入要搜索的内容");
                        // With empty text nothing is recorded or posted, and the action is left
                        // unhandled.
                        return false;
                    }
                    SearchHistoryManager.getInstance().add(searchInput.getText().toString());
                    hideKeyboard();
                    postSearchQuery();
                    handled = true;
                }
                return handled;
            }
        });
        clearInputButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_search_canel).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        unregisterActivityListener(this);
        super.onDestroy();
    }

    public final void postSearchQuery() {
        // 2: the search query changed
        Event event = new Event();
        event.type = 2;
        event.data = searchInput.getText().toString();
        postEvent(event);
    }

    /**
     * setFilters replaces every filter already on the field. Input is dropped only when the
     * inserted text is exactly one space; a pasted "a b" passes unchanged.
     */
    public final void disableSpaces(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                if (" ".contentEquals(source)) {
                    return "";
                }
                // Returning null keeps the inserted text as typed.
                return null;
            }

        };

        editText.setFilters(new InputFilter[]{filter});
    }

    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            // 112: hide the soft keyboard
            case 112:
                hideKeyboard();
                break;
            // 111: a history word was picked, put it into the input
            case 111:
                // The cast assumes the event data is a String.
                String word = (String) event.data;
                if (!TextUtils.isEmpty(word)) {
                    // setText triggers onTextChanged, so a word of two or more characters also
                    // posts a query event 2, while a one-character word only fills the box.
                    searchInput.setText(word);
                    searchInput.setSelection(word.length());
                    SearchHistoryManager.getInstance().add(searchInput.getText().toString());
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear_input:
                searchInput.setText("");
                // Restores focusability and focus so typing can continue right after clearing.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                break;
            case R.id.btn_search_canel:
                if (getActivity() != null) {
                    getActivity().finish();
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Paired with unregisterActivityListener in onDestroy.
        registerActivityListener(this);
        View view = inflater.inflate(R.layout.fragment_search_input, container, false);
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: "a" only shows the clear button, "ab" also posts the query, and deleting back
        // to "" hides the button and posts event 1.
        if (s != null && s.length() > 0) {
            clearInputButton.setVisibility(View.VISIBLE);
            if (s.length() >= 2) {
                postSearchQuery();
            }
        } else {
            clearInputButton.setVisibility(View.GONE);
            // 1: the search query became empty
            postEvent(new Event(1));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A one-shot Timer waits 500 ms before requesting the keyboard.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public final void showKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard explicitly rather than implicitly.
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }
}
