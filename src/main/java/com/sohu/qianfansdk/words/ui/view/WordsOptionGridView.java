/*
 * Shows a question's answer options in a two-column grid and remembers which option key the user
 * picked. Taps go through the adapter's listener, which records the tapped option's key unless the
 * game state reports answers locked, then forwards to an external listener. setOptionsAndSelect
 * replaces or reuses the option list for question number q, marks the given key and the remembered
 * pick through option type values, and disables the adapter when a key is supplied. getSelectedKey
 * returns the pick only for the question number last set.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfansdk.words.bean.QuestionOption;
import com.sohu.qianfansdk.words.ui.adapter.WordOptionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ItemClickListener;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.words.SdkManager;

public class WordsOptionGridView extends RecyclerView {

    /**
     * When true, each freshly copied option list is shuffled.
     */
    private boolean random;
    private WordOptionAdapter adapter;

    public WordsOptionGridView(Context context) {
        super(context);
        initView();
    }

    public WordsOptionGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WordsOptionGridView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(manager);
        addItemDecoration(new GridSpacingDecoration());
        adapter = new WordOptionAdapter(getContext(), new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // While answers are locked a tap clears the pick instead of recording it; options
                // is indexed by adapter position, so it must be the list last handed to the
                // adapter.
                if (!SdkManager.getInstance().getGameState().isAnswerLocked()) {
                    QuestionOption selectedOption = options.get(pos);
                    selectedKey = selectedOption.key;
                } else {
                    selectedKey = null;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
        setAdapter(adapter);
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    /**
     * Top padding is chosen by questionType 1 first, then by isSingle; bottom padding is dropped
     * when callbackType is true or questionType is 1.
     */
    public void updatePadding(boolean isSingle, int questionType, boolean callbackType) {
        adapter.setViewType(questionType);
        int top;
        if (questionType == 1) {
            top = getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_46);
        } else if (isSingle) {
            top = getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_100);
        } else {
            top = getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_65);
        }

        int bottom = callbackType || questionType == 1
                ? 0
                : getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_20);
        setPadding(0, top, 0, bottom);
    }

    class GridSpacingDecoration extends ItemDecoration {

        int horizontalSpacing;
        int verticalSpacing;

        public GridSpacingDecoration() {
            verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_30);
            horizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.qfsdk_words_px_25);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Every item gets the same offsets, so adjacent columns are separated by twice
            // horizontalSpacing and the grid edges by one.
            outRect.bottom = verticalSpacing;
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing;
        }
    }


    /**
     * Question number of the options now shown; compared with q to decide whether the list and the
     * pick carry over.
     */
    private int currentType;
    private List<QuestionOption> options;


    public void setOptions(List<QuestionOption> list, int q) {
        setOptionsAndSelect(list, q, null);
    }

    public void setOptionsAndSelect(List<QuestionOption> list, int q, String selectedKey) {
        if (list == null) {
            return;
        }
        // The list is copied, and shuffled if random, unless a key is given for the same question
        // that already has a list; this keeps the shown order stable when a key is marked.
        boolean sameQuestion = q == currentType ? true : false;
        boolean hasSelect = !TextUtils.isEmpty(selectedKey);
        currentType = q;
        if (!hasSelect || !sameQuestion || options == null) {
            options = new ArrayList<>(list);
            if (random) {
                Collections.shuffle(options);
            }
        }

        // The given key gets type 3; the earlier pick gets type 2 only when it is a different
        // option and the question is unchanged.
        if (hasSelect) {
            boolean keepSelected = checkSelectionKept(sameQuestion);
            for (QuestionOption option : options) {
                if (TextUtils.equals(option.key, selectedKey)) {
                    option.type = 3;
                    continue;
                }

                if (keepSelected && TextUtils.equals(option.key, this.selectedKey)) {
                    option.type = 2;
                }
            }
        }

        // A non-empty key disables further selection in the adapter.
        adapter.setDisabled(hasSelect);
        adapter.setOptions(options);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns whether a remembered pick exists to be marked; for a different question it discards
     * the pick and returns false.
     */
    private boolean checkSelectionKept(boolean isKept) {
        if (isKept) {
            return !TextUtils.isEmpty(selectedKey);
        } else {
            selectedKey = null;
        }
        return false;
    }


    /**
     * @param hideSelection     是否隐藏选项
     * @param markCorrectResult 是否标记正确答案
     */
    public void setAnswerState(int hideSelection, boolean markCorrectResult) {

        // Any non-zero hideSelection hides the selection.
        if (hideSelection == 0) {
            adapter.setSelectionHidden(false, markCorrectResult);
        } else {
            adapter.setSelectionHidden(true, markCorrectResult);
        }
    }

    private String selectedKey;

    /**
     * 获得选项的答案
     *
     * @return 选项
     */
    @Nullable
    public String getSelectedKey(int q) {
        // A pick from an earlier question is not returned, so callers must pass the current
        // question number.
        if (currentType == q) {
            return selectedKey;
        }
        return null;
    }

    private ItemClickListener itemClickListener;

    /**
     * 设置选项的点击监听器
     *
     * @param itemClickListener 监听器
     */
    public void setOnItemClick(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
