/*
 * Wraps a content layout and a toolbar layout in one full-size FrameLayout. The constructor must
 * create the container first, then add the content pushed down by the toolbar height, then add the
 * toolbar last so it draws on top of the content.
 */
package com.sohu.qianfan.base;

import com.sohu.qianfan.R;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

public class ToolbarContainer {
    public Activity activity;
    public FrameLayout container;
    public Toolbar toolbar;
    public LayoutInflater inflater;

    public ToolbarContainer(Activity activity, int contentLayout) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        initContainer();
        inflateContent(contentLayout);
        initToolbar();
    }

    public final void initContainer() {
        container = new FrameLayout(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
    }

    public final void initToolbar() {
        // With a non-null root and no attach flag, inflate attaches the toolbar layout and returns
        // the container itself, so the toolbar id is searched across the whole container.
        View toolbarView = inflater.inflate(R.layout.item_toolbar, container);
        toolbar = toolbarView.findViewById(R.id.toolbar);

    }

    public final void inflateContent(int contentLayout) {
        View contentView = inflater.inflate(contentLayout, container, false);
        // Inflating with attachToRoot false lets the FrameLayout generate its own layout params,
        // which extend MarginLayoutParams, so this cast holds and any top margin from the XML is
        // kept and added to.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Push the content below the toolbar
        lp.topMargin += (int) activity.getResources().getDimension(R.dimen.toolbar_height);
        container.addView(contentView, lp);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
