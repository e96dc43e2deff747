/*
 * A horizontal row of four tappable cells for entering a four-character idiom. The constructor
 * builds the cells with default sizes from resources, which XML attributes can override. Two
 * structures track state: fixedPositions holds hint cells preset through updateState, and
 * inputChars holds characters placed by addChar. A cell in neither is empty. addChar fills the
 * first free cell and tells the finish listener once all cells are filled. Tapping a typed cell
 * clears it and reports the removed character to the select listener. announceResult then colors
 * each cell by comparing it with the answer. Result strings use '#' for empty cells.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.util2.DebounceGuard;

import java.util.HashSet;
import java.util.Set;

import app.log.qf.Logger;

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

/**
 * 题目展示部分
 */
@NBSInstrumented
public class TextRsGridView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TextRsGridView";
    //成语的个数
    public static final int CHAR_COUNT = 4;
    //是否可以输入
    private boolean inputEnabled = true;

    /**
     * Background drawables: normalBg for an empty editable cell, tipBg for a hint, finishBg for a
     * typed or right cell, wrongBg for a wrong cell, and editBg for non-hint cells in state 3.
     */
    private final int normalBg = R.drawable.qfsdk_idiom_selector_idiom_text_grid_edit;
    private final int tipBg = R.drawable.qfsdk_idiom_text_grid_tip_bg;
    private final int finishBg = R.drawable.qfsdk_idiom_text_grid_finish_bg;
    private final int wrongBg = R.drawable.qfsdk_idiom_text_grid_wrong_bg;
    private final int editBg = R.drawable.qfsdk_idiom_text_grid_edit_bg;

    //提示固定的字符下标集合
    private final Set<Integer> fixedPositions = new HashSet<>();
    //待输入的字符
    private final SparseArray<CharSequence> inputChars = new SparseArray<>();

    private int gap;
    private int itemWidth;
    private int itemHeight;

    private OnFinishTextListener finishListener;
    private OnTextSelectListener selectListener;

    public TextRsGridView(Context context) {
        this(context, null);
    }

    public TextRsGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRsGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // The resource defaults are loaded first so each styled attribute below falls back to them
        // when the attribute is absent.
        initDimens();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.qfsdk_idiom_TextRsGridView, defStyleAttr, 0);
        gap = styledAttributes.getDimensionPixelSize(R.styleable.qfsdk_idiom_TextRsGridView_qfsdk_idiom_gap, gap);
        itemWidth = styledAttributes.getDimensionPixelSize(R.styleable.qfsdk_idiom_TextRsGridView_qfsdk_idiom_item_width, itemWidth);
        itemHeight = styledAttributes.getDimensionPixelSize(R.styleable.qfsdk_idiom_TextRsGridView_qfsdk_idiom_item_height, itemHeight);

        styledAttributes.recycle();

        addItemViews();
    }

    private void initDimens() {
        Resources resources = getContext().getResources();
        gap = resources.getDimensionPixelSize(R.dimen.qfsdk_idiom_answer_rs_gap);
        itemWidth = resources.getDimensionPixelSize(R.dimen.qfsdk_idiom_answer_rs_text_width);
        // Cells are square by default, with height equal to width.
        itemHeight = itemWidth;
    }

    //填入文字Text
    private void addItemViews() {
        // All four cells share this one params object. Each gets half the gap as its left and
        // right margin, so neighbors end up a full gap apart. For example, a gap of 10 gives 5 on
        // each side.
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER;
        params.setMargins(gap / 2, 0, gap / 2, 0);
        for (int index = 0; index < CHAR_COUNT; index++) {
            TextView itemView = new TextView(getContext());
            // The tag stores the cell index so removeChar can map a tapped view back to its
            // position.
            itemView.setTag(index);
            itemView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(this);
            itemView.setTextColor(0xFF333333);
            itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            itemView.setBackgroundResource(normalBg);
            addView(itemView, params);
        }
    }

    public void setSizes(int textWidth, int gap) {
        // Passing -1 for both means no change. Any value that is not positive keeps the current
        // width or gap.
        if (textWidth == -1 && gap == -1) {
            return;
        }
        if (textWidth > 0) {
            itemHeight = textWidth;
            itemWidth = textWidth;
        }
        if (gap > 0) {
            this.gap = gap;
        }
        // The cells share one params object, so it takes the new size and margins, and a new
        // layout pass applies them.
        LayoutParams params = (LayoutParams) getItemView(0).getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        params.setMargins(this.gap / 2, 0, this.gap / 2, 0);
        requestLayout();
    }

    /**
     * 更新用户状态
     *
     * @param userState 用户状态
     * @param textSA    预填文字
     */
    public void updateState(int userState, @Nullable SparseArray<CharSequence> textSA) {
        // Clears earlier hints, input, colors and listeners before the new state and hint
        // characters are applied.
        reset();

        IdiomGameManager.getInstance().log("用户状态=" + userState + ",预置字符=" + (textSA == null ? "" : textSA.toString()));
        // Only state 0 allows input. After reset nothing is fixed yet, so in state 3 all four
        // cells get editBg, and the hint cells then switch to tipBg through fixChar.
        inputEnabled = userState == 0;
        if (userState == 3) {
            TextView itemView;
            for (int index = 0; index < CHAR_COUNT; index++) {
                if (fixedPositions.contains(index)) {
                    continue;
                }
                itemView = getItemView(index);
                itemView.setBackgroundResource(editBg);
            }
        }

        // Each key is a cell position. A key outside 0 to 3 makes getItemView throw
        // IllegalArgumentException.
        if (textSA != null) {
            int size = textSA.size();
            for (int index = 0; index < size; index++) {
                fixChar(textSA.keyAt(index), textSA.valueAt(index));
            }
        }
    }

    //重置玩家状态
    private void reset() {
        // Restores the click listener that fixChar or announceResult may have removed.
        inputEnabled = true;
        fixedPositions.clear();
        inputChars.clear();
        TextView itemView;
        for (int index = 0; index < CHAR_COUNT; index++) {
            itemView = getItemView(index);
            itemView.setText("");
            itemView.setTextColor(0xFF333333);
            itemView.setOnClickListener(this);
            itemView.setBackgroundResource(normalBg);
        }
    }

    //重置用户状态
    public void setUserState(int userState) {
        // Applies the same state rules as updateState but keeps the current hints and input.
        IdiomGameManager.getInstance().log("重置用户状态=" + userState);
        inputEnabled = userState == 0;
        if (userState == 3) {
            TextView itemView;
            for (int index = 0; index < CHAR_COUNT; index++) {
                if (fixedPositions.contains(index)) {
                    continue;
                }
                itemView = getItemView(index);
                itemView.setBackgroundResource(editBg);
            }
        }
    }

    /**
     * 公布结果时，逐个字对比
     *
     * @param userAnswer 用户答案
     * @param answer     成语正确答案
     */
    public void announceResult(@NonNull String userAnswer, @NonNull String answer) {
        IdiomGameManager.getInstance().log("公布答案：" + answer + ",用户答案：" + userAnswer);
        // Both strings must have exactly four characters. Otherwise the method only logs, and the
        // cells are left unchanged.
        if (answer.length() != CHAR_COUNT || userAnswer.length() != CHAR_COUNT) {
            Logger.e(TAG, "announceResultText text length not match");
            return;
        }

        boolean isRight;
        TextView itemView;
        char userAnswerTxt;
        for (int index = 0; index < CHAR_COUNT; index++) {
            itemView = getItemView(index);
            userAnswerTxt = userAnswer.charAt(index);
            isRight = userAnswerTxt == answer.charAt(index);

            // Only blank cells are filled from the user's answer. A '#' there marks a cell the
            // user left empty, matching getFinishIdiomText, so that cell stays blank.
            if (TextUtils.isEmpty(itemView.getText()) && userAnswerTxt != '#') {
                itemView.setText(String.valueOf(userAnswerTxt));
            }
            itemView.setBackgroundResource(isRight ? finishBg : wrongBg);
            itemView.setTextColor(isRight ? 0xFF333333 : 0xFF979797);
            // Removing the listeners means the announced result cannot be changed by tapping.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * When the width is not exact, it becomes four times (itemWidth + gap) plus padding. For
     * example, itemWidth 40 and gap 10 give 200 plus padding. When the height is not exact, it
     * becomes itemHeight plus padding. Each child is measured with itemWidth and itemHeight as its
     * wanted size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureW, measureH;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            measureW = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            measureW = (itemWidth + gap) * CHAR_COUNT + getPaddingLeft() + getPaddingRight();
        }
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (hMode == MeasureSpec.EXACTLY) {
            measureH = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measureH = itemHeight + getPaddingTop() + getPaddingBottom();
        }

        int childCount = getChildCount();

        View childView;
        MarginLayoutParams lp;
        int childWidthSpec, childHeightSpec;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            lp = (MarginLayoutParams) childView.getLayoutParams();
            childWidthSpec = getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, itemWidth);
            childHeightSpec = getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, itemHeight);
            childView.measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(measureW, measureH);

    }

    /**
     * 添加外部字符
     *
     * @param txt 外部添加的字符
     */
    public void addChar(@NonNull CharSequence txt) {
        // Input is ignored unless the last state was 0.
        if (!inputEnabled) {
            return;
        }

        TextView itemView;
        // Scans left to right, skipping hints and filled cells. The break fills only the first
        // free cell. If no cell is free, nothing happens.
        for (int index = 0; index < CHAR_COUNT; index++) {
            if (fixedPositions.contains(index)) {
                continue;
            }
            if (inputChars.get(index) != null) {
                continue;
            }
            itemView = getItemView(index);
            itemView.setText(txt);
            itemView.setBackgroundResource(finishBg);
            inputChars.put(index, txt);
            // Fires on the call that fills the last free cell, passing the four-character text.
            if (isFull() && finishListener != null) {
                //充满了。进行下一步
                finishListener.onFinishText(getFinishIdiomText());
            }
            break;
        }
    }

    /**
     * 找到可以填充的位置
     */
    public int findEmptyIndex() {
        // Uses the same scan as addChar and returns -1 when input is disabled or no cell is free.
        if (!inputEnabled) {
            return -1;
        }

        for (int index = 0; index < CHAR_COUNT; index++) {
            if (fixedPositions.contains(index)) {
                continue;
            }
            if (inputChars.get(index) != null) {
                continue;
            }
            return index;
        }
        return -1;
    }

    /**
     * Clears only typed characters and keeps the hints. Unlike addChar, it does not check
     * inputEnabled.
     */
    public void clearInput() {
        TextView itemView;
        for (int index = 0; index < CHAR_COUNT; index++) {
            if (fixedPositions.contains(index)) {
                continue;
            }
            if (TextUtils.isEmpty(inputChars.get(index))) {
                continue;
            }

            itemView = getItemView(index);
            itemView.setText("");
            itemView.setBackgroundResource(normalBg);
        }

        inputChars.clear();
    }

    private void fixChar(int position, @NonNull CharSequence txt) {
        // add returns false for a position that is already fixed, so a duplicate hint does not
        // overwrite the cell.
        if (fixedPositions.add(position)) {
            TextView itemView = getItemView(position);
            itemView.setText(txt);
            itemView.setBackgroundResource(tipBg);
            itemView.setOnClickListener(null);
        }
    }

    private void removeChar(View view) {
        // Hint cells and announced cells have no listener, so taps reach this method only from
        // input cells.
        int position = (int) view.getTag();
        CharSequence oldTxt = inputChars.get(position);
        // Tapping an empty cell does nothing.
        if (oldTxt != null) {
            TextView itemView = (TextView) view;
            itemView.setText("");
            itemView.setBackgroundResource(normalBg);
            inputChars.remove(position);
            if (selectListener != null) {
                selectListener.onTextSelected(position, oldTxt);
            }
        }
    }

    public boolean isFull() {
        // The row is full when hints plus typed characters cover all four cells, for example 1
        // hint and 3 typed characters.
        return fixedPositions.size() + inputChars.size() >= CHAR_COUNT;
    }

    private TextView getItemView(int index) {
        // Guards the index so a wrong position fails with a clear message.
        if (index < 0 || index >= CHAR_COUNT) {
            throw new IllegalArgumentException("got the wrong position =" + index);
        }
        return (TextView) getChildAt(index);
    }

    /**
     * Builds the four-cell text with '#' for each empty cell. For example, cells holding "a",
     * nothing, "c" and "d" give "a#cd".
     */
    public String getFinishIdiomText() {
        StringBuilder sb = new StringBuilder();
        CharSequence temp;
        for (int index = 0; index < CHAR_COUNT; index++) {
            temp = getItemView(index).getText();
            if (TextUtils.isEmpty(temp)) {
                temp = "#";
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // If DebounceGuard flags this view within its 500 ms window, the tap is dropped.
        // onClickEventExit is still called so every enter is paired with an exit.
        if (DebounceGuard.isDebounced(view, 500)) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Once full, taps no longer remove characters, so a completed answer that was sent to the
        // finish listener stays as it is.
        if (!isFull()) {
            removeChar(view);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setOnFinishTextListener(@Nullable TextRsGridView.OnFinishTextListener finishTextListener) {
        this.finishListener = finishTextListener;
    }

    public void setOnTextSelectListener(@Nullable TextRsGridView.OnTextSelectListener selectTextListener) {
        this.selectListener = selectTextListener;
    }

    /**
     * Receives the text from getFinishIdiomText when the last free cell is filled.
     */
    public interface OnFinishTextListener {
        void onFinishText(String result);
    }

    /**
     * Receives the cleared position and its character so the caller can make that character
     * available again.
     */
    public interface OnTextSelectListener {
        void onTextSelected(int index, CharSequence result);
    }
}
