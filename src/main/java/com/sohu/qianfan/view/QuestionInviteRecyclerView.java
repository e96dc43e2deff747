/*
 * Caps the list's width at three quarters of the width its parent offers and leaves the height
 * spec to RecyclerView unchanged.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class QuestionInviteRecyclerView extends RecyclerView {
    public QuestionInviteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int sw = View.MeasureSpec.getSize(widthSpec);
        // For example, 1080 px offered gives 810; AT_MOST lets the content measure narrower, and
        // the incoming width mode is discarded.
        int mw = sw * 75 / 100;
        widthSpec = View.MeasureSpec.makeMeasureSpec(mw, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
