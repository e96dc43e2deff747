/*
 * Lets the user pick one profession from a list loaded from the server and hands it back to the
 * calling activity as a result. onCreate builds the views and starts the load, and showState
 * switches between the loading, error and content panels as the request goes. A tag click sets or
 * clears selectedProfession, which also colors the confirm button in the toolbar. Confirming with
 * a selection returns the bean under PROFESSION_BEAN_KEY with RESULT_OK, and tapping the error
 * panel retries the load.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.ProfessionBean;
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;
import com.sohu.qianfan.ui.view.flowlayout.TagFlowLayout;
import com.sohu.qianfan.ui.view.flowlayout.TagView;

import app.net.ResponseCallback;
import app.ranking.ProfessionAdapter;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProfessionSelectedActivity extends BaseActivity implements View.OnClickListener {
    public TextView confirmView;
    public TagFlowLayout tagFlowLayout;
    public View scrollView;
    /**
     * Backing list for the adapter; each successful load clears and refills this same list, so the
     * adapter can keep pointing at it.
     */
    public List<ProfessionBean> professions = new ArrayList<>();
    public ProfessionAdapter adapter;
    /**
     * Null means nothing is chosen; hasSelection, the confirm color and the confirm click all
     * depend on this field.
     */
    public ProfessionBean selectedProfession;

    /**
     * Request code start passes to startActivityForResult; the result intent carries the chosen
     * bean under PROFESSION_BEAN_KEY.
     */
    public static final int REQUEST_CODE = 11;
    public static final String PROFESSION_BEAN_KEY = "key_profession_bean";


    /**
     * The context is cast to Activity to start for a result, so callers must pass an Activity; a
     * null context returns without starting anything.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ProfessionSelectedActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadProfessions();
    }

    public final void initViews() {
        setContentViewWithTitle(R.layout.activity_profession_selected, R.string.selected_profession);
        tagFlowLayout = findViewById(R.id.tag_flow_layout);
        scrollView = findViewById(R.id.scroll_view);
        tagFlowLayout.setOnTagClickListener(this::onTagClick);
    }

    /**
     * A non-null list, even an empty one, shows the content panel; an empty list also shows a
     * toast, while a null list or a failed request shows the error panel.
     */
    public final void loadProfessions() {
        showState(LOADING);
        QianfanApi.getProfessions(new ResponseCallback<List<ProfessionBean>>() {
            @Override
            public void onSuccess(@NonNull List<ProfessionBean> data) throws Exception {
                super.onSuccess(data);
                if (data != null) {
                    professions.clear();
                    professions.addAll(data);
                    // The adapter is only built on the first successful load; later reloads reuse
                    // it and just hand it the refilled list.
                    if (adapter == null) {
                        adapter = new ProfessionAdapter(ProfessionSelectedActivity.this, R.layout.item_my_label_profession, professions);
                    }
                    adapter.setProfessions(professions);
                    tagFlowLayout.setAdapter(adapter);
                    showState(CONTENT);
                    if (professions.isEmpty()) {
                        ToastUtils.showToastDefault(getString(R.string.tips_profession_is_empty));
                    }
                } else {
                    showState(ERROR);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showState(ERROR);
            }
        });
    }

    /**
     * State codes for showState; any other value leaves every panel as it is.
     */
    private static final int LOADING = 1;
    private static final int ERROR = 2;
    private static final int CONTENT = 3;

    public final void showState(int status) {
        switch (status) {
            case LOADING:
                findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            case ERROR:
                findViewById(R.id.layout_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
                // The listener is attached to the error panel here, so a tap lands in onClick's
                // layout_error branch and calls loadProfessions again.
                findViewById(R.id.layout_error).setOnClickListener(this);
                scrollView.setVisibility(View.GONE);
                break;
            case CONTENT:
                findViewById(R.id.layout_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean onTagClick(View view, int position, FlowLayout parent) {
        // The layout's selection set is read after the tap, so it already reflects this click.
        onSelectionChanged(tagFlowLayout.getSelectedList(), position, professions);
        return true;
    }

    /**
     * If the layout reports no selected tag, the choice is cleared; otherwise the tapped item
     * wins, e.g. tapping position 2 sets selectedProfession to items.get(2).
     */
    public final void onSelectionChanged(Set<Integer> selectList, int position, List<ProfessionBean> items) {
        // Taps are ignored until at least one profession has been loaded.
        if (items == null || items.size() == 0) {
            return;
        }
        if (selectList.size() == 0) {
            selectedProfession = null;
        } else {
            selectedProfession = items.get(position);
        }
        updateConfirmColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_toolbar:
                // Without a selection the confirm tap does nothing and the screen stays open.
                if (hasSelection()) {
                    Intent intent = new Intent();
                    // putExtra only compiles for a ProfessionBean because the bean is Parcelable
                    // or Serializable.
                    intent.putExtra(PROFESSION_BEAN_KEY, selectedProfession);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.layout_error:
                loadProfessions();
                break;
        }
    }

    @Override
    public void initRightTitle(TextView textView) {
        // confirmView is only assigned here and updateConfirmColor uses it; the button starts in
        // the not-saved color because nothing is selected yet.
        confirmView = textView;
        confirmView.setText(R.string.sure);
        confirmView.setTextColor(ContextCompat.getColor(this, R.color.my_label_save_not));
        confirmView.setOnClickListener(this);
    }

    public final void updateConfirmColor() {
        if (hasSelection()) {
            confirmView.setTextColor(ContextCompat.getColor(this, R.color.my_label_save));
        } else {
            confirmView.setTextColor(ContextCompat.getColor(this, R.color.my_label_save_not));
        }
    }

    public final boolean hasSelection() {
        return selectedProfession != null;
    }
}
