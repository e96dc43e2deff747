/*
 * Inflates a part layout holding a TextRsGridView and a result label into itself. The grid is
 * exposed for callers to fill. setAnswer shows "答案：" followed by the answer, or hides the label
 * when the answer is null or empty.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class IdiomUserAnswerLayout extends LinearLayout{

    private TextRsGridView gridView;
    private TextView resultView;

    public IdiomUserAnswerLayout(Context context) {
        this(context, null);
    }

    public IdiomUserAnswerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdiomUserAnswerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the lookups below find their views straight
        // away.
        inflate(context, R.layout.qfsdk_idiom_part_user_answer,this);
        gridView = (TextRsGridView) findViewById(R.id.tv_rs_grid);
        resultView = (TextView)findViewById(R.id.tv_idiom_result);
    }

    public TextRsGridView getGridView() {
        return gridView;
    }

    public void setAnswer(CharSequence answer) {
        boolean empty = TextUtils.isEmpty(answer);
        resultView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The text is written only when an answer is present, so a hidden label keeps its previous
        // text.
        if (empty == false) {
            resultView.setText("答案：" + answer);
        }
    }
}
