/*
 * Builds its children from a FlowAdapter: an optional header first, then each tag wrapped in a
 * TagView with a click handler. The selection lives in selectedSet as adapter positions. A tap
 * goes through onTagTapped, which updates the set and calls the listener, and then refreshChecked
 * pushes the set onto the wrappers' checked state. Replacing the adapter, or an onChanged call
 * from it, clears the selection and rebuilds every child. The selection is then seeded from the
 * adapter's preset and enabled items, within the limit.
 */
package com.sohu.qianfan.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可选择的标签流式布局：标签由 FlowAdapter 提供，点选切换选中，最多选 maxSelectCount 个
 * （布局属性 max_select，缺省 1；小于 0 不限）。单选时点另一个标签即换选。
 */
public class TagFlowLayout extends FlowLayout implements FlowAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private FlowAdapter adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * A negative value means no limit, and 0 lets nothing be selected, by tap or by preset.
     */
    private int maxSelectCount = 1;
    private final Set<Integer> selectedSet = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    // The default stays when no attribute named max_select is present.
                    maxSelectCount = attrs.getAttributeIntValue(i, maxSelectCount);
                }
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        // Lowering the limit below the current selection clears the whole selection rather than
        // trimming it. For example, with 3 selected and the limit set to 2, none stay selected; a
        // negative count never clears.
        if (count >= 0 && selectedSet.size() > count) {
            selectedSet.clear();
            refreshChecked();
        }
    }

    public FlowAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FlowAdapter adapter) {
        if (this.adapter != null) {
            // Detaching keeps the old adapter's later changes from rebuilding this layout.
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        selectedSet.clear();
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection; as a HashSet it does not keep
        // the order in which tags were selected.
        return new HashSet<>(selectedSet);
    }

    @Override
    public void onChanged() {
        selectedSet.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // A header moves every tag's child index up by one; refreshChecked works out that offset
        // from the child count.
        View header = adapter.getHeaderView(this);
        if (header != null) {
            addView(header);
        }
        Set<Integer> preset = adapter.getSelectedSet();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            TagView wrapper = new TagView(getContext());
            // The inner tag takes its drawable state, such as pressed, from the wrapper.
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
            // A tag with margins hands them to the wrapper, which FlowLayout measures and spaces,
            // and keeps only its width and height inside the frame.
            if (tagLp instanceof MarginLayoutParams) {
                wrapper.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tagLp));
                tag.setLayoutParams(new LayoutParams(tagLp.width, tagLp.height));
            } else {
                wrapper.setLayoutParams(generateDefaultLayoutParams());
            }
            wrapper.addView(tag);
            addView(wrapper);
            // Preset or enabled items are selected in order until the limit is reached, and later
            // ones are left out. For example, with a limit of 2 and items 0, 3 and 5 qualifying,
            // only 0 and 3 are selected.
            if (preset.contains(i) || adapter.isItemEnabled(i, item)) {
                if (maxSelectCount < 0 || selectedSet.size() < maxSelectCount) {
                    selectedSet.add(i);
                }
            }
            final int position = i;
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped((TagView) v, position);
                }
            });
        }
        refreshChecked();
    }

    private void onTagTapped(TagView view, int position) {
        if (selectedSet.contains(position)) {
            selectedSet.remove(position);
        } else if (maxSelectCount == 1) {
            selectedSet.clear();
            selectedSet.add(position);
        } else if (maxSelectCount < 0 || selectedSet.size() < maxSelectCount) {
            selectedSet.add(position);
        }
        // The listener reads the new selection, and the tapped view still checked as it was before the tap.
        if (onTagClickListener != null) {
            // The boolean the listener returns is not used.
            onTagClickListener.onTagClick(view, position, this);
        }
        refreshChecked();
    }

    private void refreshChecked() {
        // Tags are the last getCount() children, whatever header comes before them. For example, a
        // header plus 4 tags gives 5 children and offset 1, so child 3 shows position 2.
        int offset = getChildCount() - (adapter == null ? 0 : adapter.getCount());
        for (int i = offset; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setChecked(selectedSet.contains(i - offset));
            }
        }
    }
}
