/*
 * Supplies one cell per quiz type to a list-type view. Each cell is a TextView built in code with
 * white centred text on a rounded, translucent black background with a thin amber border. Tapping
 * a cell passes its type id and the adapter's askId to QuizStatistics.openQuizAsk. The list is
 * kept exactly as the caller passed it, and each row's item id is the type's own id.
 */
package com.valsaro.qfsdkgame.fastanswer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;
import com.valsaro.qfsdkgame.fastanswer.model.AskTypeDataModel;

import java.util.List;

/**
 * The anchor's quiz types, one cell each; tapping one opens asking questions of that type, in the
 * quiz of the ask the panel was opened with.
 */
public class QuizTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<AskTypeDataModel.TypeBean> types;
    private final int askId;

    public QuizTypeAdapter(Context context, List<AskTypeDataModel.TypeBean> types, int askId) {
        this.context = context;
        this.types = types;
        this.askId = askId;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public AskTypeDataModel.TypeBean getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return types.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only a new one gets styled, so any change to the
        // styling belongs inside this branch.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            // Sizes are written in dp and converted to pixels with the screen density. At density
            // 3 the padding is 36 px, the corner radius 18 px and the border 3 px.
            float dp = context.getResources().getDisplayMetrics().density;
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setTextColor(Color.WHITE);
            cell.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#80000000"));
            background.setStroke((int) dp, Color.parseColor("#E0A030"));
            background.setCornerRadius(6 * dp);
            cell.setBackground(background);
            // AbsListView layout params are the kind list-type views expect for their children.
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final AskTypeDataModel.TypeBean type = types.get(position);
        cell.setText(type.getName());
        // The listener is set on every call, recycled cells included, so a reused cell opens the
        // type at its current position rather than the one it was first built for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizStatistics.openQuizAsk(type.getId(), askId);
            }
        });
        return cell;
    }
}
