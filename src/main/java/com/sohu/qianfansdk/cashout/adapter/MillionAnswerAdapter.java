/*
 * Draws text answer options on top of the base adapter's selection, shuffle and result state.
 * Before results, each row shows the option text, styled as chosen, unchosen or disabled. After
 * setResults, each row shows its vote count and a progress bar sized by that count's share of the
 * total. The bar's drawable marks the correct option, the user's wrong pick or any other option.
 * Whether options are shuffled comes from CashoutConfig when the adapter is built.
 */
package com.sohu.qianfansdk.cashout.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfansdk.cashout.CashoutConfig;
import cashout.R;

import listeners.ItemClickListener;

import com.sohu.qianfan.utils.NumberFormatter;

public class MillionAnswerAdapter extends BaseMillionAnswerAdapter<MillionAnswerAdapter.TextAnswerHolder> {

    /**
     * The context is kept here; this constructor does not set the inherited context field.
     */
    private Context context2;

    public MillionAnswerAdapter(Context context, ItemClickListener listener) {
        // shuffle is set before any setOptions call, so the first shuffle map already follows the
        // config.
        shuffle = CashoutConfig.getInstance().isShuffleEnabled();
        this.context2 = context;
        this.listener = listener;
    }

    @Override
    public BaseAnswerHolder createAnswerHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    public MillionAnswerAdapter.TextAnswerHolder createTextHolder(ViewGroup parent, int viewType) {
        return new MillionAnswerAdapter.TextAnswerHolder(LayoutInflater.from(context2).inflate(R.layout.qfsdk_cashout_item_million_question, parent, false), listener);
    }


    @NBSInstrumented
    class TextAnswerHolder extends BaseAnswerHolder implements View.OnClickListener {


        public TextView memberView;
        public TextView contentView;
        public ProgressBar progressBar;

        public ItemClickListener listener;

        public TextAnswerHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            contentView = (TextView) itemView.findViewById(R.id.tv_answer_content);
            memberView = (TextView) itemView.findViewById(R.id.tv_answer_member);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_answer_joiner);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (!showResult && selectedIndex == -1 && listener != null) {
                int pos = getAdapterPosition();
                int index;
                index = getDisplayPosition(pos);

                setSelectedIndex(index, true);
                listener.onItemClick(v, options.get(index).value);
            }
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        public void bind(int position) {
            int realPosition;
            realPosition = getDisplayPosition(position);
            if (showResult) {
                // Clearing the background removes the pre-result selection styling once results
                // are shown.
                contentView.setBackgroundDrawable(null);
                contentView.setTextColor(0xff333333);   //51

                progressBar.setVisibility(View.VISIBLE);
                memberView.setVisibility(View.VISIBLE);
                contentView.setText(options.get(realPosition).content);
                // Like setResults, a count that is not numeric is tolerated here and shown as 0.
                long count;
                try {
                    count = Long.parseLong(TextUtils.isEmpty(options.get(realPosition).count) ? "0" : options.get(realPosition).count);
                } catch (NumberFormatException e) {
                    count = 0;
                }
                memberView.setText(NumberFormatter.formatCount(count + ""));
                int progress = 0;
                if (totalCount != 0) {
                    // The share is in tenths of a percent; for example, 30 votes out of 120 gives
                    // 30 * 1000 / 120 = 250. With a total of 0 the bar stays at 0.
                    progress = (int) (count * 1000 / totalCount);
                }
                progressBar.setProgress(progress);

                // The correct option's drawable takes priority, so a correct pick by the user uses
                // it too.
                if (realPosition == correctIndex) {
                    Drawable drawableAnswer = context2.getResources().getDrawable(R.drawable.qfsdk_cashout_layer_style_million_correct_answer);
                    progressBar.setProgressDrawable(drawableAnswer);
                } else if (realPosition == selectedIndex && selectedIndex != correctIndex) {
                    Drawable drawableCorrectList = context2.getResources().getDrawable(R.drawable.qfsdk_cashout_layer_style_million_mine_answer);
                    progressBar.setProgressDrawable(drawableCorrectList);
                } else {
                    Drawable drawableAll = context2.getResources().getDrawable(R.drawable.qfsdk_cashout_layer_style_million_extra_answer);
                    progressBar.setProgressDrawable(drawableAll);
                }

            } else {
                memberView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentView.setText(options.get(realPosition).content);
                // The same disabled rule as the picture adapter applies: state 2, state 9 or
                // selectedIndex -2 greys out every option; otherwise only the chosen option is
                // highlighted.
                if (state != 2 && state != 9 && selectedIndex != -2) {
                    if (realPosition == selectedIndex) {
                        contentView.setBackgroundResource(R.drawable.qfsdk_cashout_shape_497dff_radiumax_rect);
                        contentView.setTextColor(0xffffffff);
                    } else {
                        contentView.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ffffff_radiumax_rect);
                        contentView.setTextColor(0xff333333);
                    }
                } else {
                    // In the disabled style every option gets the same grey background and text
                    // colour, so no choice stands out.
                    contentView.setBackgroundResource(R.drawable.qfsdk_cashout_shape_edeff3_radiumax_rect);
                    contentView.setTextColor(0xffADBDCD);
                }
            }

        }

    }
}
