/*
 * Builds one TagView per string, gives each its own margin layout params and adds it to the
 * FlowLayout parent, which does the wrapping. Each tag's click and long-click handlers read the
 * shared listener field when the event happens, not when the tag is built, so
 * setOnTagClickListener may be called before or after setTags.
 */
package com.sohu.qianfan.base.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * A wrapping row of TagViews, one per string; a tap or long press on a tag goes to the
 * OnTagClickListener with the tag's position.
 */
public class TagContainerLayout extends FlowLayout {

    /**
     * Null means taps do nothing and long presses return false, so they are not consumed.
     */
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags) {
        // Old tags are cleared first, so a null list leaves the container empty.
        removeAllTags();
        if (tags == null) {
            return;
        }
        // 5 dp in pixels, truncated by the cast: density 3 gives 15 px, density 2.75 gives 13 px,
        // used on all four sides.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tags.size(); i++) {
            // Copied into finals so each tag's listeners keep their own index and text.
            final int position = i;
            final String text = tags.get(i);
            TagView tagView = new TagView(getContext(), text);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, text);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position);
                        return true;
                    }
                    return false;
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(tagView, lp);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
