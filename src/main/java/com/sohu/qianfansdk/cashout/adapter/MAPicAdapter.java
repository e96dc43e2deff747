/*
 * Draws picture-style answer options, one image per row, on top of the base adapter's selection,
 * shuffle and result state. Before results come in, a row shows a border and cover for the chosen
 * picture, or a cover on every picture when answering is disabled. After setResults, each row
 * shows its vote count, the correct picture gets a right icon and the revive count, and the user's
 * wrong pick gets a wrong icon. A tap on the picture records a single choice and passes that
 * option's value to the listener. Every bind reloads the option's image.
 */
package com.sohu.qianfansdk.cashout.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.cashout.ui.view.CustomBorderImageView;

import cashout.R;

import image.ImageLoader;

import com.sohu.qianfansdk.varietyshow.util.ImageUrlResolver;

import listeners.ItemClickListener;

import com.sohu.qianfan.utils.NumberFormatter;

public class MAPicAdapter extends BaseMillionAnswerAdapter<MAPicAdapter.PicAnswerHolder> {

    public MAPicAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BaseAnswerHolder createAnswerHolder(ViewGroup parent, int viewType) {
        return createPicHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder factories build the same PicAnswerHolder, so this direct override and the
        // base path give the same result.
        return createPicHolder(parent, viewType);
    }

    public PicAnswerHolder createPicHolder(ViewGroup parent, int viewType) {
        return new PicAnswerHolder(LayoutInflater.from(context).inflate(R.layout.qfsdk_cashout_dialog_milliom_question_pic, parent, false), listener);
    }

    @NBSInstrumented
    protected class PicAnswerHolder extends BaseAnswerHolder implements View.OnClickListener {

        private CustomBorderImageView picView;
        private TextView answerCountView;
        public TextView reviveCountView;
        private ImageView resultIcon;
        private CustomBorderImageView coverView;
        private LinearLayout reviveLayout;

        public ItemClickListener listener;

        public PicAnswerHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            picView = (CustomBorderImageView) itemView.findViewById(R.id.iv_pic);
            answerCountView = (TextView) itemView.findViewById(R.id.tv_answer_number);
            reviveCountView = (TextView) itemView.findViewById(R.id.tv_revive_number);
            resultIcon = (ImageView) itemView.findViewById(R.id.iv_result_icon);
            coverView = (CustomBorderImageView) itemView.findViewById(R.id.iv_cover);
            reviveLayout = (LinearLayout) itemView.findViewById(R.id.ll_revive_view);
            picView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // A tap counts only before results are shown and while nothing is chosen, so each
            // question accepts a single pick.
            if (!showResult && selectedIndex == -1 && listener != null) {
                int pos = getAdapterPosition();
                int index;
                // The adapter position is turned into an option index; selectedIndex stores that
                // index, and bind compares it with its own mapped index.
                index = getDisplayPosition(pos);
                // Every row is redrawn with the new selection before the listener hears about the
                // choice.
                setSelectedIndex(index, true);
                // The listener gets the option's value field, not its index.
                listener.onItemClick(v, options.get(index).value);
            }
            NBSEventTraceEngine.onClickEventExit();
        }


        @Override
        public void bind(int position) {
            int realPosition;
            realPosition = getDisplayPosition(position);
            coverView.adjustSize();
            picView.adjustSize();
            if (showResult) {
                answerCountView.setVisibility(View.VISIBLE);
                // An empty count is shown as "0" instead of being passed on blank.
                answerCountView.setText(NumberFormatter.formatCount(TextUtils.isEmpty(options.get(realPosition).count) ? "0" : options.get(realPosition).count));
                // correctIndex is the 0-based option index from setResults, so it is compared with
                // the mapped index, not with the list position.
                if (realPosition == correctIndex) {
                    coverView.setVisibility(View.GONE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageResource(R.drawable.qfsdk_cashout_exam_right);
                    reviveLayout.setVisibility(View.VISIBLE);
                    // Only the correct option's row shows the revive count, formatted with the
                    // "人复活" suffix.
                    reviveCountView.setText(NumberFormatter.formatCount(reviveCount + "") + "人复活");
                } else if (realPosition == selectedIndex) {
                    coverView.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageResource(R.drawable.qfsdk_cashout_exam_wrong);
                    reviveLayout.setVisibility(View.GONE);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.GONE);
                    reviveLayout.setVisibility(View.GONE);
                }
            } else {
                answerCountView.setVisibility(View.GONE);
                reviveLayout.setVisibility(View.GONE);
                resultIcon.setVisibility(View.GONE);
                // State 2, state 9 or a selectedIndex of -2 covers every picture and removes all
                // borders; otherwise only the chosen picture gets a cover and a blue border.
                if (state != 2 && state != 9 && selectedIndex != -2) {
                    if (realPosition == selectedIndex) {
                        coverView.setVisibility(View.VISIBLE);
                        picView.setBorderColor(Color.parseColor("#497DFF"));
                        picView.setBorderWidth(context.getResources().getDimensionPixelOffset(R.dimen.qfsdk_cashout_million_pic_radius));
                    } else {
                        picView.setBorderColor(Color.parseColor("#FFFFFF"));
                        picView.setBorderWidth(0);
                        coverView.setVisibility(View.GONE);
                    }
                } else {
                    picView.setBorderColor(Color.parseColor("#FFFFFF"));
                    picView.setBorderWidth(0);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
            // The image is loaded on every bind, after its URL goes through ImageUrlResolver,
            // whatever branch ran above.
            ImageLoader.getInstance().displayImage(ImageUrlResolver.getInstance().resolve(options.get(realPosition).pic), picView);
        }
    }
}
