/*
 * Holds only one of two child panels at a time: the word-choice grid or the answer-percentage
 * panel. Each panel is inflated the first time it is needed, kept in a field, and reused
 * afterwards. Switching removes all children before adding the wanted one. showResult passes its
 * data to the percentage panel, so showPercentLayout must have run first, because that is where
 * percentLayout gets created.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

/**
 * 玩家选择界面。包含两部分内容。
 * 选字界面
 * 和答案比例展示
 */
public class IdiomUserSelectionLayout extends FrameLayout {
    //选择界面
    private IdiomUserSelectionGridLayout selectionGridLayout;
    //结果比例界面
    private IdiomUserAnswerPercentLayout percentLayout;

    public IdiomUserSelectionLayout(@NonNull Context context) {
        super(context);
    }

    public IdiomUserSelectionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IdiomUserSelectionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null until showSelectionGrid has run once.
     */
    public IdiomUserSelectionGridLayout getSelectionLayout() {
        return selectionGridLayout;
    }

    /**
     * 显示答案比例
     *
     * @param correctNum 正确數量
     * @param wrongNum   错误数量
     */
    public void showResult(long correctNum, long wrongNum, long reviveNum, boolean isSelfWrong) {
        percentLayout.showResult(correctNum, wrongNum, reviveNum, isSelfWrong);
    }

    /**
     * 显示选择词
     */
    public void showSelectionGrid() {
        // If the grid is already attached and visible, it is left alone, so it is not removed and
        // added again.
        if (selectionGridLayout != null && ViewCompat.isAttachedToWindow(selectionGridLayout) && selectionGridLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Removes the other panel so only one child is ever present.
        removeAllViews();

        if (selectionGridLayout == null) {
            // Inflating with attachToRoot false gives the panel this parent's layout params
            // without adding it, and it is added explicitly below.
            selectionGridLayout = (IdiomUserSelectionGridLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.qfsdk_idiom_grid_user_selection, this, false);
        }
        addView(selectionGridLayout);

    }

    /**
     * 显示答案比例
     */
    public void showPercentLayout(String roundText) {
        if (percentLayout != null && ViewCompat.isAttachedToWindow(percentLayout) && percentLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        removeAllViews();

        if (percentLayout == null) {
            percentLayout = (IdiomUserAnswerPercentLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.qfsdk_idiom_result_user_percent, this, false);
        }
        // The round text is set before adding the panel. A null or empty text keeps the previous
        // label.
        percentLayout.setRoundText(roundText);
        addView(percentLayout);
    }
}
