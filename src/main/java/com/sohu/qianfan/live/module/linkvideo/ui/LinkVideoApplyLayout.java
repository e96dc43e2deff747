/*
 * Builds the link-apply panel: a search box and a container holding a LinkVideoAnchorListLayout of
 * recommended anchors. Pressing Done on the keyboard or tapping the search text with a non-blank
 * keyword opens a lazily made LinkApplyInputDialog seeded with the trimmed keyword; a blank
 * keyword shows a toast instead. The panel hides itself when onShow is called and returns on
 * onDismiss, and onSearch copies the dialog's keyword back into the box. Recommendations come from
 * AnchorListManager in mode 2 during PK and 1 otherwise, and onInterestLoaded forwards them to the
 * embedded list.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.LinkAnchorRecList;

import app.util.ToastUtils;

import java.util.List;

import linkvideo.LinkVideoManager;

import app.linkvideo.AnchorListManager;

public class LinkVideoApplyLayout extends RelativeLayout implements View.OnClickListener,
        LinkApplyInputDialog.SearchListener, AnchorListManager.AnchorListListener {

    public Context context;
    public EditText searchInput;
    public FrameLayout recommendContainer;
    public LinkVideoAnchorListLayout anchorListLayout;
    public AnchorListManager recommendManager;
    public LinkApplyInputDialog inputDialog;
    /**
     * 1 outside PK and 2 during PK; recomputed on every showRecommendAnchors call.
     */
    public int recommendMode = 1;

    public LinkVideoApplyLayout(Context context) {
        this(context, null);
    }

    public LinkVideoApplyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoApplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_apply, this);
        searchInput = findViewById(R.id.et_link_search_word);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; any other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtils.showToastRes(R.string.link_toast_search_null);
                    } else {
                        // Hides the soft keyboard before the dialog opens.
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The dialog is made on first use and reused, so each later search only
                        // resets its keyword before show.
                        if (inputDialog == null) {
                            inputDialog = new LinkApplyInputDialog(context);
                            inputDialog.setSearchListener(LinkVideoApplyLayout.this);
                        }
                        inputDialog.setInitialKeyword(searchInput.getText().toString().trim());
                        inputDialog.show();
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_link_search).setOnClickListener(this);
        recommendManager = new AnchorListManager(context);
        recommendManager.setListener(this);
        showRecommendAnchors();
    }

    public final void showRecommendAnchors() {
        // The container and list layout are found or made once and reused, so refreshRecommend
        // reloads data without building a new list.
        if (recommendContainer == null) {
            recommendContainer = findViewById(R.id.fl_link_recommend_anchor);
        }
        if (anchorListLayout == null) {
            anchorListLayout = new LinkVideoAnchorListLayout(context);
        }
        // PK 中用推荐模式 2，否则用 1
        if (LinkVideoManager.getInstance().isPk()) {
            recommendMode = 2;
        } else {
            recommendMode = 1;
        }
        recommendManager.loadInterestAnchors(recommendMode);
        // Clears the container before adding, so a repeated call never adds the same
        // anchorListLayout while it still has a parent.
        recommendContainer.removeAllViewsInLayout();
        recommendContainer.addView(anchorListLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_link_search) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                ToastUtils.showToastRes(R.string.link_toast_search_null);
            } else {
                if (inputDialog == null) {
                    inputDialog = new LinkApplyInputDialog(context);
                    inputDialog.setSearchListener(this);
                }
                inputDialog.setInitialKeyword(searchInput.getText().toString().trim());
                inputDialog.show();
            }
        }
    }

    @Override
    public void onSearch(String keyword) {
        // 搜索框显示关键字
        if (searchInput != null && keyword != null) {
            searchInput.setText(keyword);
        }
    }

    @Override
    public void onInterestLoaded(List<LinkAnchorRecList> recList) {
        // Interest results replace the rows in the embedded anchor list.
        anchorListLayout.updateAnchorList(recList);
    }

    @Override
    public void onSearchLoaded(List<LinkAnchorRecList> recList) {

    }

    /**
     * Public entry point that recomputes the PK mode and reloads recommendations.
     */
    public void refreshRecommend() {
        showRecommendAnchors();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        setVisibility(GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setVisibility(VISIBLE);
    }
}
