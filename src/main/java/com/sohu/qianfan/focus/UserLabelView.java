/*
 * Horizontal strip of up to three tag views used in anchor rows. The three child views are
 * inflated once and start hidden. setDataAndRequest fills the first slots with tag names, hides
 * the rest, and hides the whole strip when there are no tags. A click on a slot is matched by
 * position to the tag at the same index and passed to the listener.
 */
package com.sohu.qianfan.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class UserLabelView extends LinearLayout implements View.OnClickListener {

    private OnLabelClickListener mListener;
    /**
     * Tags currently shown, in the same order as the slots in mViews.
     */
    private List<LabelBean> mData;
    private List<View> mViews;

    /**
     * Number of tag slots; any tags beyond this are dropped.
     */
    private static final int LEN = 3;

    public interface OnLabelClickListener {
        void onLabelClick(LabelBean data);
    }

    public UserLabelView(Context context) {
        super(context);
        init();
    }

    public UserLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mData = new ArrayList<>();
        mViews = new ArrayList<>();

        for (int i = 0; i < LEN; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout
                    .item_my_label_all, this, false);
            view.setVisibility(View.GONE);
            view.setOnClickListener(this);
            addView(view);
            mViews.add(view);
        }
    }

    public void setListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the first mData.size() slots are visible, so a clicked slot's index is always valid
        // in mData. A negative index means the view is not one of the slots.
        int index = mViews.indexOf(v);
        if (index < 0) return;

        if (mListener != null) {
            mListener.onLabelClick(mData.get(index));
        }
    }

    public void setDataAndRequest(List<LabelBean> data) {
        mData.clear();
        // Null is treated as an empty tag list.
        if (data == null) {
            data = new ArrayList<>();
        }

        int len = data.size() > LEN ? LEN : data.size();
        for (int i = 0; i < len; i++) {
            mData.add(data.get(i));
        }

        // Every slot is hidden first so that a reused row that had more tags shows none of the old
        // ones.
        for (View view : mViews) {
            view.setVisibility(GONE);
        }
        for (int i = 0; i < mData.size(); i++) {
            // The cast requires the root of item_my_label_all to be a TextView; the selected state
            // is cleared on every fill.
            TextView text = (TextView) mViews.get(i);
            text.setSelected(false);
            text.setText(data.get(i).getTagName());
            text.setVisibility(VISIBLE);
        }
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
    }
}
