/*
 * Draws one answer column: a number label, an image bar whose height follows a progress fraction,
 * and an answer label. The constructor reads size, progress, drawable, highlight flag and answer
 * text from XML attributes once. setProgress and setRight then change state and rebuild all three
 * children through refreshViews. refreshViews styles the bar and the answer label by the highlight
 * flag.
 */
package com.valsaro.qfsdkgame.fastanswer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;

import com.sohu.qianfan.R;

public class VerticalGradientBar extends RelativeLayout {

    private Context context;
    /**
     * Root returned by inflating the layout into this view; initViews finds the three children
     * inside it.
     */
    private View itemView;

    private TextView numView;
    private ImageView barView;
    private TextView answerView;

    private String itemNum;
    private int barWidth;
    private int barHeight;
    private float progress;
    private Drawable progressDrawable;
    private boolean right;
    private String answerText;

    public VerticalGradientBar(Context context) {
        this(context, null);
    }

    public VerticalGradientBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGradientBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflation has to come first because initViews looks up the children inside itemView.
        itemView = View.inflate(getContext(), R.layout.qfsdk_fa_layout_vertical_gradient_bar, this);
        loadAttributes(attrs, defStyleAttr);
        initViews();
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.qfsdk_fa_VerticalGradientBar,
                defStyleAttr, 0);

        // Defaults are 40dp wide and 140dp tall, converted to pixels; the float from getDimension
        // is truncated to int.
        barWidth = (int) array.getDimension(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faWidth, DisplayUtils.dipToPx(context, 40F));
        barHeight = (int) array.getDimension(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faHeight, DisplayUtils.dipToPx(context, 140F));
        progress = array.getFloat(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faprogress, 0F);
        progressDrawable = array.getDrawable(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faprogressDrawable);
        right = array.getBoolean(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faRight, false);
        answerText = array.getString(R.styleable.qfsdk_fa_VerticalGradientBar_qfsdk_fa_faAnswerText);

        array.recycle();
    }

    private void initViews() {
        numView = itemView.findViewById(R.id.tv_item_num);

        barView = itemView.findViewById(R.id.iv_item_bar);

        answerView = itemView.findViewById(R.id.tv_item_answer);

        refreshViews();
    }

    private void refreshViews() {
        numView.setText(itemNum);
        if (!right) {
            answerView.setTextColor(getResources().getColor(R.color.qfsdk_fa_white));
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same resource. An alpha of 153 out of 255 dims the bar to about
            // 60% when the flag is false.
            progressDrawable.mutate().setAlpha(153);
        } else {
            answerView.setTextColor(getResources().getColor(R.color.qfsdk_fa_common_new_yellow));
            progressDrawable.mutate().setAlpha(255);
        }
        barView.setImageDrawable(progressDrawable);
        LayoutParams layoutParams = (LayoutParams) barView.getLayoutParams();
        layoutParams.width = barWidth;
        // Full progress uses only 60% of barHeight: with barHeight 140 and progress 0.5, the
        // height is (int)(140*0.5*0.6) = 42.
        layoutParams.height = (int) (barHeight * progress * 0.6);
        barView.setLayoutParams(layoutParams);

        answerView.setText(answerText);
    }

    public void setProgress(float progress, String itemNum) {
        // Only values from 0 up to but not including 0.03 are raised to 0.03; for example, 0.01
        // becomes 0.03, which gives (int)(140*0.03*0.6) = 2 px with barHeight 140.
        if (progress < 0.03 && progress >= 0F) {
            this.progress = 0.03F;
        } else {
            this.progress = progress;
        }
        this.itemNum = itemNum;
        refreshViews();
        invalidate();
    }

    public void setRight(boolean right) {
        this.right = right;
        refreshViews();
        invalidate();
    }

}
