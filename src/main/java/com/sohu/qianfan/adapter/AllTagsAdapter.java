/*
 * Builds every row in code rather than from a layout. onCreateDefViewHolder creates a header (tag
 * name plus a "全部 >" label) and MAX_ANCHORS equal-width anchor cells, then stores their views in a
 * RowViews object as the row's tag. convert reads that tag back to fill the row for each
 * AllTagsBean, so the two methods must agree on it. Anchor clicks are wired on every bind and
 * reach whatever listener anchorClickListener holds at click time.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.AllTagsAnchorBean;
import com.sohu.qianfan.bean.AllTagsBean;

import java.util.List;

import app.image.ConfigHolder;

/**
 * The all-tags page: a row a tag, its name over the first anchors that carry it. The row's
 * "all" header (R.id.ll_item_alltags_all) goes to the item child click listener; an anchor goes
 * to the OnAnchorClickListener with the row's and the anchor's places.
 */
public class AllTagsAdapter extends BaseQuickAdapter<AllTagsBean, BaseViewHolder> {

    /** Anchors shown in a row. */
    public static final int MAX_ANCHORS = 4;

    public interface OnAnchorClickListener {
        void onAnchorClick(int position, int subPosition, AllTagsBean bean, AllTagsAnchorBean anchorBean);
    }

    public Context context;
    public OnAnchorClickListener anchorClickListener;

    public AllTagsAdapter(Context context, List<AllTagsBean> data) {
        // The layout id is not used because onCreateDefViewHolder is overridden and builds the row
        // itself instead of inflating one.
        super(0, data);
        this.context = context;
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        this.anchorClickListener = listener;
    }

    /**
     * Drops the listener, which holds the page.
     */
    public void release() {
        // Anchor taps after this do nothing, since the click handler checks for null.
        anchorClickListener = null;
    }

    /** The views of a row, kept in its tag. */
    private static class RowViews {
        TextView name;
        LinearLayout[] anchors = new LinearLayout[MAX_ANCHORS];
        ImageView[] avatars = new ImageView[MAX_ANCHORS];
        TextView[] names = new TextView[MAX_ANCHORS];
    }

    /**
     * Converts dp to whole pixels for this context's screen. The cast truncates: 12 dp at density
     * 2.625 is 31.5, so 31 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        RowViews views = new RowViews();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        // This is the id that convert registers with addOnClickListener, so a tap anywhere on the
        // header reaches the item child click listener.
        header.setId(R.id.ll_item_alltags_all);
        header.setGravity(Gravity.CENTER_VERTICAL);
        views.name = new TextView(context);
        views.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        views.name.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 lets the name take whatever width the "全部 >" label leaves.
        header.addView(views.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView all = new TextView(context);
        all.setText("全部 >");
        all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        all.setTextColor(Color.parseColor("#999999"));
        header.addView(all);
        row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));

        LinearLayout anchorRow = new LinearLayout(context);
        // The cells are made once, each with weight 1, so each gets a quarter of the width.
        // convert only shows, hides and refills them.
        for (int i = 0; i < MAX_ANCHORS; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(avatar, new LinearLayout.LayoutParams(dp(64), dp(64)));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#666666"));
            name.setGravity(Gravity.CENTER);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            anchorRow.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            views.anchors[i] = cell;
            views.avatars[i] = avatar;
            views.names[i] = name;
        }
        row.addView(anchorRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // convert gets the views back from this tag and does not look them up by id, because only
        // the header carries an id.
        row.setTag(views);
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AllTagsBean item) {
        RowViews views = (RowViews) helper.itemView.getTag();
        views.name.setText(item.getTagName());
        helper.addOnClickListener(R.id.ll_item_alltags_all);
        List<AllTagsAnchorBean> anchors = item.getAnchors();
        for (int i = 0; i < MAX_ANCHORS; i++) {
            // A null anchor list is handled like an empty one, so all four cells are hidden.
            // Anchors past MAX_ANCHORS are never shown.
            if (anchors == null || i >= anchors.size()) {
                // Empty places keep their share of the row, so rows line up.
                views.anchors[i].setVisibility(View.INVISIBLE);
                // The listener is cleared because a recycled row may still hold one from an anchor
                // that was in this place.
                views.anchors[i].setOnClickListener(null);
                continue;
            }
            final AllTagsAnchorBean anchor = anchors.get(i);
            // Copied to a final local so each click handler keeps its own cell index.
            final int subPosition = i;
            views.anchors[i].setVisibility(View.VISIBLE);
            views.names[i].setText(anchor.getName());
            ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(anchor.getAvatar(), views.avatars[i]);
            views.anchors[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchorClickListener != null) {
                        // The position is read at click time, not bind time, and header rows are
                        // subtracted so it indexes the data list. For example, with one header,
                        // layout position 3 gives 2.
                        anchorClickListener.onAnchorClick(helper.getLayoutPosition() - getHeaderLayoutCount(),
                                subPosition, item, anchor);
                    }
                }
            });
        }
    }
}
