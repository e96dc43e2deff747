/*
 * Backs a list of challenges with one single-line TextView row per QuestionContent, showing its
 * content after a "#". setData replaces the adapter's own copy of the list and refreshes the list
 * view, and getItemId uses each challenge's own id rather than its position.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.qianliyanlib.model.QuestionContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenge list: a row of the given height per challenge, showing "#challenge".
 */
public class QuestionAdapter extends BaseAdapter {

    private final Context context;
    private final int itemHeight;
    /**
     * The adapter's own list: setData copies into it, so later changes to the caller's list don't
     * show until setData is called again.
     */
    private final List<QuestionContent> questions = new ArrayList<>();

    public QuestionAdapter(Context context, int itemHeight) {
        this.context = context;
        this.itemHeight = itemHeight;
    }

    public void setData(List<QuestionContent> data) {
        questions.clear();
        if (data != null) {
            questions.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public QuestionContent getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return questions.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is reused only when it is a TextView; rows are built wholly in code, so
        // anything else is replaced.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp in pixels for this screen, e.g. 48 px at density 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The text is set on every call, since a reused row still holds another challenge's text.
        textView.setText("#" + questions.get(position).getContent());
        return textView;
    }
}
