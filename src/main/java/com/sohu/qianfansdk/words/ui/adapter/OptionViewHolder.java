package com.sohu.qianfansdk.words.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfansdk.words.bean.QuestionOption;

/**
 * One option of a words question: shows the option (text or picture) and its state.
 */
public abstract class OptionViewHolder extends RecyclerView.ViewHolder {

    public OptionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(QuestionOption option);
}
