/*
 * Turns a list of questions into text cells for a grid, taking each cell's text from the
 * subclass's label. When selection is on, the selection lives in the questions' own isSelected
 * flags. A tap clears every flag, sets the tapped one and redraws, so the grid and selected()
 * always read the same state.
 */
package com.sohu.qfgame.playguess.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.qfgame.playguess.bean.QuestionBean;

import java.util.List;

/**
 * The question grids of the guessing game's dialogs: one cell a question, built in code, over the
 * dialog's own list (the dialog refills it and calls notifyDataSetChanged). With selection on, a
 * tap selects that question alone and the selected cell is drawn highlighted.
 */
abstract class QuestionGridAdapter extends BaseAdapter {

    /**
     * The caller's own list is held, not a copy, so the caller's changes show once
     * notifyDataSetChanged is called.
     */
    protected final List<QuestionBean> questions;
    private final boolean selectable;

    QuestionGridAdapter(List<QuestionBean> questions, boolean selectable) {
        this.questions = questions;
        this.selectable = selectable;
    }

    /** The cell's text. */
    protected abstract CharSequence label(QuestionBean question);

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return questions.get(position).id;
    }

    /** The selected question, or null when none is. */
    protected QuestionBean selected() {
        // Returns the first flagged question. Taps leave at most one flagged, but flags set
        // outside this class are not cleared here.
        for (QuestionBean question : questions) {
            if (question.isSelected) {
                return question;
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Padding, gravity, text size and layout are set only on a new cell; a recycled cell keeps
        // them. The 10dp padding is 20px at density 2.
        if (cell == null) {
            cell = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int pad = (int) (10 * density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        QuestionBean question = questions.get(position);
        cell.setText(label(question));
        // Text, colours, background and listener are set on every bind, because a recycled cell
        // may have shown another question. Without selection no cell is highlighted, even if its
        // flag is set.
        boolean on = selectable && question.isSelected;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * parent.getResources().getDisplayMetrics().density);
        background.setColor(on ? Color.parseColor("#FFDA22") : Color.parseColor("#3A3A4A"));
        cell.setBackground(background);
        cell.setTextColor(on ? Color.parseColor("#222222") : Color.WHITE);
        if (selectable) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (QuestionBean q : questions) {
                        q.isSelected = false;
                    }
                    // position is the one this cell was bound for. Rebinding a recycled cell sets
                    // a new listener with its new position.
                    questions.get(position).isSelected = true;
                    notifyDataSetChanged();
                }
            });
        }
        return cell;
    }
}
