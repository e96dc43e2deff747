/*
 * Bottom-anchored dialog where the user types a keyword and searches for anchors through
 * AnchorListManager, which reports back through onSearchLoaded. Each search reuses one
 * LinkVideoAnchorListLayout inside the result frame and replaces it with a failure view when the
 * result list is empty. Views and listeners are set up in onContentReady. On show, an optional
 * initial keyword is filled in and searched. The SearchListener hears about show and dismiss, and
 * it receives the current trimmed text on dismiss and on certain soft keyboard events.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.input.SoftKeyBoardConstants;
import com.sohu.qianfan.live.module.linkvideo.data.LinkAnchorRecList;

import app.linkvideo.AnchorListManager;

import app.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LinkApplyInputDialog extends BaseGravityDialog implements AnchorListManager.AnchorListListener {

    public Context context;

    //定义当前搜索页索引
    public int pageIndex = 1;
    /**
     * Page size sent with each search together with pageIndex.
     */
    public final int pageSize = 20;
    //输入框
    public EditText searchEditText;
    //取消按钮
    public TextView cancelButton;
    //显示搜索的结果
    public FrameLayout resultContainer;
    public LinkVideoAnchorListLayout anchorListLayout;

    /**
     * Optional; every call on it is guarded by a null check.
     */
    public SearchListener searchListener;
    public String initialKeyword;
    public AnchorListManager searchPresenter;


    public LinkApplyInputDialog(Context context) {
        super(context);
        this.context = context;
        // The presenter is created for each dialog and reports results back to this instance.
        searchPresenter = new AnchorListManager(context);
        searchPresenter.setListener(this);
    }

    /**
     * Builds the result layout on first use, so onSearchLoaded has it to update. The request is
     * sent first, then the frame is cleared and the list layout is re-added, which also removes a
     * failure view left by an earlier empty search.
     */
    public final void searchAnchors(String keyword) {
        if (resultContainer == null) {
            resultContainer = findViewById(R.id.fl_link_dialog_search_anchor);
        }

        if (anchorListLayout == null) {
            anchorListLayout = new LinkVideoAnchorListLayout(context);
        }
        searchPresenter.searchAnchors(keyword, pageIndex, pageSize);

        resultContainer.removeAllViewsInLayout();
        resultContainer.addView(anchorListLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_link_apply_input;
    }

    @Override
    public void onContentReady(View v) {
        super.onContentReady(v);
        initViews();
    }

    /**
     * Called from onContentReady, so findViewById is used only after the layout is in place.
     */
    public final void initViews() {
        cancelButton = findViewById(R.id.tv_link_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        searchEditText = findViewById(R.id.et_link_dialog_search_word);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; other actions return false and fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.showToastRes(R.string.link_toast_search_null);
                    } else {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Input is trimmed before searching, so "  abc " searches for "abc"; blank
                        // input only shows a toast.
                        search(searchEditText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (searchListener != null) {
                    searchListener.onShow(dialog);
                }
                // The initial keyword is searched as given, without the trimming or blank check
                // applied to typed input.
                if (initialKeyword != null) {
                    searchEditText.setText(initialKeyword);
                    search(initialKeyword);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (searchListener != null) {
                    searchListener.onDismiss(dialog);
                }
                // onSearch follows onDismiss and passes whatever trimmed text is in the box, even
                // if it is empty.
                if (searchListener != null) {
                    searchListener.onSearch(searchEditText.getText().toString().trim());
                }
            }
        });


    }

    /**
     * Inflates a fresh failure view each time and replaces whatever the result frame held.
     */
    public final void showSearchFailed() {
        if (resultContainer == null) {
            resultContainer = findViewById(R.id.fl_link_dialog_search_anchor);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_link_video_search_failed, null);
        resultContainer.removeAllViewsInLayout();
        resultContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // from AnchorListManager.AnchorListListener
    @Override
    public void onSearchLoaded(List<LinkAnchorRecList> anchorRecListList) {
        // A null list is ignored, leaving the previous result on screen.
        if (null != anchorRecListList){
            if (anchorRecListList.size() <= 0){
                showSearchFailed();
            } else {
                //显示搜索出来主播列表信息
                anchorListLayout.updateAnchorList(anchorRecListList);
            }
        }

    }

    // from AnchorListManager.AnchorListListener
    @Override
    public void onInterestLoaded(List<LinkAnchorRecList> anchorRecListList) {

    }

    /**
     * Event bus handler; a value of 0 is ignored, and only type 0 with a negative value forwards
     * the current trimmed text to onSearch.
     */
    @Subscribe
    public void onSoftKeyBoard(SoftKeyBoardConstants.SoftKeyBoardEvent event){
        if (event.value == 0){
            return;
        }

        if (event.type == 0 && event.value < 0){
            if (searchListener != null){
                searchListener.onSearch(searchEditText.getText().toString().trim());
            }
        }
    }

    /**
     * Single entry point used by both the editor action and the initial keyword.
     */
    public final void search(String keyWord) {
        searchAnchors(keyWord);
    }


    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setInitialKeyword(String initialKeyword) {
        this.initialKeyword = initialKeyword;
    }

    public interface SearchListener {
        void onSearch(String keyWord);

        void onShow(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);
    }
}
